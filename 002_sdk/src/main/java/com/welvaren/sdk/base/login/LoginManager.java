/*
 * Runs the SDK's account dialog: login, account switching, guest binding, registration, password
 * recovery and auto-login all happen inside one Dialog that this class builds and tears down. Each
 * public entry point (login, switchUser, showBindTemp) closes any open dialog, rebuilds the layout
 * through initAll, and opens a first page. Pages are ViewBase objects that slide in and out of
 * mLayoutDialog through showNextViewAnim and showBack, and each page's from-link forms the back
 * chain. Form submissions reach mOnViewLoginListener, which calls startOauth or startAuto to send
 * a GET request under API_URL; the replies are parsed by DataRequest. A successful reply goes to
 * doLogin, which stores the account through UserManager and hands a result Bundle to the caller's
 * WelvarenDialogListener. Instance fields such as mCurView, isAniming, hasCancelAuto and the
 * static mCurrentPageType are shared by all of these steps and are reset by clearVar.
 */
package com.welvaren.sdk.base.login;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.welvaren.sdk.DebugUtil;
import com.welvaren.net.DialogError;
import com.welvaren.net.WelvarenDialogListener;
import com.welvaren.net.WelvarenException;
import com.welvaren.net.WelvarenParameters;
import com.welvaren.sdk.BaseLanguageUtils;
import com.welvaren.sdk.EventLog;
import com.welvaren.sdk.WelvarenSDK;
import com.welvaren.sdk.TimeLog;
import com.welvaren.sdk.Utility;
import com.welvaren.sdk.base.data.AccountDataHelper;
import com.welvaren.sdk.base.data.AppInfo;
import com.welvaren.sdk.base.data.UserInfo;
import com.welvaren.sdk.base.data.WebProtocolString;
import com.welvaren.sdk.base.ui.Config;
import com.welvaren.sdk.base.ui.SdkDialog;
import com.welvaren.sdk.base.ui.WelvarenWebView;
import com.welvaren.sdk.base.util.LogUtil;
import com.welvaren.sdk.base.util.MailInfoPlistUtil;
import com.welvaren.sdk.base.util.MsgUtil;
import com.welvaren.sdk.base.util.TextUtil;
import com.welvaren.xutils.HttpUtils;
import com.welvaren.xutils.exception.HttpException;
import com.welvaren.xutils.http.HttpCache;
import com.welvaren.xutils.http.RequestParams;
import com.welvaren.xutils.http.ResponseInfo;
import com.welvaren.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Single shared controller whose UI references, listeners and flags all live in instance fields.
 * Those fields are rebuilt on each entry call and nulled by clearVar when its dialog is dismissed,
 * while mUserInfo, mContext and mAppInfo survive between dialogs.
 */
public class LoginManager {
    public static String SERVER = "https://api.game-platform.example/";
    public static String SERVER_NO_SECRUE = "https://api.game-platform.example/";
    public static final String API_URL = "https://api.game-platform.example/";
    /**
     * Built once from API_URL when the class loads, and sent as the redirect_uri query parameter
     * by startOauth.
     */
    public static String REDIRECT_URL = API_URL + "service/user/callback";
    private static String CONFIG_VERSION = "config_version";
    private static String CONFIG_GLOBAL = "config_global";
    private static String CONFIG_MAILINFO = "config_mailinfo";
    /**
     * Written by every show* page method and read to pick event-log names in doLogin, onClickBack,
     * onClickSubmit and the welcome-back listener. It holds either a ViewLogin.TYPE_* value or,
     * after showWelBack, a ViewWelBack.TYPE_* value, so comparisons must use the constant family
     * of the page last shown.
     */
    public static int mCurrentPageType = 0;
    private static final String TAG = LoginManager.class.getSimpleName();
    private static LoginManager mLoginCtrl = null;
    /**
     * Static account name shared by the password-recovery pages: showDialogFindPsw copies the
     * login field into it, showForgotPwdView pre-fills the recovery input with it, and the resend
     * action mails to it instead of reading any field.
     */
    public static String mCurrentUserName = "";
    /**
     * Sentinel string that the background mail tasks return when the server answers HTTP 401;
     * SendEmailTask.onPostExecute compares against it before it tries to parse JSON.
     */
    private static String INVALID_TOKEN = "invalid_token";

    /**
     * Private SharedPreferences file that holds the login counter and the ever-logged-in flag used
     * by the helpers at the end of the class.
     */
    private static String PREFER_FILE = "user_stat";
    protected static String PREFER_KEY_LOGIN_CNT = "login_count";
    protected static String PREFER_KEY_EVER_LOGIN = "login_ever";

    /**
     * Lazily creates the instance on first use; every later call returns that same object, so all
     * callers share the dialog state below.
     */
    public static LoginManager getInstance() {
        if (null == mLoginCtrl) {
            mLoginCtrl = new LoginManager();
        }
        return mLoginCtrl;
    }

    private LoginManager() {
    }

    // 1 登陆 2 切换 3 bind temp
    protected static final int CALL_LOGIN = 1;
    /**
     * mCallType holds one of these values and only steers the back-key handling in onKeyListener;
     * it is set by login, switchUser and showBindTemp respectively.
     */
    protected static final int CALL_SWITCH_USER = 2;
    protected static final int CALL_BIND_TEMP = 3;
    private int mCallType = 0;

    // 1 登陆 2 游客登陆 3 自动登陆 4 注册(用户名) 5 注册(手机短信) 6 注册(手机验证码) 7 绑定登陆 8 绑定注册
    protected static final int ACTION_LOGIN_NAME = 1;
    /**
     * Actions travel in LoginTag.action and are passed to doLogin, which uses them to choose how
     * the account is parsed and stored; onClickSubmit also compares the view-supplied type against
     * ACTION_FORGOT_PWD, ACTION_FORGOT_PWD_REPEAT, ACTION_LOGIN_AUTO and ACTION_REGISTER_PROTOCOL.
     */
    protected static final int ACTION_LOGIN_TEMP = 2;
    protected static final int ACTION_LOGIN_AUTO = 3;
    protected static final int ACTION_REG_NAME = 4;
    protected static final int ACTION_REG_PHONE_SMS = 5;
    protected static final int ACTION_REG_PHONE_CODE = 6;
    protected static final int ACTION_BIND_LOGIN = 7;
    protected static final int ACTION_BIND_REG = 8;
    protected static final int ACTION_FORGOT_PWD = 9;
    protected static final int ACTION_FORGOT_PWD_REPEAT = 10;
    protected static final int ACTION_LOGIN_FB = 11;
    protected static final int ACTION_REGISTER_PROTOCOL = 12;
    protected static final int ACTION_WELCOME_BACK = 13; //登录完成后的欢迎界面

    /**
     * Resolved through BaseLanguageUtils once, when the singleton is constructed, and used as the
     * generic message whenever an auto-login fails without a server-supplied reason.
     */
    private String errorMsg = BaseLanguageUtils.getValue("登录失败，请重新登录");

    private Dialog mDialog = null;
    private Context mContext = null;
    private FrameLayout mLayoutAll = null;
    private ViewGroup mLayoutBackGround = null;
    private FrameLayout mLayoutPop = null;// 弹窗
    private FrameLayout mLayoutDialog = null;// 弹窗
    /**
     * The page now on screen, whose getFrom link is followed by showBack; it is replaced on every
     * forward or back navigation and nulled by clearVar.
     */
    private ViewBase mCurView = null;
    private ViewLogin mViewLogin = null;
    private ViewLogin mViewRegName = null;
    private ViewLogin mViewforgotPwd = null;
    private ViewLogin mViewforgotPwdRepeat = null;
    private ViewWelBack mViewWelBack = null;
    private ViewVerificationCode mViewVerificationCode = null;
    private ViewAutoLogin mViewAutoLogin = null;
    private ViewLogin mViewBindLogin = null;
    private ViewLogin mViewBindReg = null;
    private ViewLoading mViewLoading = null;
    private ViewSwitchUser mViewSwitchUser = null;

    /**
     * Caller's listener for the current dialog. Entry methods assign it after dismiss and clearVar
     * because clearVar sets it to null; volatile because network callbacks and the UI both read
     * it.
     */
    private volatile WelvarenDialogListener mWelvarenDialogListener = null;
    /**
     * Created in doLogin to deliver that login's result Bundle later: the welcome-back continue
     * button and the web views opened from this class call its onCancel to trigger delivery.
     */
    private volatile WelvarenBindAccountListener mWelvarenBindAccountListener = null;
    public AppInfo mAppInfo = null;
    private UserInfo mUserInfo = null;
    /**
     * Last submit type received in onClickSubmit; SendEmailTask checks it so a successful first
     * recovery mail opens the repeat page while a resend only shows a toast.
     */
    private int loginType = ACTION_FORGOT_PWD;
    private UserManager mUserManager = null;
    private ArrayList<UserInfo> mUserList = null;

    private TopLineView mTopLineView = null;
    private GradientDrawable frameBg;
    /**
     * Set by hideAuto and cleared by showAuto; the delayed auto-login result checks it, so a user
     * who taps switch during the wait discards the pending result instead of being logged in
     * behind the new page.
     */
    private boolean hasCancelAuto = false;
    private boolean showLoginEnableBackBtn = false;
    /**
     * True while a page slide is in progress; showNextViewAnim ignores new pages and showBack
     * reports handled without moving until requestFocus clears it, or switchViewAnim clears it at
     * once when no animation runs.
     */
    private boolean isAniming = false;
    private boolean isAutoLogin;
    /**
     * Time of the last back press that was swallowed, used to require a second press within one
     * second before the login dialog is cancelled.
     */
    private long mLastClickBackTime = 0;
    /**
     * Only back-key ACTION_UP events are handled; returning false lets the cancelable Dialog
     * process the key itself.
     */
    private DialogInterface.OnKeyListener onKeyListener = new DialogInterface.OnKeyListener() {
        @Override
        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                int action = event.getAction();
                if (action == KeyEvent.ACTION_UP) {
                    // While the loading layer is visible the key is consumed, so a running request
                    // cannot be abandoned halfway by the back key.
                    if (isShowingLoading()) {
                        return true;
                    } else if (mCallType == CALL_BIND_TEMP || mCallType == CALL_SWITCH_USER) {
                        RequestCallBackLogin.cancelAll();
                        if (mWelvarenDialogListener != null) {
                            mWelvarenDialogListener.onCancel();
                        }
                    } else {
                        // Login dialog needs a double press: a press at t=0 is recorded and
                        // swallowed; a press at t=600 ms falls through, cancels requests, clears
                        // mUserInfo and reports onCancel; a press at t=1500 ms counts as a new
                        // first press.
                        if (System.currentTimeMillis() - mLastClickBackTime >= 1000) {
                            mLastClickBackTime = System.currentTimeMillis();
                            return true;
                        }

                        RequestCallBackLogin.cancelAll();
                        mUserInfo = null;
                        if (mWelvarenDialogListener != null) {
                            mWelvarenDialogListener.onCancel();
                        }
                    }
                }
            }

            return false;
        }
    };

    /**
     * Never returns null: with no logged-in account it returns a fresh UserInfo, so code such as
     * showWelBack and the bind checks can read fields directly.
     */
    public UserInfo getUser() {
        return mUserInfo == null ? new UserInfo() : mUserInfo;
    }

    /**
     * Empties the page container before closing the window. mDialog is nulled at once, so show and
     * the dismiss listener can tell that this dialog is no longer current.
     */
    private void dismiss() {
        hideAllDialog();
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
        mDialog = null;
    }

    private void show() {
        if (null != mDialog) {
            mDialog.show();
        }
    }

    /**
     * Drops every page, layout and listener reference so the next initAll builds new views for the
     * new Context. mUserInfo, mContext, mAppInfo and mDialog are not touched here.
     */
    private void clearVar() {
        if (mLayoutDialog != null) {
            mLayoutDialog.removeAllViews();
        }
        mLayoutAll = null;
        mLayoutBackGround = null;
        mLayoutPop = null;
        mLayoutDialog = null;
        mCurView = null;
        mViewLogin = null;
        mViewRegName = null;
        mViewWelBack = null;
        mViewVerificationCode = null;
        mViewAutoLogin = null;
        mViewBindLogin = null;
        mViewBindReg = null;
        mViewLoading = null;
        mViewSwitchUser = null;
        mTopLineView = null;
        mWelvarenDialogListener = null;
        // Resetting the back-press time makes the first back press in the next dialog always count
        // as the first of a pair.
        mLastClickBackTime = 0;
        mUserList = null;
        // Forces the saved-account list to be read again from storage the next time a login page
        // asks for it.
        hasGetUserList = false;

    }

    /**
     * Must run before show and before any page method: it records the Context, sizes the screen
     * via Config, prepares account storage, then creates the dialog and the layer tree, which
     * setContentView needs to exist.
     */
    private void initAll(Context context) {
        mContext = context;
        Config.init(context);

        // Turns off HttpUtils' shared response cache for GET and POST, so login, auto-login and
        // registration requests are not answered from earlier responses.
        HttpCache.setDefaultExpiryTime(1);
        HttpUtils.sHttpCache.setEnabled(HttpRequest.HttpMethod.GET, false); // 全局关闭get缓存
        HttpUtils.sHttpCache.setEnabled(HttpRequest.HttpMethod.POST, false);

        AccountDataHelper.init(context);
        mAppInfo = AppInfo.getDefault(context);
        mUserManager = new UserManager(context);
        initDialog(context);
        initViews(context);
        // 设置内容视图
        mDialog.setContentView(mLayoutBackGround);
        // Tapping anywhere on the full-screen background closes the soft keyboard of the current
        // page.
        mLayoutBackGround.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideImm();
            }
        });
    }

    /**
     * Creates the window through SdkDialog and attaches the back-key logic; cancelable stays true
     * so the back key can close it, but touches outside the frame are ignored.
     */
    private void initDialog(Context context) {
        mDialog = SdkDialog.getDialog(context);
        mDialog.setOnKeyListener(onKeyListener);
        mDialog.setCancelable(true);
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Dismiss callbacks can arrive after an entry method has already made a new
                // dialog; clearing only when the dismissed dialog is still current, or no dialog
                // remains, stops a late callback from wiping the new dialog's views and listener.
                if (mDialog == null || mDialog == dialog) clearVar();
            }
        });
        // 无动画
        mDialog.getWindow().setWindowAnimations(0);
    }

    /**
     * Builds the layer tree: a transparent full-screen root holds a screen-sized layer, which
     * centres the fixed-size frame mLayoutAll; inside the frame, the page layer mLayoutDialog is
     * added before the popup layer mLayoutPop, so loading and switch-user overlays draw above the
     * pages.
     */
    private void initViews(Context context) {
        // 全屏
        mLayoutBackGround = new FrameLayout(context);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT);
        mLayoutBackGround.setBackgroundColor(Color.TRANSPARENT);

        mLayoutBackGround.setLayoutParams(params);
        // 本体
        mLayoutAll = new FrameLayout(context);
        params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT);
        params.gravity = Gravity.CENTER;

        // 本体尺寸
        if (Config.screenWidth > Config.screenHeight) {
            params.width = Config.dpiToPx(ViewFrame.FRAME_WIDTH_LANDSCAPE);
            params.height = Config.dpiToPx(ViewFrame.FRAME_HEIGHT_LANDSCAPE);
        } else {
            params.width = Config.dpiToPx(ViewFrame.FRAME_WIDTH_PORTRAIT);
            params.height = Config.dpiToPx(ViewFrame.FRAME_HEIGHT_PORTRAIT);
        }

        mLayoutAll.setLayoutParams(params);
        // Called once mLayoutAll exists but before the page and popup layers are added, so the top
        // line view becomes the frame's first child and draws beneath them.
        showFrame();
        // 弹窗层（loading+切换用户）
        mLayoutPop = new FrameLayout(context);
        mLayoutPop.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT));
        // 页面层
        mLayoutDialog = new FrameLayout(context);
        mLayoutDialog.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT));
        mLayoutAll.addView(mLayoutDialog);

        mLayoutAll.addView(mLayoutPop);

        FrameLayout layoutScreen = new FrameLayout(context);
        params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT);
        params.gravity = Gravity.CENTER;
        // The screen layer always takes the longer screen side as width: a 1080x1920 portrait
        // screen gives width 1920 and height 1080, the same as a 1920x1080 landscape screen.
        if (Config.screenWidth > Config.screenHeight) {
            params.width = Config.screenWidth;
            params.height = Config.screenHeight;
        } else {
            params.width = Config.screenHeight;
            params.height = Config.screenWidth;
        }
        layoutScreen.setLayoutParams(params);

        layoutScreen.addView(mLayoutAll);
        mLayoutBackGround.addView(layoutScreen);

        // 等待
        mViewLoading = new ViewLoading(mContext);
        mLayoutPop.addView(mViewLoading.getView());

        // 切换用户
        mViewSwitchUser = new ViewSwitchUser(mContext);
        mLayoutPop.addView(mViewSwitchUser.getView());

        // Starts with no page attached and the popup layer hidden, so isShowingLoading reports
        // false until showLoading is called.
        mLayoutDialog.removeAllViews();
        mLayoutPop.setVisibility(View.GONE);
    }

    /**
     * Counts the call in preferences, closes any earlier dialog, clears state, then sets the
     * listener; setting it before clearVar would lose it. checkLogin then picks auto-login or the
     * login form.
     */
    public void login(Context context, WelvarenDialogListener listener) {
        TimeLog.start(WelvarenSDK.TAG_LOGIN);
        mCallType = CALL_LOGIN;
        // 登录次数统计
        int cnt = getLoginCnt(context);
        saveLoginCnt(context, cnt + 1);

        dismiss();
        clearVar();
        mWelvarenDialogListener = listener;
        initAll(context);
        show();
        checkLogin();

    }

    /**
     * Opens straight onto the bind-registration page; mUserInfo is kept from the earlier login,
     * which the bind submit needs to read the guest account to attach.
     */
    public void showBindTemp(Context context, WelvarenDialogListener listener) {
        mCallType = CALL_BIND_TEMP;
        dismiss();
        mWelvarenDialogListener = listener;
        initAll(context);
        show();
        showBindReg();

    }

    /**
     * The guest slot is read first, and the normal slot is read only when no guest account is
     * stored. For example, a stored guest without autoStr hides a normal account that has one, and
     * the login form is shown.
     */
    private void checkLogin() {
        UserInfo user = mUserManager.getUserFromPref(UserManager.TYPE_TEMP);

        // 如果没有游客帐号则使用项目内正式帐号自动登陆
        if (user == null) {
            user = mUserManager.getUserFromPref(UserManager.TYPE_NORMAL);
        }

        // 有autoStr则自动登陆，否则弹出登陆界面
        if (user != null && TextUtil.isNotEmpty(user.autoStr)) {
            startAuto(user, true);
        } else {
            EventLog.record(mContext, "login_01", "login_show", "");
            showLogin();
        }

    }

    /**
     * Opens the login form directly without trying auto-login, and passes false to
     * loadDefaultUser, which showLogin passes as true.
     */
    public void switchUser(Context context, WelvarenDialogListener listener) {
        mCallType = CALL_SWITCH_USER;
        dismiss();
        mWelvarenDialogListener = listener;
        initAll(context);
        show();
        showSwitchLogin();
    }

    /**
     * The white rounded background and the accent line are built lazily once per layout tree,
     * because clearVar nulls mTopLineView; the line's height is one third of Config.dpiToPx
     * applied to the corner value.
     */
    private void showFrame() {
        if (null == mTopLineView) {
            int corner = Config.dpiToPx(5);
            GradientDrawable gd = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{
                    Color.WHITE, Color.WHITE}
            );
            gd.setCornerRadius(corner);
            frameBg = gd;

            TopLineView v = new TopLineView(mContext);
            v.setCorner(corner);
            v.setColor(0xFFFF7800);

            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            int height = Config.dpiToPx(corner);
            params.height = height / 3;
            params.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
            v.setLayoutParams(params);
            if (mLayoutAll != null) {
                mLayoutAll.addView(v);
            }
            mTopLineView = v;
            mTopLineView.setVisibility(View.GONE);
        }
        // The line's visibility doubles as the frame-shown flag: the background is applied only
        // while the line is hidden, and hideFrame undoes both together.
        if (mTopLineView.getVisibility() != View.VISIBLE) {
            if (null != mLayoutAll) {
                mLayoutAll.setBackgroundDrawable(frameBg);
            }
            mTopLineView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Used by the overlay auto-login so the progress view shows without the frame background and
     * accent line.
     */
    private void hideFrame() {
        if (null != mTopLineView && mTopLineView.getVisibility() != View.GONE) {
            mLayoutAll.setBackgroundDrawable(null);
            mTopLineView.setVisibility(View.GONE);
        }
    }

    /**
     * The auto-login view replaces the page container contents directly rather than going through
     * showNextViewAnim, so mCurView and the back chain stay unchanged; clearing hasCancelAuto arms
     * the pending result for delivery.
     */
    private void showAuto(String prefix, String name) {
        if (mViewAutoLogin == null) {
            mViewAutoLogin = new ViewAutoLogin(mContext);
            mViewAutoLogin.btnSwitch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Switching during auto-login marks the attempt cancelled first, so the
                    // delayed response handler in startAuto drops its result.
                    hideAuto();
                    showSwitchLogin();
                }
            });
        }
        mViewAutoLogin.show(prefix, name);
        mLayoutDialog.removeAllViews();
        mLayoutDialog.addView(mViewAutoLogin.getView());
        hasCancelAuto = false;
    }

    /**
     * The flag is set before the view is removed so a delayed result that is already queued sees
     * the cancellation.
     */
    private void hideAuto() {
        hasCancelAuto = true;
        if (mViewAutoLogin != null) {
            mViewAutoLogin.hide();
        }
        if (mLayoutDialog != null) {
            mLayoutDialog.removeAllViews();
        }
    }

    /**
     * Shows the whole popup layer, which also holds the switch-user view; the back-key handler
     * treats a visible popup layer as loading in progress.
     */
    private void showLoading(String msg) {
        if (mViewLoading != null) {
            mViewLoading.show(msg);
        }
        if (mLayoutPop != null) {
            mLayoutPop.setVisibility(View.VISIBLE);
        }
    }

    private void hideLoading() {
        if (mLayoutPop != null) {
            mLayoutPop.setVisibility(View.GONE);
        }
        if (mViewLoading != null) {
            mViewLoading.hide();
        }
    }

    private boolean isShowingLoading() {
        return mLayoutPop != null && mLayoutPop.getVisibility() == View.VISIBLE;
    }

    private void hideAllDialog() {
        if (mLayoutDialog != null) {
            mLayoutDialog.removeAllViews();
        }
    }

    private boolean showBack() {
        return showBack(true);
    }

    /**
     * Keyboard is hidden first. During a slide it returns true without moving. Otherwise it slides
     * back to the current page's from-view and returns whether one existed; on a root page the
     * current view stays visible and mCurView becomes null.
     */
    private boolean showBack(boolean hasAnim) {
        hideImm();
        boolean result = false;
        if (isAniming) {
            result = true;
        } else {
            ViewBase viewPrev = mCurView == null ? null : mCurView.getFrom();
            ViewBase viewCur = mCurView;
            switchViewAnim(viewCur == null ? null : viewCur.getView(), viewPrev == null ? null : viewPrev.getView(), true, hasAnim);
            mCurView = viewPrev;
            result = viewPrev != null;
        }
        return result;
    }

    /**
     * Same form as showLogin but passes false to loadDefaultUser and never changes the back
     * button; used by switchUser and the auto-login switch button.
     */
    private void showSwitchLogin() {
        mCurrentPageType = ViewLogin.TYPE_LOGIN;
        if (mViewLogin == null) {
            mViewLogin = new ViewLogin(mContext);
            mViewLogin.setBackOnClickListener(onClickBack);
            mViewLogin.setOnLoginViewListener(mOnViewLoginListener);
        }

        mViewLogin.checkDropButton();
        mViewLogin.loadDefaultUser(false);
        showNextViewAnim(mViewLogin);
    }

    private void showLogin() {
        mCurrentPageType = ViewLogin.TYPE_LOGIN;
        if (mViewLogin == null) {
            mViewLogin = new ViewLogin(mContext);
            mViewLogin.setBackOnClickListener(onClickBack);
            mViewLogin.setOnLoginViewListener(mOnViewLoginListener);
            // The back button flag is applied only when the view is first created, so changing the
            // flag later has no effect on an existing login view.
            if (showLoginEnableBackBtn) {
                mViewLogin.btnBack.setVisibility(View.VISIBLE);
            }
        }

        mViewLogin.checkDropButton();
        mViewLogin.loadDefaultUser(true);
        showNextViewAnim(mViewLogin);
    }

    private void showRegName() {
        mCurrentPageType = ViewLogin.TYPE_REG;
        EventLog.record(mContext, "reg_28", "reg_show_name_reg", "");
        if (mViewRegName == null) {
            mViewRegName = new ViewLogin(mContext);
            mViewRegName.setBackOnClickListener(onClickBack);
            mViewRegName.setOnLoginViewListener(mOnViewLoginListener);
            mViewRegName.setType(ViewLogin.TYPE_REG);
            mViewRegName.btnBack.setVisibility(View.VISIBLE);
        }
        showNextViewAnim(mViewRegName);
    }

    private void showForgotPwdView() {
        EventLog.record(mContext, "pwd_01", "pwd_open_page", "");
        mCurrentPageType = ViewLogin.TYPE_FORGOT_PWD;
        if (null == mViewforgotPwd) {
            mViewforgotPwd = new ViewLogin(mContext);
            mViewforgotPwd.setBackOnClickListener(onClickBack);
            mViewforgotPwd.setOnLoginViewListener(mOnViewLoginListener);
            mViewforgotPwd.setType(ViewLogin.TYPE_FORGOT_PWD);
            mViewforgotPwd.btnBack.setVisibility(View.VISIBLE);

        }
        // The recovery page is pre-filled each time it is opened, so the name copied from the
        // failed login appears without retyping.
        mViewforgotPwd.inputBarUser.edtInput.setText(mCurrentUserName);
        showNextViewAnim(mViewforgotPwd);
    }

    private void showForgotPwdRepeat() {
        mCurrentPageType = ViewLogin.TYPE_FORGOT_PWD_REPEAT;
        if (mViewforgotPwdRepeat == null) {
            mViewforgotPwdRepeat = new ViewLogin(mContext);
            mViewforgotPwdRepeat.setBackOnClickListener(onClickBack);
            mViewforgotPwdRepeat.setType(ViewLogin.TYPE_FORGOT_PWD_REPEAT);
            mViewforgotPwdRepeat.setOnLoginViewListener(mOnViewLoginListener);
            mViewforgotPwdRepeat.btnBack.setVisibility(View.VISIBLE);
        }
        mViewforgotPwdRepeat.btnProtocol.setText("Mail has been sent to." + "Please login to reset password.");
        showNextViewAnim(mViewforgotPwdRepeat);
    }

    private void showBindLogin() {
        mCurrentPageType = ViewLogin.TYPE_BIND_LOGIN;
        if (mViewBindLogin == null) {
            mViewBindLogin = new ViewLogin(mContext);
            mViewBindLogin.setBackOnClickListener(onClickBack);
            mViewBindLogin.setOnLoginViewListener(mOnViewLoginListener);
            mViewBindLogin.setType(ViewLogin.TYPE_BIND_LOGIN);
            // Bind-login has no back button; the user returns through the reg link, which
            // onClickReg turns into showBack for this page type.
            mViewBindLogin.btnBack.setVisibility(View.GONE);
        }
        showNextViewAnim(mViewBindLogin);
    }

    private void showBindReg() {
        mCurrentPageType = ViewLogin.TYPE_BIND_REG;
        if (mViewBindReg == null) {
            mViewBindReg = new ViewLogin(mContext);
            mViewBindReg.setBackOnClickListener(onClickBack);
            mViewBindReg.setOnLoginViewListener(mOnViewLoginListener);
            mViewBindReg.setType(ViewLogin.TYPE_BIND_REG);
            mViewBindReg.btnBack.setVisibility(View.VISIBLE);
        }
        showNextViewAnim(mViewBindReg);
    }

    /**
     * Records the welcome-back type as the page type, which the welcome-back listener later reads
     * to choose guest or regular event names.
     */
    private void showWelBack(int type) {
        mCurrentPageType = type;
        if (mViewWelBack == null) {
            mViewWelBack = new ViewWelBack(mContext);
            mViewWelBack.setOnViewWelBackListener(mOnViewWelBackListener);
        }
        mViewWelBack.setType(type);


        // Names of up to 22 characters are shown whole; a 30-character name is cut to its first 21
        // characters plus "...", 24 in all.
        if (getUser().username.length() <= 22) {
            mViewWelBack.mCurUserName.setText(getUser().username);
        } else {
            String username = getUser().username.substring(0, 21);
            mViewWelBack.mCurUserName.setText(username + "...");
        }
        showNextViewAnim(mViewWelBack);
    }

    /**
     * The page slides in only when it is not already current, so refreshing the captcha after a
     * failed attempt does not push a second copy onto the back chain.
     */
    private void showVerificationCode(String url, LoginTag tag) {
        if (mViewVerificationCode == null) {
            mViewVerificationCode = new ViewVerificationCode(mContext);
            mViewVerificationCode.setOnViewVerificationCode(mOnViewVerificationCode);
        }
        if (!(mCurView instanceof ViewVerificationCode)) {
            showNextViewAnim(mViewVerificationCode);
        }
        if (tag != null) {
            // Title image follows the action group; bind-login, and a null tag, keep whatever
            // title was set before.
            if (tag.action == ACTION_REG_NAME || tag.action == ACTION_REG_PHONE_CODE || tag.action == ACTION_REG_PHONE_SMS) {
                mViewVerificationCode.setTitleImage("base_login_title_reg.png");
            } else if (tag.action == ACTION_LOGIN_NAME || tag.action == ACTION_LOGIN_TEMP || tag.action == ACTION_LOGIN_AUTO) {
                mViewVerificationCode.setTitleImage("base_login_title_login.png");
            } else if (tag.action == ACTION_BIND_REG) {
                mViewVerificationCode.setTitleImage("base_login_title_bind.png");
            }
        }
        mViewVerificationCode.setBackOnClickListener(onClickBack);
        // The tag is stored on the view and read back in the submit callback, which copies it and
        // adds the typed captcha before resending.
        mViewVerificationCode.setTag(tag);
        mViewVerificationCode.refreshCode(url);
    }

    /**
     * Requests during a running slide are dropped. Otherwise the frame is shown, the slide starts,
     * and the new page's from-link is set to the page it replaces: login then reg gives reg.from =
     * login, so back from reg returns to login.
     */
    private void showNextViewAnim(ViewBase viewNext) {
        if (!isAniming) {
            showFrame();
            ViewBase viewCur = mCurView;
            switchViewAnim(viewCur == null ? null : viewCur.getView(), viewNext == null ? null : viewNext.getView(), false);
            if (viewNext != null) {
                viewNext.setFrom(viewCur);
            }
            mCurView = viewNext;
        }
    }

    /**
     * Identity scan over the page layer, so a page view is never added twice; adding a view that
     * already has a parent makes Android throw.
     */
    private boolean hasAddView(View view) {
        if (mLayoutDialog != null) {
            for (int i = 0; i < mLayoutDialog.getChildCount(); i++) {
                if (view == mLayoutDialog.getChildAt(i)) {
                    return true;
                }
            }
        }
        return false;
    }

    private void switchViewAnim(final View viewCur, final View viewNext, boolean isBack) {
        switchViewAnim(viewCur, viewNext, isBack, true);
    }

    /**
     * Three cases: only a next view gives an instant show; only a current view keeps it shown;
     * both views run a 250 ms slide. In each case the views are attached to the page layer first
     * if needed.
     */
    private void switchViewAnim(final View viewCur, final View viewNext, boolean isBack, boolean hasAnim) {
        if (viewNext != null || viewCur != null) {
            if (viewNext != null && viewCur == null) {
                if (!hasAddView(viewNext) && mLayoutDialog != null) {
                    mLayoutDialog.addView(viewNext);
                }
                viewNext.setVisibility(View.VISIBLE);
            } else if (viewNext == null && viewCur != null) {
                if (!hasAddView(viewCur) && mLayoutDialog != null) {
                    mLayoutDialog.addView(viewCur);
                }
                viewCur.setVisibility(View.VISIBLE);
            } else {
                isAniming = true;
                // Offsets are fractions of each view's own width, listed from-X then to-X for
                // current and next: forward moves the current page from 0 to -1 (out left) and
                // brings the next from 1 to 0 (in from right); back mirrors both.
                int animDir[] = {0, -1, 1, 0};
                if (isBack) {
                    animDir = new int[]{0, 1, -1, 0};
                }
                int duration = 250;
                TranslateAnimation taCur = new TranslateAnimation(Animation.RELATIVE_TO_SELF, animDir[0], Animation.RELATIVE_TO_SELF, animDir[1], Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0);
                TranslateAnimation taNext = new TranslateAnimation(Animation.RELATIVE_TO_SELF, animDir[2], Animation.RELATIVE_TO_SELF, animDir[3], Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0);
                taCur.setDuration(duration);
                taCur.setRepeatCount(0);
                taCur.setInterpolator(new LinearInterpolator());

                taNext.setDuration(duration);
                taNext.setRepeatCount(0);
                taNext.setInterpolator(new LinearInterpolator());

                taCur.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // Hiding the old page and moving focus are posted to the page layer so
                        // they run on a later UI pass after the animation callback returns.
                        mLayoutDialog.post(new Thread() {
                            @Override
                            public void run() {
                                viewCur.setVisibility(View.GONE);
                                // requestFocus receives the next view's tag as a ViewBase and is
                                // what clears isAniming after a slide, so the next view's tag has
                                // to hold its ViewBase for later navigation to resume.
                                ViewBase viewBase = (ViewBase) viewNext.getTag();
                                requestFocus(viewBase);
                            }
                        });

                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });

                if (!hasAddView(viewCur)) {
                    mLayoutDialog.addView(viewCur);
                }
                if (!hasAddView(viewNext)) {
                    mLayoutDialog.addView(viewNext);
                }
                viewCur.clearAnimation();
                viewNext.clearAnimation();

                // Without animation the flag is cleared at once and the old page is hidden
                // immediately below; with animation the old page stays visible until the end
                // callback hides it.
                if (hasAnim) {
                    viewCur.startAnimation(taCur);
                    viewNext.startAnimation(taNext);
                } else {
                    isAniming = false;
                }
                viewCur.setVisibility(hasAnim ? View.VISIBLE : View.GONE);
                viewNext.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Waits a further 100 ms before focusing the page's first input field, the user field for
     * login pages or the code field for the captcha page, then ends the slide state.
     */
    private void requestFocus(final ViewBase viewBase) {
        if (viewBase != null) {
            mLayoutDialog.postDelayed(new Thread() {
                @Override
                public void run() {
                    if (viewBase instanceof ViewLogin) {
                        ((ViewLogin) viewBase).inputBarUser.edtInput.requestFocus();
                    } else if (viewBase instanceof ViewVerificationCode) {
                        ((ViewVerificationCode) viewBase).inputBarCode.edtInput.requestFocus();
                    }
                    isAniming = false;
                }
            }, 100);
        }
    }

    /**
     * Chooses the field whose window token is used to close the keyboard on each page type; the
     * login page also closes its drop-down popup.
     */
    private void hideImm() {
        if (mCurView != null) {
            if (mCurView instanceof ViewLogin) {
                hideImm(((ViewLogin) mCurView).inputBarPsw.edtInput);
                ((ViewLogin) mCurView).hidePop();
            } else if (mCurView instanceof ViewWelBack) {
                hideImm(((ViewWelBack) mCurView).inputBarPsw.edtInput);
            } else if (mCurView instanceof ViewVerificationCode) {
                hideImm(((ViewVerificationCode) mCurView).inputBarCode.edtInput);
            }
        }
    }

    private void hideImm(EditText edt) {
        InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(edt.getWindowToken(), 0);
    }

    /**
     * Diagnostic dialog that shows the app and SDK identifiers and also writes them to Logcat
     * under an empty tag; reached by every fifth title tap.
     */
    private void showAppInfo() {
        if (null != mAppInfo) {
            String title = mAppInfo.appName + "";
            String content = "";
            content += "base: " + WelvarenSDK.SDK_VERSION;
            content += "\nclientId: " + mAppInfo.clientId;
            content += "\nserverId: " + mAppInfo.serverId;
            content += "\nchannel_id: " + mAppInfo.channel_id;
            content += "\ndid: " + mAppInfo.did;
            content += "\nregister: " + mAppInfo.regType;
            content += "\nnetworkType: " + mAppInfo.nm;
            content += "\nappVersion: " + mAppInfo.appVersion;
            content += "\nosVersion: " + mAppInfo.osVersion;
            content += "\n: " + mAppInfo.device;
            content += "\n" + mAppInfo.screenStr;
            Log.i("", title + "\n" + content);
            MsgUtil.showDialog(mContext, title, content);
        }

    }

    /**
     * Caches whether the saved-account list has been read; logout, account deletion and clearVar
     * reset it so the list is read again.
     */
    private boolean hasGetUserList = false;

    /**
     * Reads the list from storage at most once until the flag is reset; later calls return the
     * same cached list object.
     */
    private ArrayList<UserInfo> getUserList() {
        if (!hasGetUserList) {
            mUserList = mUserManager.getUserListFromSDCard();
            hasGetUserList = true;
        }
        return mUserList;
    }

    /**
     * Login and auto-login require only 3 or more characters; every other type needs 3 to 20 ASCII
     * letters or digits, so "ab_c" passes for login but fails for registration. Those other types
     * need a non-null name, since Pattern.matches is given it directly.
     */
    private boolean checkName(String name, int type) {
        boolean result = false;
        // 登陆与自动登陆只检查长度，其余按用户名规则校验
        if (type == ACTION_LOGIN_NAME || type == ACTION_LOGIN_AUTO) {
            result = !TextUtil.isEmpty(name) && name.length() >= 3;
        } else {
            final String regEx = "^[0-9a-zA-Z]{3,20}";
            result = Pattern.matches(regEx, name);
        }
        return result;
    }

    public static boolean checkEmail(String email) {
        boolean flag = false;
        try {
            String check = "^([a-zA-Z0-9_\\-\\.]+)@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.)|(([a-zA-Z0-9\\-]+\\.)+))([a-zA-Z]{2,4}|[0-9]{1,3})(\\]?)$";
            Pattern regex = Pattern.compile(check);
            Matcher matcher = regex.matcher(email);
            flag = matcher.matches();
        } catch (Exception e) {
            flag = false;
        }
        return flag;
    }

    /**
     * Length check only, inclusive of both ends: 5 characters fail, 6 and 32 pass, 33 fail; a null
     * password would throw.
     */
    private boolean checkPsw(String psw) {
        return psw.length() >= 6 && psw.length() <= 32;
    }

    /**
     * Exactly 11 digits starting with 1, for example 1 followed by ten more digits; spaces or a
     * leading plus sign fail.
     */
    private boolean checkPhone(String phone) {
        Pattern pattern = Pattern.compile("^1\\d{10}$");
        Matcher matcher = pattern.matcher(phone);
        return matcher.matches();
    }

    /**
     * Checks only that the code has exactly six characters, not that they are digits.
     */
    private boolean checkSmsCode(String code) {
        return code.length() == 6;
    }

    /**
     * Two modes: with needShowAutoDialog the frameless auto-login view is shown and the result is
     * held until at least 3 s have passed since the request; without it the loading layer is shown
     * and the result is handled at once. isAutoLogin tells doLogin whether to offer the
     * welcome-back page.
     */
    private void startAuto(final UserInfo user, final boolean needShowAutoDialog) {
        if (needShowAutoDialog) {
            hideFrame();
            // The display prefix and the opening event differ for guest accounts versus regular
            // ones; both are recorded only in overlay mode.
            String prefix = BaseLanguageUtils.getValue("4399账号");
            if (user.isTempAccount()) {
                prefix = BaseLanguageUtils.getValue("游客帐号 ");
                EventLog.record(mContext, "guest_01", "guest_login_open", "");
            } else {
                EventLog.record(mContext, "sec_login_01", "sec_login_open", "");
            }
            showAuto(prefix, user.username);
        } else {
            showLoading(BaseLanguageUtils.getValue("登录中..."));
        }

        isAutoLogin = true;

        String url = API_URL + "service/user/auto_login";
        RequestParams params = new RequestParams();
        mAppInfo.fillCommon(params);

        // The stored autoStr token is added to the common app parameters and replaces a password
        // for this request.
        params.addQueryStringParameter("autoStr", user.autoStr);

        HttpUtils http = new HttpUtils();
        http.configCurrentHttpCacheExpiry(100);

        http.send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBackLogin() {

            // Captured when the callback object is built, just before send, so the delay below
            // measures time since the request started.
            long start = System.currentTimeMillis();

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                super.onSuccess(responseInfo);
                log("auto", responseInfo);
                // Responses are ignored once hasCancel reports true, as happens after the back key
                // calls RequestCallBackLogin.cancelAll.
                if (!hasCancel()) {
                    final String result = responseInfo.result;
                    // An HTML body is treated as a network or proxy error: the body is shown in a
                    // toast, and in overlay mode the stored account is then dropped through
                    // onFailAutoLogin.
                    if (TextUtil.isHtml(result)) {
                        MsgUtil.toastClear(mContext, BaseLanguageUtils.getValue("获取数据错误，请检查网络！\n") + result);
                        if (needShowAutoDialog) {
                            if (!hasCancelAuto) {
                                hideAuto();
                                onFailAutoLogin(user, needShowAutoDialog, errorMsg);
                            }
                        } else {
                            hideLoading();
                        }

                    } else {
                        final DataRequest req = new DataRequest(result);
                        final int code = req.code;
                        final String content = req.content;

                        // 無論失敗成功 都保證在3秒之後隱藏動畫
                        if (needShowAutoDialog) {
                            if (!hasCancelAuto) {
                                int maxDelay = 3000;
                                int delay = 0;
                                if (System.currentTimeMillis() - start < maxDelay) {
                                    delay = (int) (maxDelay - (System.currentTimeMillis() - start));
                                }
                                if (delay > maxDelay) {
                                    delay = maxDelay;
                                }
                                mLayoutAll.postDelayed(new Thread() {
                                    @Override
                                    public void run() {
                                        // Checked again inside the delayed task because the user
                                        // may tap switch during the wait.
                                        if (!hasCancelAuto) {
                                            hideAuto();
                                            // 错误返回码
                                            switch (code) {
                                                case 0:
                                                    try {
                                                        JSONObject data = new JSONObject(content);
                                                        boolean ret = doLogin(ACTION_LOGIN_AUTO, data, null);
                                                        if (!ret) {
                                                            onFailAutoLogin(user, needShowAutoDialog, errorMsg);
                                                        }
                                                    } catch (JSONException e) {
                                                        e.printStackTrace();
                                                    }
                                                    break;
                                                // 1001 and every other non-zero code are handled the
                                                // same way: the server's content text is shown and
                                                // the stored account is removed.
                                                case 1001:
                                                    // 删除用户信息 并跳左侧列表
                                                    onFailAutoLogin(user, needShowAutoDialog, content);
                                                    break;
                                                default:
                                                    onFailAutoLogin(user, needShowAutoDialog, content);
                                                    break;
                                            }
                                        }
                                    }
                                }, delay);

                            }
                        } else {
                            hideLoading();
                            // 错误返回码
                            switch (code) {
                                case 0:
                                    try {
                                        JSONObject data = new JSONObject(content);
                                        boolean ret = doLogin(ACTION_LOGIN_AUTO, data, null);
                                        if (!ret) {
                                            onFailAutoLogin(user, needShowAutoDialog, errorMsg);
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    break;
                                case 1001:
                                    // 删除用户信息 并跳左侧列表
                                    onFailAutoLogin(user, needShowAutoDialog, content);
                                    break;
                                default:
                                    onFailAutoLogin(user, needShowAutoDialog, content);
                                    break;
                            }
                        }
                    }
                }
            }

            // Transport failures always use the generic message; in overlay mode they are dropped
            // when the user already switched away.
            @Override
            public void onFailure(HttpException error, String msg) {
                super.onFailure(error, msg);
                log("auto", error, msg);
                if (!hasCancel()) {
                    if (needShowAutoDialog) {
                        if (!hasCancelAuto) {
                            hideAuto();
                            onFailAutoLogin(user, needShowAutoDialog, errorMsg);
                        }
                    } else {
                        hideLoading();
                        onFailAutoLogin(user, needShowAutoDialog, errorMsg);
                    }
                }
            }

        });
    }

    /**
     * Shows the message, removes the account from both preference slots and the saved list by
     * suid, then in overlay mode opens the login form; the password field is cleared and the
     * account list refreshed if a login view exists.
     */
    private void onFailAutoLogin(UserInfo user, boolean needShowAutoDialog, String msg) {

        MsgUtil.toastClear(mContext, msg);
        logout(user);
        if (needShowAutoDialog) {
            showLogin();
        }
        if (mViewLogin != null) {
            mViewLogin.inputBarPsw.edtInput.setText("");
            mViewLogin.updateUsers();
        }
    }

    /**
     * Chooses the _a value and endpoint path from the action: registration and bind-registration
     * post to the register path, phone-code registration adds smsCode, bind-login adds the binding
     * fields, and anything else uses the login path. Phone-code and bind-login leave apiPath
     * empty, so their URL is API_URL itself.
     */
    private void startOauth(LoginTag tag) {
        isAutoLogin = false;
        RequestParams params = new RequestParams();
        mAppInfo.fillCommon(params);
        params.addQueryStringParameter("redirect_uri", REDIRECT_URL);
        String apiAction = "";
        String apiPath = "";
        if (tag.action == ACTION_REG_NAME) {
            apiAction = "reg";
            apiPath = "user/entry/register";
        } else if (tag.action == ACTION_REG_PHONE_CODE) {
            apiAction = "phoneReg";
            params.addQueryStringParameter("smsCode", tag.smsCode + "");
        } else if (tag.action == ACTION_BIND_LOGIN) {
            apiAction = "login";
            params.addQueryStringParameter("game_user", tag.game_user + "");
            params.addQueryStringParameter("need_bind", tag.need_bind + "");
            params.addQueryStringParameter("game_bind_suid", tag.game_bind_suid + "");
        } else if (tag.action == ACTION_BIND_REG) {
            apiAction = "reg";
            apiPath = "user/entry/register";
            // 把需要绑定的用户名字传进去
            params.addQueryStringParameter("tmp_user_name", tag.game_user + "");
        } else {
            apiAction = "login";
            apiPath = "user/entry/login";
        }

        params.addQueryStringParameter("_a", apiAction);
        params.addQueryStringParameter("user_name", tag.name);
        params.addQueryStringParameter("user_pwd", tag.psw);

        // Captcha fields are added only when set, which happens after a captcha page submit copies
        // the tag and fills captcha.
        if (tag.captchaId != null) {
            params.addQueryStringParameter("captchaId", tag.captchaId);
        }
        if (tag.captcha != null) {
            params.addQueryStringParameter("captcha", tag.captcha);
        }

        String url = API_URL + apiPath;

        // The callback keeps its own copy of the tag, so it reads the action and name the request
        // was actually sent with.
        LoginTag tag2 = new LoginTag(tag);

        HttpUtils http = new HttpUtils();
        http.configCurrentHttpCacheExpiry(100);
        http.send(HttpRequest.HttpMethod.GET, url, params, new SsjjRequestCallBacks(tag2));

    }

    /**
     * Handles replies to startOauth: code 0 logs in through doLogin; 1001 drops the saved account
     * by name, clears the password, records the failure and opens the find-password dialog; -1 and
     * other codes show the server text or a generic message. The loading layer is hidden after
     * every parsed reply.
     */
    class SsjjRequestCallBacks extends RequestCallBackLogin {
        SsjjRequestCallBacks(LoginTag tag) {
            setUserTag(tag);
        }

        @Override
        public void onSuccess(ResponseInfo<String> responseInfo) {
            log("", responseInfo);
            if (!hasCancel()) {
                LoginTag tag = (LoginTag) getUserTag();
                String result = responseInfo.result;
                System.out.println("request success");
                if (TextUtil.isHtml(result)) {
                    MsgUtil.toastClear(mContext, BaseLanguageUtils.getValue("获取数据错误，请检查网络！\n") + result);
                    hideLoading();
                } else {
                    DataRequest req = new DataRequest(result);
                    int code = req.code;
                    String content = req.content;

                    switch (code) {
                        case -1:
                            showMsg(TextUtil.isEmpty(content) ? BaseLanguageUtils.getValue("操作失败！") : content);
                            break;
                        case 0:
                            try {
                                JSONObject data = new JSONObject(content);
                                doLogin(tag.action, data, null);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            break;
                        case 1001:
                            // Removing the account by the typed name stops a stale saved password
                            // or auto-login token for that name from being offered again.
                            logoutByName(tag.name);
                            if (mViewLogin != null) {
                                mViewLogin.inputBarPsw.edtInput.setText("");
                                mViewLogin.updateUsers();
                            }
                            // 名称、密码错误事件统计
                            EventLog.record(mContext, "login_03", "login_check_psw_failed", "");
                            showFindPswDialog(content);
                            break;
                        default:
                            showMsg(TextUtil.isEmpty(content) ? BaseLanguageUtils.getValue("操作失败！") : content);
                            break;
                    }
                    // Runs after doLogin may already have closed the dialog; hideLoading checks
                    // its layouts for null, so it does nothing once clearVar has run.
                    hideLoading();

                }
            }
        }

        @Override
        public void onFailure(HttpException error, String msg) {
            log("", error, msg);
            if (!hasCancel()) {
                hideLoading();
                if (Utility.checkNet(mContext)) {
                    showMsg("request fail: " + msg);
                }
                hideLoading();
                if (null != mWelvarenDialogListener) {
                    mWelvarenDialogListener.onWelvarenException(new WelvarenException(msg));
                }

            }

        }

    }

    private void showMsg(String msg) {
        if (TextUtil.isNotEmpty(msg)) {
            MsgUtil.toastClear(mContext, msg);
        }
    }

    /**
     * Returns false only when both json and values are null, otherwise true. The Facebook action
     * parses the Bundle and all others parse the JSON; the account is then stored, mUserInfo set,
     * and the result either delivered at once or held for the welcome-back page.
     */
    private boolean doLogin(final int action, JSONObject json, Bundle values) {
        boolean result = true;
        if (json == null && values == null) {
            result = false;
        } else if (json != null || values != null) {
            UserInfo user = null;
            if (action == ACTION_LOGIN_FB) {
                user = UserInfo.parse(values);
            } else {
                DebugUtil.debug("ssjjSdkLog", "validate values:" + json.toString());
                user = UserInfo.parse(json);
            }

            // A guest login clears the normal slot and stores the guest; any other login clears
            // the guest slot, stores the normal account, appends it to the saved list and sets the
            // ever-logged-in flag. The next checkLogin therefore finds only the account just used.
            if (action == ACTION_LOGIN_TEMP) {
                mUserManager.saveUserToPref(null, UserManager.TYPE_NORMAL);
                mUserManager.saveUserToPref(user, UserManager.TYPE_TEMP);
            } else {
                mUserManager.saveUserToPref(null, UserManager.TYPE_TEMP);
                mUserManager.saveUserToPref(user, UserManager.TYPE_NORMAL);
                mUserManager.saveUserToSDCard(user);
                saveLoginEver(mContext, true);
            }

            // EventLog
            if (mCurrentPageType == ViewLogin.TYPE_REG) {
                EventLog.record(mContext, "reg_36", "reg_name_succeed", "");
            } else if (mCurrentPageType == ViewLogin.TYPE_LOGIN) {
                EventLog.record(mContext, "login_12", "login_succeed", "");
            } else if (mCurrentPageType == ViewLogin.TYPE_BIND_REG) {
                EventLog.record(mContext, "guest_06", "guest_plat_bind_succeed", "");
            }

            mUserInfo = user;
            // Bind actions and Facebook logins record the username through
            // DataManager.saveBindTemp.
            if (action == ACTION_BIND_LOGIN || action == ACTION_BIND_REG || action == ACTION_LOGIN_FB) {
                new DataManager(mContext).saveBindTemp(user.username);

            }

            final Bundle resultBundle = getBundleForDeveloper(user);
            // Besides the identity fields, the caller gets a url-encoded string of token, device
            // and app parameters under the key "common".
            resultBundle.putString("common", getCommonParamsForAssi(mUserInfo, mAppInfo));

            // 欢迎界面继续后再回调登录结果
            mWelvarenBindAccountListener = new WelvarenBindAccountListener() {
                @Override
                public void onCancel() {
                    if (null != mWelvarenDialogListener) {
                        mWelvarenDialogListener.onComplete(resultBundle);
                    }
                }
            };


            // Only an auto-login of a guest account on a device that has had a regular login shows
            // the welcome-back page and delays the callback. For example, a first-ever guest login
            // finds the flag false and completes immediately.
            if (isLoginEver(mContext)) {
                if (isAutoLogin) {
                    if (user.isTempAccount()) {
                        showWelBack(ViewWelBack.TYPE_TEMP);
                    } else {
                        if (null != mWelvarenDialogListener) {
                            mWelvarenDialogListener.onComplete(resultBundle);
                        }
                        dismiss();
                    }
                } else {
                    if (null != mWelvarenDialogListener) {
                        mWelvarenDialogListener.onComplete(resultBundle);
                    }
                    dismiss();
                }
            } else {
                if (null != mWelvarenDialogListener) {
                    mWelvarenDialogListener.onComplete(resultBundle);
                }
                dismiss();
            }
        }
        return result;
    }

    /**
     * False when nobody is logged in; otherwise UserInfo.isAvailable decides.
     */
    public boolean isLogin() {
        return null == mUserInfo ? false : mUserInfo.isAvailable();
    }

    /**
     * Acts only when a logged-in account exists: both preference slots are cleared, that account
     * leaves the saved list, and mUserInfo is dropped so getUser returns an empty UserInfo.
     */
    public void logout() {
        hasGetUserList = false;
        if (isLogin()) {
            // 本地删除两个登录用户
            if (mUserManager != null) {
                mUserManager.saveUserToPref(null, UserManager.TYPE_TEMP);
                mUserManager.saveUserToPref(null, UserManager.TYPE_NORMAL);
                mUserManager.logoutUserFromSDCard(mUserInfo);
            }
            mUserInfo = null;
        }
    }

    /**
     * Clears only the preference slots whose stored suid matches the given user's, ignoring case,
     * so a different account in the other slot is kept.
     */
    private void logout(UserInfo user) {
        hasGetUserList = false;
        if (user != null && mUserManager != null) {
            UserInfo userSave = mUserManager.getUserFromPref(UserManager.TYPE_TEMP);
            if (userSave != null && user.suid != null && user.suid.equalsIgnoreCase(userSave.suid)) {
                mUserManager.saveUserToPref(null, UserManager.TYPE_TEMP);
            }
            userSave = mUserManager.getUserFromPref(UserManager.TYPE_NORMAL);
            if (userSave != null && user.suid != null && user.suid.equalsIgnoreCase(userSave.suid)) {
                mUserManager.saveUserToPref(null, UserManager.TYPE_NORMAL);
            }
            mUserManager.logoutUserFromSDCard(user);
        }
    }

    /**
     * Name-based counterpart of logout(UserInfo), used when only the typed name is known; blank or
     * null names do nothing.
     */
    private void logoutByName(String userName) {
        if (null != userName && userName.trim().length() != 0) {
            if (mUserManager != null) {
                UserInfo userSave = mUserManager.getUserFromPref(UserManager.TYPE_TEMP);
                if (userSave != null && userName.equalsIgnoreCase(userSave.username)) {
                    mUserManager.saveUserToPref(null, UserManager.TYPE_TEMP);
                }
                userSave = mUserManager.getUserFromPref(UserManager.TYPE_NORMAL);
                if (userSave != null && userName.equalsIgnoreCase(userSave.username)) {
                    mUserManager.saveUserToPref(null, UserManager.TYPE_NORMAL);
                }
                mUserManager.logoutUserFromSDCardByName(userName);
            }
        }
    }

    /**
     * Fields handed to the game on success; values are copied as they are, so a missing field
     * arrives as null.
     */
    private Bundle getBundleForDeveloper(UserInfo user) {
        Bundle result = new Bundle();
        result.putString("suid", user.suid);
        result.putString("username", user.username);
        result.putString("timestamp", user.timestamp);
        result.putString("signStr", user.signStr);
        result.putString("targetServerId", user.targetServerId);
        return result;
    }

    /**
     * game_id and client_id both carry clientId, and device_id and did both carry did; null Build
     * fields are sent as empty strings. The parameters are returned as a url-encoded string for
     * the result bundle.
     */
    protected String getCommonParamsForAssi(final UserInfo user, final AppInfo appInfo) {
        WelvarenParameters params = new WelvarenParameters();
        params.add("oauth_token", user.access_token);
        params.add("suid", user.suid);
        params.add("game_id", appInfo.clientId);
        params.add("server_id", appInfo.serverId);
        params.add("client_id", appInfo.clientId);
        params.add("channel_id", appInfo.channel_id);
        params.add("device_id", appInfo.did);
        params.add("did", appInfo.did);
        params.add("appVersion", appInfo.appVersion);
        params.add("sdkVersion", WelvarenSDK.SDK_VERSION);
        params.add("device", Build.MODEL == null ? "" : Build.MODEL);
        params.add("osVersion", Build.VERSION.RELEASE == null ? "" : Build.VERSION.RELEASE);
        params.add("nm", appInfo.nm);
        params.add("mno", appInfo.mno);
        params.add("areaId", appInfo.areaId);
        params.add("screen", appInfo.screenStr);
        params.add("os", "android");
        params.add("deviceType", "android");
        params.add("comeFrom", appInfo.comeFrom);
        params.add("mac", Utility.getMac(mContext));
        return Utility.encodeUrl(params);
    }

    /**
     * Normalises server replies to a code and a content string; code stays -1 when the body is
     * empty, not JSON, or has neither "code" nor "error_code".
     */
    private class DataRequest {
        int code = -1;
        String content = null;

        DataRequest(String result) {
            if (TextUtil.isEmpty(result)) {
                LogUtil.i(TAG, "get empty data...");
            } else {
                JSONObject json = null;
                // Every "[]" in the raw text becomes "{}" before parsing, inside strings too, so
                // {"code":0,"content":[]} yields content "{}", which the callers' new
                // JSONObject(content) can parse.
                result = result.replace("[]", "{}");
                try {
                    json = new JSONObject(result);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (json == null) {
                    LogUtil.i(TAG, "not json... + result");
                } else {
                    try {
                        // Three reply shapes are accepted: code with content, code with result, or
                        // error_code with error. Content is the value's string form, so an object
                        // value arrives as JSON text.
                        if (json.has("code")) {
                            code = json.getInt("code");
                            if (json.has("content")) {
                                content = json.getString("content");
                            } else if (json.has("result")) {
                                content = json.getString("result");
                            }
                        } else if (json.has("error_code")) {
                            code = json.getInt("error_code");
                            content = json.getString("error");
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Shared back handler for every page; it records a back event for the registration and
     * recovery pages, then steps back one page.
     */
    private View.OnClickListener onClickBack = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (mCurrentPageType == ViewLogin.TYPE_REG) {
                EventLog.record(mContext, "reg_06", "reg_select_click_back", "");
            } else if (mCurrentPageType == ViewLogin.TYPE_FORGOT_PWD) {
                EventLog.record(mContext, "pwd_04", "pwd_back_btn_clicked", "");
            }

            LogUtil.i(TAG, "onClickBack");
            showBack();
        }
    };

    /**
     * Hidden gestures use the two counters: two long presses on the guest button followed by a
     * long press on the user icon delete the guest account; every fifth title tap shows the app
     * info dialog; a long press on the password icon resets both counters.
     */
    private ViewLogin.OnViewLoginListener mOnViewLoginListener = new ViewLogin.OnViewLoginListener() {
        TempUserManager tempUserManager = null;
        int longClickTempCnt = 0;
        int clickTitleCnt = 0;

        // Needs the agreement box ticked; a non-null tempUserManager means a guest login is under
        // way, so further taps are ignored until a success or failure callback sets it back to
        // null.
        @Override
        public void onClickTemp(ViewLogin viewLogin) {
            new DataManager(mContext).getBindTempUserName();


            if (!viewLogin.isCheck()) {
                MsgUtil.toastClear(mContext, BaseLanguageUtils.getValue("请先阅读会员规章和隐私协议，并将其选中"));
            } else if (tempUserManager == null) {
                tempUserManager = new TempUserManager(mContext, new TempUserManager.OnTempUserLoginListener() {
                    @Override
                    public void onLoginSuccess(JSONObject json) {
                        hideLoading();
                        doLogin(ACTION_LOGIN_TEMP, json, null);
                        tempUserManager = null;
                    }

                    @Override
                    public void onLoginFail(String msg) {
                        hideLoading();
                        if (TextUtil.isEmpty(msg)) {
                            msg = BaseLanguageUtils.getValue("游客登录失败，请用注册或者用正式帐号登录！");
                        }
                        MsgUtil.toastClear(mContext, msg);
                        tempUserManager = null;
                    }
                });

                showLoading(BaseLanguageUtils.getValue("游客登录..."));
                tempUserManager.startLogin();

            }
        }

        @Override
        public void onLongClickTemp() {
            longClickTempCnt++;
        }

        // Checks run in order: the protocol link opens without the agreement box; everything else
        // needs the box ticked, then recovery and resend go to SendEmailTask; the rest need a
        // name, then either a saved-account auto-login or a password check before a tag is built
        // and sent.
        @Override
        public void onClickSubmit(ViewLogin viewLogin, int type, String name, String psw) {
            // Stored before any checks, so SendEmailTask sees the type of the button that started
            // the mail even if validation later stops the request.
            loginType = type;

            if (type == ACTION_REGISTER_PROTOCOL) {
                WelvarenWebView webView = new WelvarenWebView(mContext, "", null, null);
                webView.showProtocolWebView(WebProtocolString.protocolString, BaseLanguageUtils.getValue("4399服务规章"));
            } else if (!viewLogin.isCheck()) {
                MsgUtil.toastClear(mContext, BaseLanguageUtils.getValue("请先阅读会员规章和隐私协议，并将其选中"));
            } else if (type == ACTION_FORGOT_PWD) {
                EventLog.record(mContext, "pwd_03", "pwd_send_btn_clicked", "");
                if (TextUtil.isEmpty(name)) {
                    MsgUtil.toastClear(mContext, BaseLanguageUtils.getValue("请输入4399手游会员账号"));
                    viewLogin.inputBarUser.edtInput.requestFocus();
                } else {
                    showLoading(BaseLanguageUtils.getValue("正在发送信件"));
                    new SendEmailTask().execute(name);
                }
            } else if (type == ACTION_FORGOT_PWD_REPEAT) {
                showLoading(BaseLanguageUtils.getValue("正在发送信件"));
                EventLog.record(mContext, "pwd_09", "pwd_hint_resend_btn_clicked", "");
                // The resend goes to the name stored when the first mail was requested, not to the
                // current field value.
                new SendEmailTask().execute(mCurrentUserName);
            } else {
                if (TextUtil.isEmpty(name)) {
                    MsgUtil.toastClear(mContext, BaseLanguageUtils.getValue("请输入用户名或邮箱"));
                    viewLogin.inputBarUser.edtInput.requestFocus();

                } else if (type == ACTION_LOGIN_AUTO) {
                    // Reads mUserList directly, which holds data only after getUserList has run
                    // through onGetUserList; the saved account's autoStr is then used with the
                    // loading layer instead of the overlay.
                    UserInfo user = UserManager.findUserFromSDCardByName(mUserList, name);
                    if (user == null) {
                        MsgUtil.toastClear(mContext, BaseLanguageUtils.getValue("请重新登录"));
                        viewLogin.inputBarUser.edtInput.setText("");
                        viewLogin.inputBarPsw.edtInput.setText("");
                    } else {
                        startAuto(user, false);
                    }
                } else {
                    if (TextUtil.isEmpty(psw)) {
                        MsgUtil.toastClear(mContext, BaseLanguageUtils.getValue("请输入密码"));
                        viewLogin.inputBarPsw.edtInput.requestFocus();
                    } else if (!checkPsw(psw)) {

                        // The same failed-password event is recorded as the server's 1001 reply on
                        // the login path, and a separate one on the registration page.
                        if (mCurrentPageType == ViewLogin.TYPE_REG) {
                            // 注册时密码校验失败统计
                            EventLog.record(mContext, "reg_30", "reg_name_check_psw_failed", "");
                        } else {
                            // 登陆时密码校验失败统计
                            EventLog.record(mContext, "login_03", "login_check_psw_failed", "");
                        }

                        MsgUtil.toastClear(mContext, BaseLanguageUtils.getValue("请输入6-30位密码"));
                        viewLogin.inputBarPsw.edtInput.requestFocus();
                    } else {
                        hideImm(viewLogin.inputBarPsw.edtInput);
                        LoginTag tag = new LoginTag();
                        tag.name = name;
                        tag.psw = psw;
                        String msg = null;

                        // Here the view type (ViewLogin.TYPE_*) is mapped to the request action
                        // constant carried in the tag.
                        if (type == ViewLogin.TYPE_REG) {
                            EventLog.record(mContext, "reg_33", "reg_name_click_submit", "");

                            tag.action = ACTION_REG_NAME;
                            msg = BaseLanguageUtils.getValue("注册中...");
                        } else if (type == ViewLogin.TYPE_BIND_LOGIN || type == ViewLogin.TYPE_BIND_REG) {
                            tag.action = type == ViewLogin.TYPE_BIND_LOGIN ? ACTION_BIND_LOGIN : ACTION_BIND_REG;

                            if (type == ViewLogin.TYPE_BIND_LOGIN) {
                                msg = BaseLanguageUtils.getValue("登录并绑定中...");
                            } else {
                                msg = BaseLanguageUtils.getValue("注册并绑定中...");
                            }

                            // Binding needs a logged-in guest account; otherwise tag and message
                            // are both nulled, so no loading is shown and nothing is sent.
                            if (!getUser().isAvailable()) {
                                tag = null;
                                msg = null;
                                MsgUtil.toastClear(mContext, BaseLanguageUtils.getValue("请先登录"));
                            } else if (!getUser().isTempAccount()) {
                                tag = null;
                                msg = null;
                                MsgUtil.toastClear(mContext, BaseLanguageUtils.getValue("该账号无需绑定"));
                            } else {
                                tag.game_user = getUser().username;
                                tag.need_bind = "1";
                                tag.game_bind_suid = getUser().suid;
                            }

                        } else {
                            tag.action = ACTION_LOGIN_NAME;
                            msg = BaseLanguageUtils.getValue("登录中...");
                        }

                        // Message and tag are set and nulled together, so the loading layer
                        // appears only when a request will be sent.
                        if (msg != null) {
                            showLoading(msg);
                        }
                        if (tag != null) {
                            startOauth(tag);
                        }

                    }
                }
            }

        }

        // The reg link toggles between the two bind pages: from bind-registration it goes forward
        // to bind-login, and from bind-login it goes back; on other pages it opens name
        // registration.
        @Override
        public void onClickReg(ViewLogin viewLogin) {
            if (viewLogin.getType() == ViewLogin.TYPE_BIND_REG) {
                showBindLogin();
            } else if (viewLogin.getType() == ViewLogin.TYPE_BIND_LOGIN) {
                showBack();
            } else {
                showRegName();
            }

        }

        @Override
        public ArrayList<UserInfo> onGetUserList(ViewLogin viewLogin) {
            return getUserList();
        }

        // Removes the account from the saved list and clears the normal slot if it holds the same
        // suid; appending "" turns a null suid into the text "null" so the comparison cannot
        // throw.
        @Override
        public void onDeleteUser(ViewLogin viewLogin, UserInfo user) {
            hasGetUserList = false;
            if (user != null) {
                mUserManager.delUserFromSDCard(user);

                UserInfo userAuto = mUserManager.getUserFromPref(UserManager.TYPE_NORMAL);
                if (userAuto != null && (user.suid + "").equalsIgnoreCase(userAuto.suid)) {
                    mUserManager.saveUserToPref(null, UserManager.TYPE_NORMAL);
                }
            }
        }

        @Override
        public void onClickUser(ViewLogin viewLogin, UserInfo user) {


        }

        @Override
        public void onLongClickIconPsw() {
            clickTitleCnt = 0;
            longClickTempCnt = 0;
        }

        @Override
        public void onLongClickIconUser() {

            // 长按游客按钮两次后，长按帐号图标删除游客帐号
            if (longClickTempCnt == 2) {
                TempUserManager tempUser = new TempUserManager(mContext, null);
                tempUser.deleteTemp();
                MsgUtil.toastClear(mContext, "ok");
            }

        }

        @Override
        public void onClickTitle() {
            clickTitleCnt++;
            // 每5次点击显示一次
            if (clickTitleCnt % 5 == 0) {
                showAppInfo();
            }

        }

        @Override
        public void onLongClickTitle() {

        }

        @Override
        public void onLongClickSubmit() {

        }

        // Picks the mailbox page from the domain after "@": a domain in the stored mail map uses
        // its URL; otherwise the first URL of the global config has ${query_word} replaced by the
        // domain. Any JSON error keeps the fixed default URL; the page opens in a WelvarenWebView
        // whose result goes through LoginWelvarenDialogListenerImpl.
        @Override
        public void onEnterMailBox(final ViewLogin viewLogin, String mail, int type) {
            EventLog.record(mContext, "pwd_08", "pwd_hint_login_email_btn_clicked", "");
            MailInfoPlistUtil plistUtil = new MailInfoPlistUtil(mContext);

            String mailListJson = plistUtil.getFromPref(mContext, CONFIG_MAILINFO);
            String mailUrl = "http://www.126.com/";
            try {

                JSONObject json = new JSONObject(mailListJson);
                String mailTail = "";
                if (!"".equals(mail) && mail != null && mail.contains("@")) {
                    mailTail = mail.split("@")[1];
                }


                if (json.has(mailTail)) {
                    mailUrl = json.getString(mailTail);
                } else {
                    String globalJson = plistUtil.getFromPref(mContext, CONFIG_GLOBAL);
                    JSONObject globalConfig = new JSONObject(globalJson);
                    if (globalConfig != null) {
                        // Uses whichever key the JSONObject iterator yields first.
                        mailUrl = globalConfig.getString(globalConfig.keys().next());  // 取第一个地址
                        mailUrl = mailUrl.replace("${query_word}", mailTail);
                    }

                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            System.out.println("mailurl: " + mailUrl);
            WelvarenWebView webView = new WelvarenWebView(mContext, mailUrl, new LoginWelvarenDialogListenerImpl(), mWelvarenBindAccountListener);
            webView.showBillingWebView("", BaseLanguageUtils.getValue("信箱登录"));

        }

        // Opens the Facebook login page with an empty guest name and is_switch=yes; when nobody is
        // logged in the bind listener is nulled first, so the web view gets no pending result to
        // deliver.
        @Override
        public void onClickFBSubmit(final ViewLogin viewLogin, int type) {
            EventLog.record(mContext, "login_100", "login_fb_btn_clicked", "");
            WelvarenParameters params = new WelvarenParameters();
            mAppInfo.fillCommon(params);
            params.add("tmp_user_name", "");
            params.add("is_switch", "yes");
            String url = API_URL + "user/entry/login_fb?" + Utility.encodeUrl(params);
            if (!isLogin()) {
                mWelvarenBindAccountListener = null;
            }

            if (!viewLogin.isCheck()) {
                MsgUtil.toastClear(mContext, BaseLanguageUtils.getValue("请先阅读会员规章和隐私协议，并将其选中"));
            } else {
                WelvarenWebView webView = new WelvarenWebView(mContext, url, new LoginWelvarenDialogListenerImpl(), mWelvarenBindAccountListener);
                webView.showBillingWebView("fbLogin", BaseLanguageUtils.getValue("Facebook登录"));
            }

        }

        @Override
        public void onClickForgetPwd() {
            showForgotPwdView();
        }

    };

    /**
     * Handles the welcome-back buttons: bind opens bind-registration, continue closes the dialog
     * and then delivers the held result, Facebook opens the binding page for the current account,
     * and switch opens the login form.
     */
    private ViewWelBack.OnViewWelBackListener mOnViewWelBackListener = new ViewWelBack.OnViewWelBackListener() {

        @Override
        public void doSubmit(int type) {
            if (type == ViewWelBack.TYPE_870) {
                EventLog.record(mContext, "guest_05", "guest_plat_bind_btn_clicked", "");
                showBindReg();
            } else if (type == ViewWelBack.TYPE_CONTINUE) {
                if (mCurrentPageType == ViewWelBack.TYPE_TEMP) {
                    EventLog.record(mContext, "guest_07", "guest_continue_btn_clicked", "");
                } else {
                    EventLog.record(mContext, "sec_login_03", "sec_login_continue_btn_clicked", "");
                }
                // Closing first means the caller receives the login result after the dialog is
                // already going away.
                dismiss();
                if (mWelvarenBindAccountListener != null) {
                    mWelvarenBindAccountListener.onCancel();
                }
            } else if (type == ViewWelBack.TYPE_FB) {
                WelvarenParameters params = new WelvarenParameters();
                mAppInfo.fillCommon(params);
                params.add("tmp_user_name", getUser().username);
                // is_switch is yes only when the current account's source is "facebook"; any other
                // source sends no.
                if ("facebook".equals(getUser().source)) {
                    params.add("is_switch", "yes");

                } else {
                    params.add("is_switch", "no");
                }
                String url = API_URL + "user/entry/login_fb?" + Utility.encodeUrl(params);

                WelvarenWebView webView = new WelvarenWebView(mContext, url, new LoginWelvarenDialogListenerImpl(),
                        mWelvarenBindAccountListener);
                webView.showBillingWebView("fbLogin", BaseLanguageUtils.getValue("Facebook账户绑定"));

            } else if (type == ViewWelBack.TYPE_SWITCH) {
                if (mCurrentPageType == ViewWelBack.TYPE_TEMP) {
                    EventLog.record(mContext, "guest_02", "guest_switch_btn_clicked", "");
                } else {
                    EventLog.record(mContext, "sec_login_02", "sec_login_switch_btn_clicked", "");
                }
                showLogin();
            }
        }
    };

    /**
     * Chooses the loading text from the stored tag's action, with an empty text for other actions,
     * then resends a copy of the tag with the typed captcha through startOauth.
     */
    private ViewVerificationCode.OnViewVerificationCode mOnViewVerificationCode = new ViewVerificationCode.OnViewVerificationCode() {
        @Override
        public void onSubmit(String code) {
            LoginManager.LoginTag tag = (LoginTag) mViewVerificationCode.getTag();
            String msg = "";
            if (tag.action == ACTION_REG_NAME || tag.action == ACTION_REG_PHONE_CODE || tag.action == ACTION_REG_PHONE_SMS) {
                msg = BaseLanguageUtils.getValue("注册中...");
            } else if (tag.action == ACTION_LOGIN_NAME || tag.action == ACTION_LOGIN_TEMP || tag.action == ACTION_LOGIN_AUTO) {
                msg = BaseLanguageUtils.getValue("登录中...");
            } else if (tag.action == ACTION_BIND_REG) {
                msg = BaseLanguageUtils.getValue("注册并绑定中...");
            } else if (tag.action == ACTION_BIND_LOGIN) {
                msg = BaseLanguageUtils.getValue("登录并绑定中...");
            }

            showLoading(msg);

            LoginTag tag2 = new LoginTag(tag);
            tag2.captcha = code;

            startOauth(tag2);
        }
    };

    /**
     * Opens the wrong-credentials dialog with the server's text as title and a retry button.
     */
    private void showFindPswDialog(String content) {
        EventLog.record(mContext, "pwd_06", "pwd_open_hint", "");
        showDialogFindPsw(content, BaseLanguageUtils.getValue("再試一次"));
    }

    /**
     * Not cancelable, so one button must be chosen: recovery copies the login field into
     * mCurrentUserName before opening the recovery page, and retry only records an event and
     * closes.
     */
    private void showDialogFindPsw(String title, String confirmBtnText) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);

        String content = BaseLanguageUtils.getValue("帳號或密碼輸入錯誤");

        builder.setTitle(title);
        builder.setMessage(content);

        builder.setPositiveButton(BaseLanguageUtils.getValue("找回密碼"), new android.content.DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (mViewLogin != null) {
                    mCurrentUserName = mViewLogin.inputBarUser.edtInput.getText().toString();
                }
                showForgotPwdView();
            }
        });
        builder.setNegativeButton(confirmBtnText, new android.content.DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                EventLog.record(mContext, "pwd_07", "pwd_hint_back_btn_clicked", "");
                dialog.dismiss();
            }
        });

        builder.setCancelable(false);
        builder.show();
    }

    /**
     * Both buttons leave a current captcha page: the positive one without a slide, the negative
     * one with the normal back animation.
     */
    private void showDialogRegPhone(String content) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setMessage(content);

        builder.setPositiveButton(BaseLanguageUtils.getValue("手机号註冊"), new android.content.DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (mCurView instanceof ViewVerificationCode) {
                    showBack(false);
                }
            }
        });
        builder.setNegativeButton(BaseLanguageUtils.getValue("我知道了"), new android.content.DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (mCurView instanceof ViewVerificationCode) {
                    showBack();
                }
            }
        });

        builder.setCancelable(false);
        builder.show();
    }

    /**
     * Receives results from the web views opened here: completion is treated as a Facebook login
     * and goes to doLogin with the returned Bundle; errors, exceptions and cancellation are passed
     * straight to the caller's listener.
     */
    public class LoginWelvarenDialogListenerImpl implements WelvarenDialogListener {

        @Override
        public void onComplete(Bundle values) {
            // The event name depends on whether the web view was opened from the guest
            // welcome-back page.
            if (mCurrentPageType == ViewWelBack.TYPE_TEMP) {
                EventLog.record(mContext, "guest_04", "guest_fb_bind_succeed", "");
            } else {
                EventLog.record(mContext, "login_101", "login_fb_succeed", "");
            }
            doLogin(ACTION_LOGIN_FB, null, values);
        }

        @Override
        public void onError(DialogError error) {
            if (null != mWelvarenDialogListener) {
                mWelvarenDialogListener.onError(error);
            }
        }

        @Override
        public void onWelvarenException(WelvarenException error) {
            if (null != mWelvarenDialogListener) {
                mWelvarenDialogListener.onWelvarenException(error);
            }

        }

        @Override
        public void onCancel() {
            if (null != mWelvarenDialogListener) {
                mWelvarenDialogListener.onCancel();
            }
        }
    }

    /**
     * Holds one credential request: action, name, password, optional captcha and SMS code, and the
     * three binding fields; the copy constructor leaves all defaults when given null.
     */
    private class LoginTag {
        int action = 0;
        String name = null;
        String psw = null;
        String captchaId = null;
        String captchaUrl = null;
        String captcha = null;
        String smsCode = null;

        String game_user = null;
        String need_bind = null;
        String game_bind_suid = null;

        LoginTag() {

        }

        LoginTag(LoginTag tag) {
            if (tag != null) {
                this.action = tag.action;
                this.name = tag.name;
                this.psw = tag.psw;
                this.captchaId = tag.captchaId;
                this.captchaUrl = tag.captchaUrl;
                this.captcha = tag.captcha;
                this.smsCode = tag.smsCode;

                this.game_user = tag.game_user;
                this.need_bind = tag.need_bind;
                this.game_bind_suid = tag.game_bind_suid;
            }
        }

    }

    /**
     * Fetches the server's version plist in the background; a 401 becomes INVALID_TOKEN and any
     * other WelvarenException leaves the result null.
     */
    private class getEmailInfoTask extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... params) {
            String url = API_URL + "media/config/version.plist";
            String rlt = null;
            try {
                rlt = Utility.openUrl(mContext, url, "GET", null, null);
            } catch (WelvarenException e) {
                if (e.getStatusCode() == 401) {
                    rlt = INVALID_TOKEN;
                }
            }

            return rlt;
        }

        @Override
        protected void onPostExecute(String result) {
        }

    }

    /**
     * Posts the recovery request for params[0] in the background and turns a 401 into
     * INVALID_TOKEN; onPostExecute hides the loading layer and reports the outcome on the UI
     * thread.
     */
    private class SendEmailTask extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... params) {
            WelvarenParameters requestParams = new WelvarenParameters();
            requestParams.add("email", params[0]);
            requestParams.add("is_ajax", "yes");
            requestParams.add("sdkVersion", WelvarenSDK.SDK_VERSION);
            String url = API_URL + "user/password/get_back_by_mail_result";
            String rlt = null;
            try {
                rlt = Utility.openUrl(mContext, url, "GET", requestParams, null);
            } catch (WelvarenException e) {
                if (e.getStatusCode() == 401) {
                    rlt = INVALID_TOKEN;
                }
            }

            return rlt;
        }

        @Override
        protected void onPostExecute(String result) {
            DebugUtil.debug("ssjjSdkLog", "get payway result: " + result);
            hideLoading();

            // Null or empty means the request failed. Code "0" is success: it opens the repeat
            // page when the last submit was the first recovery mail, and shows a toast for a
            // resend; other codes show the server's result text.
            if (result != null && !"".equals(result)) {
                if (result.equals(INVALID_TOKEN)) {
                    MsgUtil.toastClear(mContext, BaseLanguageUtils.getValue("验证过期，请重新登录"));
                } else {
                    try {
                        JSONObject rltobj = new JSONObject(result);
                        if ("0".equals(rltobj.getString("code"))) {
                            EventLog.record(mContext, "pwd_05", "pwd_send_succeed", "");
                            if (loginType == ACTION_FORGOT_PWD) {
                                showForgotPwdRepeat();
                            } else {
                                MsgUtil.toastClear(mContext, BaseLanguageUtils.getValue("邮件发送成功"));
                            }
                        } else {
                            MsgUtil.toastClear(mContext, rltobj.getString("result"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            } else {
                MsgUtil.toastClear(mContext, BaseLanguageUtils.getValue("加载数据失败"));
            }
        }

    }

    /**
     * Counter of login() calls kept in private preferences; it starts at 0 when nothing is stored.
     */
    private int getLoginCnt(Context context) {
        SharedPreferences pref = context.getSharedPreferences(PREFER_FILE, Context.MODE_PRIVATE);
        return pref.getInt(PREFER_KEY_LOGIN_CNT, 0);
    }

    private void saveLoginCnt(Context context, int cnt) {
        SharedPreferences pref = context.getSharedPreferences(PREFER_FILE, Context.MODE_PRIVATE);
        // commit writes synchronously, so the stored value is updated before login goes on to
        // build the dialog.
        pref.edit().putInt(PREFER_KEY_LOGIN_CNT, cnt).commit();
    }

    /**
     * Set by doLogin after any non-guest login and never cleared here; a true value is what allows
     * the guest welcome-back page to appear.
     */
    private boolean isLoginEver(Context context) {
        SharedPreferences pref = context.getSharedPreferences(PREFER_FILE, Context.MODE_PRIVATE);
        return pref.getBoolean(PREFER_KEY_EVER_LOGIN, false);
    }

    private void saveLoginEver(Context context, boolean val) {
        SharedPreferences pref = context.getSharedPreferences(PREFER_FILE, Context.MODE_PRIVATE);
        pref.edit().putBoolean(PREFER_KEY_EVER_LOGIN, val).commit();
    }

}

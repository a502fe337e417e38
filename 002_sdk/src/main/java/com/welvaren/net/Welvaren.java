/*
 * Gives the game one entry point, built from static setup plus a lazily created singleton that
 * passes login, pay, Facebook friend and server-log calls to the SDK's managers. init has to run
 * first. It keeps the activity as the shared context and writes the client id and key both to
 * these statics and to AppInfo, which later calls read. The server id moves from setServerId or
 * loginServerLog into AppInfo, and from there into each WelvarenTradeInfo at pay time. Google Play
 * results reach the wallet only through doOnActivityResult.
 */
package com.welvaren.net;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import com.welvaren.config.ShowPayViewInfo;
import com.welvaren.config.WelvarenXinMaPayConfig;
import com.welvaren.facebook.FBGetFriendsList;
import com.welvaren.facebook.FBGetFriendsListCallback;
import com.welvaren.facebook.FBInviteFriends;
import com.welvaren.facebook.FBInviteFriendsCallback;
import com.welvaren.facebook.FBLeaderBoardsFriends;
import com.welvaren.facebook.FBLeaderBoardsFriendsCallback;
import com.welvaren.sdk.BaseLanguageUtils;
import com.welvaren.sdk.EventLog;
import com.welvaren.sdk.TimeLog;
import com.welvaren.sdk.base.ctrl.PayDialogCtrl;
import com.welvaren.sdk.base.data.AppInfo;
import com.welvaren.sdk.base.handler.HandlerConstant;
import com.welvaren.sdk.base.login.LoginManager;
import com.welvaren.sdk.base.login.ServerLogManager;
import com.welvaren.sdk.base.push.PushManager;
import com.welvaren.sdk.pay.xinma.SsjjGoogleWallet;
import com.welvaren.sdk.pay.xinma.XinMaPayDialogCtrl;

import java.util.ArrayList;

/**
 * The SDK's facade: the game calls it for login, pay, Facebook friends and its server logs.
 */
public class Welvaren {

    /**
     * Empty until init sets them; pay reads these statics, not AppInfo, when it builds the pay
     * dialog.
     */
    public static String clientId = "";
    public static String clientKey = "";
    /**
     * Copied once, when the class is initialized.
     */
    public static String SERVER = LoginManager.SERVER;

    /** the translation table shipped under assets/base/files */
    private static final String LANGUAGE_FILE = "language.json";

    private static Welvaren mInstance = null;
    /**
     * Set by init to the activity it is given; setServerId reads it, so that call depends on init
     * having run.
     */
    private static Context mContext;

    /**
     * Lazily created and synchronized, so concurrent first calls share one instance.
     */
    public static synchronized Welvaren getInstance() {
        if (mInstance == null) {
            mInstance = new Welvaren();
        }
        return mInstance;
    }

    /**
     * Sets the game's client id and key, loads the translation table, and starts the time log,
     * the error-check upload, the kept event log, the resend of unfinished Google orders and the
     * SDK's service.
     */
    public static void init(Activity activity, String clientId, String clientKey, String googlePublicKey) {
        mContext = activity;
        Welvaren.clientId = clientId;
        Welvaren.clientKey = clientKey;
        // AppInfo receives the same id and key as the statics above, so code that reads AppInfo
        // sees the game's values.
        AppInfo appInfo = AppInfo.getDefault(activity);
        appInfo.clientId = clientId;
        appInfo.clientKey = clientKey;
        // The translation table is loaded before any of the SDK's logs, checks or services start.
        BaseLanguageUtils.loadLanguage(activity, LANGUAGE_FILE);
        TimeLog.init(activity);
        ServerLogManager.checkUploadErrorFlag(activity);
        EventLog.send(activity);
        PayDialogCtrl.checkOrderOfGP(activity, googlePublicKey);
        PushManager.startService(activity, HandlerConstant.ACTION_START);
    }

    /**
     * Wraps the game's listener so a successful login first sends the login-success server log and
     * then forwards the Bundle. Cancel, dialog errors and SDK exceptions go straight through with
     * no log.
     */
    public void authorize(final Activity activity, final WelvarenDialogListener listener) {
        LoginManager.getInstance().login(activity, new WelvarenDialogListener() {

            @Override
            public void onComplete(Bundle values) {
                ServerLogManager.sendLog(activity, ServerLogManager.NAME_LOGIN_SUCCESS);
                listener.onComplete(values);
            }

            @Override
            public void onCancel() {
                listener.onCancel();
            }

            @Override
            public void onError(DialogError e) {
                listener.onError(e);
            }

            @Override
            public void onWelvarenException(WelvarenException e) {
                listener.onWelvarenException(e);
            }
        });
    }

    public void logout(Activity activity) {
        LoginManager.getInstance().logout();
    }

    public boolean isLogin() {
        return LoginManager.getInstance().isLogin();
    }

    public void setServerId(String serverId) {
        AppInfo.getDefault(mContext).serverId = serverId;
    }

    public void initPayConfig(ShowPayViewInfo[] googlePayViewList, ShowPayViewInfo[] myCardPayViewList,
                              ShowPayViewInfo molPointPayView) {
        WelvarenXinMaPayConfig.getInstance().init(googlePayViewList, myCardPayViewList, molPointPayView);
    }

    public void pay(Activity activity, WelvarenTradeInfo tradeInfo, SsjjPurchaseCallBackListener listener,
                    DialogInterface.OnDismissListener onDismissListener) {
        // The order always takes the server id stored in AppInfo, overwriting any value the game
        // set, so setServerId or loginServerLog should come before pay.
        tradeInfo.serverId = AppInfo.getDefault(activity).serverId;
        // The wallet singleton keeps this listener as its purchase callback, and this pay dialog
        // gets the same listener.
        SsjjGoogleWallet.getInstance().setPurchaseCallBackListener(listener);
        XinMaPayDialogCtrl ctrl = new XinMaPayDialogCtrl(activity, tradeInfo.isShowMC, listener);
        ctrl.setClientId(clientId);
        ctrl.setClientKey(clientKey);
        ctrl.setOnDismissListener(onDismissListener);
        ctrl.show(tradeInfo);
    }

    /**
     * The game must call this from its own onActivityResult, or Google Play purchase results never
     * reach the wallet.
     */
    public void doOnActivityResult(int requestCode, int resultCode, Intent data) {
        SsjjGoogleWallet.getInstance().handleActivityResult(requestCode, resultCode, data);
    }

    public void getFBfriendsList(Activity activity, FBGetFriendsListCallback callback) {
        // The shared instance receives this call's activity and callback before the read starts.
        FBGetFriendsList.getInstance().setActivity(activity, callback);
        FBGetFriendsList.getInstance().getFriendsList();
    }

    public void inviteFBfriends(Activity activity, ArrayList<String> ids, String message, FBInviteFriendsCallback callback) {
        // Each invite builds a new FBInviteFriends, unlike the two friend-list calls, which reuse
        // singletons.
        new FBInviteFriends(activity, ids, message, callback).inviteInit();
    }

    public void getFBfriendsListWithAppInstall(Activity activity, FBLeaderBoardsFriendsCallback callback) {
        FBLeaderBoardsFriends.getInstance().setActivity(activity, callback);
        FBLeaderBoardsFriends.getInstance().getFriendsList();
    }

    public void activityOpenLog(Activity activity) {
        ServerLogManager.sendLog(activity, ServerLogManager.NAME_OPEN_APP);
    }

    public void activityBeforeLoginLog(Activity activity) {
        ServerLogManager.sendLog(activity, ServerLogManager.NAME_OPEN_LOGIN);
    }

    /**
     * The server id is stored first, so the select-server log and later pay calls carry it.
     */
    public void loginServerLog(Activity activity, String serverId) {
        setServerId(serverId);
        ServerLogManager.sendLog(activity, ServerLogManager.NAME_SELECT_SERVER);
    }

    public void createRoleLog(Activity activity, String roleName) {
        // The name is stored in ServerLogManager's static field before the create-role log is
        // sent.
        ServerLogManager.roleName = roleName;
        ServerLogManager.sendLog(activity, ServerLogManager.NAME_CREATE_ROLE);
    }

    public void roleLevelLog(Activity activity, int level) {
        // The int becomes text before the log is sent: for example, 12 is stored as "12".
        ServerLogManager.roleLevel = level + "";
        ServerLogManager.sendLog(activity, ServerLogManager.NAME_ROLE_LEVEL_CHANGE);
    }
}

/*
 * Builds a login and registration form in code on top of ViewFrame and switches its controls among
 * several screen modes through setType. Nothing is handled here: each click, long-press, IME done
 * action and list action is forwarded to one OnViewLoginListener, which also supplies the
 * saved-user list through onGetUserList. Saved users appear in a pop-up ListView fed by
 * UserAdapter, and picking one fills the input bars. An entry with a non-empty autoStr shows
 * PSW_MASK and clears both bars' hasChangeText flags, so doSubmit sends TYPE_AUTO. Editing either
 * bar afterwards empties the password and sets the flags again, so submission goes back to the
 * current mode.
 */
package com.welvaren.sdk.base.login;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvaren.sdk.BaseLanguageUtils;
import com.welvaren.sdk.EventLog;
import com.welvaren.sdk.base.data.UserInfo;
import com.welvaren.sdk.base.ui.Config;
import com.welvaren.sdk.base.util.MsgUtil;
import com.welvaren.sdk.base.util.TextUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * 封装登录注册界面
 */
public final class ViewLogin extends ViewFrame {

	/**
	 * Mode codes passed to setType and to the listener callbacks. They are static but not final,
	 * so every instance sees any reassignment. TYPE_AUTO is never set through setType here;
	 * doSubmit substitutes it when neither input bar has been edited.
	 */
	protected static int TYPE_LOGIN = 1;
	protected static int TYPE_REG = 4;
	protected static int TYPE_AUTO = 3;
	protected static int TYPE_LOGIN_FB = 11;// 使用facebook登录
	protected static int TYPE_BIND_LOGIN = 7;
	protected static int TYPE_BIND_REG = 8;
	protected static int TYPE_FORGOT_PWD = 9;
	protected static int TYPE_FORGOT_PWD_REPEAT = 10;
	protected static int TYPE_REGISTER_PROTOCOL = 12; // 注册协议
	protected static int TYPE_WELCOME_BACK = 13; // 欢迎回来

	/**
	 * Delete-button images loaded by the first constructed view and then shared by all instances.
	 * ListItem reads them, so they must be loaded before any list row is built.
	 */
	private static Drawable bgDel = null;
	private static Drawable bgDelPressed = null;

	// 保存协议勾选框的状态
	private boolean checked = true;

	/**
	 * Only the title image reacts to a plain click here; nothing happens unless a listener is set.
	 */
	private View.OnClickListener mOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View view) {
			if (mOnLoginViewListener != null) {
				if (view == ivTitle) {
					mOnLoginViewListener.onClickTitle();
				}
			}

		}
	};

	/**
	 * One long-click handler serves several views and tells them apart by identity, so a view
	 * added later must be added to this chain and registered in the constructor.
	 */
	private View.OnLongClickListener mOnLongClickListener = new View.OnLongClickListener() {

		@Override
		public boolean onLongClick(View view) {
			if (mOnLoginViewListener != null) {
				if (view == btnTemp) {
					mOnLoginViewListener.onLongClickTemp();
				} else if (view == btnForgetPwd) {
					mOnLoginViewListener.onLongClickSubmit();
				} else if (view == ivTitle) {
					mOnLoginViewListener.onLongClickTitle();
				} else if (view == inputBarUser.ivIcon) {
					mOnLoginViewListener.onLongClickIconUser();
				} else if (view == inputBarPsw.ivIcon) {
					mOnLoginViewListener.onLongClickIconPsw();
				}
			}

			// This branch sits outside the listener check, so long-pressing the drop button shows
			// the record dialog even before a listener is set.
			if (view == inputBarUser.btnDrop) {
				showUserList();
			}
			// Returning true consumes every long press, so no plain click follows it on these
			// views.
			return true;
		}
	};

	// 状态
	private int type = TYPE_LOGIN;

	// 输入框
	final InputBarUser inputBarUser;
	/**
	 * Divider between the two input bars. It is kept as a field so the forgot-password modes can
	 * hide it together with the password bar.
	 */
	final View inputLineView;
	final InputBarPsw inputBarPsw;

	final CheckBox btnSelectProtocol;

	final TextView tvAgree;
	final TextView btnProtocol;
	final Button thaiLandLogin;
	final ImageView btnFbSubmit;
	final Button btnTemp;
	final Button btnSendRepeat;// 重发邮件
	final TextView btnForgetPwd;
	final TextView btnReg;

	// 弹出层
	final RelativeLayout layoutPop;
	/**
	 * The adapter reads mUserList directly, so every reload must be followed by
	 * notifyDataSetChanged for the rows to change.
	 */
	final UserAdapter adapter;
	final ListView lvUser;

	// 按下下拉按钮显示/隐藏弹出层
	private View.OnClickListener onClickDrop = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (isShowingPop()) {
				hidePop();
			} else {
				showPop();
			}

		}
	};

	// 按键点击
	private View.OnClickListener onClick = new View.OnClickListener() {

		@Override
		public void onClick(View view) {
			// Without a listener, clicks on these buttons do nothing.
			if (mOnLoginViewListener != null) {
				if (view == btnTemp) {
					// btnTemp has three roles depending on the mode. In the repeat-mail state it
					// opens the mailbox, in forgot-password it sends the mail, and otherwise it
					// starts guest play.
					if (type == TYPE_FORGOT_PWD_REPEAT) {
						// 找回密码，登录邮箱
						doEnterMailBox();
					} else if (type == TYPE_FORGOT_PWD) {
						{
							// The typed name is stored in LoginManager.mCurrentUserName before the
							// callback so that doEnterMailBox can send the same name later. The
							// password argument is always empty here.
							LoginManager.mCurrentUserName = inputBarUser.edtInput
									.getText().toString();
							// TYPE_FORGOT_PWD 发送邮件
							mOnLoginViewListener
									.onClickSubmit(ViewLogin.this, type,
											LoginManager.mCurrentUserName, "");
						}
					} else {
						mOnLoginViewListener.onClickTemp(ViewLogin.this);
					}
				} else if (view == btnFbSubmit) {
					doFBSubmit();
				} else if (view == btnForgetPwd) {
					mOnLoginViewListener.onClickForgetPwd();
				} else if (view == btnReg) {
					mOnLoginViewListener.onClickReg(ViewLogin.this);
				} else if (view == btnSendRepeat) {
					// 重发邮件
					doSubmit();
				} else if (view == btnProtocol) {
					// Logs the page-open event before the callback is made.
					EventLog.record(getContext(), "pwd_01",
							"pwd_open_page", "");
					// The protocol link reuses onClickSubmit with TYPE_REGISTER_PROTOCOL and empty
					// credentials rather than a dedicated callback.
					mOnLoginViewListener.onClickSubmit(ViewLogin.this, TYPE_REGISTER_PROTOCOL,
							"", "");
				} else if (view == thaiLandLogin) {
					doSubmit();
				}
			}
		}
	};

	/**
	 * Enforces the rule that a password taken from a saved auto-login entry stays only while
	 * neither bar is edited. Example: a saved user fills the bars with a username and PSW_MASK and
	 * both flags become false. Typing in the user bar then empties the password and returns false.
	 * Deleting one star from the password gives text that no longer equals PSW_MASK, so the
	 * password is emptied and true is returned.
	 */
	private InputBar.OnTextChangeListener mOnTextChangeListener = new InputBar.OnTextChangeListener() {

		@Override
		public boolean onTextChange(InputBar bar, CharSequence s) {
			// True only when the edit came from the password bar and its text was replaced here.
			boolean replacedText = false;
			// 该账号用户从用户列表中选取，密码需要置空，用户更改密码
			if (inputBarUser.hasChangeText == false
					|| inputBarPsw.hasChangeText == false) {
				// The block runs while at least one flag is still false, which happens only after
				// setAutoUserToInputBar has shown a masked password.
				boolean clear = true;

				// 密码框不是修改引起
				if (bar == inputBarPsw && PSW_MASK.equals(s.toString())) {
					// A change whose text equals the mask is the mask being set, not a user edit,
					// so it must not clear the field.
					clear = false;
				}

				if (clear) {
					// Both flags are set before the password is emptied. If that setText raises
					// another change event, it finds both flags true and skips this block.
					inputBarUser.hasChangeText = true;
					inputBarPsw.hasChangeText = true;
					inputBarPsw.edtInput.setText("");
					inputBarPsw.btnClear.setVisibility(View.GONE);
					if (bar == inputBarPsw) {
						replacedText = true;
					}
				}
			}

			return replacedText;
		}
	};

	/**
	 * The IME done key on the password field submits the form; any other action is left to the
	 * default handling by returning false.
	 */
	private TextView.OnEditorActionListener onEditorActionListener = new TextView.OnEditorActionListener() {

		@Override
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
			boolean finished = false;
			if (actionId == EditorInfo.IME_ACTION_DONE) {
				doSubmit();
				finished = true;
			}

			return finished;
		}
	};

	// 响应中心
	private OnViewLoginListener mOnLoginViewListener = null;

	// 当前显示的列表
	private ArrayList<UserInfo> mUserList = null;
	/**
	 * The placeholder shown in the password bar for saved auto-login users. It is compared by
	 * equals in the text listener, so changing it here is enough for both sides.
	 */
	protected String PSW_MASK = "*****************";// 密码遮罩
    
	/**
	 * Builds the whole view tree. The order matters: every view that setType touches must exist
	 * before the final setType(TYPE_LOGIN) call.
	 */
	public ViewLogin(Context context) {
		super(context);

		// Runs before every Config call below.
		Config.init(context);

		// The login screen has no back button. setType never shows it again.
		btnBack.setVisibility(View.GONE);

		setTitleImage("base_login_title_login.png");

		// The two input bars and their divider share one bordered box with rounded corners. The
		// fill gradient is 0 to 0, which is fully transparent, so only the stroke shows.
		LinearLayout layoutInput = new LinearLayout(context);
		LinearLayout.LayoutParams paramsLin = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		paramsLin.topMargin = Config.dpiToPx(1);
		layoutInput.setLayoutParams(paramsLin);
		layoutInput.setOrientation(LinearLayout.VERTICAL);
		layoutInput.setGravity(Gravity.CENTER);
		// The two colors are equal, so the gradient is a plain transparent fill.
		GradientDrawable gd = new GradientDrawable(
				GradientDrawable.Orientation.TOP_BOTTOM, new int[] { 0, 0 });
		gd.setCornerRadius(Config.dpiToPx(3));
		gd.setStroke(Config.dpiToPx(1), InputBar.COLOR_LINE);
		layoutInput.setBackgroundDrawable(gd);
		layoutContent.addView(layoutInput);


		// The user bar's drop button toggles the pop-up, and both bars share mTextChangeListener
		// so that editing either one invalidates a masked password.
		inputBarUser = new InputBarUser(context);
		inputBarUser.edtInput.setHint(BaseLanguageUtils.getValue("请输入4399手游会员账号"));
		inputBarUser.btnDrop.setOnClickListener(onClickDrop);
		inputBarUser.setOnTextChangeListener(mOnTextChangeListener);
		layoutInput.addView(inputBarUser.layoutTop);

		View viewLine = new View(context);
		LinearLayout.LayoutParams paramsViewLine = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, Config.dpiToPx(1));
		viewLine.setLayoutParams(paramsViewLine);
		viewLine.setBackgroundColor(InputBar.COLOR_LINE);
		this.inputLineView = viewLine;
		layoutInput.addView(viewLine);

		inputBarPsw = new InputBarPsw(context);
		inputBarPsw.edtInput.setHint(BaseLanguageUtils.getValue("请输入登录密码"));
		// Only the password field submits on the IME done action.
		inputBarPsw.edtInput.setOnEditorActionListener(onEditorActionListener);
		inputBarPsw.setOnTextChangeListener(mOnTextChangeListener);

		layoutInput.addView(inputBarPsw.layoutTop);

		// ===========协议===========
		LinearLayout layoutProtocol = new LinearLayout(context);
		LinearLayout.LayoutParams paramsProtocolLayout = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		layoutProtocol.setLayoutParams(paramsProtocolLayout);
		layoutProtocol.setOrientation(LinearLayout.HORIZONTAL);

		// Consent checkbox, starting checked. Its state is mirrored into the checked field, which
		// isCheck reports. It starts hidden, and setType shows it in the login and register modes.
		CheckBox checkBoxProto = new CheckBox(context);
		LinearLayout.LayoutParams paramsCheckBox = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, Config.dpiToPx(33));
		paramsCheckBox.topMargin = 0;
		checkBoxProto.setLayoutParams(paramsCheckBox);
		checkBoxProto.setChecked(true);
		checkBoxProto.setVisibility(View.GONE);
		checkBoxProto
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						checked = isChecked;
					}
				});
		this.btnSelectProtocol = checkBoxProto;
		layoutProtocol.addView(this.btnSelectProtocol);

		TextView checktv = new TextView(context);
		LinearLayout.LayoutParams paramsChecktv = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, Config.dpiToPx(33));
		paramsChecktv.topMargin = 0;
		paramsChecktv.leftMargin = 0;
		checktv.setLayoutParams(paramsChecktv);
		checktv.setPadding(0, 0, 0, 0);
		checktv.setTextSize(TypedValue.COMPLEX_UNIT_PX, Config.dpiToPx(12));
		checktv.setTextColor(0xffa5a5a5);
		checktv.setText(BaseLanguageUtils.getValue("我已阅读并接受"));
		checktv.setVisibility(View.GONE);
		this.tvAgree = checktv;
		layoutProtocol.addView(this.tvAgree);

		TextView tvProto = new TextView(context);
		LinearLayout.LayoutParams paramsTvProto = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, Config.dpiToPx(33));
		paramsTvProto.topMargin = 0;
		tvProto.setLayoutParams(paramsTvProto);
		tvProto.setPadding(0, 0, 0, 0);
		tvProto.setTextSize(TypedValue.COMPLEX_UNIT_PX, Config.dpiToPx(12));
		tvProto.setTextColor(0xffffa5a5);
		tvProto.setText(BaseLanguageUtils.getValue("会员规章协议"));
		tvProto.setVisibility(View.GONE);
		this.btnProtocol = tvProto;
		layoutProtocol.addView(this.btnProtocol);

		layoutContent.addView(layoutProtocol);

		// ==========thailand==========
		Button thailLogin = new Button(context);
		// Full-width main button. It submits through doSubmit, and setType relabels it for
		// registration or bind-register.
		LinearLayout.LayoutParams paramsThaiLogin = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, Config.dpiToPx(35));
		paramsThaiLogin.topMargin = Config.dpiToPx(5);
		// weight has no effect here because the button sits in a vertical LinearLayout with a
		// fixed height.
		paramsThaiLogin.weight = 1;
		thailLogin.setLayoutParams(paramsThaiLogin);
		thailLogin.setTextSize(TypedValue.COMPLEX_UNIT_PX, Config.dpiToPx(20));
		thailLogin.setTextColor(0xffffffff);
		thailLogin.setText(BaseLanguageUtils.getValue("登录"));
		thailLogin.setPadding(0, 0, 0, 0);

		GradientDrawable gdThaiNormal = new GradientDrawable(
				GradientDrawable.Orientation.TOP_BOTTOM, new int[] { 0xffff7800,
						0xffff7800 });
		GradientDrawable gdThaiPressed = new GradientDrawable(
				GradientDrawable.Orientation.TOP_BOTTOM, new int[] { 0xffea6e00,
						0xffea6e00 });
		gdThaiNormal.setCornerRadius(Config.dpiToPx(3));
		gdThaiPressed.setCornerRadius(Config.dpiToPx(3));

		// Config.getDrawable with two drawables is used for the normal and pressed states of a
		// button.
		thailLogin.setBackgroundDrawable(Config.getDrawable(gdThaiNormal,
				gdThaiPressed));
		this.thaiLandLogin = thailLogin;
		thaiLandLogin.setOnClickListener(onClick);

		// 提交

		LinearLayout layoutSubmit = new LinearLayout(context);
		LinearLayout.LayoutParams paramsLayoutSubmit = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

		paramsLayoutSubmit.topMargin = 0;
		layoutSubmit.setLayoutParams(paramsLayoutSubmit);
		layoutSubmit.setOrientation(LinearLayout.VERTICAL);

		// 添加thailand
		layoutSubmit.addView(this.thaiLandLogin);

		// Horizontal row holding the Facebook image and the guest button. Both have weight 1 and
		// width MATCH_PARENT, so they split the row equally, with a 10 + 10 px-scaled gap between
		// them.
		LinearLayout sublayoutSubmit = new LinearLayout(context);
		LinearLayout.LayoutParams paramsSublayoutSubmit = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

		paramsSublayoutSubmit.topMargin = 0;
		sublayoutSubmit.setLayoutParams(paramsSublayoutSubmit);
		sublayoutSubmit.setOrientation(LinearLayout.HORIZONTAL);

		// ============facebook============
		ImageView imageFb = new ImageView(context);
		LinearLayout.LayoutParams paramsFb = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				Config.dpiToPx(35));
		paramsFb.topMargin = Config.dpiToPx(5);
		paramsFb.rightMargin = Config.dpiToPx(10);
		paramsFb.weight = 1;
		imageFb.setLayoutParams(paramsFb);

		imageFb.setBackgroundDrawable(Config
				.getDrawable("base_login_fb_login.png"));

		this.btnFbSubmit = imageFb;
		btnFbSubmit.setOnClickListener(onClick);

		sublayoutSubmit.addView(this.btnFbSubmit);

		// Guest button. setType in the forgot-password modes replaces its layout params and turns
		// it into the send-mail or open-mailbox button.
		Button btn = new Button(context);

		LinearLayout.LayoutParams paramsTemp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				Config.dpiToPx(35));
		paramsTemp.topMargin = Config.dpiToPx(5);
		paramsTemp.leftMargin = Config.dpiToPx(10);
		paramsTemp.weight = 1;

		btn.setLayoutParams(paramsTemp);
		btn.setTextSize(TypedValue.COMPLEX_UNIT_PX, Config.dpiToPx(20));
		btn.setTextColor(0xffffffff);
		btn.setText(BaseLanguageUtils.getValue("游客试玩"));
		btn.setPadding(0, 0, 0, 0);

		GradientDrawable gdTempNormal = new GradientDrawable(
				GradientDrawable.Orientation.TOP_BOTTOM, new int[] { 0xffff7800,
						0xffff7800 });
		GradientDrawable gdTempPressed = new GradientDrawable(
				GradientDrawable.Orientation.TOP_BOTTOM, new int[] { 0xffea6e00,
						0xffea6e00 });
		gdTempNormal.setCornerRadius(Config.dpiToPx(3));
		gdTempPressed.setCornerRadius(Config.dpiToPx(3));

		btn.setBackgroundDrawable(Config.getDrawable(gdTempNormal,
				gdTempPressed));

		this.btnTemp = btn;
		btnTemp.setOnClickListener(onClick);
		sublayoutSubmit.addView(this.btnTemp);


		layoutSubmit.addView(sublayoutSubmit);
		layoutContent.addView(layoutSubmit);

		// 重发邮件按钮
		Button btnSendRe = new Button(context);

		// Resend-mail button, hidden until setType(TYPE_FORGOT_PWD_REPEAT) shows it. Its click
		// goes through doSubmit with the current mode.
		LinearLayout.LayoutParams paramsSendRepeat = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, Config.dpiToPx(40));
		paramsSendRepeat.topMargin = Config.dpiToPx(10);

		btnSendRe.setLayoutParams(paramsSendRepeat);
		btnSendRe.setTextSize(TypedValue.COMPLEX_UNIT_PX, Config.dpiToPx(20));
		btnSendRe.setTextColor(0xff8d8d8d);
		btnSendRe.setText(BaseLanguageUtils.getValue("重发信件"));
		btnSendRe.setPadding(0, 0, 0, 0);
		btnSendRe.setVisibility(View.GONE);

		GradientDrawable gdSendNormal = new GradientDrawable(
				GradientDrawable.Orientation.TOP_BOTTOM, new int[] { 0xffffffff,
						0xffffffff });
		GradientDrawable gdSendPressed = new GradientDrawable(
				GradientDrawable.Orientation.TOP_BOTTOM, new int[] { 0xffe7e7e7,
						0xffe7e7e7 });

		gdSendNormal.setCornerRadius(Config.dpiToPx(3));
		gdSendNormal.setStroke(Config.dpiToPx(0.5f), 0xff8d8d8d);
		gdSendPressed.setCornerRadius(Config.dpiToPx(3));
		gdSendPressed.setStroke(Config.dpiToPx(0.5f), 0xff8d8d8d);

		btnSendRe.setBackgroundDrawable(Config.getDrawable(gdSendNormal,
				gdSendPressed));

		this.btnSendRepeat = btnSendRe;
		btnSendRepeat.setOnClickListener(onClick);
		layoutContent.addView(btnSendRepeat);

		// 底行
		RelativeLayout layoutBottom = new RelativeLayout(context);
		// Bottom row: forgot-password is pinned to the left edge and register to the right edge of
		// a RelativeLayout.
		LinearLayout.LayoutParams paramsLayoutBottom = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

		paramsLayoutBottom.topMargin = 0;
		layoutBottom.setLayoutParams(paramsLayoutBottom);
		layoutContent.addView(layoutBottom);

		// 忘记密码
		TextView tvForget = new TextView(context);

		RelativeLayout.LayoutParams paramsForget = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		paramsForget.addRule(RelativeLayout.ALIGN_PARENT_LEFT);

		tvForget.setLayoutParams(paramsForget);
		tvForget.setTextSize(TypedValue.COMPLEX_UNIT_PX, Config.dpiToPx(16));
		tvForget.setTextColor(Config.getColorStateList(0xff747474, 0xff5e5e5e));
		tvForget.setText(BaseLanguageUtils.getValue("忘记密码"));
		tvForget.setPadding(0, Config.dpiToPx(5), 0, 0);
		this.btnForgetPwd = tvForget;
		btnForgetPwd.setOnClickListener(onClick);
		layoutBottom.addView(tvForget);

		// 注册
		TextView tvReg = new TextView(context);

		RelativeLayout.LayoutParams paramsReg = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		paramsReg.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

		tvReg.setLayoutParams(paramsReg);
		tvReg.setTextSize(TypedValue.COMPLEX_UNIT_PX, Config.dpiToPx(16));
		tvReg.setTextColor(Config.getColorStateList(0xff2ab5f5, 0xff0082be));
		tvReg.setText(BaseLanguageUtils.getValue("会员注册"));
		tvReg.setPadding(0, Config.dpiToPx(5), 0, 0);
		this.btnReg = tvReg;
		btnReg.setOnClickListener(onClick);
		layoutBottom.addView(tvReg);

		// 弹出层
		RelativeLayout layoutPop = new RelativeLayout(context);
		// Full-frame overlay for the saved-user list. A tap anywhere on it outside the list closes
		// it.
		RelativeLayout.LayoutParams paramsPop = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		layoutPop.setLayoutParams(paramsPop);
		layoutPop.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				hidePop();
			}
		});

		// The list box is placed one bar height below the content's top margin, so it opens just
		// under the user input bar.
		RelativeLayout layoutList = new RelativeLayout(context);
		RelativeLayout.LayoutParams paramsList = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		int barHeightPx = Config.dpiToPx(InputBar.BAR_HEIGHT);
		// This cast requires layoutContent's layout params to be RelativeLayout.LayoutParams; any
		// other type throws at construction.
		paramsList.topMargin = ((RelativeLayout.LayoutParams) layoutContent
				.getLayoutParams()).topMargin + barHeightPx;
		// Fixed height of three rows of InputBar.BAR_HEIGHT (138 dp), whatever the number of users; more rows scroll.
		paramsList.height = dpToPx(InputBar.BAR_HEIGHT * 3);

		// The list box uses the same horizontal padding as the frame, so it lines up with the
		// input box.
		paramsList.leftMargin = Config.dpiToPx(FRAME_PADDING_LEFT);
		paramsList.rightMargin = Config.dpiToPx(FRAME_PADDING_RIGHT);

		layoutList.setLayoutParams(paramsList);

		GradientDrawable gdList = new GradientDrawable(
				GradientDrawable.Orientation.TOP_BOTTOM, new int[] { 0xffffffff,
						0xffffffff });
		gdList.setStroke(Config.dpiToPx(1), InputBar.COLOR_LINE);
		layoutList.setBackgroundDrawable(gdList);
		// A 1 px-scaled inset keeps the list inside the box's stroke.
		int padding = dpToPx(1);
		layoutList.setPadding(padding, padding, padding, padding);

		layoutPop.addView(layoutList);

		this.layoutPop = layoutPop;
		// Added to layoutFrame after the content, so as a later child it draws over the form. It
		// starts hidden.
		layoutFrame.addView(layoutPop);
		layoutPop.setVisibility(View.GONE);

		// Loads the images only once; later views reuse the static copies.
		if (bgDel == null) {
			bgDel = Config
					.getDrawable("base_login_btn_del.png");
			bgDelPressed = Config
					.getDrawable("base_login_btn_del_pressed.png");
		}

		// The list view has the transparent cache hint, no fading edge and no scrolling cache, so
		// the white box behind it shows while scrolling.
		ListView lv = new ListView(context);
		RelativeLayout.LayoutParams paramsListView = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		lv.setLayoutParams(paramsListView);
		adapter = new UserAdapter();
		lv.setAdapter(adapter);
		lv.setDivider(new ColorDrawable(InputBar.COLOR_LINE));
		lv.setDividerHeight(Config.dpiToPx(1));
		lv.setCacheColorHint(Color.TRANSPARENT);
		lv.setFadingEdgeLength(0);
		lv.setScrollingCacheEnabled(false);
		lv.setFooterDividersEnabled(false);
		layoutList.addView(lv);
		this.lvUser = lv;



		// 事件监听
		ivTitle.setOnClickListener(mOnClickListener);
		// The drop button and the two icons get only long-press handling here; the drop button's
		// plain click was set to onClickDrop earlier.
		ivTitle.setOnLongClickListener(mOnLongClickListener);
		btnForgetPwd.setOnLongClickListener(mOnLongClickListener);
		btnTemp.setOnLongClickListener(mOnLongClickListener);
		inputBarUser.ivIcon.setOnLongClickListener(mOnLongClickListener);
		inputBarUser.btnDrop.setOnLongClickListener(mOnLongClickListener);
		inputBarPsw.ivIcon.setOnLongClickListener(mOnLongClickListener);

		// Applies the default login mode once all views exist.
		setType(TYPE_LOGIN);
	}

	// 根据用户列表数量显示下拉按钮
	protected void checkDropButton() {
		// Reloads from the listener first, so the drop button reflects the current list. If the
		// list is empty or null, the drop button is hidden and any open pop-up is closed.
		loadUserList();
		if (mUserList == null || mUserList.size() == 0) {
			inputBarUser.btnDrop.setVisibility(View.GONE);
			if (isShowingPop()) {
				hidePop();
			}
		} else {
			inputBarUser.btnDrop.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 显示所有用户记录
	 */
	private void showUserList() {
		// Shows one line per saved user with the timestamp, suid and username, separated by tabs.
		// It does nothing for an empty or null list.
		if (mUserList != null && mUserList.size() > 0) {
			String msg = "";
			// Single-letter pattern fields, so the numbers are printed without zero padding.
			SimpleDateFormat format = new SimpleDateFormat("y-M-d H:m:s",
					Locale.getDefault());
			// The timestamp is turned into a Date as epoch milliseconds.
			for (UserInfo userInfo : mUserList) {
				msg += "\n"
						+ format.format(new Date(Long
								.valueOf(userInfo.timestamp)))
						+ "\t\t"
						+ userInfo.suid + "\t\t" + userInfo.username;
			}
			MsgUtil.showDialog(getContext(), "", msg);
		}
	}

	// 当前类型
	protected int getType() {
		return type;
	}

	// 设置当前类型
	protected void setType(int type) {
		// Each branch changes only some views' visibility, text and layout params. Views hidden by
		// one mode stay hidden unless the next mode sets them again, so the result depends on the
		// order of setType calls.
		this.type = type;
		if (type == TYPE_REG) {
			setTitleImage("base_login_title_reg.png");
			// Register mode keeps only the main button, relabelled to confirm registration, and
			// shows the consent checkbox, its label and the protocol link.
			thaiLandLogin.setVisibility(View.VISIBLE);
			thaiLandLogin.setText(BaseLanguageUtils.getValue("确认注册"));
			btnFbSubmit.setVisibility(View.GONE);
			btnTemp.setVisibility(View.GONE);
			btnForgetPwd.setVisibility(View.GONE);
			btnReg.setVisibility(View.GONE);

			btnProtocol.setOnClickListener(onClick);
			btnProtocol.setVisibility(View.VISIBLE);
			btnSelectProtocol.setVisibility(View.VISIBLE);
			tvAgree.setVisibility(View.VISIBLE);

			inputBarUser.btnDrop.setVisibility(View.GONE);
			inputBarUser.edtInput.setHint(BaseLanguageUtils
					.getValue("请输入您常用的email信箱"));
			inputBarPsw.edtInput.setHint(BaseLanguageUtils.getValue("请输入登录密码"));
			// Sets the password bar's toggle to checked, as the two bind modes do as well.
			inputBarPsw.tgbPsw.setChecked(true);
		} else if (type == TYPE_BIND_LOGIN) {
			setTitleImage("base_login_title_bind.png");
			btnTemp.setText(BaseLanguageUtils.getValue("登录并绑定"));
			btnForgetPwd.setVisibility(View.GONE);
			btnReg.setVisibility(View.VISIBLE);
			btnReg.setText(BaseLanguageUtils.getValue("注册新账号并绑定"));
			inputBarUser.btnDrop.setVisibility(View.GONE);
			inputBarUser.edtInput.setHint(BaseLanguageUtils
					.getValue("email信箱"));
			inputBarPsw.edtInput.setHint(BaseLanguageUtils.getValue("密码"));
			inputBarPsw.tgbPsw.setChecked(true);

			btnSelectProtocol.setVisibility(View.GONE);
			tvAgree.setVisibility(View.GONE);
		} else if (type == TYPE_BIND_REG) {
			// Bind-register gives the main button new fixed-height layout params, without the
			// weight, and hides every other action.
			setTitleImage("base_login_title_bind.png");
			btnFbSubmit.setVisibility(View.GONE);
			LinearLayout.LayoutParams paramsLin = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, Config.dpiToPx(40));
			paramsLin.topMargin = Config.dpiToPx(20);
			thaiLandLogin.setLayoutParams(paramsLin);
			thaiLandLogin.setText(BaseLanguageUtils.getValue("注册并绑定"));
			btnTemp.setVisibility(View.GONE);
			btnForgetPwd.setVisibility(View.GONE);
			btnReg.setVisibility(View.GONE);
			inputBarUser.btnDrop.setVisibility(View.GONE);
			// Saves the typed name before the hint changes, so it stays available through
			// LoginManager.mCurrentUserName.
			LoginManager.mCurrentUserName = inputBarUser.edtInput.getText()
					.toString();
			inputBarUser.edtInput.setHint(BaseLanguageUtils
					.getValue("请输入您常用的信箱"));
			inputBarPsw.edtInput.setHint(BaseLanguageUtils.getValue("请输入登录密码"));
			inputBarPsw.tgbPsw.setChecked(true);

			btnSelectProtocol.setVisibility(View.GONE);
			tvAgree.setVisibility(View.GONE);
		} else if (type == TYPE_FORGOT_PWD) {
			// Forgot-password shows only the user bar, prefilled from
			// LoginManager.mCurrentUserName, and turns btnTemp into the send button. btnProtocol
			// is reused as a non-focusable text line.
			setTitleImage("base_login_title_forgotpwd.png");
			thaiLandLogin.setVisibility(View.GONE);
			btnFbSubmit.setVisibility(View.GONE);
			LinearLayout.LayoutParams paramsLin = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, Config.dpiToPx(40));
			paramsLin.topMargin = Config.dpiToPx(25);
			btnTemp.setLayoutParams(paramsLin);
			btnTemp.setText(BaseLanguageUtils.getValue("送信"));
			btnForgetPwd.setVisibility(View.GONE);
			btnReg.setVisibility(View.GONE);

			btnProtocol.setVisibility(View.VISIBLE);
			btnProtocol.setText(BaseLanguageUtils.getValue("将会向您注册填写的email信箱中发送信件"));
			btnProtocol.setFocusable(false);

			inputBarUser.btnDrop.setVisibility(View.GONE);
			inputBarUser.edtInput.setHint(BaseLanguageUtils.getValue("请输入4399手游会员账号"));
			inputBarUser.edtInput.setText(LoginManager.mCurrentUserName);
			// The password bar and its divider are hidden, so the box holds only the user bar.
			inputBarPsw.layoutTop.setVisibility(View.GONE);
			inputLineView.setVisibility(View.GONE);

			btnSelectProtocol.setVisibility(View.GONE);
			tvAgree.setVisibility(View.GONE);
		} else if (type == TYPE_FORGOT_PWD_REPEAT) {
			// The state after the mail is sent: both input bars are hidden, btnTemp opens the
			// mailbox and the resend button appears.
			setTitleImage("base_login_title_forgotpwd.png");
			thaiLandLogin.setVisibility(View.GONE);
			btnFbSubmit.setVisibility(View.GONE);
			LinearLayout.LayoutParams paramsLin = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, Config.dpiToPx(40));
			paramsLin.topMargin = Config.dpiToPx(25);
			btnTemp.setLayoutParams(paramsLin);
			btnTemp.setText(BaseLanguageUtils.getValue("登录信箱"));
			btnForgetPwd.setVisibility(View.GONE);
			btnReg.setVisibility(View.GONE);

			btnProtocol.setVisibility(View.VISIBLE);
			btnProtocol
					.setText("Mail has been sent to.Please login to reset password.");
			btnProtocol.setFocusable(false);

			inputBarUser.layoutTop.setVisibility(View.GONE);
			inputBarPsw.layoutTop.setVisibility(View.GONE);
			btnSendRepeat.setVisibility(View.VISIBLE);
			inputLineView.setVisibility(View.GONE);

			btnSelectProtocol.setVisibility(View.GONE);
			tvAgree.setVisibility(View.GONE);
		} else {
			// TYPE_LOGIN
			// TYPE_AUTO
			setTitleImage("base_login_title_login.png");
			// The default branch also covers TYPE_AUTO and any unknown code. It shows the login
			// actions again but does not restore layout params or bars hidden by the
			// forgot-password branches.
			btnTemp.setVisibility(View.VISIBLE);
			btnFbSubmit.setVisibility(View.VISIBLE);
			btnForgetPwd.setVisibility(View.VISIBLE);
			btnReg.setVisibility(View.VISIBLE);

			btnSelectProtocol.setVisibility(View.VISIBLE);
			tvAgree.setVisibility(View.VISIBLE);

			btnProtocol.setOnClickListener(onClick);
			btnProtocol.setVisibility(View.VISIBLE);

			inputBarUser.btnDrop.setVisibility(View.VISIBLE);
			inputBarUser.edtInput.setHint(BaseLanguageUtils.getValue("请输入4399手游会员账号"));
			inputBarPsw.edtInput.setHint(BaseLanguageUtils.getValue("请输入登录密码"));
		}
	}

	// 加载默认用户
	protected void loadDefaultUser(boolean showInputText) {
		// With false nothing is loaded or changed. With true the first entry of the freshly loaded
		// list is shown in the bars.
		if (showInputText) {
			// 加载用户列表
			loadUserList();
			if (mUserList != null && mUserList.size() > 0) {
				setAutoUserToInputBar(mUserList.get(0));
			}
		}
	}

	// 显示弹出层
	private void showPop() {
		// The list is reloaded from the listener each time the pop-up opens.
		loadUserList();
		layoutPop.setVisibility(View.VISIBLE);
		// The drop arrow shows the up image while the pop-up is open; hidePop restores the down
		// image.
		inputBarUser.btnDrop.setImageDrawable(inputBarUser.drawableUp);

		hideImm(inputBarUser.edtInput);
	}

	// 隐藏弹出层
	protected void hidePop() {
		layoutPop.setVisibility(View.GONE);
		inputBarUser.btnDrop.setImageDrawable(inputBarUser.drawableDown);
	}

	// 判断弹出层是否显示
	protected boolean isShowingPop() {
		// The overlay's visibility is the only record of whether the pop-up is open.
		return layoutPop.getVisibility() == View.VISIBLE;
	}

	// 提交
	private void doSubmit() {
		if (mOnLoginViewListener != null) {
			// A local copy, so substituting TYPE_AUTO does not change the view's mode.
			int type = this.type;

			// Both flags are false only after a saved auto-login user was placed in the bars and
			// neither bar has been edited since. In that case the password argument is PSW_MASK
			// itself.
			if (inputBarUser.hasChangeText == false
					&& inputBarPsw.hasChangeText == false) {
				// 用户没有改动帐号和密码，切换到自动登录模式
				type = TYPE_AUTO;
			}
			// Both strings are trimmed, so surrounding spaces are never sent.
			mOnLoginViewListener.onClickSubmit(ViewLogin.this, type,
					inputBarUser.edtInput.getText().toString().trim(),
					inputBarPsw.edtInput.getText().toString().trim());
		}
	}

	// 使用facebook登录
	private void doFBSubmit() {
		if (mOnLoginViewListener != null) {
			mOnLoginViewListener.onClickFBSubmit(ViewLogin.this, TYPE_LOGIN_FB);
		}
	}

	/**
	 * 找回密码,点击登录邮箱后操作
	 */
	private void doEnterMailBox() {
		// Sends the name stored when the mail was requested, not the user bar's current text,
		// along with the current mode.
		if (mOnLoginViewListener != null) {
			mOnLoginViewListener.onEnterMailBox(ViewLogin.this,
					LoginManager.mCurrentUserName, type);
		}
	}

	// 设置侦听器
	protected void setOnLoginViewListener(OnViewLoginListener listener) {
		// Passing null turns off all forwarding and list loading.
		mOnLoginViewListener = listener;
	}

	// 加载用户列表
	private void loadUserList() {
		// Without a listener, mUserList keeps its previous value.
		if (mOnLoginViewListener != null) {
			mUserList = mOnLoginViewListener.onGetUserList(ViewLogin.this);
		}
	}

	// 把自动登录用户显示到输入栏
	private void setAutoUserToInputBar(UserInfo user) {
		// Records the last user shown, including null.
		curUserOnInputBarForAuto = user;
		// A null user empties only the password and leaves the username as it was.
		if (user == null) {
			inputBarPsw.edtInput.setText("");
		} else {
			inputBarUser.edtInput.setText(user.username);
			// 自动登录用户，显示掩码
			if (TextUtil.isNotEmpty(user.autoStr)) {
				// Only users with a non-empty autoStr get the mask. Clearing both flags puts
				// doSubmit into TYPE_AUTO until either bar is edited.
				inputBarPsw.edtInput.setText(PSW_MASK);
				inputBarUser.hasChangeText = false;
				inputBarPsw.hasChangeText = false;
			} else {
				// A user without autoStr keeps the flags unchanged, so a normal login with the
				// shown name follows.
				inputBarPsw.edtInput.setText("");
			}
		}
	}

	// 当前显示在输入栏的自动登录用户
	private UserInfo curUserOnInputBarForAuto = null;

	// 用户列表点击事件
	private View.OnClickListener onClickUser = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Every row's root view carries its ListItem as the tag. item.user is null only if the
			// row was not bound to a list entry.
			ListItem item = (ListItem) v.getTag();
			hidePop();
			if (item != null) {
				setAutoUserToInputBar(item.user);
			}
		}
	};

	// 用户删除事件
	private View.OnClickListener onClickDel = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// The delete button's tag is the row's ListItem, and item.user is read when the dialog
			// is built. It is final so the confirm handler acts on that same user even if the row
			// is recycled meanwhile.
			final ListItem item = (ListItem) v.getTag();
			AlertDialog.Builder builder = new AlertDialog.Builder(getContext());

			// The confirmation message is the localized prompt followed directly by the username
			// and a question mark.
			builder.setMessage(BaseLanguageUtils.getValue("确定删除用户") + item.user.username + "?");
			builder.setPositiveButton(BaseLanguageUtils.getValue("确定"),
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							if (mOnLoginViewListener != null) {
								// Deletion itself is left to the listener; the view then refreshes
								// from onGetUserList.
								mOnLoginViewListener.onDeleteUser(
										ViewLogin.this, item.user);

								// Prefixing "" keeps name a non-null String for the comparison.
								String name = ""
										+ inputBarUser.edtInput.getText()
												.toString();
								// Clears the user field only when it shows the deleted account, so
								// another typed name is kept.
								if (name.equals(item.user.username)) {
									inputBarUser.edtInput.setText("");
								}
							}
							// The event is logged even when no listener is set.
							EventLog.record(getContext(), "login_05",
									"login_del_user", "");
							// checkDropButton reloads the list again, then hides the drop button
							// and the pop-up if the list is now empty.
							loadUserList();
							checkDropButton();
							// Redraws the rows from the reloaded list.
							adapter.notifyDataSetChanged();
						}
					});
			builder.setNegativeButton(BaseLanguageUtils.getValue("取消"),
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
			builder.show();
		}
	};

	/** 列表数据 */
	private class UserAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// The row count drives how many views getView builds: one per loaded user.
			return mUserList == null ? 0 : mUserList.size();
		}

		/**
		 * Returns the position, not the UserInfo. Rows get their user through the ListItem tag
		 * instead.
		 */
		@Override
		public Object getItem(int position) {

			return position;
		}

		@Override
		public long getItemId(int position) {

			return position;
		}

		/**
		 * Reuses the row's ListItem from the recycled view's tag, or builds a new one and tags its
		 * root.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View v = null;
			ListItem item = null;
			if (convertView == null) {
				item = new ListItem(lvUser.getContext());
				v = item.layoutItem;
				v.setTag(item);
			} else {
				v = convertView;
				item = (ListItem) v.getTag();
			}

			// Reset first, so a recycled row never keeps the previous position's user when the
			// position is out of range.
			item.user = null;
			if (mUserList != null && position < mUserList.size()) {
				UserInfo user = mUserList.get(position);
				item.tvName.setText(user.username);
				item.user = user;
			}

			return v;
		}
	}

	/** 列表项目 */
	private class ListItem {
		/**
		 * Each row is a FrameLayout one input bar high, with the name on the left and the delete
		 * button on the right.
		 */
		final FrameLayout layoutItem;
		final TextView tvName;
		final ImageButton ibDel;
		/**
		 * Bound to the row's user by getView; the row and delete click handlers read it.
		 */
		UserInfo user = null;

		ListItem(Context context) {
			FrameLayout layoutItem = new FrameLayout(context);
			// AbsListView.LayoutParams are needed because the ListView is the row's parent.
			layoutItem.setLayoutParams(new AbsListView.LayoutParams(
					AbsListView.LayoutParams.MATCH_PARENT, Config.dpiToPx(InputBar.BAR_HEIGHT)));
			layoutItem.setBackgroundDrawable(Config.getDrawable(new ColorDrawable(
					Color.TRANSPARENT), new ColorDrawable(0xffeeeeee)));

			TextView tv = new TextView(context);

			FrameLayout.LayoutParams paramsFrame = new FrameLayout.LayoutParams(
					FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
			paramsFrame.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
			paramsFrame.leftMargin = Config.dpiToPx(15);
			tv.setLayoutParams(paramsFrame);
			tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, Config.dpiToPx(16));
			tv.setTextColor(0xff1F1F1F);
			tv.setText("UserName");
			this.tvName = tv;
			layoutItem.addView(tvName);

			// The same ListItem is the tag of both the row and its delete button, so both click
			// handlers can reach it.
			layoutItem.setOnClickListener(onClickUser);
			layoutItem.setTag(this);

			// 删除按钮

			int padding = Config.dpiToPx(15);
			ImageButton btn = new ImageButton(context);
			// The button is the 10 px-scaled icon plus 15 of padding on each side, which makes a
			// larger touch area. The right margin of 23 - 15 leaves the icon's edge 23 from the
			// row's right side once the padding is added back.
			FrameLayout.LayoutParams paramsDel = new FrameLayout.LayoutParams(
					Config.dpiToPx(10) + padding * 2, Config.dpiToPx(10) + padding * 2);
			paramsDel.rightMargin = Config.dpiToPx(23) - padding;
			paramsDel.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
			btn.setLayoutParams(paramsDel);
			btn.setBackgroundDrawable(null);
			btn.setScaleType(ImageView.ScaleType.FIT_XY);
			btn.setImageDrawable(Config.getDrawable(bgDel,
					bgDelPressed));
			btn.setPadding(padding, padding, padding, padding);
			this.ibDel = btn;
			// The tag lets onClickDel find the row and its user.
			ibDel.setTag(this);
			layoutItem.addView(this.ibDel);
			ibDel.setOnClickListener(onClickDel);
			
			this.layoutItem = layoutItem;
		}
	}

	// 界面事件回调
	protected interface OnViewLoginListener {
		// 登录注册提交事件
		void onClickSubmit(ViewLogin view, int type, String username,
				String passwd);

		// 使用fb登录
		void onClickFBSubmit(ViewLogin viewLogin, int type);

		// 游客试玩事件
		void onClickTemp(ViewLogin view);

		// 注册事件
		void onClickReg(ViewLogin view);

		// 忘记密码事件
		void onClickForgetPwd();

		// 获取列表用户数据
		ArrayList<UserInfo> onGetUserList(ViewLogin view);

		// 删除用户事件
		void onDeleteUser(ViewLogin view, UserInfo user);

		// 点击标题
		void onClickTitle();

		// 长按标题
		void onLongClickTitle();

		// 长按提交
		void onLongClickSubmit();

		// 长按游客登录
		void onLongClickTemp();

		// 长按用户icon
		void onLongClickIconUser();

		// 长按密码icon
		void onLongClickIconPsw();

		/**
		 * 找回密码，点击登录邮箱后操作
		 * 
		 */
		void onEnterMailBox(ViewLogin viewLogin, String currentUserName,
				int type);

		// 选中列表中的用户
		void onClickUser(ViewLogin viewLogin, UserInfo user);
	}

	/**
	 * Used by the host after the saved users change: it reloads, updates the drop button, then
	 * redraws the rows.
	 */
	protected void updateUsers() {
		loadUserList();
		checkDropButton();
		adapter.notifyDataSetChanged();
	}

	// 获取协议勾选状态
	protected boolean isCheck() {
		// The checkbox starts checked and the field starts true, so this is true until the user
		// unchecks it.
		return checked;
	}

}

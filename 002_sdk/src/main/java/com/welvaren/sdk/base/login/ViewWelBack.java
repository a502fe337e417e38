/*
 * Builds, entirely in code, a welcome-back panel inside the inherited layoutContent. It has a top
 * row with an icon, the current user name and a switch-account button, then a hidden box with the
 * user and password bars, a bind-warning row, Facebook and 870 bind buttons side by side, and a
 * continue button. Clicks on the four buttons become TYPE_ action codes and are forwarded through
 * doSubmit to one OnViewWelBackListener, if one was set. setType restyles the panel between login
 * mode and guest mode. Both input bars share one text-change listener that empties the password on
 * the first real edit.
 */
package com.welvaren.sdk.base.login;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.GradientDrawable.Orientation;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.welvaren.sdk.BaseLanguageUtils;
import com.welvaren.sdk.EventLog;
import com.welvaren.sdk.base.login.InputBar.OnTextChangeListener;
import com.welvaren.sdk.base.ui.Config;

/**
 * 欢迎回来
 *
 */
public final class ViewWelBack extends ViewFrame{

	/**
	 * Mode values for setType. Any value other than TYPE_LOGIN, not just TYPE_TEMP, takes the
	 * guest branch.
	 */
	protected static int TYPE_LOGIN			= 1;	//登录模式
	protected static int TYPE_TEMP			= 2;	//游客模式
	
	/**
	 * Action codes passed to the listener's doSubmit. They reuse the numbers of the mode values
	 * (TYPE_870 and TYPE_LOGIN are both 1), so the two groups must not be mixed.
	 */
	protected static int TYPE_870			= 1;
	protected static int TYPE_FB			= 2;
	protected static int TYPE_SWITCH		= 3;
	protected static int TYPE_CONTINUE		= 4;
	
	final Button btnSwitchAccount;
	final InputBarUser inputBarUser;
	/**
	 * 1dp divider between the user bar and the password bar, kept so it can be reached after
	 * construction.
	 */
	final View inputLineView;
	final InputBarPsw inputBarPsw;
	/**
	 * Holds the bind-warning text; no click listener is attached to it here.
	 */
	final TextView btnProtocol;
	final ImageView btn870Bind;
	final ImageView btnFbBind;
	final Button btnContinueGame;
	/**
	 * Row of warning icon plus warning text, shown in guest mode and hidden in login mode.
	 */
	final LinearLayout mLayoutProto;
	/**
	 * 当前用户
	 */
	final TextView mCurUserName;
	/**
	 * Starts with the guest icon; setType swaps it between the user icon and the guest icon.
	 */
	final ImageView mIconImage;
	
	/**
	 * Stays null until setOnViewWelBackListener is called; while null, button clicks are dropped.
	 */
	private OnViewWelBackListener mOnViewWelBackListener = null;
	/**
	 * This initializer runs after super(context) but before the constructor body, so the listener
	 * already exists when the buttons register it. Matching is by view identity, and clicks on any
	 * other view do nothing.
	 */
	private OnClickListener onClick = new OnClickListener() {
		@Override
		public void onClick(View v) {
			if(v == btnContinueGame){
				doSubmit(TYPE_CONTINUE);
			}else if(v == btn870Bind){
				doSubmit(TYPE_870);
			}else if(v == btnFbBind){
				// Only the Facebook bind click logs an event before forwarding.
				EventLog.record(getContext(), "guest_03", "guest_fb_bind_btn_clicked", "");
				doSubmit(TYPE_FB);
			}else if(v == btnSwitchAccount){
				doSubmit(TYPE_SWITCH);
			}
		}
	};
	
	/**
	 * Seventeen asterisks. When the password bar reports exactly this text, the text-change
	 * listener does not treat it as an edit.
	 */
	protected String PSW_MASK = "*****************";
	
	private OnTextChangeListener mOnTextChangeListener = new OnTextChangeListener() {
        
        @Override
        public boolean onTextChange(InputBar bar,CharSequence s) {
            // Acts only while at least one bar still has hasChangeText false. Once both flags are
            // true, every later change returns false at once.
            if(!inputBarUser.hasChangeText || !inputBarPsw.hasChangeText){
                boolean isChange = true;
                // Example: the password bar reporting "*****************" leaves isChange false,
                // so nothing is cleared and the result is false. Any other text from either bar
                // counts as an edit.
                if(bar == inputBarPsw && PSW_MASK.equals(s.toString())){
                    isChange = false;
                }
                if(isChange){
                    // Both flags are set before setText(""). If that call reports a change back
                    // here, it takes the early false path instead of clearing again.
                    inputBarUser.hasChangeText = true;
                    inputBarPsw.hasChangeText = true;
                    inputBarPsw.edtInput.setText("");
                    inputBarPsw.btnClear.setVisibility(View.GONE);
                    // Returns true only for the password bar on that first edit. The user bar, and
                    // all later edits, get false.
                    if(bar == inputBarPsw){
                        return true;
                    }
                }
            }
            return false;
        }
    };
	
	protected ViewWelBack(Context context) {
		super(context);
		// Runs first because every size and drawable below comes from Config.dpiToPx and
		// Config.getDrawable.
		Config.init(context);
		// The back button inherited from the frame is hidden on this panel.
		btnBack.setVisibility(View.GONE);
		setTitleImage("base_login_wel_back.png");
		
		/*欢迎回来 icon*/
		RelativeLayout layoutWelTop = new RelativeLayout(context);
		RelativeLayout.LayoutParams relaParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		relaParams.topMargin = Config.dpiToPx(5);
		layoutWelTop.setLayoutParams(relaParams);
		
		/*欢迎回来*/
		LinearLayout layoutTempIcon = new LinearLayout(context);
		LinearLayout.LayoutParams paramsLin = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		layoutTempIcon.setLayoutParams(paramsLin);
		layoutTempIcon.setOrientation(LinearLayout.HORIZONTAL);
		ImageView tempImage = new ImageView(context);
		LinearLayout.LayoutParams paramsLin1 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		paramsLin1.height = Config.dpiToPx(InputBar.ICON_HEIGHT);
		paramsLin1.width = Config.dpiToPx(InputBar.ICON_HEIGHT);
		tempImage.setLayoutParams(paramsLin1);
		tempImage.setImageDrawable(Config.getDrawable("base_login_icon_temp.png"));
		// The same ImageView is kept in a field so setType can replace its image later.
		mIconImage = tempImage;
		layoutTempIcon.addView(tempImage);
		
		TextView userNametext = new TextView(context);
		LinearLayout.LayoutParams paramsLin2 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		paramsLin2.gravity = Gravity.CENTER_VERTICAL;
		paramsLin2.leftMargin = Config.dpiToPx(3);
		userNametext.setLayoutParams(paramsLin2);
		userNametext.setText("");
		userNametext.setTextColor(0xFF747474);
		userNametext.setTextSize(TypedValue.COMPLEX_UNIT_PX, Config.dpiToPx(16));
		mCurUserName = userNametext;
		
		layoutTempIcon.addView(userNametext);
		layoutWelTop.addView(layoutTempIcon); 
		
		/*切换账号*/
		Button btnSwitch = new Button(context);
		RelativeLayout.LayoutParams relaParams1 = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		relaParams1.height = Config.dpiToPx(InputBar.ICON_HEIGHT);
		// The switch button is three icon-heights wide and one high, pinned to the right of the
		// top row.
		relaParams1.width = Config.dpiToPx(InputBar.ICON_HEIGHT * 3);
		relaParams1.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		btnSwitch.setLayoutParams(relaParams1);
		btnSwitch.setBackgroundDrawable(Config.getDrawable("base_login_switch_user.png", "base_login_switch_user_pressed.png"));
		btnSwitch.setOnClickListener(onClick);
		btnSwitchAccount = btnSwitch;
		layoutWelTop.addView(btnSwitchAccount);
		layoutContent.addView(layoutWelTop);
		
		/*输入框*/
		LinearLayout layoutInput = new LinearLayout(context);
		LinearLayout.LayoutParams paramsLin3 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		paramsLin3.topMargin = Config.dpiToPx(1);
		layoutInput.setLayoutParams(paramsLin3);
		layoutInput.setOrientation(LinearLayout.VERTICAL);
		layoutInput.setGravity(Gravity.CENTER);
		// Transparent fill with rounded corners and a 1dp border in the input line colour.
		GradientDrawable gd = new GradientDrawable(Orientation.TOP_BOTTOM, new int[]{Color.TRANSPARENT, Color.TRANSPARENT});
		gd.setCornerRadius(Config.dpiToPx(3));
		gd.setStroke(Config.dpiToPx(1), InputBar.COLOR_LINE);
		layoutInput.setBackgroundDrawable(gd);
		// The whole input box, including both bars and the divider, is built but left GONE by this
		// class.
		layoutInput.setVisibility(View.GONE);
		layoutContent.addView(layoutInput);
		
		/*用户名 输入框*/
		inputBarUser = new InputBarUser(context);
		inputBarUser.edtInput.setHint(BaseLanguageUtils.getValue("請輸入您常用的email信箱"));
		inputBarUser.setOnTextChangeListener(mOnTextChangeListener);
		// Adds each bar's layoutTop, not the bar object itself.
		layoutInput.addView(inputBarUser.layoutTop);
		
		View v = new View(context);
		LinearLayout.LayoutParams paramsLin4 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, Config.dpiToPx(1));
		v.setLayoutParams(paramsLin4);
		v.setBackgroundColor(InputBar.COLOR_LINE);
		inputLineView = v;
		layoutInput.addView(v);
		
		
		
		/*密码 输入框*/
		
		inputBarPsw = new InputBarPsw(context);
		inputBarPsw.edtInput.setHint(BaseLanguageUtils.getValue("请输入登录密码"));
		// This field is declared below the constructor, but field initializers run before the
		// constructor body, so it is already non-null here.
		inputBarPsw.edtInput.setOnEditorActionListener(onEditorActionListener);
		inputBarPsw.setOnTextChangeListener(mOnTextChangeListener);
		layoutInput.addView(inputBarPsw.layoutTop);
		
		/*协议*/
		LinearLayout layoutProto = new LinearLayout(context);
		LinearLayout.LayoutParams paramsLin5 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		paramsLin5.topMargin = Config.dpiToPx(10);
		layoutProto.setLayoutParams(paramsLin5);
		layoutProto.setOrientation(LinearLayout.HORIZONTAL);
		mLayoutProto = layoutProto;
		
		ImageView warnImage = new ImageView(context);
		LinearLayout.LayoutParams paramsLin6 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		paramsLin6.height = Config.dpiToPx(16);
		paramsLin6.width = Config.dpiToPx(16);
		paramsLin6.gravity = Gravity.CENTER_VERTICAL;
		paramsLin6.rightMargin = Config.dpiToPx(3);
		paramsLin6.topMargin = Config.dpiToPx(2);
		warnImage.setLayoutParams(paramsLin6);
		warnImage.setImageDrawable(Config.getDrawable("base_login_bind_warn.png"));
		mLayoutProto.addView(warnImage);
		
		TextView tvProto = new TextView(context);
		LinearLayout.LayoutParams paramsLin7 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		paramsLin7.topMargin = Config.dpiToPx(3);
		tvProto.setPadding(0, Config.dpiToPx(5), 0, Config.dpiToPx(5));
		
		tvProto.setLayoutParams(paramsLin7);
		tvProto.setTextSize(TypedValue.COMPLEX_UNIT_PX, Config.dpiToPx(14));
		tvProto.setTextColor(0xFFA5A5A5);
		tvProto.setText(BaseLanguageUtils.getValue("绑定账号可以保护您的游戏数据不会丢失"));
		btnProtocol = tvProto;
		mLayoutProto.addView(tvProto);
		
		layoutContent.addView(mLayoutProto);
		
		/*确定按钮布局*/
		LinearLayout layoutSubmit = new LinearLayout(context);
		LinearLayout.LayoutParams paramsLin8 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		layoutSubmit.setLayoutParams(paramsLin8);
		layoutSubmit.setOrientation(LinearLayout.HORIZONTAL);
		
		/*Facebook绑定*/
		ImageView fbBtn = new ImageView(context);
		// Width MATCH_PARENT with weight 1 on both bind buttons splits the row equally. The gap
		// between them is 10dp right margin plus 10dp left margin, 20dp in all.
		LinearLayout.LayoutParams paramsLin9 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, Config.dpiToPx(40));
		paramsLin9.topMargin = Config.dpiToPx(5);
		paramsLin9.rightMargin = Config.dpiToPx(10);
		paramsLin9.weight = 1;
		fbBtn.setLayoutParams(paramsLin9);
		
		GradientDrawable gd1 = new GradientDrawable(Orientation.TOP_BOTTOM, new int[]{0xFF3B579D,0xFF3B579D});
		GradientDrawable gd2 = new GradientDrawable(Orientation.TOP_BOTTOM, new int[]{0xFF2D4EA1,0xFF2D4EA1});
		gd1.setCornerRadius(Config.dpiToPx(3));
		gd2.setCornerRadius(Config.dpiToPx(3));
		// Two rounded fills are passed to Config.getDrawable, the second a darker blue than the
		// first.
		fbBtn.setBackgroundDrawable(Config.getDrawable(gd1, gd2));
		fbBtn.setImageDrawable(Config.getDrawable("base_login_fb_bind.png"));
		fbBtn.setPadding(0, Config.dpiToPx(5), 0, Config.dpiToPx(5));
		btnFbBind = fbBtn;
		btnFbBind.setOnClickListener(onClick);
		
		layoutSubmit.addView(btnFbBind);
		
		/*870账号绑定*/
		ImageView btn = new ImageView(context);
		LinearLayout.LayoutParams paramsLin10 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, Config.dpiToPx(40));
		paramsLin10.topMargin = Config.dpiToPx(5);
		paramsLin10.leftMargin = Config.dpiToPx(10);
		paramsLin10.weight = 1;
		btn.setLayoutParams(paramsLin10);
		
		GradientDrawable gd3 = new GradientDrawable(Orientation.TOP_BOTTOM, new int[]{0xFFFF7800,0xFFFF7800});
		GradientDrawable gd21 = new GradientDrawable(Orientation.TOP_BOTTOM, new int[]{0xFFEA6E00,0xFFEA6E00});
		gd3.setCornerRadius(Config.dpiToPx(3));
		gd21.setCornerRadius(Config.dpiToPx(3));
		// Same pattern as the Facebook button, using an orange fill and a darker orange.
		btn.setBackgroundDrawable(Config.getDrawable(gd3, gd21));
		btn.setImageDrawable(Config.getDrawable("base_login_870_bind.png"));
		btn.setPadding(0, Config.dpiToPx(5), 0, Config.dpiToPx(5));
		btn870Bind = btn;
		btn870Bind.setOnClickListener(onClick);
		
		layoutSubmit.addView(btn870Bind);
		layoutContent.addView(layoutSubmit);
		
		Button btnContinue = new Button(context);
		LinearLayout.LayoutParams paramsLin11 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, Config.dpiToPx(40));
		paramsLin11.topMargin = Config.dpiToPx(10);
		btnContinue.setLayoutParams(paramsLin11);
		btnContinue.setTextSize(TypedValue.COMPLEX_UNIT_PX, Config.dpiToPx(20));
		btnContinue.setTextColor(0xFF8D8D8D);
		btnContinue.setText(BaseLanguageUtils.getValue("继续游戏"));
		btnContinue.setPadding(0, 0, 0, 0);
		GradientDrawable gd4 = new GradientDrawable(Orientation.TOP_BOTTOM, new int[]{Color.WHITE,Color.WHITE});
		GradientDrawable gd22 = new GradientDrawable(Orientation.TOP_BOTTOM, new int[]{0xFFe7e7e7,0xFFe7e7e7});
		gd4.setCornerRadius(Config.dpiToPx(3));
		// A 0.5dp grey border, converted through Config.dpiToPx like the other sizes.
		gd4.setStroke(Config.dpiToPx(0.5f), 0xFF8D8D8D);
		gd22.setCornerRadius(Config.dpiToPx(3));
		gd22.setStroke(Config.dpiToPx(0.5f), 0xFF8D8D8D);
		btnContinue.setBackgroundDrawable(Config.getDrawable(gd4, gd22));
		btnContinueGame = btnContinue;
		btnContinueGame.setOnClickListener(onClick);
		layoutContent.addView(btnContinueGame);
		
		RelativeLayout layoutBottom = new RelativeLayout(context);
		LinearLayout.LayoutParams paramsLin12 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		layoutBottom.setLayoutParams(paramsLin12);
		// An empty bottom layout added last to the content.
		layoutContent.addView(layoutBottom);
	}
	
	private OnEditorActionListener onEditorActionListener = new OnEditorActionListener() {
		
		@Override
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
			// Returns true only for IME_ACTION_DONE, marking it handled. TextView then skips its
			// own done handling, and no submit is sent.
			return actionId == EditorInfo.IME_ACTION_DONE;
		}
	};
	
	/**
	 * 设置类型
	 * @param type
	 */
	protected void setType(int type){
		// Login mode: orange continue button with white text and a 30dp top margin, the user icon,
		// and the bind buttons and warning row hidden. The button text is left as it was.
		if(type == TYPE_LOGIN){
			GradientDrawable gd = new GradientDrawable(Orientation.TOP_BOTTOM, new int[]{0xFFFF7800,0xFFFF7800});
			GradientDrawable gd2 = new GradientDrawable(Orientation.TOP_BOTTOM, new int[]{0xFFEA6E00,0xFFEA6E00});
			gd.setCornerRadius(Config.dpiToPx(3));
			gd2.setCornerRadius(Config.dpiToPx(3));
			LinearLayout.LayoutParams paramsLin = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, Config.dpiToPx(40));
			paramsLin.topMargin = Config.dpiToPx(30);
			btnContinueGame.setLayoutParams(paramsLin);
			btnContinueGame.setBackgroundDrawable(Config.getDrawable(gd, gd2));
			btnContinueGame.setTextColor(Color.WHITE);
			mIconImage.setImageDrawable(Config.getDrawable("base_login_icon_user.png"));
			btn870Bind.setVisibility(View.GONE);
			btnFbBind.setVisibility(View.GONE);
			mLayoutProto.setVisibility(View.GONE);
		}else{
			// Guest mode restores the constructor's look in full: text, size, padding, colours and
			// margin. Calling setType again can therefore switch back from login mode.
			LinearLayout.LayoutParams paramsLin = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, Config.dpiToPx(40));
			paramsLin.topMargin = Config.dpiToPx(10);
			btnContinueGame.setLayoutParams(paramsLin);
			btnContinueGame.setTextSize(TypedValue.COMPLEX_UNIT_PX, Config.dpiToPx(20));
			btnContinueGame.setTextColor(0xFF8D8D8D);
			btnContinueGame.setText(BaseLanguageUtils.getValue("继续游戏"));
			btnContinueGame.setPadding(0, 0, 0, 0);
			GradientDrawable gd = new GradientDrawable(Orientation.TOP_BOTTOM, new int[]{Color.WHITE,Color.WHITE});
			GradientDrawable gd2 = new GradientDrawable(Orientation.TOP_BOTTOM, new int[]{0xFFe7e7e7,0xFFe7e7e7});
			gd.setCornerRadius(Config.dpiToPx(3));
			gd.setStroke(Config.dpiToPx(0.5f), 0xFF8D8D8D);
			gd2.setCornerRadius(Config.dpiToPx(3));
			gd2.setStroke(Config.dpiToPx(0.5f), 0xFF8D8D8D);
			btnContinueGame.setBackgroundDrawable(Config.getDrawable(gd, gd2));
			mIconImage.setImageDrawable(Config.getDrawable("base_login_icon_temp.png"));
			btn870Bind.setVisibility(View.VISIBLE);
			btnFbBind.setVisibility(View.VISIBLE);
			mLayoutProto.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Replaces any earlier listener; passing null stops forwarding.
	 */
	protected void setOnViewWelBackListener(OnViewWelBackListener listener){
		this.mOnViewWelBackListener = listener;
	}
	
	private void doSubmit(int type){
		// Forwards the action code unchanged; with no listener the click is ignored.
		if(this.mOnViewWelBackListener != null){
			mOnViewWelBackListener.doSubmit(type);
		}
	}
	
	protected interface OnViewWelBackListener{
		/**
		 * Receives one of TYPE_870, TYPE_FB, TYPE_SWITCH or TYPE_CONTINUE from the click handler.
		 */
		void doSubmit(final int type);
	}
}

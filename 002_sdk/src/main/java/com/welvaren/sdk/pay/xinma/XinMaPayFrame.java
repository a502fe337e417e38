/*
 * Builds a full-screen payment picker entirely in code and switches which input widgets are
 * visible as the user picks a payment method. The constructor builds the whole view tree once: a
 * top bar with a notice strip, a scrolling left column of method buttons, and a right panel
 * holding serial and PIN fields, two submit buttons, a MOL section and a scrolling list of product
 * rows. Every Button in the tree shares one click listener. Method buttons restyle the left
 * column, store the choice in mCurrentPayWay and call showPayWayForm. Action buttons pass
 * mCurrentPayWay and the clicked button to the XinMaDialogListener. The rows on screen and the
 * mPayCountList array that the listener searches are rebuilt together by addViewToLinearLayout.
 */
package com.welvaren.sdk.pay.xinma;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.welvaren.config.ShowPayViewInfo;
import com.welvaren.sdk.BaseLanguageUtils;
import com.welvaren.sdk.base.ui.Config;
import com.welvaren.sdk.base.ui.WelvarenWebView;

/**
 * The public widget fields are the same instances that were placed in the tree, and onClick tells
 * them apart by reference. If one of these fields is reassigned from outside, clicks on the
 * original button no longer match its branch and fall through to the row loop instead.
 */
public class XinMaPayFrame {

	/**
	 * Compared in showPayWayForm and sent to the listener through mCurrentPayWay. Keep them
	 * unique and unchanged.
	 */
	public static final int	PAY_BY_ONE_TWO_CALL	= 1;
	public static final int	PAY_BY_TRUE_MONEY	= 2;
	public static final int	PAY_BY_MOLPOINTS_CARD	= 3;
	public static final int	PAY_BY_ZEST_CARD	= 4;
	public static final int	PAY_BY_MYCARD	  = 5;
	public static final int	PAY_BY_GOOGLE_WALLET = 6;
	public static final int PAY_BY_DTAC = 7;

	/**
	 * Public and readable by callers. Writing it directly changes what onType reports, but it does
	 * not change the highlighted button or the visible form, which only a method-button click
	 * updates.
	 */
	public int					mCurrentPayWay;
	private Context			mContext;

	/**
	 * This is the view callers attach. It and mainLayout are sized from Config.screenWidth and
	 * Config.screenHeight as read during construction, so later changes to those values do not
	 * resize the frame.
	 */
	public FrameLayout			mLayoutAll;
	private LinearLayout		mTopLayout;
	private ScrollView			mLeftLayout;
	private LinearLayout		mRightLayout;
	/**
	 * Parent of the product rows. showPayWayForm empties it on every method switch, and only
	 * addViewToLinearLayout puts rows back.
	 */
	private LinearLayout		mRightBottomLayout;
	private LinearLayout		mRightMolLayout;

	private XinMaDialogListener	mXinMaDialogListener;
	/**
	 * Index i holds the row whose mainLayout was the i-th one added by the latest
	 * addViewToLinearLayout call. The fallback loop in onClick reads this array to route row
	 * buttons, so it must describe the rows built most recently.
	 */
	public PayLinearLayout[]	mPayCountList;

	public Button				googleBtn;
	public Button				call12Btn;
	public Button				trueMoneyBtn;
	public Button				molCardBtn;
	public Button				zestCardBtn;
	public Button				dtacCardBtn;
	public Button				mycardpayBtn;

	/**
	 * submitBtn1 is the 33dp-tall button paired with the PIN field alone, and submitBtn2 is the
	 * 64dp-tall button paired with both serial and PIN, as showPayWayForm arranges them.
	 */
	public Button				submitBtn1;
	public Button				submitBtn2;
	public Button				closeBtn;
	public Button				visitWebBtn;
	/**
	 * The listener gets only the clicked button, so a caller that needs the typed serial or PIN
	 * reads these two public fields directly.
	 */
	public EditText				cardNum;
	public EditText				cardPwd;

	/**
	 * moltext1 shows the point-card entry's productId, moltext2 its price, molRate its
	 * productDesc, and molProImage its image. All four are filled once in initRightLayout.
	 */
	public TextView				moltext2;
	public TextView				moltext1;
	public TextView				noticeView;
	private RelativeLayout		molPayLayout;
	private RelativeLayout		molTitleImg;
	public Button				molButton;
	public ImageView			molProImage;
	public TextView				molRate;

	/**
	 * SsjjXinMaPayConfig must already return a non-null point-card entry and Google list.
	 * initRightLayout dereferences both while the frame is being built.
	 */
	public XinMaPayFrame(Context context) {
		mContext = context;
		// This default matches the "_cur" background that initLeftLayout gives googleBtn and the
		// Google rows that initRightLayout builds. If one of the three changes, the other two must
		// change with it.
		mCurrentPayWay = PAY_BY_GOOGLE_WALLET;
		// This array is replaced during initView, because initRightLayout calls
		// addViewToLinearLayout with the Google list. After construction its length is that list's
		// length, not MaxPayViewList.
		mPayCountList = new PayLinearLayout[SsjjXinMaPayConfig.MaxPayViewList];
		// Builds every view and sets every widget field before the constructor returns, so callers
		// can use the public fields right away.
		initView();
	}

	/**
	 * Called from the root FrameLayout's onWindowFocusChanged override with the new focus state.
	 * It does nothing here, but because it is public and not final, a subclass can override it to
	 * react when the frame gains or loses window focus.
	 */
	public void onWindowFocusChangedForDialog(boolean hasFocus) {

	}

	/**
	 * Assembles the top area above a horizontal bottom area and wraps both in the root
	 * FrameLayout. The three init helpers store their results in fields, which the addView calls
	 * below read.
	 */
	private void initView() {
		// The anonymous subclass exists only to forward window-focus changes to
		// onWindowFocusChangedForDialog after the normal FrameLayout handling.
		FrameLayout layoutAll = new FrameLayout(mContext) {
			@Override
			public void onWindowFocusChanged(boolean hasWindowFocus) {
				super.onWindowFocusChanged(hasWindowFocus);
				onWindowFocusChangedForDialog(hasWindowFocus);
			}
		};

		FrameLayout.LayoutParams paramsAll = new FrameLayout.LayoutParams(
				Config.screenWidth, Config.screenHeight);
		layoutAll.setLayoutParams(paramsAll);

		// These calls must run before the addView calls below. Until they run, mTopLayout,
		// mLeftLayout and mRightLayout are still null.
		initTopLayout();
		initLeftLayout();
		initRightLayout();

		LinearLayout mainLayout = new LinearLayout(mContext);
		FrameLayout.LayoutParams paramsMain = new FrameLayout.LayoutParams(
				Config.screenWidth, Config.screenHeight);
		mainLayout.setLayoutParams(paramsMain);
		mainLayout.setOrientation(LinearLayout.VERTICAL);
		mainLayout.setBackgroundColor(Color.WHITE);

		LinearLayout bottomLayout = new LinearLayout(mContext);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		bottomLayout.setLayoutParams(params);
		bottomLayout.setOrientation(LinearLayout.HORIZONTAL);

		// The left column has a fixed 155dp width. The right panel uses MATCH_PARENT inside this
		// horizontal layout, so it takes the remaining width.
		bottomLayout.addView(mLeftLayout);
		bottomLayout.addView(mRightLayout);

		// The top area is 85dp, and the bottom area gets what is left of the screen height.
		mainLayout.addView(mTopLayout);
		mainLayout.addView(bottomLayout);

		layoutAll.addView(mainLayout);
		mLayoutAll = layoutAll;
	}

	/**
	 * 初始化顶部区域
	 */
	private void initTopLayout() {
		// Stacks a 60dp orange bar on top of a 25dp black notice strip, which adds up to the 85dp
		// height given here.
		LinearLayout layoutAll = new LinearLayout(mContext);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				Config.dpiToPx(85));
		layoutAll.setLayoutParams(layoutParams);
		layoutAll.setOrientation(LinearLayout.VERTICAL);

		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				Config.dpiToPx(60));
		params.addRule(RelativeLayout.CENTER_VERTICAL);

		RelativeLayout topLayout = new RelativeLayout(mContext);
		topLayout.setLayoutParams(params);

		topLayout.setBackgroundColor(0xfff4700b);

		Button visitWebButton = new Button(mContext);
		RelativeLayout.LayoutParams visitWebBtnParams = new RelativeLayout.LayoutParams(
				Config.dpiToPx(115),
				Config.dpiToPx(35));
		// ALIGN_PARENT_LEFT fixes the horizontal position, so CENTER_IN_PARENT here only centers
		// the button vertically in the 60dp bar. The same pair of rules positions the icon and the
		// service text below.
		visitWebBtnParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		visitWebBtnParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		visitWebBtnParams.leftMargin = Config.dpiToPx(30);
		visitWebButton.setLayoutParams(visitWebBtnParams);
		visitWebButton.setText("Vistit Website");
		visitWebButton.setTextColor(Color.WHITE);

		GradientDrawable gdvisit = new GradientDrawable(
				GradientDrawable.Orientation.BOTTOM_TOP, new int[] { 0xff04b103, 0xff00d400 });
		gdvisit.setCornerRadius(Config.dpiToPx(5));
		visitWebButton.setBackgroundDrawable(gdvisit);

		// Handled by the visitWebBtn branch of onClick, which opens a web view and leaves
		// mCurrentPayWay and the listener untouched.
		visitWebButton.setOnClickListener(onClick);
		visitWebBtn = visitWebButton;
		topLayout.addView(visitWebBtn);

		// Declared as ImageView but built as an ImageButton with no click listener, so tapping it
		// triggers nothing in this frame. Its picture is set as the background, so it is stretched
		// to 35 by 35dp.
		ImageView customerOnlineImg = new ImageButton(mContext);
		RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(
				Config.dpiToPx(35),
				Config.dpiToPx(35));
		params2.addRule(RelativeLayout.CENTER_IN_PARENT);
		params2.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		params2.leftMargin = Config.dpiToPx(60);
		customerOnlineImg.setLayoutParams(params2);
		customerOnlineImg.setBackgroundDrawable(Config
				.getDrawable("pay_thailand_customer_online.png"));

		// Holds one fixed, non-localized text block. Unlike the notice strip, it does not go
		// through BaseLanguageUtils.
		LinearLayout customerLayout = new LinearLayout(mContext);
		RelativeLayout.LayoutParams params3 = new RelativeLayout.LayoutParams(
				Config.dpiToPx(100),
				Config.dpiToPx(35));
		params3.addRule(RelativeLayout.CENTER_IN_PARENT);
		params3.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		params3.leftMargin = Config.dpiToPx(95);
		customerLayout.setLayoutParams(params3);
		customerLayout.setOrientation(LinearLayout.HORIZONTAL);

		LinearLayout.LayoutParams params4 = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, Config.dpiToPx(50));

		TextView customerId = new TextView(mContext);
		customerId.setTextColor(Color.WHITE);
		customerId.setLayoutParams(params4);
		customerId.setBackgroundColor(0xfff4700b);
		customerId.setText("service:\nexample_gm01");
		customerLayout.addView(customerId);

		// The label reads "Continue", but clicks are routed as closeBtn: the frame reports
		// mCurrentPayWay with closeBtn to the listener and hides nothing by itself.
		Button closeButton = new Button(mContext);
		RelativeLayout.LayoutParams closeBtnParams = new RelativeLayout.LayoutParams(
				Config.dpiToPx(115),
				Config.dpiToPx(35));
		closeBtnParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		closeBtnParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		closeBtnParams.rightMargin = Config.dpiToPx(30);
		closeButton.setLayoutParams(closeBtnParams);
		closeButton.setText("Continue");
		closeButton.setTextColor(Color.WHITE);

		// Each button gets its own GradientDrawable with the same green bottom-to-top gradient and
		// 5dp corners, instead of sharing one drawable instance.
		GradientDrawable gdClose = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP,
				new int[] { 0xff04b103, 0xff00d400 });
		gdClose.setCornerRadius(Config.dpiToPx(5));
		closeButton.setBackgroundDrawable(gdClose);

		closeButton.setOnClickListener(onClick);
		closeBtn = closeButton;

		topLayout.addView(closeBtn);

		layoutAll.addView(topLayout);

		// The 25dp black strip that hosts the scrolling notice below the orange bar.
		LinearLayout noticeLayout = new LinearLayout(mContext);
		LinearLayout.LayoutParams params5 = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				Config.dpiToPx(25));
		noticeLayout.setBackgroundColor(Color.BLACK);
		noticeLayout.setLayoutParams(params5);
		noticeLayout.setGravity(Gravity.CENTER_VERTICAL);

		// always reports focus so the marquee keeps scrolling
		TextView noticeTv = new TextView(mContext) {
			@Override
			public boolean isFocused() {
				return true;
			}

			// The body skips the superclass call, so real focus changes never reach TextView's own
			// focus handling. Together with isFocused, this keeps the marquee running no matter
			// where focus moves.
			@Override
			protected void onFocusChanged(boolean focused, int direction,
					Rect previouslyFocusedRect) {

			}
		};
		// A marquee only scrolls on a single-line TextView, which is why the line limits and
		// setSingleLine come before the ellipsize setting. A repeat limit of -1 means the text
		// scrolls forever.
		noticeTv.setLines(1);
		noticeTv.setMaxLines(1);
		noticeTv.setSingleLine(true);
		noticeTv.setEllipsize(TextUtils.TruncateAt.MARQUEE);
		noticeTv.setMarqueeRepeatLimit(-1);
		noticeTv.setTextColor(Color.WHITE);
		noticeTv.setGravity(Gravity.CENTER_VERTICAL);
		// The text is looked up by a fixed key, so what is shown depends on the language table
		// BaseLanguageUtils has loaded when the frame is built.
		noticeTv.setText(BaseLanguageUtils.getValue("充值公告"));
		noticeView = noticeTv;

		noticeLayout.addView(noticeView);
		layoutAll.addView(noticeLayout);

		mTopLayout = layoutAll;
	}

	/**
	 * 初始化左边区域
	 */
	private void initLeftLayout() {
		// Seven buttons at 50dp each need 350dp of height. The column sits inside a ScrollView so
		// it can scroll when the bottom area is shorter than that.
		LinearLayout selectLayout = new LinearLayout(mContext);
		LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(
				Config.dpiToPx(155),
				LinearLayout.LayoutParams.MATCH_PARENT);
		params1.leftMargin = Config.dpiToPx(0);
		selectLayout.setLayoutParams(params1);
		selectLayout.setOrientation(LinearLayout.VERTICAL);

		Button google = new Button(mContext);
		LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(
				Config.dpiToPx(155),
				Config.dpiToPx(50));
		// All seven method buttons share this one LayoutParams instance, so changing params2 later
		// affects every one of them.
		google.setLayoutParams(params2);
		// Only googleBtn starts with its "_cur" art, while the other six start "_normal". This
		// matches the PAY_BY_GOOGLE_WALLET default of mCurrentPayWay.
		google.setBackgroundDrawable(Config
				.getDrawable("thail_pay_google_cur.png"));
		google.setOnClickListener(onClick);
		googleBtn = google;

		Button call12 = new Button(mContext);
		call12.setLayoutParams(params2);
		call12.setBackgroundDrawable(Config
				.getDrawable("thail_pay_12call_normal.png"));
		call12.setOnClickListener(onClick);
		call12Btn = call12;

		Button trueMoney = new Button(mContext);
		trueMoney.setLayoutParams(params2);
		trueMoney.setBackgroundDrawable(Config
				.getDrawable("thail_pay_truemoney_normal.png"));
		trueMoney.setOnClickListener(onClick);
		trueMoneyBtn = trueMoney;

		Button molCard = new Button(mContext);
		molCard.setLayoutParams(params2);
		molCard.setBackgroundDrawable(Config
				.getDrawable("thail_pay_molcard_normal.png"));
		molCard.setOnClickListener(onClick);
		molCardBtn = molCard;

		Button zestCard = new Button(mContext);
		zestCard.setLayoutParams(params2);
		zestCard.setBackgroundDrawable(Config
				.getDrawable("thail_pay_zestcard_normal.png"));
		zestCard.setOnClickListener(onClick);
		zestCardBtn = zestCard;

		Button dtacCard = new Button(mContext);
		dtacCard.setLayoutParams(params2);
		dtacCard.setBackgroundDrawable(Config
				.getDrawable("thail_pay_dtac_normal.png"));
		dtacCard.setOnClickListener(onClick);
		dtacCardBtn = dtacCard;
		
		Button myCard = new Button(mContext);
		myCard.setLayoutParams(params2);
		myCard.setBackgroundDrawable(Config
				.getDrawable("thail_pay_mycard_normal.png"));
		myCard.setOnClickListener(onClick);
		mycardpayBtn = myCard;

		ScrollView scView = new ScrollView(mContext);
		LinearLayout.LayoutParams params21 = new LinearLayout.LayoutParams(
				Config.dpiToPx(155),
				LinearLayout.LayoutParams.MATCH_PARENT);
		scView.setLayoutParams(params21);

		// The order of these calls sets the order from top to bottom. It does not follow the
		// PAY_BY_* numbering, and routing does not depend on it, because onClick compares
		// references.
		selectLayout.addView(googleBtn);
		selectLayout.addView(call12Btn);
		selectLayout.addView(trueMoneyBtn);
		selectLayout.addView(molCardBtn);
		selectLayout.addView(zestCardBtn);
		selectLayout.addView(dtacCardBtn);
		selectLayout.addView(mycardpayBtn);
		// A ScrollView accepts one direct child, so the buttons go into selectLayout first and
		// only that layout is added here.
		scView.addView(selectLayout);
		scView.setVerticalScrollBarEnabled(false);

		mLeftLayout = scView;
	}

	/**
	 * 初始化右边区域
	 */
	private void initRightLayout() {

		// Builds the right panel as a white card with 4dp corners and a 1dp grey border. From top
		// to bottom it holds the input row, the MOL section and the scrolling product list.
		LinearLayout mainLayout = new LinearLayout(mContext);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		params.leftMargin = Config.dpiToPx(17);
		params.rightMargin = Config.dpiToPx(17);
		params.topMargin = Config.dpiToPx(2);
		params.bottomMargin = Config.dpiToPx(8);
		mainLayout.setLayoutParams(params);
		mainLayout.setGravity(Gravity.CENTER);
		mainLayout.setOrientation(LinearLayout.VERTICAL);

		GradientDrawable gd3 = new GradientDrawable();
		gd3.setColor(Color.WHITE);
		gd3.setCornerRadius(Config.dpiToPx(4));
		gd3.setStroke(Config.dpiToPx(1), 0xffE8E8E8);
		mainLayout.setBackgroundDrawable(gd3);

		// This horizontal row holds the field column, both submit buttons and the MOL title. Which
		// of them appear at any time is decided only by showPayWayForm.
		LinearLayout showTopLayout = new LinearLayout(mContext);
		LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		params2.topMargin = Config.dpiToPx(2);
		params2.rightMargin = Config.dpiToPx(20);
		showTopLayout.setGravity(Gravity.CENTER_VERTICAL);
		showTopLayout.setLayoutParams(params2);
		showTopLayout.setOrientation(LinearLayout.HORIZONTAL);

		LinearLayout showTopLayoutLeft = new LinearLayout(mContext);
		LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		params1.weight = 1;
		params1.leftMargin = Config.dpiToPx(10);
		showTopLayoutLeft.setOrientation(LinearLayout.VERTICAL);
		showTopLayoutLeft.setGravity(Gravity.CENTER_VERTICAL);
		showTopLayoutLeft.setLayoutParams(params1);

		EditText cardNumEdit = new EditText(mContext);
		LinearLayout.LayoutParams params3 = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				Config.dpiToPx(32));
		params3.leftMargin = Config.dpiToPx(10);
		params3.topMargin = Config.dpiToPx(2);

		GradientDrawable gd4 = new GradientDrawable();
		gd4.setColor(Color.WHITE);
		gd4.setCornerRadius(Config.dpiToPx(4));
		gd4.setStroke(Config.dpiToPx(1), 0xffE8E8E8);
		cardNumEdit.setHint("Serial:");
		cardNumEdit.setTextSize(Config.dpiToPx(4));
		cardNumEdit.setBackgroundDrawable(gd4);
		cardNumEdit.setLayoutParams(params3);
		// The serial and PIN fields start hidden. showPayWayForm decides which of them each method
		// shows.
		cardNumEdit.setVisibility(View.GONE);
		cardNum = cardNumEdit;
		showTopLayoutLeft.addView(cardNum);

		EditText cardPwdEdit = new EditText(mContext);
		LinearLayout.LayoutParams params4 = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				Config.dpiToPx(32));
		params4.leftMargin = Config.dpiToPx(10);
		GradientDrawable gd5 = new GradientDrawable();
		gd5.setColor(Color.WHITE);
		gd5.setCornerRadius(Config.dpiToPx(4));
		gd5.setStroke(Config.dpiToPx(1), 0xffE8E8E8);
		cardPwdEdit.setHint("PIN:");
		cardPwdEdit.setTextSize(Config.dpiToPx(4));
		cardPwdEdit.setBackgroundDrawable(gd5);
		cardPwdEdit.setLayoutParams(params4);
		cardPwdEdit.setVisibility(View.GONE);
		cardPwd = cardPwdEdit;
		showTopLayoutLeft.addView(cardPwd);

		Button submit1 = new Button(mContext);
		LinearLayout.LayoutParams params5 = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				Config.dpiToPx(33));
		params5.weight = 4;
		params5.leftMargin = Config.dpiToPx(10);
		submit1.setLayoutParams(params5);
		submit1.setBackgroundDrawable(Config
				.getDrawable("pay_thailand_topup_small.png"));
		submit1.setGravity(Gravity.CENTER_VERTICAL);
		// Both submit buttons start hidden and are shown only by showPayWayForm, depending on the
		// method.
		submit1.setVisibility(View.GONE);

		submit1.setOnClickListener(onClick);
		submitBtn1 = submit1;

		Button submit2 = new Button(mContext);
		LinearLayout.LayoutParams params6 = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				Config.dpiToPx(64));
		params6.weight = 4;
		params6.leftMargin = Config.dpiToPx(10);
		params6.topMargin = Config.dpiToPx(2);
		submit2.setLayoutParams(params6);
		submit2.setBackgroundDrawable(Config
				.getDrawable("pay_thailand_topup_large.png"));
		submit2.setGravity(Gravity.CENTER_VERTICAL);
		submit2.setVisibility(View.GONE);

		submit2.setOnClickListener(onClick);
		submitBtn2 = submit2;

		// Wraps the 80 by 40dp MOL title image, centered horizontally. Only the
		// PAY_BY_MOLPOINTS_CARD branch of showPayWayForm makes it visible.
		RelativeLayout molTitleLayout = new RelativeLayout(mContext);
		LinearLayout.LayoutParams params7 = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		molTitleLayout.setLayoutParams(params7);

		ImageView molTitle = new ImageView(mContext);
		RelativeLayout.LayoutParams molTitleParams = new RelativeLayout.LayoutParams(
				Config.dpiToPx(80),
				Config.dpiToPx(40));
		molTitleParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		molTitle.setLayoutParams(molTitleParams);
		molTitle.setBackgroundDrawable(Config.getDrawable("MOL-PAY.png"));
		molTitleLayout.addView(molTitle);
		molTitleLayout.setVisibility(View.GONE);
		molTitleImg = molTitleLayout;

		showTopLayout.addView(showTopLayoutLeft);
		showTopLayout.addView(submitBtn1);
		showTopLayout.addView(submitBtn2);
		showTopLayout.addView(molTitleLayout);

		// ///////////////////////Mol Layout///////////////////////////////////////

		LinearLayout showMolShowLayout = new LinearLayout(mContext);
		LinearLayout.LayoutParams params8 = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		params8.rightMargin = Config.dpiToPx(20);
		params8.topMargin = Config.dpiToPx(2);
		params8.leftMargin = Config.dpiToPx(20);
		showMolShowLayout.setOrientation(LinearLayout.VERTICAL);
		showMolShowLayout.setGravity(Gravity.CENTER_HORIZONTAL);
		showMolShowLayout.setLayoutParams(params8);

		TextView textmol = new TextView(mContext);
		LinearLayout.LayoutParams molParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				Config.dpiToPx(64));
		textmol.setLayoutParams(molParams);
		textmol.setTextColor(Color.BLACK);
		// The MOL section reads a single entry from getPointCardPayView once, at construction.
		// Changing that config later does not update these views.
		textmol.setText(SsjjXinMaPayConfig.getInstance()
				.getPointCardPayView().productId);
		textmol.setVisibility(View.GONE);
		moltext1 = textmol;

		showMolShowLayout.addView(textmol);

		RelativeLayout layoutMol = new RelativeLayout(mContext);
		LinearLayout.LayoutParams molpayparams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				Config.dpiToPx(46));
		molpayparams.gravity = Gravity.CENTER_VERTICAL;
		layoutMol.setLayoutParams(molpayparams);
		layoutMol.setBackgroundDrawable(Config.getDrawable("molpay_layout.png"));
		// The MOL row starts hidden. Only showPayWayForm with PAY_BY_MOLPOINTS_CARD shows it.
		layoutMol.setVisibility(View.GONE);
		molPayLayout = layoutMol;

		ImageView molimage = new ImageView(mContext);
		RelativeLayout.LayoutParams imageParams = new RelativeLayout.LayoutParams(
				Config.dpiToPx(50),
				Config.dpiToPx(50));
		imageParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		imageParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		imageParams.leftMargin = Config.dpiToPx(40);
		molimage.setLayoutParams(imageParams);

		// Product images come from Config.getDrawableFromAssets, while the fixed artwork elsewhere
		// uses Config.getDrawable. The row images in PayLinearLayout use the same assets path.
		molimage.setImageDrawable(Config.getDrawableFromAssets(SsjjXinMaPayConfig.getInstance().getPointCardPayView().imageName));
		molProImage = molimage;

		TextView textView1 = new TextView(mContext);
		RelativeLayout.LayoutParams textParams = new RelativeLayout.LayoutParams(
				Config.dpiToPx(200),
				LinearLayout.LayoutParams.MATCH_PARENT);
		textParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		textParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		textParams.leftMargin = Config.dpiToPx(130);
		textView1.setLayoutParams(textParams);
		textView1.setGravity(Gravity.CENTER);
		textView1.setTextColor(Color.RED);
		textView1.setText(SsjjXinMaPayConfig.getInstance().getPointCardPayView().productDesc);
		molRate = textView1;

		layoutMol.addView(molProImage);
		layoutMol.addView(molRate);

		showMolShowLayout.addView(layoutMol);

		TextView textmol2 = new TextView(mContext);
		LinearLayout.LayoutParams molParams2 = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				Config.dpiToPx(46));
		molParams2.topMargin = Config.dpiToPx(2);
		textmol2.setLayoutParams(molParams2);
		textmol2.setTextColor(Color.BLACK);
		textmol2.setText(SsjjXinMaPayConfig.getInstance()
				.getPointCardPayView().price);
		textmol2.setVisibility(View.GONE);
		moltext2 = textmol2;

		showMolShowLayout.addView(textmol2);

		// A fixed 120 by 46dp button that the column's CENTER_HORIZONTAL gravity centers. It
		// reports as molButton through onClick.
		Button molBtn = new Button(mContext);
		LinearLayout.LayoutParams molBtnParams = new LinearLayout.LayoutParams(
				Config.dpiToPx(120),
				Config.dpiToPx(46));
		molBtn.setLayoutParams(molBtnParams);
		molBtn.setGravity(Gravity.CENTER);
		molBtn.setText("Confirm");
		molBtn.setTextColor(Color.WHITE);
		molBtn.setBackgroundDrawable(Config.getDrawable("molButtom.png"));

		molBtn.setOnClickListener(onClick);
		molBtn.setVisibility(View.GONE);
		molButton = molBtn;

		showMolShowLayout.addView(molButton);

		// ///////////////////////Mol Layout End////////////////////////////////////
		LinearLayout showBottomLayout = new LinearLayout(mContext);
		LinearLayout.LayoutParams params9 = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		params9.rightMargin = Config.dpiToPx(20);
		params9.topMargin = Config.dpiToPx(2);
		params9.leftMargin = Config.dpiToPx(10);
		showBottomLayout.setOrientation(LinearLayout.VERTICAL);
		showBottomLayout.setLayoutParams(params9);

		// This also replaces mPayCountList with the Google rows, so row clicks work before the
		// user picks any method.
		addViewToLinearLayout(mContext, showBottomLayout,
				SsjjXinMaPayConfig.getInstance().getGooglePayViewList());

		mRightBottomLayout = showBottomLayout;
		ScrollView scView = new ScrollView(mContext);
		LinearLayout.LayoutParams params10 = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		scView.setLayoutParams(params10);
		scView.setVerticalScrollBarEnabled(false);
		// These margins are set after setLayoutParams, but the view keeps a reference to the same
		// params10 object. They still apply at the first layout pass.
		params10.rightMargin = Config.dpiToPx(20);
		params10.topMargin = Config.dpiToPx(2);
		params10.leftMargin = Config.dpiToPx(10);

		scView.addView(mRightBottomLayout);

		// The order of these calls places the input row on top, the MOL section below it, and the
		// product list last, filling the rest of the panel.
		mainLayout.addView(showTopLayout);
		mainLayout.addView(showMolShowLayout);
		mainLayout.addView(scView);

		mRightLayout = mainLayout;

	}

	/**
	 * Builds one row per entry, appends it to layout, and replaces mPayCountList with an array of
	 * exactly payViews.length rows, dropping the earlier one. An empty array adds nothing and leaves
	 * mPayCountList empty. Existing children of layout are kept, so callers clear layout first.
	 */
	public void addViewToLinearLayout(Context context, LinearLayout layout,
			ShowPayViewInfo[] payViews) {
		// payViews must be non-null. With null, mPayCountList is already null when the next line
		// throws, and the row loop in onClick would fail as well.
		mPayCountList = null;
		mPayCountList = new PayLinearLayout[payViews.length];
		// For three entries, this adds rows 0, 1 and 2 to layout in that order and stores them at
		// the same indexes, leaving mPayCountList with length 3.
		for (int i = 0; i < payViews.length; i++) {
			PayLinearLayout row = new PayLinearLayout(context,
					payViews[i].productId, payViews[i].imageName,
					payViews[i].productDesc, payViews[i].price);
			layout.addView(row.mainLayout);
			mPayCountList[i] = row;
		}
	}

	/**
	 * It is an inner class, not a static one, which gives it access to the enclosing frame's
	 * onClick. Each row's pay button uses that listener.
	 */
	class PayLinearLayout {
		public LinearLayout	mainLayout;
		public Button		submitBtn;
		private Context		mContext;
		/**
		 * Kept on the row but never shown. onType receives only the button, so a caller must find
		 * the matching row in mPayCountList to read its productId.
		 */
		public String productId;

		/**
		 * productId is stored on the row. imageName, productDesc and price are used only to build
		 * the row's views.
		 */
		public PayLinearLayout(Context context, String productId, String imageName, String productDesc, String price) {
			mContext = context;
			this.productId = productId;
			initView(imageName, productDesc, price);
		}

		/**
		 * One row is 46dp tall with a 5dp gap above it. The left part shows the image and productDesc in
		 * red, and the button on the right shows price.
		 */
		private void initView(String imageName, String productDesc, String price) {
			LinearLayout layout = new LinearLayout(mContext);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					Config.dpiToPx(46));
			params.topMargin = Config.dpiToPx(5);
			layout.setLayoutParams(params);
			layout.setOrientation(LinearLayout.HORIZONTAL);
			layout.setGravity(Gravity.CENTER_VERTICAL);

			RelativeLayout layoutLeft = new RelativeLayout(mContext);
			LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					Config.dpiToPx(46));
			params2.weight = 1;
			params2.gravity = Gravity.CENTER_VERTICAL;
			layoutLeft.setLayoutParams(params2);
			layoutLeft.setBackgroundDrawable(Config
					.getDrawable("pay_thailand_sl.9.png"));
			ImageView image = new ImageView(mContext);
			RelativeLayout.LayoutParams imageParams = new RelativeLayout.LayoutParams(
					Config.dpiToPx(50),
					Config.dpiToPx(50));
			imageParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			imageParams.addRule(RelativeLayout.CENTER_IN_PARENT);
			imageParams.leftMargin = Config.dpiToPx(20);
			image.setLayoutParams(imageParams);

			// The image is loaded from assets by the name taken from the config entry, the same
			// way molProImage is loaded.
			image.setImageDrawable(Config.getDrawableFromAssets(imageName));
			layoutLeft.addView(image);

			TextView textView1 = new TextView(mContext);
			RelativeLayout.LayoutParams textParams = new RelativeLayout.LayoutParams(
					Config.dpiToPx(300),
					LinearLayout.LayoutParams.MATCH_PARENT);
			textParams.addRule(RelativeLayout.CENTER_IN_PARENT);
			textParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			textParams.leftMargin = Config.dpiToPx(70);
			textView1.setLayoutParams(textParams);
			textView1.setGravity(Gravity.CENTER);
			textView1.setTextColor(Color.RED);
			textView1.setText(productDesc);
			layoutLeft.addView(textView1);

			Button payButton = new Button(mContext);
			LinearLayout.LayoutParams params3 = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					Config.dpiToPx(46));
			params3.weight = 4;
			payButton.setLayoutParams(params3);
			payButton.setBackgroundDrawable(Config
					.getDrawable("pay_thailand_orgbtn.9.png"));
			payButton.setText(price);
			payButton.setTextColor(Color.WHITE);
			// This button matches none of the frame's named fields, so onClick handles it in its
			// final loop over mPayCountList.
			payButton.setOnClickListener(onClick);
			submitBtn = payButton;

			layout.addView(layoutLeft);
			layout.addView(submitBtn);
			// Assigned last. addViewToLinearLayout reads mainLayout right after construction to
			// add the row to the list.
			mainLayout = layout;
		}
	}

	/**
	 * Declared below the code that uses it, but as an instance field initializer it is assigned
	 * before the constructor body runs. The setOnClickListener calls in initView therefore receive
	 * a non-null listener.
	 */
	private View.OnClickListener onClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Each method branch follows the same steps: reset all seven backgrounds, highlight
			// the clicked one, store the constant, then redraw the form. Clicking the current
			// method again repeats every step, and for googleBtn and mycardpayBtn that rebuilds
			// the product rows.
			if (v == call12Btn) {
				// The reset has to come before the highlight, or it would overwrite the "_cur"
				// drawable set on the next line.
				initLeftPayBtnBackground();
				call12Btn.setBackgroundDrawable(Config
						.getDrawable("thail_pay_12call_cur.png"));
				mCurrentPayWay = PAY_BY_ONE_TWO_CALL;
				showPayWayForm(mCurrentPayWay);
			} else if (v == trueMoneyBtn) {
				initLeftPayBtnBackground();
				trueMoneyBtn.setBackgroundDrawable(Config
						.getDrawable("thail_pay_truemoney_cur.png"));
				mCurrentPayWay = PAY_BY_TRUE_MONEY;
				showPayWayForm(mCurrentPayWay);
			} else if (v == molCardBtn) {
				initLeftPayBtnBackground();
				molCardBtn.setBackgroundDrawable(Config
						.getDrawable("thail_pay_molcard_cur.png"));
				mCurrentPayWay = PAY_BY_MOLPOINTS_CARD;
				showPayWayForm(mCurrentPayWay);
			} else if (v == zestCardBtn) {
				initLeftPayBtnBackground();
				zestCardBtn.setBackgroundDrawable(Config
						.getDrawable("thail_pay_zestcard_cur.png"));
				mCurrentPayWay = PAY_BY_ZEST_CARD;
				showPayWayForm(mCurrentPayWay);
			} else if (v == dtacCardBtn){
				initLeftPayBtnBackground();
				dtacCardBtn.setBackgroundDrawable(Config
						.getDrawable("thail_pay_dtac_cur.png"));
				mCurrentPayWay = PAY_BY_DTAC;
				showPayWayForm(mCurrentPayWay);
				
			} else if (v == mycardpayBtn){
				initLeftPayBtnBackground();
				mycardpayBtn.setBackgroundDrawable(Config
						.getDrawable("thail_pay_mycard_cur.png"));
				mCurrentPayWay = PAY_BY_MYCARD;
				showPayWayForm(mCurrentPayWay);
			} else if (v == googleBtn) {
				initLeftPayBtnBackground();
				googleBtn.setBackgroundDrawable(Config.getDrawable("thail_pay_google_cur.png"));
				mCurrentPayWay = PAY_BY_GOOGLE_WALLET;
				showPayWayForm(mCurrentPayWay);
			} else if (v == closeBtn) {
				// Routed buttons all call the listener directly, so setXinMaDialogListener must be
				// called before the frame can be clicked. Otherwise the call throws
				// NullPointerException.
				mXinMaDialogListener.onType(mCurrentPayWay, closeBtn);
			} else if (v == visitWebBtn) {
				// Opens the portal in a web view. It neither reports to the listener nor changes
				// mCurrentPayWay.
				String url ="http://portal.example/";
				// Every click builds a new WelvarenWebView, so repeated clicks each open their own
				// instance.
				WelvarenWebView webView=new WelvarenWebView(mContext, url, null, null);
				webView.showBillingWebView("test", "");
			} else if (v == molButton) {
				mXinMaDialogListener.onType(mCurrentPayWay, molButton);
			} else if (v == submitBtn1) {
				mXinMaDialogListener.onType(mCurrentPayWay, submitBtn1);
			} else if (v == submitBtn2) {
				mXinMaDialogListener.onType(mCurrentPayWay, submitBtn2);
			} else {
				// Runs for any view not matched above, which here means a row's pay button. It
				// searches only the rows from the latest addViewToLinearLayout call and does not
				// stop at the first match.
				for (int i = 0; i < mPayCountList.length; i++) {

					if (v == mPayCountList[i].submitBtn) {
						mXinMaDialogListener.onType(mCurrentPayWay,
								mPayCountList[i].submitBtn);
					}
				}

			}
		}
	};

	/**
	 * Sets all seven method buttons back to their "_normal" art, including the one about to be
	 * highlighted, and reloads each drawable through Config.getDrawable on every call.
	 */
	private void initLeftPayBtnBackground() {
		googleBtn.setBackgroundDrawable(Config.getDrawable("thail_pay_google_normal.png"));
		call12Btn.setBackgroundDrawable(Config
				.getDrawable("thail_pay_12call_normal.png"));
		trueMoneyBtn.setBackgroundDrawable(Config
				.getDrawable("thail_pay_truemoney_normal.png"));
		molCardBtn.setBackgroundDrawable(Config
				.getDrawable("thail_pay_molcard_normal.png"));
		zestCardBtn.setBackgroundDrawable(Config
				.getDrawable("thail_pay_zestcard_normal.png"));
		dtacCardBtn.setBackgroundDrawable(Config
				.getDrawable("thail_pay_dtac_normal.png"));
		mycardpayBtn.setBackgroundDrawable(Config
				.getDrawable("thail_pay_mycard_normal.png"));
	}

	/**
	 * Takes one of the PAY_BY_* constants. Any other value changes nothing. Every branch empties the lower list, and
	 * only 5 (MyCard) and 6 (Google) fill it again. Methods 1, 2 and 7 show the PIN field with the
	 * small submit button, 4 and 5 show serial plus PIN with the large one, 3 shows the MOL
	 * section, and 6 hides all of these. Every method but 3 hides the MOL section.
	 */
	private void showPayWayForm(int payway) {
		if (payway == PAY_BY_ONE_TWO_CALL) {
			cardNum.setVisibility(View.GONE);
			cardPwd.setVisibility(View.VISIBLE);
			submitBtn1.setVisibility(View.VISIBLE);
			submitBtn2.setVisibility(View.GONE);
			molTitleImg.setVisibility(View.GONE);
			moltext1.setVisibility(View.GONE);
			molPayLayout.setVisibility(View.GONE);
			moltext2.setVisibility(View.GONE);
			molButton.setVisibility(View.GONE);
			// Clearing the rows does not shrink mPayCountList. The old rows stay in the array but
			// are detached from the screen, so none of their buttons can be clicked until the next
			// rebuild replaces the array.
			mRightBottomLayout.removeAllViews();
		} else if (payway == PAY_BY_TRUE_MONEY) {
			cardNum.setVisibility(View.GONE);
			cardPwd.setVisibility(View.VISIBLE);
			submitBtn1.setVisibility(View.VISIBLE);
			submitBtn2.setVisibility(View.GONE);
			molTitleImg.setVisibility(View.GONE);
			moltext1.setVisibility(View.GONE);
			molPayLayout.setVisibility(View.GONE);
			moltext2.setVisibility(View.GONE);
			molButton.setVisibility(View.GONE);

			mRightBottomLayout.removeAllViews();
		} else if (payway == PAY_BY_MOLPOINTS_CARD) {
			// The MOL views show the point-card values read at construction. This branch only
			// toggles their visibility and does not reload them.
			cardNum.setVisibility(View.GONE);
			cardPwd.setVisibility(View.GONE);
			submitBtn1.setVisibility(View.GONE);
			submitBtn2.setVisibility(View.GONE);
			molTitleImg.setVisibility(View.VISIBLE);
			moltext1.setVisibility(View.VISIBLE);
			molPayLayout.setVisibility(View.VISIBLE);
			moltext2.setVisibility(View.VISIBLE);
			molButton.setVisibility(View.VISIBLE);

			mRightBottomLayout.removeAllViews();
		} else if (payway == PAY_BY_ZEST_CARD) {
			cardNum.setVisibility(View.VISIBLE);
			cardPwd.setVisibility(View.VISIBLE);
			submitBtn1.setVisibility(View.GONE);
			submitBtn2.setVisibility(View.VISIBLE);
			molTitleImg.setVisibility(View.GONE);
			moltext1.setVisibility(View.GONE);
			molPayLayout.setVisibility(View.GONE);
			moltext2.setVisibility(View.GONE);
			molButton.setVisibility(View.GONE);
			mRightBottomLayout.removeAllViews();
		} else if (payway == PAY_BY_DTAC) {
			cardNum.setVisibility(View.GONE);
			cardPwd.setVisibility(View.VISIBLE);
			submitBtn1.setVisibility(View.VISIBLE);
			submitBtn2.setVisibility(View.GONE);
			molTitleImg.setVisibility(View.GONE);
			moltext1.setVisibility(View.GONE);
			molPayLayout.setVisibility(View.GONE);
			moltext2.setVisibility(View.GONE);
			molButton.setVisibility(View.GONE);
			mRightBottomLayout.removeAllViews();
		} else if (payway == PAY_BY_MYCARD) {
			cardNum.setVisibility(View.VISIBLE);
			cardPwd.setVisibility(View.VISIBLE);
			submitBtn1.setVisibility(View.GONE);
			submitBtn2.setVisibility(View.VISIBLE);
			molTitleImg.setVisibility(View.GONE);
			moltext1.setVisibility(View.GONE);
			molPayLayout.setVisibility(View.GONE);
			moltext2.setVisibility(View.GONE);
			molButton.setVisibility(View.GONE);
			mRightBottomLayout.removeAllViews();
			// Runs only after removeAllViews above, because addViewToLinearLayout appends and does
			// not clear. It also replaces mPayCountList, so only these rows are routed by the
			// click handler's final loop.
			addViewToLinearLayout(mContext, mRightBottomLayout, SsjjXinMaPayConfig.getInstance().getMyCardPayViewList());
			// Calls getMyCardPayViewList a second time just to log how many entries it has, for
			// example "PAY_BY_MYCARD4" for four entries.
			Log.i("PAY_BY_MYCARD","PAY_BY_MYCARD" + SsjjXinMaPayConfig.getInstance().getMyCardPayViewList().length);
		} else if (payway == PAY_BY_GOOGLE_WALLET) {
			cardNum.setVisibility(View.GONE);
			cardPwd.setVisibility(View.GONE);
			submitBtn1.setVisibility(View.GONE);
			submitBtn2.setVisibility(View.GONE);
			molTitleImg.setVisibility(View.GONE);
			moltext1.setVisibility(View.GONE);
			molPayLayout.setVisibility(View.GONE);
			moltext2.setVisibility(View.GONE);
			molButton.setVisibility(View.GONE);

			mRightBottomLayout.removeAllViews();
			// Rebuilds the same Google rows that the constructor built, and replaces mPayCountList
			// so the row loop in onClick matches them.
			addViewToLinearLayout(mContext, mRightBottomLayout, SsjjXinMaPayConfig.getInstance().getGooglePayViewList());
		}
	}

	/**
	 * Only one listener is held, so a later call replaces the earlier one. Every action button in
	 * onClick reads this field at click time.
	 */
	public void setXinMaDialogListener(XinMaDialogListener listener) {

		mXinMaDialogListener = listener;
	}

	/**
	 * The payway argument is the mCurrentPayWay value at click time. The button is closeBtn,
	 * molButton, submitBtn1, submitBtn2 or one row's submitBtn, and implementations tell them
	 * apart by comparing references against the frame's public fields.
	 */
	public interface XinMaDialogListener {
		public void onType(int payway, Button button);

	}
}

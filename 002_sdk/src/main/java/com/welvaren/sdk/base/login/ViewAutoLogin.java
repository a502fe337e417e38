/*
 * Builds a centered auto-login overlay in code: a rounded, semi-transparent black panel with an
 * account label, a message line, a loading row with a spinning circle, and a switch-account button
 * that starts hidden. show writes the message with the username highlighted, and it starts the
 * spin and reveals the overlay only when the overlay is not already visible. hide reverses both.
 * The root layoutAll comes from ViewBase and starts gone.
 */
package com.welvaren.sdk.base.login;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.GradientDrawable.Orientation;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvaren.sdk.BaseLanguageUtils;
import com.welvaren.sdk.base.ui.Config;

public class ViewAutoLogin extends ViewBase {
	/**
	 * Inner panel holding every row; it is the same view as lyFrm.
	 */
	final ViewGroup layoutFrame;
	final TextView tvMsg;
	final TextView tvAccountLabel;
	/**
	 * Circle view that show rotates and hide stops.
	 */
	final View viewLoading;
	/**
	 * Switch-account button, built with GONE visibility.
	 */
	final View btnSwitch;
	
	ViewAutoLogin(Context context) {
		super(context);
		int width = FrameLayout.LayoutParams.WRAP_CONTENT;
		int height = FrameLayout.LayoutParams.WRAP_CONTENT;
		
		FrameLayout.LayoutParams rootlp = new FrameLayout.LayoutParams(width, height);
		rootlp.gravity = Gravity.CENTER;
		
		int paddingTB = dpToPx(20);
		int paddingLR = dpToPx(20);
		if(Config.screenWidth > Config.screenHeight){
		}
		layoutAll.setLayoutParams(rootlp);
		layoutAll.setPadding(paddingLR, paddingTB, paddingLR, paddingTB);
		// Returning true consumes every touch on the overlay, so touches are not passed on while
		// it is shown.
		layoutAll.setOnTouchListener(new OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
		
		LinearLayout lyFrm = new LinearLayout(context);
		FrameLayout.LayoutParams lpfrm = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
		// Fixed at 300 by 120 dpi units, replacing the MATCH_PARENT sizes set just above.
		lpfrm.width = Config.dpiToPx(300);
		lpfrm.height = Config.dpiToPx(120);
		lpfrm.gravity = Gravity.CENTER;
		lyFrm.setLayoutParams(lpfrm);
		// Both gradient stops are equal, giving flat black at alpha 0x8F (about 56% opaque).
		GradientDrawable gdBg = new GradientDrawable(Orientation.TOP_BOTTOM, new int[] {0x8F000000, 0x8F000000});
		gdBg.setCornerRadius(Config.dpiToPx(5));
		lyFrm.setBackgroundDrawable(gdBg);
		lyFrm.setGravity(Gravity.CENTER);
		lyFrm.setOrientation(LinearLayout.VERTICAL);
		
		layoutAll.addView(lyFrm);
		layoutFrame = lyFrm;
		
		//4399账号
		TextView tv = newTextView(16, Color.WHITE);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp.leftMargin = dpToPx(10);
		lp.rightMargin = dpToPx(10);
		tv.setLayoutParams(lp);
		tv.setText(BaseLanguageUtils.getValue("4399账号"));
		layoutFrame.addView(tv);
		tvAccountLabel = tv;
		
		// Message line that setMsg fills.
		tv = newTextView(16, Color.WHITE);
		lp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp.leftMargin = dpToPx(10);
		lp.rightMargin = dpToPx(10);
		tv.setLayoutParams(lp);		
		layoutFrame.addView(tv);
		tvMsg = tv;
		
		LinearLayout loading = new LinearLayout(context);
		lp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp.topMargin = dpToPx(3);
		loading.setLayoutParams(lp);
		loading.setOrientation(LinearLayout.HORIZONTAL);
		loading.setGravity(Gravity.CENTER);
		layoutFrame.addView(loading);
		
		tv = newTextView(16, Color.WHITE);
		lp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		tv.setLayoutParams(lp);		
		tv.setText(BaseLanguageUtils.getValue("正在登录"));
		loading.addView(tv);
		
		View view = new View(context);
		lp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp.width = dpToPx(16);
		lp.height = dpToPx(16);
		view.setLayoutParams(lp);
		// The circle image is the background of a 16 by 16 dp view, so rotating the view spins the
		// image.
		Drawable d = Config.getDrawable("base_login_loading_circle.png");
		view.setBackgroundDrawable(d);
		viewLoading = view;
		loading.addView(viewLoading);
		
		// Two orange fills for the button's two background drawables.
		view = createBtn(context, new int[]{0xFFFF7800,0xFFE66C00});
		lp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp.topMargin = dpToPx(10);
		view.setLayoutParams(lp);
		layoutFrame.addView(view);
		view.setVisibility(View.GONE);
		btnSwitch = view;
		
		layoutAll.setVisibility(View.GONE);
	}
	
	/**
	 * Horizontal button: an icon scaled to 16 dpi height, then a white label with weight 1 that
	 * takes the remaining width. Both colors become flat drawables with 3 dpi corners, combined by
	 * Config.getDrawable.
	 */
	private View createBtn(Context context,int[] colorValue){
		LinearLayout v = new LinearLayout(context);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		v.setPadding(dpToPx(10), dpToPx(5), dpToPx(10), dpToPx(5));
		v.setLayoutParams(lp);
		v.setOrientation(LinearLayout.HORIZONTAL);
		GradientDrawable gd = new GradientDrawable(Orientation.TOP_BOTTOM, new int[]{colorValue[0],colorValue[0]});
		GradientDrawable gd2 = new GradientDrawable(Orientation.TOP_BOTTOM, new int[]{colorValue[1],colorValue[1]});
		gd.setCornerRadius(Config.dpiToPx(3));
		gd2.setCornerRadius(Config.dpiToPx(3));
		v.setBackgroundDrawable(Config.getDrawable(gd, gd2));
		v.setGravity(Gravity.CENTER);
		
		Drawable d = Config.getDrawable("base_login_btn_icon_switch.png");
		ImageView iv = new ImageView(context);
		lp = Config.getLinearLayoutParamsFitHeightDpi(d, 16);
		iv.setLayoutParams(lp);
		iv.setScaleType(ScaleType.FIT_XY);
		iv.setBackgroundDrawable(d);
		v.addView(iv);
		
		TextView tv = new TextView(context);
		lp = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		lp.weight = 1;
		lp.leftMargin = Config.dpiToPx(10);
		tv.setLayoutParams(lp);
		tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, Config.dpiToPx(16));
		tv.setTextColor(Color.WHITE);
		tv.setText(BaseLanguageUtils.getValue("切换帐号"));
		v.addView(tv);
		
		return v;
	}
	
	protected void setMsg(String text, String highlightText, String text2){
		// Shows highlightText in bold orange followed by text2; when highlightText is null or
		// empty, only text2 is shown.
		if(highlightText != null && highlightText.length() != 0){
			SpannableStringBuilder ssb = new SpannableStringBuilder();
			ssb.append(highlightText);
			ssb.setSpan(new ForegroundColorSpan(0xFFFF7800), 0, ssb.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
			ssb.setSpan(new StyleSpan(Typeface.BOLD), 0, ssb.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
			ssb.append(text2);
			tvMsg.setText(ssb);
		}else{
			tvMsg.setText(text2);
		}
		
		return;
	}
	
	public void show(String text, String username){
		// With an empty text2, only the username appears, in bold orange.
		setMsg(text, username, "");
		
		// Starting the spin only on the change from hidden to visible keeps repeated show calls
		// from restarting it; they only update the message.
		if(layoutAll.getVisibility() != View.VISIBLE){
			// One full turn per second about the view's center, repeated forever at constant
			// speed.
			RotateAnimation ra = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
			ra.setRepeatCount(Animation.INFINITE);
			ra.setDuration(1000);
			ra.setInterpolator(new LinearInterpolator());
			
			// Clears any earlier animation before starting the new one.
			viewLoading.clearAnimation();
			viewLoading.startAnimation(ra);
			
			layoutAll.setVisibility(View.VISIBLE);
		}
	}
	public void hide(){
		layoutAll.setVisibility(View.GONE);
		// Stops the endless rotation started in show.
		viewLoading.clearAnimation();
	}
}

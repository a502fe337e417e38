/*
 * Keeps the pay-view options for the Xinma payment screens: a Google Play list, a MyCard list and
 * one point-card entry. init stores them, and the getters, reached through getInstance, read them
 * back.
 */
package com.welvaren.config;

/**  新马支付配置 */
public class WelvarenXinMaPayConfig {

	public static WelvarenXinMaPayConfig mXinMaPayConfig;
	
	/**
	 * Creates the instance on the first call and returns that same instance on every later call.
	 */
	public static WelvarenXinMaPayConfig getInstance() {
		if (mXinMaPayConfig == null) {
			mXinMaPayConfig = new WelvarenXinMaPayConfig();
		}
		return mXinMaPayConfig;
	}
	
	/**   默认显示9个充值档  */
	public static int MaxPayViewList = 9;
	private static ShowPayViewInfo[] google_pay_view_list;
	private static ShowPayViewInfo[] mycard_pay_view_list;
	private static ShowPayViewInfo  pointcard_pay_view;

	
	
	/**
	 * Assigns static fields, so a call on any instance replaces the options for all of them. The
	 * arrays are stored as given, and the getters return null until init runs.
	 */
	public void init(ShowPayViewInfo[] google_pay_view_list,
			ShowPayViewInfo[] mycard_pay_view_list,
			ShowPayViewInfo pointcard_pay_view) {
		WelvarenXinMaPayConfig.google_pay_view_list = google_pay_view_list;
		WelvarenXinMaPayConfig.mycard_pay_view_list = mycard_pay_view_list;
		WelvarenXinMaPayConfig.pointcard_pay_view = pointcard_pay_view;
	}
	public ShowPayViewInfo[] getGooglePayViewList() {
		return google_pay_view_list;
	}
	public ShowPayViewInfo[] getMyCardPayViewList() {
		return mycard_pay_view_list;
	}
	public ShowPayViewInfo  getPointCardPayView() {
		return pointcard_pay_view;
	}
	
	

}

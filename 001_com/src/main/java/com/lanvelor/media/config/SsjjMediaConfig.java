/*
 * Static settings for the third-party media and tracking integrations. Media_flag lists the
 * channels as SsjjMediaFlag constants. The other fields hold each service's ids, keys, currency
 * and debug switches. Every field is public, static and non-final, so any code can replace a value
 * at runtime.
 */
package com.lanvelor.media.config;

import com.lanvelor.media.union.SsjjMediaFlag;

/**
 * 融合积分墙模块配置
 * 
 */
public class SsjjMediaConfig {
	/** 第三方渠道标识 */
	public static String[] Media_flag = {
		SsjjMediaFlag.AppsFlyer,
		SsjjMediaFlag.Chartboost,
		SsjjMediaFlag.Facebook,
		SsjjMediaFlag.GoogleAnalytics,
		SsjjMediaFlag.Inmobi,
		SsjjMediaFlag.KuAD,
		SsjjMediaFlag.Mdotm,
		SsjjMediaFlag.MobileAppTracker,
		SsjjMediaFlag.Party,
		SsjjMediaFlag.Tapjoy,
		SsjjMediaFlag.Vpon,
		SsjjMediaFlag.Mobvista,
		};

	/** 玩聚 */
	public static String client_id = "YOUR_CLIENT_ID";
	public static boolean isLog = true;
	/** partycenter */
	public static int party_appid = 0;
	public static String party_appkey = "YOUR_PARTY_APP_KEY";
	/**
	 * Debug switch for the partycenter settings above; it defaults to true, like tapjoy_debug.
	 */
	public static boolean party_debug = true;
	/** Google Analytics */
	public static String ga_trackingId = "";
	/** ku安达 ,如consumer_key*/
	public static String kuad_appid = "YOUR_KUAD_APP_ID";
	/**
	 * Paired with kuad_appid, whose comment gives consumer_key as an example of the id.
	 */
	public static String kuad_appkey = "YOUR_KUAD_APP_KEY";
	/** inmobi account_id */
	public static String inmobi_appid = "YOUR_INMOBI_APP_ID";
	/** MobileAppTracker */
	public static String mobileAppTracker_appid = "YOUR_MAT_APP_ID";
	public static String mobileAppTracker_appkey = "YOUR_MAT_APP_KEY";
	/** vpon */
	public static String vpon_appid = "YOUR_VPON_APP_ID";
	/** tapjoy */
	public static String tapjoy_appid = "YOUR_TAPJOY_APP_ID";
	public static String tapjoy_appkey = "YOUR_TAPJOY_APP_KEY";
	public static boolean tapjoy_debug = true;
	/** chartboost */
	public static String chartboostAppId = "YOUR_CHARTBOOST_APP_ID";
	public static String chartboostAppSignature = "YOUR_CHARTBOOST_APP_SIGNATURE";
	/** appsFlyer */
	public static String appsflyerDevKey = "YOUR_APPSFLYER_DEV_KEY";
	/**
	 * ISO 4217 currency code for the AppsFlyer settings; SsjjTwConfig uses TWD in the same role.
	 */
	public static String appsflyerCurrencyCode = "USD";

	/**
	 * Mobvista id, matching the SsjjMediaFlag.Mobvista entry in Media_flag.
	 */
	public static String mobvistaAppId = "YOUR_MOBVISTA_APP_ID";


        public static String adbert_gameId = "YOUR_ADBERT_GAME_ID";
        public static String adbert_appId = "YOUR_ADBERT_APP_ID";
}

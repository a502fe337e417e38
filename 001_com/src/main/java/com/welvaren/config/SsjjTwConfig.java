/*
 * Static settings for the Taiwan build: the Google Play public key, one channel flag string, and
 * ids, keys and debug switches for each ad and tracking service. All fields are public, static and
 * non-final, so values can be assigned at runtime.
 */
package com.welvaren.config;

public class SsjjTwConfig {
	/** google pay publicKey */
	public static String publicKey = "";
    /**  渠道标识  */
    public static String Media_flag = "";
    /** partycenter */
	public static int appId_party = 0;
	public static String appKey_party = "YOUR_PARTY_APP_KEY";
	/**
	 * Debug switch for the partycenter settings; it is separate from is_debug below.
	 */
	public static boolean isDebug = true;
	/** Google Analytics */
	public static String ga_trackingId = "YOUR_GA_TRACKING_ID";
	/** ku安达 */
	public static String applicationID = "YOUR_KUAD_APP_ID";
	public static String APIKey = "YOUR_KUAD_APP_KEY";
	/** inmobi */
	public static String app_id = "YOUR_INMOBI_APP_ID";
	/** MobileAppTracker */
	public static String AD_ID = "YOUR_MAT_APP_ID";
	public static String AD_KEY = "YOUR_MAT_APP_KEY";
	/** vpon */
	public static String vpon_appId = "YOUR_VPON_APP_ID";
	/** chartboost */
	public static String cb_appId = "YOUR_CHARTBOOST_APP_ID";
	public static String cb_signature = "YOUR_CHARTBOOST_APP_SIGNATURE";
	/** tapjoy */
	public static String tapjoy_AppID = "YOUR_TAPJOY_APP_ID";
	public static String tapjoy_SecretKey = "YOUR_TAPJOY_SECRET_KEY";
	/**
	 * Debug switch for the tapjoy settings; it defaults to true, like isDebug.
	 */
	public static boolean is_debug = true;
	/** appsFlyer */
	public static String appsFlyer_devKey = "YOUR_APPSFLYER_DEV_KEY";
	/**
	 * ISO 4217 code for Taiwan dollars, used with the AppsFlyer key above.
	 */
	public static String currencyCode = "TWD";

}

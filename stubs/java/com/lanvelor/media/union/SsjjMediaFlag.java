// Stand-in for the ad and attribution union SDK (SsjjMediaFlag): the names of its networks.
package com.lanvelor.media.union;

/** Names of the ad and attribution networks a game can list in SsjjMediaConfig.Media_flag. */
public class SsjjMediaFlag {
    public static final String AppsFlyer = "AppsFlyer";
    public static final String Chartboost = "Chartboost";
    public static final String Facebook = "Facebook";
    public static final String GoogleAnalytics = "GoogleAnalytics";
    public static final String Inmobi = "Inmobi";
    public static final String KuAD = "KuAD";
    public static final String Mdotm = "Mdotm";
    public static final String MobileAppTracker = "MobileAppTracker";
    public static final String Party = "Party";
    public static final String Tapjoy = "Tapjoy";
    public static final String Vpon = "Vpon";
    public static final String Mobvista = "Mobvista";
}

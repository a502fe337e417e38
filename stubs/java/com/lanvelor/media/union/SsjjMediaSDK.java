// Stand-in for the ad and attribution union SDK (SsjjMediaSDK). None of its networks is
// available here, so it logs what it would start and each lifecycle call it is given.
package com.lanvelor.media.union;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.lanvelor.media.config.SsjjMediaConfig;

/** Logs the configured networks with their keys, and the activity lifecycle it is told about. */
public class SsjjMediaSDK {
    private static final String TAG = "SsjjMediaSDK";
    private static SsjjMediaSDK instance;

    public static synchronized SsjjMediaSDK getInstance() {
        if (instance == null) {
            instance = new SsjjMediaSDK();
        }
        return instance;
    }

    public void init(Activity activity) {
        Log.i(TAG, "init client_id=" + SsjjMediaConfig.client_id);
        for (String flag : SsjjMediaConfig.Media_flag) {
            Log.i(TAG, "network " + flag + ": " + keys(flag));
        }
    }

    private static String keys(String flag) {
        if (flag.equals(SsjjMediaFlag.AppsFlyer)) {
            return "devKey=" + SsjjMediaConfig.appsflyerDevKey + " currency=" + SsjjMediaConfig.appsflyerCurrencyCode;
        } else if (flag.equals(SsjjMediaFlag.Chartboost)) {
            return "appId=" + SsjjMediaConfig.chartboostAppId + " signature=" + SsjjMediaConfig.chartboostAppSignature;
        } else if (flag.equals(SsjjMediaFlag.GoogleAnalytics)) {
            return "trackingId=" + SsjjMediaConfig.ga_trackingId;
        } else if (flag.equals(SsjjMediaFlag.Inmobi)) {
            return "appId=" + SsjjMediaConfig.inmobi_appid;
        } else if (flag.equals(SsjjMediaFlag.KuAD)) {
            return "appId=" + SsjjMediaConfig.kuad_appid + " appKey=" + SsjjMediaConfig.kuad_appkey;
        } else if (flag.equals(SsjjMediaFlag.MobileAppTracker)) {
            return "appId=" + SsjjMediaConfig.mobileAppTracker_appid + " appKey=" + SsjjMediaConfig.mobileAppTracker_appkey;
        } else if (flag.equals(SsjjMediaFlag.Party)) {
            return "appId=" + SsjjMediaConfig.party_appid + " appKey=" + SsjjMediaConfig.party_appkey
                    + " debug=" + SsjjMediaConfig.party_debug;
        } else if (flag.equals(SsjjMediaFlag.Tapjoy)) {
            return "appId=" + SsjjMediaConfig.tapjoy_appid + " appKey=" + SsjjMediaConfig.tapjoy_appkey
                    + " debug=" + SsjjMediaConfig.tapjoy_debug;
        } else if (flag.equals(SsjjMediaFlag.Vpon)) {
            return "appId=" + SsjjMediaConfig.vpon_appid;
        } else if (flag.equals(SsjjMediaFlag.Mobvista)) {
            return "appId=" + SsjjMediaConfig.mobvistaAppId;
        }
        return "no keys";
    }

    public void onStart() {
        Log.i(TAG, "onStart");
    }

    public void onStop() {
        Log.i(TAG, "onStop");
    }

    public void onDestroy() {
        Log.i(TAG, "onDestroy");
    }

    public void onPause() {
        Log.i(TAG, "onPause");
    }

    public void onResume() {
        Log.i(TAG, "onResume");
    }

    public void onRestart() {
        Log.i(TAG, "onRestart");
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.i(TAG, "onActivityResult " + requestCode + " " + resultCode + " " + data);
    }

    public void onNewIntent(Intent intent) {
        Log.i(TAG, "onNewIntent " + intent);
    }
}

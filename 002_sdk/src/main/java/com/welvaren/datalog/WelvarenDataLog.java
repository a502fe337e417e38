package com.welvaren.datalog;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.welvaren.net.WelvarenParameters;

/**
 * Channel attribution parameters. The install referrer's values are kept in the SharedPreferences
 * file "welvaren_datalog" (keys aid, oid, utm_term, utm_medium, utm_content, utm_campaign,
 * channel_id); an absent key is sent as "", an absent channel_id as the manifest's channel.
 */
public class WelvarenDataLog {
    public static final String PREF_FILE = "welvaren_datalog";
    private static final String[] KEYS = {"aid", "oid", "utm_term", "utm_medium", "utm_content", "utm_campaign"};
    private static WelvarenDataLog sInstance;

    private final SharedPreferences mPref;
    private final String mChannelId;

    private WelvarenDataLog(Context context) {
        mPref = context.getSharedPreferences(PREF_FILE, Context.MODE_PRIVATE);
        String channel = null;
        try {
            ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            channel = ai.metaData == null ? null : ai.metaData.getString("com.welvaren.channelId");
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // Same value as AppInfo.channel_id, so the copy added here does not change it.
        mChannelId = channel == null ? "" : channel.replace("channel_", "");
    }

    public static synchronized WelvarenDataLog getInstance(Context context, String clientId) {
        if (sInstance == null) {
            sInstance = new WelvarenDataLog(context.getApplicationContext());
        }
        return sInstance;
    }

    public void addUnionParameters(WelvarenParameters params) {
        for (String key : KEYS) {
            params.add(key, mPref.getString(key, ""));
        }
        params.add("channel_id", mPref.getString("channel_id", mChannelId));
    }
}

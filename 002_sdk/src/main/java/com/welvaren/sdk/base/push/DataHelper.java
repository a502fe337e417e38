package com.welvaren.sdk.base.push;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The push part's own data: the time of the last beat, kept in SharedPreferences "welvaren_push".
 */
public class DataHelper {
    private static SharedPreferences sPrefs;

    public static void init(Context context) {
        sPrefs = context.getSharedPreferences("welvaren_push", Context.MODE_PRIVATE);
    }

    static void saveBeatTime(long time) {
        if (sPrefs != null) {
            sPrefs.edit().putLong("last_beat", time).apply();
        }
    }
}

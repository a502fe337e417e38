package com.welvaren.sdk.base.util;

import android.content.Context;

/** Mail configuration (JSON-object strings) kept in SharedPreferences. */
public class MailInfoPlistUtil {
    private static final String PREF_FILE = "mail_info_plist";

    public MailInfoPlistUtil(Context context) {
    }

    /** The JSON text stored under key, "" when nothing is stored (the caller then keeps its default). */
    public String getFromPref(Context context, String key) {
        return context.getSharedPreferences(PREF_FILE, Context.MODE_PRIVATE).getString(key, "");
    }
}

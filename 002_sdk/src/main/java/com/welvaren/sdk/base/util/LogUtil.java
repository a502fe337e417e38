package com.welvaren.sdk.base.util;

import android.util.Log;

/** Info log of the SDK. */
public class LogUtil {

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }
}

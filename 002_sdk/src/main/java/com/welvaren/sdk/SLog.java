package com.welvaren.sdk;

import android.util.Log;

/** Error log of the SDK. */
public class SLog {
    private static final String TAG = "WelvarenSDK";

    public static void e(Throwable e) {
        Log.e(TAG, String.valueOf(e.getMessage()), e);
    }
}

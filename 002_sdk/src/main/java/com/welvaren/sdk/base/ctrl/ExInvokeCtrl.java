/*
 * Dispatches named plugin actions by trimmed, case-insensitive name, returning Boolean true when a
 * handler ran and false for a null, blank or unrecognised action.
 */
package com.welvaren.sdk.base.ctrl;

import android.content.Context;

import com.welvaren.sdk.DebugUtil;
import com.welvaren.sdk.WelvarenSDK;

public class ExInvokeCtrl {
    private static final String TAG = "sdk";

    public static Object invokePlugin(Context context, String action, Object param) {
        if (action == null || action.trim().length() == 0) {
            return false;
        }

        Object result = false;
        action = action.trim();
        if (action.equalsIgnoreCase("onDestroy")) {
            result = doOnDestroy(context, action, param);
        } else if (action.equalsIgnoreCase("openDebugLog")) {
            result = doDebugLog(context, action, param);
        } else if (action.equalsIgnoreCase("yourAction")) {
        }

        return result;
    }

    private static Object doDebugLog(Context context, String action, Object param) {
        // The param must be a non-null Boolean; anything else throws on the cast or the unboxing.
        boolean open = (Boolean) param;
        DebugUtil.openDebugLog(open);
        return true;
    }

    private static Object doOnDestroy(Context context, String action, Object param) {
        // Hands teardown to the SDK singleton and returns true once that call returns.
        WelvarenSDK.getInstance().onDestroy();
        return true;
    }
}

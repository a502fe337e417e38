package com.welvaren.sdk;

import com.welvaren.sdk.base.data.AccountDataHelper;
import com.welvaren.sdk.base.login.RequestCallBackLogin;

/** SDK-wide constants and the SDK's shutdown. */
public class WelvarenSDK {
    public static final String SDK_VERSION = "2.7.0.0";
    /** TimeLog group of the login timeline (DataManager logs under the same name). */
    public static final String TAG_LOGIN = "sdklogin";

    private static WelvarenSDK sInstance;

    public static synchronized WelvarenSDK getInstance() {
        if (sInstance == null) {
            sInstance = new WelvarenSDK();
        }
        return sInstance;
    }

    /**
     * Cancels the login requests still in flight, so their callbacks do nothing any more, and
     * closes the account database (it opens again on its next use). The push service is left
     * running: it lives in its own process, beyond the game.
     */
    public void onDestroy() {
        RequestCallBackLogin.cancelAll();
        AccountDataHelper.close();
    }
}

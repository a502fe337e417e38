package com.welvaren.sdk.base.push;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.welvaren.sdk.WelvarenSDK;
import com.welvaren.sdk.base.SdkService;
import com.welvaren.sdk.base.handler.HandlerConstant;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Starts the SDK's service with an action and publishes this app's SDK version.
 */
public class PushManager {
    private static final String TAG = "PushManager";

    /**
     * Starts {@link SdkService} in this app with {@link HandlerConstant#KEY_FROM} "base" and
     * {@link HandlerConstant#KEY_ACTION} action (one of HandlerConstant's ACTION_*).
     */
    public static void startService(Context context, String action) {
        Intent intent = new Intent(HandlerConstant.INTENT_ACTION);
        intent.setClass(context, SdkService.class);
        intent.setPackage(context.getPackageName());
        intent.putExtra(HandlerConstant.KEY_FROM, "base");
        intent.putExtra(HandlerConstant.KEY_ACTION, action);
        context.startService(intent);
    }

    /**
     * Writes {@link WelvarenSDK#SDK_VERSION} to .welvaren/push/version/&lt;package&gt; on external
     * storage, where the SDK in other apps can read it.
     */
    public static void saveVersionForPub(Context context) {
        File file = PushPath.getVersionFile(context);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(WelvarenSDK.SDK_VERSION.getBytes("UTF-8"));
        } catch (IOException e) {
            Log.w(TAG, "saveVersionForPub: " + e);
        }
    }
}

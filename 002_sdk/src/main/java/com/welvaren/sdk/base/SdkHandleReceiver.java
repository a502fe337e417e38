/*
 * Passes each non-null broadcast intent from the wrapped receiver to a push handler, and saves a
 * version once on the first broadcast.
 */
package com.welvaren.sdk.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.welvaren.sdk.DebugUtil;
import com.welvaren.sdk.WelvarenSDK;
import com.welvaren.sdk.base.handler.ReceiverHandler;
import com.welvaren.sdk.base.push.PushManager;
import com.welvaren.sdk.base.push.PushReceiverHandler;

public class SdkHandleReceiver extends ReceiverHandler implements NoProguard{
    private static final String TAG = SdkHandleReceiver.class.getSimpleName();
    private ReceiverHandler mPushReceiverHandler = null;
    /**
     * Static, so the version save runs once per loaded class, not once per instance.
     */
    private static boolean hasSaveVersion = false;

    public SdkHandleReceiver(BroadcastReceiver receiver) {
        super(receiver);
        DebugUtil.dev(TAG, WelvarenSDK.SDK_VERSION + ", SdkHandleReceiver(" + receiver + ")");
        mPushReceiverHandler = new PushReceiverHandler(getReceiver());
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The flag is set only after the save, so a save that throws is tried again on the next
        // broadcast.
        if (!hasSaveVersion) {
            PushManager.saveVersionForPub(context);
            hasSaveVersion = true;
        }
        DebugUtil.dev(TAG, WelvarenSDK.SDK_VERSION + ", ==================== SdkHandleReceiver.onReceive, " + (intent == null? "": intent.getAction()));
        // A null intent is logged with an empty action and goes no further.
        if (intent != null) {
            mPushReceiverHandler.onReceive(context, intent);
        }
    }

}

package com.welvaren.sdk.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * The BroadcastReceiver the manifest declares; it creates {@link SdkHandleReceiver} and hands
 * each broadcast on.
 */
public class SdkReceiver extends BroadcastReceiver {
    private SdkHandleReceiver mHandler;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (mHandler == null) {
            mHandler = new SdkHandleReceiver(this);
        }
        mHandler.onReceive(context, intent);
    }
}

package com.welvaren.sdk.base.handler;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Works inside a BroadcastReceiver ({@link com.welvaren.sdk.base.SdkReceiver}), which hands each
 * broadcast on.
 */
public class ReceiverHandler {
    private final BroadcastReceiver mReceiver;

    public ReceiverHandler(BroadcastReceiver receiver) {
        mReceiver = receiver;
    }

    public BroadcastReceiver getReceiver() {
        return mReceiver;
    }

    public void onReceive(Context context, Intent intent) {
    }
}

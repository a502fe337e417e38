package com.welvaren.sdk.base.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.welvaren.sdk.DebugUtil;
import com.welvaren.sdk.base.handler.HandlerConstant;
import com.welvaren.sdk.base.handler.ReceiverHandler;

/**
 * Hands a broadcast on to the SDK's service: the action in its
 * {@link HandlerConstant#KEY_ACTION} extra, or "start" when it has none.
 */
public class PushReceiverHandler extends ReceiverHandler {

    public PushReceiverHandler(BroadcastReceiver receiver) {
        super(receiver);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getStringExtra(HandlerConstant.KEY_ACTION);
        if (action == null) {
            action = HandlerConstant.ACTION_START;
        }
        DebugUtil.dev("PushReceiverHandler", "onReceive " + intent.getAction() + " -> " + action);
        PushManager.startService(context, action);
    }
}

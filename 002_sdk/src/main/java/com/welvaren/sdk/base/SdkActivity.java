package com.welvaren.sdk.base;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.welvaren.sdk.base.handler.ActivityHandler;
import com.welvaren.sdk.base.handler.HandlerConstant;
import com.welvaren.sdk.base.handler.SMSSendResultHandler;

/**
 * The proxy Activity that {@link ActivityHandler#createIntent} opens: it creates the handler
 * named in the intent and hands its callbacks on. An unknown name closes it at once.
 */
public class SdkActivity extends Activity {
    private ActivityHandler mHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String name = getIntent().getStringExtra(HandlerConstant.KEY_TO);
        if ("bindPhoneSendResult".equals(name)) {
            mHandler = new SMSSendResultHandler(this);
        }
        if (mHandler == null) {
            finish();
            return;
        }
        mHandler.onCreate(savedInstanceState);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (mHandler != null) {
            mHandler.onActivityResult(requestCode, resultCode, data);
        }
    }
}

package com.welvaren.sdk.base.handler;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.welvaren.sdk.base.SdkActivity;

/**
 * Works inside the SDK's proxy Activity ({@link SdkActivity}), which creates the handler named in
 * its intent and hands its callbacks on.
 */
public class ActivityHandler {
    private final Activity mActivity;

    public ActivityHandler(Activity activity) {
        mActivity = activity;
    }

    public Activity getActivity() {
        return mActivity;
    }

    public void onCreate(Bundle savedInstanceState) {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    /**
     * An Intent that opens the proxy Activity with the handler named handlerName
     * (extra {@link HandlerConstant#KEY_TO}).
     */
    public static Intent createIntent(Context context, String handlerName) {
        Intent intent = new Intent(context, SdkActivity.class);
        intent.putExtra(HandlerConstant.KEY_TO, handlerName);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }
}

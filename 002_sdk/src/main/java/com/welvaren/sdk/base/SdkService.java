/*
 * Passes every Service lifecycle callback to a single SdkHandleService, which receives this
 * service and does the actual work. The binder, the rebind/unbind answer and the start mode all
 * come from the handler.
 */
package com.welvaren.sdk.base;

import android.app.Service;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.IBinder;

/**
 * The Service the manifest declares for {@link com.welvaren.sdk.base.handler.HandlerConstant#INTENT_ACTION};
 * it creates {@link SdkHandleService} and hands every callback on.
 */
public class SdkService extends Service {
    private SdkHandleService mHandler;

    /**
     * Whichever callback Android delivers first creates the handler, and every later callback
     * reuses it.
     */
    private SdkHandleService handler() {
        if (mHandler == null) {
            mHandler = new SdkHandleService(this);
        }
        return mHandler;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        handler().onCreate();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return handler().onBind(intent);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        handler().onConfigurationChanged(newConfig);
    }

    @Override
    public void onRebind(Intent intent) {
        handler().onRebind(intent);
    }

    @Override
    public boolean onUnbind(Intent intent) {
        return handler().onUnbind(intent);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return handler().onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        // The handler runs before super.onDestroy, the reverse of onCreate, where super runs
        // first.
        handler().onDestroy();
        super.onDestroy();
    }
}

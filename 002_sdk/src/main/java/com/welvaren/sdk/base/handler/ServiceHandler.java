/*
 * Default behaviour for a Service's callbacks, for a subclass to override in part; the Service is
 * fixed at construction and read through getService. onStartCommand hands on to the older onStart,
 * so a subclass that overrides only onStart still sees each start.
 */
package com.welvaren.sdk.base.handler;

import android.app.Service;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.IBinder;

/**
 * Works inside a Service ({@link com.welvaren.sdk.base.SdkService}), which hands its callbacks on.
 * The defaults behave like Service's own.
 */
public class ServiceHandler {
    private final Service mService;

    public ServiceHandler(Service service) {
        mService = service;
    }

    public Service getService() {
        return mService;
    }

    public IBinder onBind(Intent intent) {
        return null;
    }

    public void onCreate() {
    }

    public void onConfigurationChanged(Configuration newConfig) {
    }

    public void onRebind(Intent intent) {
    }

    public boolean onUnbind(Intent intent) {
        return false;
    }

    public void onStart(Intent intent, int startId) {
    }

    public int onStartCommand(Intent intent, int flags, int startId) {
        onStart(intent, startId);
        // START_STICKY asks the system to recreate the service after it is killed, without
        // redelivering the last intent.
        return Service.START_STICKY;
    }

    public void onDestroy() {
    }
}

/*
 * Runs the service-side work of the SDK by taking service lifecycle calls and passing them to a
 * push handler kept in a static field, so every instance in the process shares one handler.
 * onCreate builds that handler if needed, starts its heartbeat and sets up the push path and data
 * helpers. onStartCommand forwards only intents marked as coming from "base", after acting on the
 * stop actions. onDestroy stops the heartbeat and ends the whole process. onCreate must run before
 * a "base" intent reaches onStartCommand, since the forward uses the handler without a null check.
 */
package com.welvaren.sdk.base;

import android.app.Service;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.IBinder;

import com.welvaren.sdk.DebugUtil;
import com.welvaren.sdk.WelvarenSDK;
import com.welvaren.sdk.base.handler.HandlerConstant;
import com.welvaren.sdk.base.handler.ServiceHandler;
import com.welvaren.sdk.base.push.DataHelper;
import com.welvaren.sdk.base.push.PushPath;
import com.welvaren.sdk.base.push.PushServiceHandler;

import java.util.Timer;
import java.util.TimerTask;

public class SdkHandleService extends ServiceHandler implements NoProguard {
    private static final String TAG = SdkHandleService.class.getSimpleName();
    private ServiceHandler mServiceHandler = null;
    private static PushServiceHandler mPushHandler = null;

    public SdkHandleService(Service service) {
        super(service);
        DebugUtil.dev(TAG, WelvarenSDK.SDK_VERSION + ", SdkHandleService()");
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        DebugUtil.dev(TAG, WelvarenSDK.SDK_VERSION + ", onCreate");
        // Reuses a handler left by an earlier instance; onDestroy clears the field, so a service
        // created after a destroy gets a fresh handler.
        if (mPushHandler == null) {
            mPushHandler = new PushServiceHandler(getService());
        }
        mPushHandler.onCreate();
        mPushHandler.startBeat();

        PushPath.init(getService());
        DataHelper.init(getService());
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {

    }

    @Override
    public void onRebind(Intent intent) {

    }

    @Override
    public boolean onUnbind(Intent intent) {
        return false;
    }

    @Override
    public void onStart(Intent intent, int startId) {

    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        DebugUtil.dev(TAG, WelvarenSDK.SDK_VERSION + ", onStartCommand, intent = " + intent);

        // This code is returned for every intent, including null and ignored ones.
        int returnCode = Service.START_STICKY_COMPATIBILITY;
        if (intent != null) {
            String from = intent.getStringExtra(HandlerConstant.KEY_FROM);

            // The case-insensitive compare also covers a missing extra: a null from gives false
            // here, so the intent is only logged.
            if (!"base".equalsIgnoreCase(from)) {
                DebugUtil.dev(TAG, "not base");
            } else {
                String action = intent.getStringExtra(HandlerConstant.KEY_ACTION);
                // Stays 0, so both stop actions stop the service at once rather than through the
                // timer.
                int delay = 0;
                if (HandlerConstant.ACTION_CHECK_VERSION.equalsIgnoreCase(action)) {
                } else if (HandlerConstant.ACTION_INIT.equalsIgnoreCase(action)) {
                } else if (HandlerConstant.ACTION_START.equalsIgnoreCase(action)) {
                    DebugUtil.dev(TAG, WelvarenSDK.SDK_VERSION + ", action start");
                } else if (HandlerConstant.ACTION_STOP.equalsIgnoreCase(action)) {
                    stopDelay(delay);
                } else if (HandlerConstant.ACTION_STOP_OLDER.equalsIgnoreCase(action)) {
                    stopDelay(delay);
                }

                // Runs for every base action, including right after a stop request, so the push
                // handler still sees the intent.
                mPushHandler.onStartCommand(intent, flags, startId);
            }
        }

        return returnCode;
    }

    private void stopDelay(final int delay) {
        // A positive delay schedules stopSelf on a new Timer thread after that many milliseconds;
        // zero or a negative value stops right away on the calling thread.
        if (delay > 0) {
            Timer timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    SdkHandleService.this.stopSelf();
                }
            }, delay);
        } else {
            stopSelf();
        }
    }

    public void stopSelf() {
        DebugUtil.dev(TAG, WelvarenSDK.SDK_VERSION + ", stop self");
        getService().stopSelf();
    }

    @Override
    public void onDestroy() {
        DebugUtil.dev(TAG, WelvarenSDK.SDK_VERSION + ", onDestroy");

        if (mPushHandler != null) {
            mPushHandler.stopBeat();
            mPushHandler = null;
        }
        // Kills this process after the heartbeat stops, so every other component running in the
        // same process ends with it.
        android.os.Process.killProcess(android.os.Process.myPid());
    }
}

package com.welvaren.sdk.base.push;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.welvaren.sdk.base.handler.HandlerConstant;
import com.welvaren.sdk.base.handler.ServiceHandler;

/**
 * The push part of the SDK's service: a beat that ticks every {@link #BEAT_INTERVAL} ms on the
 * main thread, logging "beat n" (tag PushServiceHandler) and saving the time through DataHelper.
 */
public class PushServiceHandler extends ServiceHandler {
    private static final String TAG = "PushServiceHandler";
    public static final long BEAT_INTERVAL = 60 * 1000;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private boolean mBeating = false;
    private int mBeats = 0;
    private final Runnable mBeat = new Runnable() {
        @Override
        public void run() {
            mBeats++;
            Log.d(TAG, "beat " + mBeats);
            DataHelper.saveBeatTime(System.currentTimeMillis());
            mHandler.postDelayed(this, BEAT_INTERVAL);
        }
    };

    public PushServiceHandler(Service service) {
        super(service);
    }

    @Override
    public void onCreate() {
        Log.d(TAG, "onCreate");
    }

    /** Starts the beat unless it is running. */
    public void startBeat() {
        if (mBeating) {
            return;
        }
        mBeating = true;
        mHandler.postDelayed(mBeat, BEAT_INTERVAL);
        Log.d(TAG, "beat started");
    }

    public void stopBeat() {
        mBeating = false;
        mHandler.removeCallbacks(mBeat);
        Log.d(TAG, "beat stopped");
    }

    /** "start" and "init" start the beat, "stop" and "stop_older" stop it. */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String action = intent.getStringExtra(HandlerConstant.KEY_ACTION);
        Log.d(TAG, "action " + action);
        if (HandlerConstant.ACTION_START.equalsIgnoreCase(action)
                || HandlerConstant.ACTION_INIT.equalsIgnoreCase(action)) {
            startBeat();
        } else if (HandlerConstant.ACTION_STOP.equalsIgnoreCase(action)
                || HandlerConstant.ACTION_STOP_OLDER.equalsIgnoreCase(action)) {
            stopBeat();
        }
        return Service.START_STICKY;
    }
}

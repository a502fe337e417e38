/*
 * Sends one text message through SmsManager and reports its outcome to a listener. Each call
 * registers its own receiver on a unique broadcast action, which the sent PendingIntent fires. The
 * receiver unregisters itself and maps the result code to onSuccess or onFailure.
 */
package com.welvaren.sdk.base.util;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.telephony.SmsManager;

/** Sends an SMS and reports whether the system sent it. */
public class SMSUtil {
    private static final String ACTION_SENT = "com.welvaren.sdk.SMS_SENT.";
    private static int sCount = 0;

    public interface OnSendSMSListener {
        void onSuccess();

        void onFailure();
    }

    public static void sendSMS(Context context, String phone, String text, final OnSendSMSListener listener) {
        final Context app = context.getApplicationContext();
        // The id makes both the action and the PendingIntent request code unique per send: the
        // third call listens on ACTION_SENT + "3", so separate sends do not share a receiver or a
        // PendingIntent.
        int id = ++sCount;
        String action = ACTION_SENT + id;
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                // Unregistering first makes the receiver single-use, so one send reports once.
                app.unregisterReceiver(this);
                if (getResultCode() == Activity.RESULT_OK) {
                    listener.onSuccess();
                } else {
                    listener.onFailure();
                }
            }
        };
        IntentFilter filter = new IntentFilter(action);
        // From API 33 the flag form is used and keeps the receiver unexported; the intent's
        // setPackage below still delivers this app's own broadcast.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            app.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            app.registerReceiver(receiver, filter);
        }
        Intent intent = new Intent(action).setPackage(app.getPackageName());
        // FLAG_IMMUTABLE is required for PendingIntents on apps targeting API 31 and above.
        PendingIntent sent = PendingIntent.getBroadcast(app, id, intent, PendingIntent.FLAG_IMMUTABLE);
        try {
            SmsManager.getDefault().sendTextMessage(phone, null, text, sent, null);
        } catch (RuntimeException e) {
            // No SEND_SMS permission or a bad number: nothing was sent.
            app.unregisterReceiver(receiver);
            // On this path the failure is reported synchronously on the caller's thread, after the
            // receiver is removed, because no sent broadcast will follow.
            listener.onFailure();
        }
    }
}

package com.welvaren.sdk.base.util;

import android.app.AlertDialog;
import android.content.Context;
import android.widget.Toast;

/** Toasts and simple message dialogs. */
public class MsgUtil {
    private static Toast sToast;

    /** Shows a short toast, cancelling the one shown before. */
    public static void toastClear(Context context, String msg) {
        if (sToast != null) {
            sToast.cancel();
        }
        sToast = Toast.makeText(context.getApplicationContext(), msg, Toast.LENGTH_SHORT);
        sToast.show();
    }

    /** A message dialog with an OK button. */
    public static void showDialog(Context context, String title, String msg) {
        new AlertDialog.Builder(context).setTitle(title).setMessage(msg)
                .setPositiveButton("OK", null).show();
    }
}

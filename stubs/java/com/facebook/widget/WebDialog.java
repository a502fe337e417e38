// Stand-in for the Facebook SDK 3 API (com.facebook.widget.WebDialog): a plain dialog with Send and Cancel.
package com.facebook.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.FacebookException;
import com.facebook.FacebookOperationCanceledException;
import com.facebook.Session;

/**
 * Shows the dialog action and its parameters. "Send" completes with a new request id under "request" (and the
 * "to" ids as "to[0]", "to[1]", ...); "Cancel" or Back completes with FacebookOperationCanceledException.
 */
public class WebDialog extends Dialog {

    public interface OnCompleteListener {
        void onComplete(Bundle values, FacebookException error);
    }

    public static class Builder {
        private final Context context;
        private final String action;
        private final Bundle parameters;
        private OnCompleteListener listener;

        /**
         * The session is not used here, whereas the SDK takes the application id and access token
         * from it for the web page.
         */
        public Builder(Context context, Session session, String action, Bundle parameters) {
            this.context = context;
            this.action = action;
            this.parameters = parameters;
        }

        public Builder setOnCompleteListener(OnCompleteListener listener) {
            this.listener = listener;
            return this;
        }

        public WebDialog build() {
            return new WebDialog(context, action, parameters, listener);
        }
    }

    private OnCompleteListener listener;

    WebDialog(Context context, String action, final Bundle parameters, OnCompleteListener listener) {
        super(context);
        this.listener = listener;
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        addText(layout, action);
        for (String key : parameters.keySet()) {
            addText(layout, key + ": " + parameters.getString(key));
        }
        Button send = new Button(context);
        send.setText("Send");
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle values = new Bundle();
                // The request id is the current time in milliseconds, not an id issued by
                // Facebook, so two sends in the same millisecond share an id.
                values.putString("request", String.valueOf(System.currentTimeMillis()));
                String to = parameters.getString("to");
                String[] ids = to == null || to.isEmpty() ? new String[0] : to.split(",");
                for (int i = 0; i < ids.length; i++) {
                    values.putString("to[" + i + "]", ids[i]);
                }
                complete(values, null);
                dismiss();
            }
        });
        layout.addView(send);
        Button cancel = new Button(context);
        cancel.setText("Cancel");
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancel();
            }
        });
        layout.addView(cancel);
        setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                complete(null, new FacebookOperationCanceledException("Dialog canceled"));
            }
        });
        setContentView(layout);
    }

    private static void addText(LinearLayout layout, String text) {
        TextView view = new TextView(layout.getContext());
        view.setText(text);
        layout.addView(view);
    }

    /** Tells the listener once. */
    private void complete(Bundle values, FacebookException error) {
        if (listener != null) {
            OnCompleteListener target = listener;
            listener = null;
            target.onComplete(values, error);
        }
    }
}

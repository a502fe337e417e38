/*
 * Sends Facebook app requests (invites) to a list of user ids through a full-screen web dialog. A
 * caller builds it with the activity, target ids, message and callback, then calls inviteInit,
 * which opens or reopens the active session. When the session reaches OPENED, the status callback
 * builds the request parameters and shows the apprequests dialog. The dialog's completion listener
 * calls onSuccess only when a request id comes back, and then clears the stored dialog state.
 */
package com.welvaren.facebook;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;

import com.facebook.FacebookException;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.widget.WebDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FBInviteFriends {

	public Activity activity;
	public WebDialog dialog = null;
	public String dialogAction = null;
	public Bundle dialogParams = null;
	/**
	 * The constructor replaces this list; each id becomes part of the comma-separated to
	 * parameter.
	 */
	public List<String> idsToInvite = new ArrayList<String>();
	public FBInviteFriendsCallback callback;
	public String message;

	public FBInviteFriends(Activity activity,List<String> idsToInvite,String message,FBInviteFriendsCallback callback) {
        this.activity = activity;
        this.idsToInvite = idsToInvite;
       this.callback = callback;
       this.message = message;
	}
	
	public void inviteInit(){
		onClickLogin(activity);
	}

	public void onClickLogin(Activity a) {
		Session session = Session.getActiveSession();
		if (!session.isOpened() && !session.isClosed()) {
			session.openForRead(new Session.OpenRequest(a).setPermissions(
					Arrays.asList("basic_info","user_friends")).setCallback(statusCallback));
		} else {
			Session.openActiveSession(a, true, statusCallback);
		}
	}

	private Session.StatusCallback statusCallback = new SessionStatusCallback();

	public class SessionStatusCallback implements Session.StatusCallback {

		@Override
		public void call(Session session, SessionState state,
				Exception exception) {

			if (state.equals(SessionState.OPENED)) {
				sendDirectedInvite();
			}
		}

	}

	public void  sendDirectedInvite() {
        Bundle params = new Bundle();
        params.putString("message", message);
        // An empty list leaves out the to parameter, so no recipients are preset.
        if (idsToInvite.size() > 0) {
            // For example, the ids ["1","2"] give to=1,2.
            params.putString("to", TextUtils.join(",", idsToInvite));
        }

        showDialogWithoutNotificationBar("apprequests", params);
    }
	
	public void showDialogWithoutNotificationBar(String action, Bundle params) {
        Session session = Session.getActiveSession();
        // Without an open session no dialog is shown and the callback is never called.
        if (session == null || session.isOpened() == false) {
            return;
        }
        WebDialog.OnCompleteListener listener = new WebDialog.OnCompleteListener() {

            @Override
            public void onComplete(Bundle values, FacebookException error) {
                // A dialog that ends with an error or returns no request value calls no callback
                // method.
                if (error == null) {
                    final String requestId = values.getString("request");
                    if (requestId != null) {
                        Log.i("Invite", "Invite OK");
                        callback.onSuccess();
                        Log.i("Invite", "Callback OK");
                    }
                }
                 // Cleared on every completion, whether or not the invite succeeded.
                 dialog = null;
                 dialogAction = null;
                 dialogParams = null;
            }

        };

        dialog = new WebDialog.Builder(activity, Session.getActiveSession(), action, params)
            .setOnCompleteListener(listener).build();
        Window dialog_window = dialog.getWindow(); 
        // The full-screen flag hides the status bar while the dialog is showing.
        dialog_window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
                     WindowManager.LayoutParams.FLAG_FULLSCREEN);


        // Kept so the current action and its parameters stay known while the dialog is open.
        dialogAction = action;
        dialogParams = params;
        dialog.show();

    }
}

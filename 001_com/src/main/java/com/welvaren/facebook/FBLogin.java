/*
 * Opens a Facebook read session with basic_info and user_friends permissions and notifies the
 * FBLoginCallback set by setCallback once the session reaches OPENED; setCallback must come before
 * onClickLogin.
 */
package com.welvaren.facebook;

import android.app.Activity;

import com.facebook.Session;
import com.facebook.SessionState;

import java.util.Arrays;

/**
 * Login FB
 */

public class FBLogin {
	/**
	 * A single shared instance, so the last callback set applies to every login.
	 */
	private static FBLogin mFBLogin;

	public FBLoginCallback callback;

	private Activity activity;

	public static synchronized FBLogin getInstance() {
		if (mFBLogin == null) {
			mFBLogin = new FBLogin();
		}
		return mFBLogin;
	}

	/** 登录 */
	public void onClickLogin(Activity activity) {
		Session session = Session.getActiveSession();
		// A session neither opened nor closed requests permissions itself; any other state uses
		// openActiveSession with the login UI allowed.
		if (!session.isOpened() && !session.isClosed()) {
			session.openForRead(new Session.OpenRequest(activity)
					.setPermissions(Arrays.asList("basic_info", "user_friends"))
					.setCallback(statusCallback));

		} else {
			Session.openActiveSession(activity, true, statusCallback);
		}
	}

	private Session.StatusCallback statusCallback = new SessionStatusCallback();

	public class SessionStatusCallback implements Session.StatusCallback {
		@Override
		public void call(Session session, SessionState state,
				Exception exception) {
			// Only OPENED notifies; every other state, including failures, is ignored.
			if (state.equals(SessionState.OPENED)) {
				callback.onLoginSuccess();
			}
		}
	}

	/**
	 * Callback Method
	 * 
	 * @param callback
	 */
	public void setCallback(FBLoginCallback callback) {
		this.callback = callback;
	}
}

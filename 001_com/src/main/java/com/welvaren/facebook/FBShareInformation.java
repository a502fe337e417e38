/*
 * Shows Facebook's feed WebDialog so the user can share content from an FBShareDoc. FBShareInit
 * stores the activity and doc, and it must run before shareToFB. shareToFB opens a session, and on
 * OPENED the status callback calls shareInit. shareInit builds the post parameters and passes them
 * to showDialogWithoutNotificationBar. While the dialog is showing, dialog, dialogAction and
 * dialogParams hold it and its inputs; all three are reset to null when it completes.
 */
package com.welvaren.facebook;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import com.facebook.FacebookException;
import com.facebook.FacebookOperationCanceledException;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.widget.WebDialog;

import java.util.Arrays;

/**
 * Share FBdoc
 * 
 */
public class FBShareInformation {
	private static FBShareInformation mFBShareInformation = null;

	public WebDialog dialog = null;
	public String dialogAction = null;
	public Bundle dialogParams = null;
	public Activity activity = null;
	public FBShareDoc doc;

	public static synchronized FBShareInformation getInstance() {
		if (mFBShareInformation == null) {
			mFBShareInformation = new FBShareInformation();
		}
		return mFBShareInformation;
	}

	/**
	 * Private, so the only way to get an instance is the shared one from getInstance.
	 */
	private FBShareInformation() {
	};

	/** 初始化Activity */
	public void FBShareInit(Activity activity, FBShareDoc doc) {
		this.activity = activity;
		this.doc = doc;
	}

	/** 登录 */
	public void onClickLogin(Activity activity) {
		Session session = Session.getActiveSession();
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
			// Only OPENED leads to the dialog; other states show nothing.
			if (state.equals(SessionState.OPENED)) {
				shareInit();
			}
		}
	}

	public void setActivity(Activity activity) {
		this.activity = activity;
	}

	/** 组装分享内容并弹出分享对话框 */
	public void shareInit() {
		Session session = Session.getActiveSession();
		Bundle postParams = new Bundle();
		// Every "{}" in the description is replaced by the invite code, so "Join with {}" and code
		// X1 give "Join with X1"; a description without "{}" is used as is.
		String description = doc.getDescription().contains("{}") ? doc
				.getDescription().replace("{}", FBShareDoc.getInviteCode())
				: doc.getDescription();
		postParams.putString("name", doc.getName());
		// The caption is a single space rather than omitted.
		postParams.putString("caption", " ");
		postParams.putString("description", description);
		postParams.putString("picture", doc.getPicture());
		// The link comes from a static field of FBShareDoc, shared by every doc.
		postParams.putString("link", FBShareDoc.link);

		showDialogWithoutNotificationBar("feed", postParams);
	}

	/** 分享到FB */
	public void shareToFB() {
		onClickLogin(activity);
	}

	/** 分享核心方法 */
	public void showDialogWithoutNotificationBar(String action,
			Bundle params) {
		Session session = Session.getActiveSession();
		// Without an open session no dialog is built and the fields keep their previous values.
		if (session != null && session.isOpened()) {
			dialog = new WebDialog.Builder(activity, session, action, params)
					.setOnCompleteListener(new WebDialog.OnCompleteListener() {

						@Override
						public void onComplete(Bundle values,
								FacebookException error) {
							// Cancel, error and success are handled alike; every completion clears
							// the three fields below.
							if (error != null) {
								if (error instanceof FacebookOperationCanceledException) {
								} else {
								}
							} else {

							}

							dialog = null;
							dialogAction = null;
							dialogParams = null;
						}
					}).build();
			Window dialog_window = dialog.getWindow();
			// The fullscreen flag hides the notification bar while the dialog is up.
			dialog_window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
			// Recorded only when a dialog was actually built, so these match the dialog being
			// shown.
			dialogAction = action;
			dialogParams = params;
			dialog.show();
		}
	}
}

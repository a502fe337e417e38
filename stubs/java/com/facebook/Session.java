// Stand-in for the Facebook SDK 3 API (com.facebook.Session): a session opens as if the player agreed.
package com.facebook;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * A Facebook session. Opening grants the permissions asked; the state change reaches the callbacks on the main looper.
 * The application id is the manifest meta-data {@code com.facebook.sdk.ApplicationId}.
 */
public class Session {
    private static final String APPLICATION_ID_PROPERTY = "com.facebook.sdk.ApplicationId";

    private static Session activeSession;

    private final String applicationId;
    private final List<StatusCallback> callbacks = new ArrayList<StatusCallback>();
    private List<String> permissions = new ArrayList<String>();
    private SessionState state = SessionState.CREATED;

    public interface StatusCallback {
        void call(Session session, SessionState state, Exception exception);
    }

    public static class OpenRequest {
        private List<String> permissions = new ArrayList<String>();
        private StatusCallback callback;

        public OpenRequest(Activity activity) {
        }

        public OpenRequest setPermissions(List<String> permissions) {
            this.permissions = permissions;
            return this;
        }

        public OpenRequest setCallback(StatusCallback callback) {
            this.callback = callback;
            return this;
        }
    }

    public Session(Context context) {
        String id = null;
        try {
            Bundle meta = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA).metaData;
            id = meta == null ? null : meta.getString(APPLICATION_ID_PROPERTY);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        applicationId = id;
    }

    public static Session getActiveSession() {
        return activeSession;
    }

    static void setActiveSession(Session session) {
        activeSession = session;
    }

    /**
     * allowLoginUI is ignored and a session is always created, made active and opened, whereas the
     * SDK returns null when it cannot open a session without showing the login UI.
     */
    public static Session openActiveSession(Activity activity, boolean allowLoginUI, StatusCallback callback) {
        Session session = new Session(activity);
        activeSession = session;
        session.openForRead(new OpenRequest(activity).setCallback(callback));
        return session;
    }

    /**
     * No login screen appears here: the asked permissions are granted as they stand and OPENED
     * follows on the main looper, where the SDK lets the player accept or refuse.
     */
    public void openForRead(OpenRequest request) {
        if (request.callback != null) {
            addCallback(request.callback);
        }
        permissions = new ArrayList<String>(request.permissions);
        state = SessionState.OPENING;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // The player agrees at once, unless the session was closed meanwhile.
                if (state == SessionState.OPENING) {
                    changeState(SessionState.OPENED);
                }
            }
        });
    }

    /**
     * Only the permissions and state are reset here, since no access token is ever stored.
     */
    public void closeAndClearTokenInformation() {
        permissions = new ArrayList<String>();
        changeState(SessionState.CLOSED);
    }

    void addCallback(StatusCallback callback) {
        if (!callbacks.contains(callback)) {
            callbacks.add(callback);
        }
    }

    void removeCallback(StatusCallback callback) {
        callbacks.remove(callback);
    }

    private void changeState(final SessionState newState) {
        state = newState;
        final List<StatusCallback> targets = new ArrayList<StatusCallback>(callbacks);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                for (StatusCallback callback : targets) {
                    callback.call(Session.this, newState, null);
                }
            }
        });
    }

    public boolean isOpened() {
        return state == SessionState.OPENED;
    }

    public boolean isClosed() {
        return state == SessionState.CLOSED;
    }

    public List<String> getPermissions() {
        return permissions;
    }

    public String getApplicationId() {
        return applicationId;
    }
}

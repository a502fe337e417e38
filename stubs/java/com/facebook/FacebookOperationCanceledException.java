// Stand-in for the Facebook SDK 3 API (com.facebook.FacebookOperationCanceledException).
package com.facebook;

/** The player cancelled a dialog. */
public class FacebookOperationCanceledException extends FacebookException {
    public FacebookOperationCanceledException(String message) {
        super(message);
    }
}

// Stand-in for the Facebook SDK 3 API (com.facebook.FacebookException).
package com.facebook;

/** An error reported by the Facebook SDK. */
public class FacebookException extends RuntimeException {
    public FacebookException(String message) {
        super(message);
    }
}

// Stand-in for the Facebook SDK 3 API (com.facebook.FacebookRequestError).
package com.facebook;

/** Why a Graph request failed. */
public class FacebookRequestError {
    private final String errorMessage;

    FacebookRequestError(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    @Override
    public String toString() {
        return "{FacebookRequestError: " + errorMessage + "}";
    }
}

package com.welvaren.net;

/**
 * Error of an SDK request. The status code is the HTTP status when the server answered, and -1
 * when there was no HTTP answer.
 */
public class WelvarenException extends Exception {
    private final int mStatusCode;

    public WelvarenException(String message) {
        this(message, -1);
    }

    public WelvarenException(String message, int statusCode) {
        super(message);
        mStatusCode = statusCode;
    }

    public int getStatusCode() {
        return mStatusCode;
    }
}

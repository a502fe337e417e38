// Stand-in for xUtils 2 (com.lidroid.xutils.exception.HttpException), package renamed: not served anywhere.
package com.welvaren.xutils.exception;

/** A failed request: the HTTP status code, or 0 when no answer came. */
public class HttpException extends Exception {
    private int exceptionCode;

    public HttpException(Throwable cause) {
        super(cause);
    }

    public HttpException(int exceptionCode, String msg) {
        super(msg);
        this.exceptionCode = exceptionCode;
    }

    public int getExceptionCode() {
        return exceptionCode;
    }
}

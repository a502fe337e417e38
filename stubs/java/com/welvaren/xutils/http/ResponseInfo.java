// Stand-in for xUtils 2 (com.lidroid.xutils.http.ResponseInfo), package renamed: not served anywhere.
package com.welvaren.xutils.http;

/** The answer to an asynchronous request. */
public final class ResponseInfo<T> {
    public final T result;

    public ResponseInfo(T result) {
        this.result = result;
    }
}

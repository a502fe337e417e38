// Stand-in for xUtils 2 (com.lidroid.xutils.http.client.HttpRequest), package renamed: not served anywhere.
package com.welvaren.xutils.http.client;

/** Holds the request methods the SDK uses. */
public class HttpRequest {
    public enum HttpMethod {
        GET, POST
    }
}

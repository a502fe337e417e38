// Stand-in for xUtils 2 (com.lidroid.xutils.http.HttpCache), package renamed: not served anywhere.
package com.welvaren.xutils.http;

import com.welvaren.xutils.http.client.HttpRequest.HttpMethod;

import java.util.EnumMap;
import java.util.Map;

/** The settings of a response cache; this stand-in keeps no responses, only the settings. */
public class HttpCache {
    private static long defaultExpiryTime;
    private final Map<HttpMethod, Boolean> enabled = new EnumMap<HttpMethod, Boolean>(HttpMethod.class);

    public static void setDefaultExpiryTime(long ms) {
        defaultExpiryTime = ms;
    }

    public void setEnabled(HttpMethod method, boolean enabled) {
        this.enabled.put(method, enabled);
    }
}

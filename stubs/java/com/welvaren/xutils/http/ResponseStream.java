// Stand-in for xUtils 2 (com.lidroid.xutils.http.ResponseStream), package renamed: not served anywhere.
package com.welvaren.xutils.http;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.util.EntityUtils;

import java.io.IOException;

/** The answer to a synchronous request. */
public class ResponseStream {
    private final HttpEntity entity;

    public ResponseStream(HttpResponse response) {
        entity = response.getEntity();
    }

    /** The body as text (charset from the answer, else UTF-8). */
    public String readString() throws IOException {
        return entity == null ? "" : EntityUtils.toString(entity, "UTF-8");
    }

    public void close() {
        EntityUtils.consumeQuietly(entity);
    }
}

// Stand-in for the Facebook SDK 3 API (com.facebook.RequestBatch).
package com.facebook;

import java.util.ArrayList;

/** Requests answered together on one background thread; their callbacks run in order on the main looper. */
public class RequestBatch extends ArrayList<Request> {
    public void executeAsync() {
        Request.executeBatchAsync(new ArrayList<Request>(this));
    }
}

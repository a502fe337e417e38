// Stand-in for the Facebook SDK 3 API (com.facebook.Response).
package com.facebook;

import com.facebook.model.GraphObject;
import com.facebook.model.GraphUser;

import org.json.JSONObject;

/** The answer to a {@link Request}: a Graph object or an error. */
public class Response {
    private final GraphObject graphObject;
    private final FacebookRequestError error;

    Response(GraphObject graphObject, FacebookRequestError error) {
        this.graphObject = graphObject;
        this.error = error;
    }

    public FacebookRequestError getError() {
        return error;
    }

    public GraphObject getGraphObject() {
        return graphObject;
    }

    @Override
    public String toString() {
        return "{Response: graphObject: " + graphObject + ", error: " + error + "}";
    }

    /** Wraps a JSON object; getProperty gives the raw org.json value. */
    static GraphUser graphObject(final JSONObject json) {
        return new GraphUser() {
            @Override
            public Object getProperty(String propertyName) {
                return json.opt(propertyName);
            }

            @Override
            public String toString() {
                return "GraphObject" + json;
            }
        };
    }
}

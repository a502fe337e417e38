// Stand-in for the Facebook SDK 3 API (com.facebook.Request): Graph requests are answered from a data file.
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.facebook.model.GraphUser;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A Graph request. It is answered on a background thread from the JSON file named by the system property
 * {@code facebook.data} (default {@code stubs/facebook.json}): the path without its leading "/" is the key, an
 * array there comes back as {@code {"data": [...]}}, and a {@code fields} parameter keeps only "id" and those fields.
 * The callback runs on the main looper.
 */
public class Request {
    public interface Callback {
        void onCompleted(Response response);
    }

    public interface GraphUserCallback {
        void onCompleted(GraphUser user, Response response);
    }

    public interface GraphUserListCallback {
        void onCompleted(List<GraphUser> users, Response response);
    }

    private final String graphPath;
    private final Callback callback;
    private Bundle parameters = new Bundle();

    /**
     * The session is not used here, whereas the SDK takes its access token to authorize the Graph
     * call.
     */
    private Request(Session session, String graphPath, Callback callback) {
        this.graphPath = graphPath;
        this.callback = callback;
    }

    public static Request newGraphPathRequest(Session session, String graphPath, Callback callback) {
        return new Request(session, graphPath, callback);
    }

    public static Request newMeRequest(Session session, final GraphUserCallback callback) {
        return new Request(session, "me", new Callback() {
            @Override
            public void onCompleted(Response response) {
                callback.onCompleted((GraphUser) response.getGraphObject(), response);
            }
        });
    }

    public static Request newMyFriendsRequest(Session session, final GraphUserListCallback callback) {
        return new Request(session, "me/friends", new Callback() {
            @Override
            public void onCompleted(Response response) {
                List<GraphUser> users = null;
                if (response.getGraphObject() != null) {
                    users = new ArrayList<GraphUser>();
                    JSONArray data = (JSONArray) response.getGraphObject().getProperty("data");
                    for (int i = 0; data != null && i < data.length(); i++) {
                        users.add(Response.graphObject(data.optJSONObject(i)));
                    }
                }
                callback.onCompleted(users, response);
            }
        });
    }

    public void setParameters(Bundle parameters) {
        this.parameters = parameters;
    }

    /**
     * Returns nothing here, whereas the SDK's executeAsync returns the RequestAsyncTask it starts.
     */
    public void executeAsync() {
        executeBatchAsync(Collections.singletonList(this));
    }

    static void executeBatchAsync(final List<Request> requests) {
        new Thread() {
            @Override
            public void run() {
                final List<Response> responses = new ArrayList<Response>();
                for (Request request : requests) {
                    responses.add(request.answer());
                }
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        for (int i = 0; i < requests.size(); i++) {
                            requests.get(i).callback.onCompleted(responses.get(i));
                        }
                    }
                });
            }
        }.start();
    }

    /**
     * The data file is read and parsed again for each request, so changes to it apply to the next
     * request without a restart.
     */
    private Response answer() {
        try {
            File file = new File(System.getProperty("facebook.data", "stubs/facebook.json"));
            JSONObject all = new JSONObject(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
            Object found = all.opt(graphPath.startsWith("/") ? graphPath.substring(1) : graphPath);
            if (found == null) {
                return new Response(null, new FacebookRequestError("Unknown path components: " + graphPath));
            }
            String fields = parameters.getString("fields");
            JSONObject body;
            if (found instanceof JSONArray) {
                JSONArray data = new JSONArray();
                for (int i = 0; i < ((JSONArray) found).length(); i++) {
                    data.put(pick(((JSONArray) found).getJSONObject(i), fields));
                }
                body = new JSONObject().put("data", data);
            } else {
                body = pick((JSONObject) found, fields);
            }
            return new Response(Response.graphObject(body), null);
        } catch (Exception e) {
            // Any failure, such as a missing file or malformed JSON, comes back as an error
            // response that carries only the exception text, not the Graph error codes the SDK's
            // FacebookRequestError carries.
            return new Response(null, new FacebookRequestError(e.toString()));
        }
    }

    private static JSONObject pick(JSONObject entry, String fields) throws Exception {
        if (fields == null) {
            return entry;
        }
        JSONObject picked = new JSONObject().put("id", entry.opt("id"));
        for (String field : fields.split(",")) {
            if (entry.has(field.trim())) {
                picked.put(field.trim(), entry.get(field.trim()));
            }
        }
        return picked;
    }
}

/*
 * Stand-in for the Facebook Android SDK's GraphRequest. executeAsync sends an HTTP GET of
 * http://graph.facebook.com/<path>?<parameters>&access_token=<token> off the main thread, one
 * request after another in the order they were made, and calls back on the main thread with the
 * JSON that came back, or with a null response where the request failed.
 */
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Scanner;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class GraphRequest {
    private static final Executor queue = Executors.newSingleThreadExecutor();
    private final AccessToken accessToken;
    private final String graphPath;
    private final Callback callback;
    private Bundle parameters = new Bundle();

    public interface Callback {
        void onCompleted(GraphResponse response);
    }

    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }

    private GraphRequest(AccessToken accessToken, String graphPath, Callback callback) {
        this.accessToken = accessToken;
        this.graphPath = graphPath.startsWith("/") ? graphPath.substring(1) : graphPath;
        this.callback = callback;
    }

    public static GraphRequest newMeRequest(AccessToken accessToken, final GraphJSONObjectCallback callback) {
        return new GraphRequest(accessToken, "me", new Callback() {
            @Override
            public void onCompleted(GraphResponse response) {
                callback.onCompleted(response == null ? null : response.getJSONObject(), response);
            }
        });
    }

    public static GraphRequest newGraphPathRequest(AccessToken accessToken, String graphPath, Callback callback) {
        return new GraphRequest(accessToken, graphPath, callback);
    }

    public void setParameters(Bundle parameters) {
        this.parameters = parameters;
    }

    /**
     * executeAsync returns nothing here, where the SDK returns the GraphRequestAsyncTask it
     * started.
     */
    public void executeAsync() {
        final Handler main = new Handler(Looper.getMainLooper());
        queue.execute(new Runnable() {
            @Override
            public void run() {
                final GraphResponse response = get();
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onCompleted(response);
                    }
                });
            }
        });
    }

    private GraphResponse get() {
        try {
            StringBuilder query = new StringBuilder();
            for (String key : parameters.keySet()) {
                query.append(URLEncoder.encode(key, "UTF-8")).append('=')
                        .append(URLEncoder.encode(parameters.getString(key), "UTF-8")).append('&');
            }
            query.append("access_token=").append(URLEncoder.encode(accessToken.token, "UTF-8"));
            HttpURLConnection connection = (HttpURLConnection)
                    new URL("http://graph.facebook.com/" + graphPath + "?" + query).openConnection();
            try (Scanner body = new Scanner(connection.getInputStream(), "UTF-8").useDelimiter("\\A")) {
                return new GraphResponse(new JSONObject(body.next()));
            }
        } catch (Exception e) {
            // A failed request calls back with a null response, where the SDK passes a
            // GraphResponse whose getError() describes the failure.
            return null;
        }
    }
}

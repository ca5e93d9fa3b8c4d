/*
 * Stand-in for a Graph request (Facebook's servers can't be reached). It serves one node, "me":
 * a GET answers the current user's id and name (those named in a "fields" parameter, when given),
 * as the token's user. Any other path or method answers an error. The answer is posted to the
 * main looper.
 */
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Arrays;
import java.util.List;

public class GraphRequest {
    public interface Callback {
        void onCompleted(GraphResponse response);
    }

    private final AccessToken _accessToken;
    private final String _graphPath;
    private final Callback _callback;
    private Bundle _parameters = new Bundle();
    private HttpMethod _httpMethod = HttpMethod.GET;
    private Object _tag;

    private GraphRequest(AccessToken accessToken, String graphPath, Callback callback) {
        _accessToken = accessToken;
        _graphPath = graphPath;
        _callback = callback;
    }

    public static GraphRequest newGraphPathRequest(AccessToken accessToken, String graphPath, Callback callback) {
        return new GraphRequest(accessToken, graphPath, callback);
    }

    public void setParameters(Bundle parameters) {
        _parameters = parameters;
    }

    public void setHttpMethod(HttpMethod httpMethod) {
        _httpMethod = httpMethod;
    }

    public void setTag(Object tag) {
        _tag = tag;
    }

    public void executeAsync() {
        // The answer is worked out at once on the calling thread, while Facebook's executeAsync
        // makes its network call in the background.
        final GraphResponse response = _execute();
        new Handler(Looper.getMainLooper()).post(() -> _callback.onCompleted(response));
    }

    private GraphResponse _execute() {
        String path = _graphPath.startsWith("/") ? _graphPath.substring(1) : _graphPath;
        if (_accessToken == null || _accessToken.isExpired()) {
            return new GraphResponse(null, new FacebookRequestError(400, 190, "Invalid OAuth access token."));
        }
        if (!path.equals("me") || _httpMethod != HttpMethod.GET) {
            return new GraphResponse(null, new FacebookRequestError(400, 100,
                    "Unsupported " + _httpMethod.name().toLowerCase() + " request to /" + path));
        }
        Profile profile = Profile.getCurrentProfile();
        String fields = _parameters.getString("fields");
        List<String> wanted = Arrays.asList((fields == null ? "id,name" : fields).split(","));
        try {
            JSONObject json = new JSONObject();
            if (wanted.contains("id")) {
                json.put("id", _accessToken.getUserId());
            }
            if (wanted.contains("name") && profile != null) {
                json.put("name", profile.getName());
            }
            return new GraphResponse(json, null);
        } catch (JSONException e) {
            return new GraphResponse(null, new FacebookRequestError(500, 1, e.getMessage()));
        }
    }
}

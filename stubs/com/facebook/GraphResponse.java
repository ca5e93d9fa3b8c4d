/* Stand-in for a Graph response: a JSON body or an error. */
package com.facebook;

import org.json.JSONObject;

public class GraphResponse {
    private final JSONObject _json;
    private final FacebookRequestError _error;

    GraphResponse(JSONObject json, FacebookRequestError error) {
        _json = json;
        _error = error;
    }

    public JSONObject getJSONObject() {
        return _json;
    }

    public FacebookRequestError getError() {
        return _error;
    }
}

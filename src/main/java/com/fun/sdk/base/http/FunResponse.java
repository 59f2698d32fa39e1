/*
 * Holds the status code, status message and body text that FunHttpHelper read.
 */
package com.fun.sdk.base.http;

import org.json.JSONException;
import org.json.JSONObject;

public class FunResponse {

    public final int code;
    public final String message;
    public final String body;

    public FunResponse(int code, String message, String body) {
        this.code = code;
        this.message = message;
        this.body = body;
    }

    /** The body as JSON; an empty object when it is not JSON. */
    public JSONObject bodyJson() {
        try {
            // Parsed again on each call; an empty body or a JSON array fails here and gives an
            // empty object.
            return new JSONObject(body);
        } catch (JSONException e) {
            return new JSONObject();
        }
    }
}

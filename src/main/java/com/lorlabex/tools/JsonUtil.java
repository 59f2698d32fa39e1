/*
 * Wraps org.json calls so that failures are logged through KGLog instead of thrown.
 */
package com.lorlabex.tools;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtil {

    public static void put(JSONObject json, String key, Object value) {
        try {
            json.put(key, value);
        } catch (JSONException e) {
            // The object is left without the key, and the caller carries on.
            KGLog.e("JsonUtil", "put ", key, " failed: ", e);
        }
    }

    /** The parsed object, or an empty one when the text is not a JSON object. */
    public static JSONObject buildJSONObject(String json) {
        try {
            // An array such as [1,2] also fails, giving an empty object.
            return new JSONObject(json);
        } catch (JSONException e) {
            KGLog.e("JsonUtil", "buildJSONObject failed: ", e);
            return new JSONObject();
        }
    }
}

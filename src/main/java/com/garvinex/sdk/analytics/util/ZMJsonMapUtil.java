package com.garvinex.sdk.analytics.util;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Turns a flat JSON object's text into the parameters of a report, each value as its text.
 * Text that is not a JSON object gives no parameters.
 */
public class ZMJsonMapUtil {

    public static Map<String, String> toMap(String json) {
        Map<String, String> map = new HashMap<>();
        if (json == null) {
            return map;
        }
        try {
            JSONObject object = new JSONObject(json);
            Iterator<String> keys = object.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                // optString gives numbers, booleans and nested values as their text.
                map.put(key, object.optString(key));
            }
        } catch (JSONException e) {
            // Malformed text gives an empty map, never part of one.
            map.clear();
        }
        return map;
    }
}

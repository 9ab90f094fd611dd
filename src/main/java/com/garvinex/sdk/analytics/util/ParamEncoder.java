package com.garvinex.sdk.analytics.util;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

/**
 * Turns a reporter's key-value text, "key=value&key=value" with URL-encoded parts, into the
 * parameters of its report. A part without "=" is a key with an empty value.
 */
public class ParamEncoder {

    public static Map<String, String> encode(String kvParams) {
        Map<String, String> params = new HashMap<>();
        if (kvParams == null) {
            return params;
        }
        for (String pair : kvParams.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int split = pair.indexOf('=');
            String key = split < 0 ? pair : pair.substring(0, split);
            String value = split < 0 ? "" : pair.substring(split + 1);
            params.put(decode(key), decode(value));
        }
        return params;
    }

    private static String decode(String part) {
        try {
            return URLDecoder.decode(part, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return part;
        }
    }
}

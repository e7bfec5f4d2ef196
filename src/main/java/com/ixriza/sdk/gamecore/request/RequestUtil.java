/*
 * Static helpers for the request layer: UTF-8 URL encoding and decoding of the JSON payload,
 * random UUID ids, and the checks GameRequestClient runs before sending or tracking a request.
 */
package com.ixriza.sdk.gamecore.request;

import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.UUID;

public class RequestUtil {
    private static String DEFAULT_CODE = "UTF-8";

    /**
     * Returns null instead of throwing when decoding fails, for example on a malformed percent
     * escape or null input.
     */
    public static String decode(String s) {
        String result = null;
        try {
            result = URLDecoder.decode(s, DEFAULT_CODE);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Form-encodes the text, so a space becomes "+"; only UnsupportedEncodingException is caught,
     * in which case null is returned.
     */
    public static String encode(String s) {
        String result = null;
        try {
            result = URLEncoder.encode(s, DEFAULT_CODE);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return result;
    }

    public static String createId() {
        return UUID.randomUUID().toString();
    }

    public static boolean checkRequestValid(GameRequest request) {
        return request != null && !TextUtils.isEmpty(request.getId());
    }

    /**
     * A request is tracked only if it has an id and a callback.
     */
    public static boolean checkRequestCallbackValid(GameRequest request) {
        return checkRequestValid(request)
                && request.getCallback() != null;
    }
}

package com.ixriza.sdk.component.util;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.Map;

public class JsonUtil {

    /** The JSON object as a map; empty for null or bad JSON. */
    public static Map<String, Object> jsonToMap(String json) {
        try {
            Map<String, Object> map = new Gson().fromJson(json, new TypeToken<Map<String, Object>>() {}.getType());
            return map == null ? new HashMap<String, Object>() : map;
        } catch (Exception e) {
            return new HashMap<>();
        }
    }
}

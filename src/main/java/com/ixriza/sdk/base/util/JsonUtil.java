/*
 * Wraps Gson for JSON parsing and serialization. Parse failures are printed and give null instead
 * of throwing.
 */
package com.ixriza.sdk.base.util;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * Json utilities, using gson.
 */

public class JsonUtil {

    public static <T> T fromJson(String json, Class<T> clazz) {
        T result = null;
        try {
            Gson gson = new Gson();
            // Returns null when Gson throws; Gson also returns null for null or empty input.
            result = gson.fromJson(json, clazz);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public static Map<String,Object> parseJsonToMap(String json){
        Map<String,Object> map = null;
        try{
            JsonParser parser = new JsonParser();
            // Input whose root is not a JSON object throws in getAsJsonObject, so the method
            // returns null.
            JsonObject object = parser.parse(json).getAsJsonObject();
            map = toMap(object);

        }catch (Exception e){
            e.printStackTrace();
        }
        return map;
    }


    public static Map<String, Object> toMap(JsonObject object){
        Map<String, Object> map = new HashMap();
        try{
            Set<Map.Entry<String, JsonElement>> entrySet = object.entrySet();
            Iterator<Map.Entry<String, JsonElement>> it = entrySet.iterator();
            while(it.hasNext()) {
                Map.Entry<String, JsonElement> entry = it.next();
                // Values stay as JsonElement; nested objects and arrays are not converted to maps
                // or lists.
                map.put(entry.getKey(), entry.getValue());
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        return map;
    }

    public static String escape(String text) {
        String result = text;
        if (text != null) {
            // Each run of two backslash characters becomes four; for example a\\b becomes a\\\\b,
            // and a single backslash is left as is.
            result = text.replace("\\\\", "\\\\\\\\");
        }

        return result;
    }

    public static String toJson(Map<String, Object> map) {
        // A null map serializes as "{}" rather than "null".
        return map == null ? "{}" : new Gson().toJson(map);
    }
}

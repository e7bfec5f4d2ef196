package com.ixriza.sdk.core.util;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.HashMap;
import java.util.Map;

public class GsonUtil {
    private static final Gson gson = new Gson();

    /**
     * The object's (or JSON text's) top-level fields; values are Gson elements (JsonPrimitive for
     * numbers and strings). Anything that is not a JSON object gives null.
     */
    public static Map<String, Object> parseToMap(Object source) {
        JsonObject object = source instanceof String ? parseToJsonObject((String) source) : toJsonObject(source);
        if (object == null) {
            return null;
        }
        Map<String, Object> map = new HashMap<>();
        for (Map.Entry<String, JsonElement> entry : object.entrySet()) {
            map.put(entry.getKey(), entry.getValue());
        }
        return map;
    }

    public static JsonObject parseToJsonObject(String json) {
        try {
            JsonElement element = JsonParser.parseString(json);
            return element.isJsonObject() ? element.getAsJsonObject() : null;
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static JsonObject toJsonObject(Object source) {
        if (source == null) {
            return null;
        }
        JsonElement element = gson.toJsonTree(source);
        return element.isJsonObject() ? element.getAsJsonObject() : null;
    }

    /**
     * Null when the text is not JSON of that type.
     */
    public static <T> T fromJsonStr(String json, Class<T> type) {
        try {
            return gson.fromJson(json, type);
        } catch (RuntimeException e) {
            return null;
        }
    }
}

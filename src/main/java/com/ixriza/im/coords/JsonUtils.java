/*
 * Converts an object to another class by serializing it to a Gson JSON tree and reading that tree
 * back as the target type.
 */
package com.ixriza.im.coords;

import com.google.gson.Gson;
import com.google.gson.JsonElement;

public class JsonUtils {

    public static <T> T convert(Object fromValue, Class<T> toValueType) {
        Gson gson = new Gson();
        JsonElement element = gson.toJsonTree(fromValue);
        return gson.fromJson(element, toValueType);
    }

}

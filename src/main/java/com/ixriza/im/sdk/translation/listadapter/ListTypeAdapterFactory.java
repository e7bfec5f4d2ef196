/*
 * Gives Gson a ListTypeAdapter for parameterized List types and returns null for any other type,
 * so Gson falls back to its other adapters.
 */
package com.ixriza.im.sdk.translation.listadapter;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.ParameterizedType;
import java.util.List;

public class ListTypeAdapterFactory implements TypeAdapterFactory {
    @Override
    public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> type) {
        try {
            // A raw List or a non-class type argument such as List<List<String>> fails a cast,
            // which is caught, printed, and gives null.
            if (type.getRawType() == List.class) {
                ParameterizedType pt = (ParameterizedType) type.getType();
                @SuppressWarnings("unchecked")
                Class<T> clazz = (Class<T>) pt.getActualTypeArguments()[0];
                return (TypeAdapter<T>) new ListTypeAdapter(clazz);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}

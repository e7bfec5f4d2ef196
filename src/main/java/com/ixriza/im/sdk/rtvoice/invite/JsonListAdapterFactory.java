/*
 * Supplies a JsonListAdapter for every List type whose single type argument is a plain class, so
 * such fields accept an object or an array.
 */
package com.ixriza.im.sdk.rtvoice.invite;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.ParameterizedType;
import java.util.List;

public class JsonListAdapterFactory implements TypeAdapterFactory {
    @Override
    @SuppressWarnings("unchecked")
    public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> type) {
        try {
            // A raw List has a Class, not a ParameterizedType, and an argument such as
            // List<List<X>> is not a Class. Either cast throws, is printed, and ends in the null
            // below.
            if (type.getRawType() == List.class) {
                ParameterizedType pt = (ParameterizedType) type.getType();
                Class c = (Class) pt.getActualTypeArguments()[0];
                return (TypeAdapter<T>) new JsonListAdapter(c);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Null tells Gson this factory does not handle the type, so Gson's own adapter is used.
        return null;
    }
}

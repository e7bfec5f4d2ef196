/*
 * Gson adapter that reads one JSON value into a list of a fixed element class. Array elements are
 * each parsed with a Gson carrying the same factory, so nested list fields get the same leniency;
 * an object or any other value is consumed and yields an empty list.
 */
package com.ixriza.im.sdk.translation.listadapter;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

// 读取json数组为列表；若该位置是json对象，则跳过并返回空列表
public class ListTypeAdapter<T> extends TypeAdapter{

    private Class<T> elementClass;

    public ListTypeAdapter(Class<T> elementClass) {
        this.elementClass = elementClass;
    }


    @Override
    public void write(JsonWriter out, Object value) throws IOException {
        List<T> list = (List<T>) value;
        writeList(out, list);
    }

    @Override
    public Object read(JsonReader in) throws IOException {

        return readList(in);
    }

    public void writeList(JsonWriter out, List<T> list) throws IOException {

    }

    public List<T> readList(JsonReader in) throws IOException {
        List<T> list = new ArrayList<>();
        // A fresh Gson is built on every read so elements can themselves contain tolerant list
        // fields.
        Gson gson = new GsonBuilder().registerTypeAdapterFactory(new ListTypeAdapterFactory()).create();
        if (in.peek() == JsonToken.BEGIN_OBJECT) {
            // The object is read fully only to move the reader past it; the result is discarded
            // and the list stays empty.
            gson.fromJson(in, Object.class);  //这个object对象不会被使用
        } else if (in.peek() == JsonToken.BEGIN_ARRAY) {
            in.beginArray();
            while (in.hasNext()) {
                T t = gson.fromJson(in, elementClass);
                list.add(t);
            }
            in.endArray();
        } else {
            // A string, number, boolean or null is skipped, giving an empty list, e.g.
            // "langsNeedToTrans":"en" becomes [].
            in.skipValue();
        }
        return list;
    }
}

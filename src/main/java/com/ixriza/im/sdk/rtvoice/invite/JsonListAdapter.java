/*
 * Gson adapter for list values that reads either a single JSON object or an array of them into a
 * List of the element class, and turns any other token into an empty list. JsonListAdapterFactory
 * creates it for each List field it meets.
 */
package com.ixriza.im.sdk.rtvoice.invite;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class JsonListAdapter<T> extends TypeAdapter<List<T>> {

    private Class<T> elementType;

    public JsonListAdapter(Class<T> elementType)
    {
        this.elementType = elementType;
    }

    @Override
    public void write(JsonWriter out, List<T> value) throws IOException
    {
        writeList(out, value);
    }

    public void writeList(JsonWriter out, List<T> values) throws IOException
    {

    }

    @Override
    public List<T> read(JsonReader in) throws IOException
    {
        return readList(in);
    }

    /**
     * {"userId":1} gives a one-element list, [{...},{...}] gives two elements, and null or a
     * string gives an empty list.
     */
    public List<T> readList(JsonReader in) throws IOException
    {

        List<T> ret = new ArrayList<T>();

        // A new Gson with the same factory parses each element, so List fields inside the element
        // get the same object-or-array handling.
        Gson gson = new GsonBuilder().registerTypeAdapterFactory(new JsonListAdapterFactory()).create();

        if (in.peek() == JsonToken.BEGIN_OBJECT) {
            ret.add(gson.fromJson(in, elementType));
        } else if (in.peek() == JsonToken.BEGIN_ARRAY) {
            in.beginArray();
            while (in.hasNext()) {
                ret.add(gson.fromJson(in, elementType));
            }
            in.endArray();
        } else {
            // Consuming the value keeps the reader positioned for the next field of the enclosing
            // object.
            in.skipValue();
        }
        return ret;
    }


}

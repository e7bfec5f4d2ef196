package com.ixriza.sdk.social.web.request;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.Map;

/**
 * One H5 request as JSON: its fields go back unchanged with the reply, "params" holds the
 * request's arguments and "rspData" the reply.
 */
public class WebDataWrapper {

    private final JsonObject json;

    private WebDataWrapper(JsonObject json) {
        this.json = json;
    }

    /** The same request under another type: replies set on either go back together. */
    protected WebDataWrapper(WebDataWrapper request) {
        this(request.json);
    }

    /**
     * Null when the text is not a JSON object.
     */
    public static WebDataWrapper fromJson(String text) {
        try {
            JsonElement element = JsonParser.parseString(text == null ? "{}" : text);
            return element.isJsonObject() ? new WebDataWrapper(element.getAsJsonObject()) : null;
        } catch (Exception e) {
            return null;
        }
    }

    public String getParams() {
        JsonElement params = json.get("params");
        if (params == null || params.isJsonNull()) {
            return null;
        }
        return params.isJsonPrimitive() ? params.getAsString() : params.toString();
    }

    public void setParams(String params) {
        if (params == null) {
            json.remove("params");
        } else {
            json.addProperty("params", params);
        }
    }

    public void setRspData(Map<String, Object> rspData) {
        json.add("rspData", new Gson().toJsonTree(rspData));
    }

    public String toJson() {
        return json.toString();
    }
}

package com.ixriza.sdk.core.http;

import org.json.JSONObject;

import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okio.Buffer;

public class SdkHttpUtil {
    /**
     * Servers that answer with an encrypted packet (see IxriZaDaemonUtil) say so in this header.
     */
    public static final String ENCRYPT_HEADER = "X-Sdk-Encrypt";

    public static boolean isResponseDecryptPacket(Response response) {
        return response != null && "1".equals(response.header(ENCRYPT_HEADER));
    }

    /**
     * The value of one field of the request's JSON body, or null.
     */
    public static String getRequestParamByJson(Request request, String key) {
        RequestBody body = request == null ? null : request.body();
        if (body == null) {
            return null;
        }
        try {
            Buffer buffer = new Buffer();
            body.writeTo(buffer);
            JSONObject json = new JSONObject(buffer.readUtf8());
            return json.has(key) ? json.optString(key) : null;
        } catch (Exception e) {
            return null;
        }
    }
}

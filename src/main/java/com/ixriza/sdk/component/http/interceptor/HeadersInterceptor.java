/*
 * Copies each request, sets the configured headers on the copy, and passes it down the chain.
 */
package com.ixriza.sdk.component.http.interceptor;

import java.io.IOException;
import java.util.Map;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/** Adds the given headers to every request. */
public class HeadersInterceptor implements Interceptor {

    private final Map<String, String> headers;

    public HeadersInterceptor(Map<String, String> headers) {
        this.headers = headers;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request.Builder builder = chain.request().newBuilder();
        // A null map leaves the request unchanged, and entries with a null key or value are
        // skipped.
        if (headers != null) {
            for (Map.Entry<String, String> e : headers.entrySet()) {
                if (e.getKey() != null && e.getValue() != null) {
                    // header() replaces any existing value of that name instead of adding a second
                    // one.
                    builder.header(e.getKey(), e.getValue());
                }
            }
        }
        return chain.proceed(builder.build());
    }
}

/*
 * Holds the HTTP settings (application context, base URL, parameter provider and debug flag) that
 * a Builder collects through chained setters and passes to the private constructor in build(). The
 * built object exposes only getters, so its values are fixed once built. Builder fields that are
 * never set stay null or false.
 */
package com.ixriza.sdk.http.config;

import android.content.Context;

public class HttpConfig {

    private Context context;

    private String baseUrl;

    private ParamsProvider paramsProvider;

    private boolean debug;

    private HttpConfig(Builder builder) {
        this.context = builder.context;
        this.baseUrl = builder.baseUrl;
        this.paramsProvider = builder.paramsProvider;
        this.debug = builder.debug;
    }

    public boolean isDebug() {
        return debug;
    }

    public Context getContext() {
        return context;
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    public ParamsProvider getParamsProvider() {
        return paramsProvider;
    }

    public static final class Builder {

        private Context context;

        private String baseUrl;

        private ParamsProvider paramsProvider;

        private boolean debug;

        public Builder() {

        }

        public Builder setContext(Context context) {
            // Keeps the application context rather than the caller's, so the config never holds an
            // Activity. Passing null throws a NullPointerException here.
            this.context = context.getApplicationContext();
            return this;
        }

        public Builder setBaseUrl(String baseUrl) {
            this.baseUrl = baseUrl;
            return this;
        }

        public Builder setParamsProvider(ParamsProvider paramsProvider) {
            this.paramsProvider = paramsProvider;
            return this;
        }

        public Builder setDebug(boolean debug) {
            this.debug = debug;
            return this;
        }

        public HttpConfig build() {
            return new HttpConfig(this);
        }
    }
}

/*
 * Static settings written by RequestExecutor.setConfig and read by OkHttpClientFactory when it
 * builds a client; until setConfig runs they hold null, null and false.
 */
package com.ixriza.sdk.http;

import android.content.Context;

public class HttpGlobals {
    static Context context;
    static String cacheDir;
    static boolean trustAllSsl;

    public static Context getContext() {
        return context;
    }

    public static String getCacheDir() {
        return cacheDir;
    }

    public static boolean isTrustAllSsl() {
        return trustAllSsl;
    }
}

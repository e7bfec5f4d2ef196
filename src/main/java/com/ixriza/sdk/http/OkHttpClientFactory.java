/*
 * Builds the OkHttpClient used by ServiceFactory, with fixed timeouts, an optional disk cache and
 * a User-Agent interceptor, plus a custom SSL socket factory when HttpGlobals reports trustAllSsl.
 * Settings are read from HttpGlobals at the moment createClient runs, so RequestExecutor.setConfig
 * has to come first for the cache directory and the SSL flag to take effect.
 */
package com.ixriza.sdk.http;

import android.text.TextUtils;

import com.ixriza.sdk.http.useragent.UserAgentInterceptor;

import java.io.File;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.Cache;
import okhttp3.OkHttpClient;

public class OkHttpClientFactory {

    public OkHttpClient createClient() {
        // Applied as 10 seconds to each of the connect, write and read timeouts.
        final int TIMEOUT = 10;

        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.connectTimeout(TIMEOUT, TimeUnit.SECONDS)
                .writeTimeout(TIMEOUT, TimeUnit.SECONDS)
                .readTimeout(TIMEOUT, TimeUnit.SECONDS);

        // TextUtils.isEmpty is also true for null, so no cache is configured before setConfig has
        // filled in the directory.
        if (!TextUtils.isEmpty(HttpGlobals.getCacheDir())) {
            File cacheDir = new File(HttpGlobals.getCacheDir());
            // 100 * 1024 * 1024 = 104,857,600 bytes, the cache's size limit.
            Cache cache = new Cache(cacheDir, 100 * 1024 * 1024);
            builder.cache(cache);
        }

        // When trustAllSsl is set, a socket factory backed by the platform trust store is used;
        // host names are checked by OkHttp's own verifier
        if (createTrustAllSocketFactory() != null && HttpGlobals.isTrustAllSsl()) {
            builder.sslSocketFactory(createTrustAllSocketFactory(), platformTrustManager())
                    .build();
        }
        builder.addInterceptor(new UserAgentInterceptor());
        return builder.build();
    }

    /**
     * Builds a TLS SSLContext from the single trust manager returned by platformTrustManager and a
     * fresh SecureRandom. Any failure, including the IllegalStateException that
     * platformTrustManager throws, is printed and becomes a null return, which createClient checks
     * before installing the factory.
     */
    private javax.net.ssl.SSLSocketFactory createTrustAllSocketFactory() {
        javax.net.ssl.SSLSocketFactory ssfFactory = null;
        try {
            final X509TrustManager trustManager = platformTrustManager();


            TrustManager[] trustAllCerts = new TrustManager[]{trustManager};
            SSLContext sslContext = SSLContext.getInstance("TLS");
            sslContext.init(null, trustAllCerts, new SecureRandom());
            ssfFactory = sslContext.getSocketFactory();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ssfFactory;
    }

    /**
     * Initialising the default TrustManagerFactory with a null KeyStore loads the platform's
     * default trust store. The first X509TrustManager found is returned, and an
     * IllegalStateException is thrown if the factory fails or yields none.
     */
    private static X509TrustManager platformTrustManager() {
        try {
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            factory.init((KeyStore) null);
            for (TrustManager tm : factory.getTrustManagers()) {
                if (tm instanceof X509TrustManager) {
                    return (X509TrustManager) tm;
                }
            }
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
        throw new IllegalStateException("No X509TrustManager available");
    }
}

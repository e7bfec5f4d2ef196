/*
 * Creates and caches Retrofit service proxies. The singleton builds one OkHttpClient and one Gson
 * on first use. createServiceWithConfig keys each proxy by base URL plus interface name and builds
 * it once, with the caller's client, converter and call adapter or with these defaults. Later
 * calls get the cached proxy.
 */
package com.ixriza.sdk.http.api;

import com.ixriza.sdk.base.config.ServerUrls;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.ixriza.sdk.http.OkHttpClientFactory;

import java.util.concurrent.ConcurrentHashMap;

import okhttp3.OkHttpClient;
import retrofit2.CallAdapter;
import retrofit2.Converter;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class ServiceFactory {

    /**
     * Static and shared by all callers; entries are only added, never removed.
     */
    private static final ConcurrentHashMap<String, Object> serviceCache = new ConcurrentHashMap<>();
    private final Gson gson;

    private OkHttpClient httpClient;

    private ServiceFactory() {
        // Built when getInstance is first called and reads HttpGlobals at that moment, so
        // RequestExecutor.setConfig must run earlier for the cache and SSL settings to apply.
        httpClient = new OkHttpClientFactory().createClient();
        // Date fields are converted with this pattern, using a 24-hour clock and including
        // seconds.
        gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
    }

    private static class SingletonHolder {
        private static final ServiceFactory INSTANCE = new ServiceFactory();
    }

    public static ServiceFactory getInstance() {
        return SingletonHolder.INSTANCE;
    }

    public <S> S createService(String baseUrl, Class<S> serviceClass) {
        return createServiceWithConfig(baseUrl, serviceClass, null, null, null);
    }

    public <S> S createServiceWithConfig(String baseUrl, Class<S> serviceClass, OkHttpClient client, Converter.Factory converter, CallAdapter.Factory callAdapter) {
        // The key leaves out the client, converter and call adapter, so a later call with the same
        // URL and interface gets the first proxy even when it passes different ones.
        String key = baseUrl + "|" + serviceClass.getName();
        S service = (S) serviceCache.get(key);

        if (service == null) {
            // The second lookup under the lock stops two threads from both building a proxy for
            // the same key. The lock is the interface's Class object, so calls for one interface
            // with different base URLs also wait on each other.
            synchronized (serviceClass) {
                service = (S) serviceCache.get(key);
                if (service == null) {
                    service = new Retrofit.Builder()
                            .baseUrl(ServerUrls.route(baseUrl))
                            .client(client == null ? httpClient : client)
                            .addConverterFactory(converter == null ? GsonConverterFactory.create(gson) : converter)
                            .addCallAdapterFactory(callAdapter == null ? RxJava2CallAdapterFactory.create() : callAdapter)
                            .build().create(serviceClass);

                    // putIfAbsent keeps any entry already present.
                    serviceCache.putIfAbsent(key, service);
                }
            }
        }
        return service;
    }

}

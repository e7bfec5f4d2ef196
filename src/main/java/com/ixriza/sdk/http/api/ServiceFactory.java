package com.ixriza.sdk.http.api;

import c.a.a.h;
import c.e;
import c.n;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.ixriza.sdk.http.OkHttpClientFactory;

import java.util.concurrent.ConcurrentHashMap;

import okhttp3.OkHttpClient;

public class ServiceFactory {

    private static final ConcurrentHashMap<String, Object> serviceCache = new ConcurrentHashMap<>();
    private final Gson gson;

    private OkHttpClient httpClient;

    private ServiceFactory() {
        httpClient = new OkHttpClientFactory().createClient();
        gson = new GsonBuilder().setDateFormat("yyyy-MM-dd hh:mm:ss").create();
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

    public <S> S createServiceWithConfig(String baseUrl, Class<S> serviceClass, OkHttpClient client, e.a_2 converter, c.c_2.a_2 callAdapter) {
        String key = serviceClass.getName();
        S service = (S) serviceCache.get(key);

        if (service == null) {
            synchronized (serviceClass) {
                service = (S) serviceCache.get(key);
                if (service == null) {
                    service = new n.a_2()
                            .a(baseUrl)
                            .a(client == null ? httpClient : client)
                            .a(converter == null ? c.b.a.a_2.a(gson) : converter)
                            .a(callAdapter == null ? h.a() : callAdapter)
                            .a().a(serviceClass);

                    serviceCache.putIfAbsent(key, service);
                }
            }
        }
        return service;
    }

}

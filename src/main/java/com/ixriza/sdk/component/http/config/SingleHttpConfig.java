/*
 * Per-request alternative to the global config. getInstance returns a fresh object each time, the
 * fluent setters only record values, and createApi assembles a new Retrofit and API proxy from
 * them on every call. Unset pieces fall back to GlobalHttpConfig: its base URL, the converter and
 * call adapter factories of its Retrofit, and its 30 s default timeout. The OkHttpClient built
 * here starts from a new builder, so no global interceptors, headers, proxy or SSL settings carry
 * over unless set again on this object.
 */
package com.ixriza.sdk.component.http.config;

import android.text.TextUtils;

import com.ixriza.sdk.base.config.ServerUrls;
import com.ixriza.sdk.component.http.interceptor.HeadersInterceptor;
import com.ixriza.sdk.component.http.util.SslUtil;

import java.io.InputStream;
import java.net.Proxy;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HostnameVerifier;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.CallAdapter;
import retrofit2.Converter;

public class SingleHttpConfig {

    /**
     * Null or empty means the global base URL is used; a non-empty value is run through
     * ServerUrls.route.
     */
    public String baseUrl;

    private Map<String, String> headers = new LinkedHashMap<>();
    public final List<Interceptor> interceptors = new ArrayList<>();
    public final List<Interceptor> networkInterceptors = new ArrayList<>();
    public final List<Converter.Factory> converterFactories = new ArrayList<>();
    public final List<CallAdapter.Factory> callAdapterFactories = new ArrayList<>();


    /**
     * When set, createApi uses this client as is, and the timeout, header, interceptor, proxy, SSL
     * and log fields here are ignored.
     */
    public OkHttpClient okHttpClient;

    /**
     * In milliseconds; zero or a negative value falls back to GlobalHttpConfig.DEFAULT_TIMEOUT.
     */
    public long connectTimeout;
    public long readTimeout;
    public long writeTimeout;
    public int retryCount;
    public int retryDelay;
    private boolean logEnabled = false;
    public HostnameVerifier hostnameVerifier;
    public SslUtil.SSLParams sslParams;
    public Proxy proxy;


    private SingleHttpConfig() {
    }

    public static SingleHttpConfig getInstance() {
        return new SingleHttpConfig();
    }

    private OkHttpClient.Builder generateOkHttpClientBuilder() {
        OkHttpClient.Builder okHttpClientBuilder = new OkHttpClient.Builder();
        // Example: a readTimeout left at 0 becomes 30000 ms, while readTimeout(5000) stays at 5000
        // ms.
        okHttpClientBuilder.readTimeout(readTimeout > 0 ? readTimeout : GlobalHttpConfig.DEFAULT_TIMEOUT, TimeUnit.MILLISECONDS);
        okHttpClientBuilder.writeTimeout(writeTimeout > 0 ? writeTimeout : GlobalHttpConfig.DEFAULT_TIMEOUT, TimeUnit.MILLISECONDS);
        okHttpClientBuilder.connectTimeout(connectTimeout > 0 ? connectTimeout : GlobalHttpConfig.DEFAULT_TIMEOUT, TimeUnit.MILLISECONDS);

        // Interceptors run in this order: headers first, then logging, then added interceptors in
        // insertion order.
        okHttpClientBuilder.addInterceptor(new HeadersInterceptor(headers));
        if (logEnabled) {
            HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor(new HttpLoggingInterceptor.Logger() {
                @Override
                public void log(String message) {
                    // log output is discarded
                }
            });
            interceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
            okHttpClientBuilder.addInterceptor(interceptor);
        }

        if (proxy != null) {
            okHttpClientBuilder.proxy(proxy);
        }

        if (sslParams != null) {
            okHttpClientBuilder.sslSocketFactory(sslParams.sSLSocketFactory, sslParams.trustManager);
        }

        if (hostnameVerifier != null) {
            okHttpClientBuilder.hostnameVerifier(hostnameVerifier);
        }

        for (Interceptor interceptor : interceptors) {
            okHttpClientBuilder.addInterceptor(interceptor);
        }

        for (Interceptor interceptor : networkInterceptors) {
            okHttpClientBuilder.addNetworkInterceptor(interceptor);
        }
        return okHttpClientBuilder;
    }

    private retrofit2.Retrofit.Builder generateRetrofitBuilder(){
        retrofit2.Retrofit.Builder builder = new retrofit2.Retrofit.Builder();

        // TextUtils.isEmpty treats null and "" alike, so both pick the global base URL.
        builder.baseUrl(TextUtils.isEmpty(baseUrl) ? GlobalHttpConfig.getInstance().getBaseUrl() : ServerUrls.route(baseUrl));

        retrofit2.Retrofit retrofit = null;
        // With no converters of its own, this copies every converter factory of the global
        // Retrofit. Building that Retrofit needs the global base URL already set. It also builds
        // and caches the global OkHttpClient if that has not happened yet.
        if (converterFactories.isEmpty()) {
            retrofit = GlobalHttpConfig.getInstance().getRetrofit();

            List<Converter.Factory> globalConverterFactoryList = retrofit.converterFactories();
            for (Converter.Factory converterFactory : globalConverterFactoryList) {
                builder.addConverterFactory(converterFactory);
            }
        } else {
            for (Converter.Factory converterFactory : converterFactories) {
                builder.addConverterFactory(converterFactory);
            }
        }

        if (callAdapterFactories.isEmpty()) {
            // Reuses the global Retrofit fetched for converters, so it is built at most once per
            // call.
            retrofit = retrofit == null ? GlobalHttpConfig.getInstance().getRetrofit() : retrofit;
            List<CallAdapter.Factory> globalCallAdapterFactoryList = retrofit.callAdapterFactories();
            for (CallAdapter.Factory callAdapterFactory : globalCallAdapterFactoryList) {
                builder.addCallAdapterFactory(callAdapterFactory);
            }
        } else {
            for (CallAdapter.Factory callAdapterFactory : callAdapterFactories) {
                builder.addCallAdapterFactory(callAdapterFactory);
            }
        }

        return builder;
    }

    public <T> T createApi(Class<T> clz){
        retrofit2.Retrofit.Builder builder = generateRetrofitBuilder();
        // A new OkHttpClient is built on every createApi call unless one was supplied.
        builder.client(okHttpClient != null ? okHttpClient : generateOkHttpClientBuilder().build());

        return builder.build().create(clz);
    }


    public SingleHttpConfig addInterceptor(Interceptor interceptor) {
        interceptors.add(interceptor);
        return this;
    }

    public SingleHttpConfig addNetworkInterceptor(Interceptor interceptor) {
        networkInterceptors.add(interceptor);
        return this;
    }

    public SingleHttpConfig addConverterFactory(Converter.Factory factory) {
        // Once any factory is added here, none of the global converter factories are copied.
        converterFactories.add(factory);
        return this;
    }

    public SingleHttpConfig addCallAdapterFactory(CallAdapter.Factory factory) {
        // Once any factory is added here, none of the global call adapter factories are copied.
        callAdapterFactories.add(factory);
        return this;
    }

    public SingleHttpConfig headers(Map<String, String> headers) {
        // Replaces the whole map; these headers are not merged with the global ones.
        this.headers = headers;
        return this;
    }

    public SingleHttpConfig okHttpClient(OkHttpClient okHttpClient) {
        this.okHttpClient = okHttpClient;
        return this;
    }

    public SingleHttpConfig logEnabled(boolean logEnabled) {
        this.logEnabled = logEnabled;
        return this;
    }

    public SingleHttpConfig hostnameVerifier(HostnameVerifier hostnameVerifier) {
        this.hostnameVerifier = hostnameVerifier;
        return this;
    }

    public SingleHttpConfig baseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
        return this;
    }

    public SingleHttpConfig proxy(Proxy proxy) {
        this.proxy = proxy;
        return this;
    }

    public SingleHttpConfig retryCount(int retryCount) {
        // Zero passes; only negative values throw.
        if (retryCount < 0) {
            throw new IllegalArgumentException("retryCount要大于0");
        }

        this.retryCount = retryCount;
        return this;
    }

    public SingleHttpConfig retryDelay(int retryDelay) {
        if (retryDelay < 0) {
            throw new IllegalArgumentException("retryDelay要大于0");
        }
        this.retryDelay = retryDelay;
        return this;
    }

    public SingleHttpConfig connectTimeout(long connectTimeout) {
        this.connectTimeout = connectTimeout;
        return this;
    }

    public SingleHttpConfig readTimeout(long readTimeout) {
        this.readTimeout = readTimeout;
        return this;
    }

    public SingleHttpConfig writeTimeout(long writeTimeout) {
        this.writeTimeout = writeTimeout;
        return this;
    }

    /**
     * 单项验证
     */
    public SingleHttpConfig sslSocketFactory() {
        // Each sslSocketFactory overload replaces the previous SslUtil parameters, which take
        // effect only when createApi builds its own client.
        sslParams = SslUtil.getSslSocketFactory();
        return this;
    }

    /**
     * 双向验证
     */
    public SingleHttpConfig sslSocketFactory(InputStream... certificates) {
        sslParams = SslUtil.getSslSocketFactory(certificates);
        return this;
    }


    /**
     * https的全局访问规则 双向验证 并指定 bks
     */
    public SingleHttpConfig sslSocketFactory(InputStream bksFile, String password, InputStream... certificates) {
        sslParams = SslUtil.getSslSocketFactory(bksFile, password, certificates);
        return this;
    }

}

package com.ixriza.sdk.component.http.config;

import android.text.TextUtils;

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
import okhttp3.g;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.CallAdapter;
import retrofit2.Converter;

/**
 * Per-call configuration. getInstance() returns a new object each time, and createApi builds a new
 * client and Retrofit from it without caching.
 */
public class SingleHttpConfig {

    public String baseUrl;

    private Map<String, String> headers = new LinkedHashMap<>();
    public final List<Interceptor> interceptors = new ArrayList<>();
    public final List<Interceptor> networkInterceptors = new ArrayList<>();
    public final List<Converter.Factory> converterFactories = new ArrayList<>();
    public final List<CallAdapter.Factory> callAdapterFactories = new ArrayList<>();


    public g okHttpClient;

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

    /**
     * Starts from a fresh builder, so nothing from GlobalHttpConfig's client is carried over. That
     * includes its UserAgentInterceptor, headers, proxy, SSL settings and interceptors.
     */
    private g.b generateOkHttpClientBuilder() {
        g.b okHttpClientBuilder = new g.b();
        // Zero or negative timeouts fall back to DEFAULT_TIMEOUT. For example, readTimeout 0
        // becomes 30_000 ms, while readTimeout 5_000 stays 5_000 ms.
        okHttpClientBuilder.C(readTimeout > 0 ? readTimeout : GlobalHttpConfig.DEFAULT_TIMEOUT, TimeUnit.MILLISECONDS);
        okHttpClientBuilder.J(writeTimeout > 0 ? writeTimeout : GlobalHttpConfig.DEFAULT_TIMEOUT, TimeUnit.MILLISECONDS);
        okHttpClientBuilder.i(connectTimeout > 0 ? connectTimeout : GlobalHttpConfig.DEFAULT_TIMEOUT, TimeUnit.MILLISECONDS);

        // Always added, even if headers() was never called; the default is an empty map.
        okHttpClientBuilder.a(new HeadersInterceptor(headers));
        if (logEnabled) {
            HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor(new HttpLoggingInterceptor.Logger() {
                @Override
                public void log(String message) {
                    // log output is discarded
                }
            });
            interceptor.f(HttpLoggingInterceptor.Level.BODY);
            okHttpClientBuilder.a(interceptor);
        }

        if (proxy != null) {
            okHttpClientBuilder.z(proxy);
        }

        if (sslParams != null) {
            okHttpClientBuilder.I(sslParams.sSLSocketFactory, sslParams.trustManager);
        }

        if (hostnameVerifier != null) {
            okHttpClientBuilder.t(hostnameVerifier);
        }

        // Custom interceptors come after the headers and logging interceptors, in the order they
        // were added.
        for (Interceptor interceptor : interceptors) {
            okHttpClientBuilder.a(interceptor);
        }

        for (Interceptor interceptor : networkInterceptors) {
            okHttpClientBuilder.b(interceptor);
        }
        return okHttpClientBuilder;
    }

    private retrofit2.g.b generateRetrofitBuilder(){
        retrofit2.g.b builder = new retrofit2.g.b();

        // A null or empty baseUrl falls back to the global base URL.
        builder.c(TextUtils.isEmpty(baseUrl) ? GlobalHttpConfig.getInstance().getBaseUrl() : baseUrl);

        retrofit2.g retrofit = null;
        // With no converter factories of its own, this copies the global Retrofit's list.
        // getRetrofit() also builds the global client if it has not been built yet.
        if (converterFactories.isEmpty()) {
            retrofit = GlobalHttpConfig.getInstance().getRetrofit();

            List<Converter.Factory> globalConverterFactoryList = retrofit.f();
            for (Converter.Factory converterFactory : globalConverterFactoryList) {
                builder.b(converterFactory);
            }
        } else {
            for (Converter.Factory converterFactory : converterFactories) {
                builder.b(converterFactory);
            }
        }

        if (callAdapterFactories.isEmpty()) {
            // Reuses the global Retrofit fetched above instead of building a second one.
            retrofit = retrofit == null ? GlobalHttpConfig.getInstance().getRetrofit() : retrofit;
            List<CallAdapter.Factory> globalCallAdapterFactoryList = retrofit.c();
            for (CallAdapter.Factory callAdapterFactory : globalCallAdapterFactoryList) {
                builder.a(callAdapterFactory);
            }
        } else {
            for (CallAdapter.Factory callAdapterFactory : callAdapterFactories) {
                builder.a(callAdapterFactory);
            }
        }

        return builder;
    }

    public <T> T createApi(Class<T> clz){
        retrofit2.g.b builder = generateRetrofitBuilder();
        // A client set through okHttpClient() is used as it is. In that case the timeouts,
        // headers, logging, proxy, SSL, hostname verifier and interceptors set on this object are
        // all ignored.
        builder.j(okHttpClient != null ? okHttpClient : generateOkHttpClientBuilder().d());

        return builder.f().g(clz);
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
        converterFactories.add(factory);
        return this;
    }

    public SingleHttpConfig addCallAdapterFactory(CallAdapter.Factory factory) {
        callAdapterFactories.add(factory);
        return this;
    }

    public SingleHttpConfig headers(Map<String, String> headers) {
        this.headers = headers;
        return this;
    }

    public SingleHttpConfig okHttpClient(g okHttpClient) {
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

    /**
     * Zero is accepted; only negative values throw.
     */
    public SingleHttpConfig retryCount(int retryCount) {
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
        // Each sslSocketFactory overload replaces any sslParams set by an earlier call.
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

/*
 * Holds one process-wide OkHttpClient.Builder and one Retrofit.Builder, which the fluent setters
 * change, and turns them into Retrofit instances and cached API services. getRetrofit builds the
 * OkHttpClient once and then reuses it. Interceptors, timeouts, headers, proxy and SSL settings
 * must therefore be set before the first getRetrofit or getApiService call to take effect.
 * Services are cached in a static map, so repeated lookups return the same proxy. The execute
 * methods apply RxUtil.io_main to request Observables; the generator variant also creates the
 * request lazily and can tie the subscription to an Activity's lifecycle.
 */
package com.ixriza.sdk.component.http.config;

import android.annotation.SuppressLint;
import android.app.Activity;

import androidx.lifecycle.LifecycleOwner;

import com.google.gson.GsonBuilder;
import com.ixriza.sdk.component.http.IAsyncObservableGenerator;
import com.ixriza.sdk.component.http.interceptor.HeadersInterceptor;
import com.ixriza.sdk.http.useragent.UserAgentInterceptor;
import com.ixriza.sdk.component.http.util.RxUtil;
import com.ixriza.sdk.component.http.util.SslUtil;
import com.ixriza.sdk.component.http.util.Util;
import com.ixriza.sdk.base.config.ServerUrls;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import com.uber.autodispose.AutoDispose;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.observers.DisposableObserver;

import java.io.InputStream;
import java.net.Proxy;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HostnameVerifier;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.CallAdapter;
import retrofit2.Converter;

/**
 * Global network request configuration, OkHttp、Retrofit are referred to
 */
public class GlobalHttpConfig {

    /**
     * In milliseconds, so 30_000 is 30 seconds. Used for connect, read and write unless overridden
     * here or in SingleHttpConfig.
     */
    public static final int DEFAULT_TIMEOUT = 30_000;
    public static final int DEFAULT_RETRY_COUNT = 3;
    /* 每次延迟1s */
    public static final long DEFAULT_RETRY_DELAY = 1000;

    /**
     * Volatile so the double-checked locking in getInstance gives other threads a fully
     * constructed instance.
     */
    private static volatile GlobalHttpConfig mInstance;

    /**
     * Holds the raw value passed to setBaseUrl; getRetrofit(String) runs it through
     * ServerUrls.route again to restore the builder's base URL.
     */
    private String baseUrl;

    /**
     * Replaced wholesale by setHeaders, which stores the caller's map itself, so later edits to
     * that map show up in getHeaders.
     */
    private Map<String, String> headers = new LinkedHashMap<>();
    private int retryCount = DEFAULT_RETRY_COUNT;
    private long retryDelay = DEFAULT_RETRY_DELAY;

    /**
     * A record of what was added to okHttpClientBuilder; editing these public lists does not
     * change the builder.
     */
    public final List<Interceptor> interceptors = new ArrayList<>();
    public final List<Interceptor> networkInterceptors = new ArrayList<>();
    private OkHttpClient okHttpClient;
    private OkHttpClient.Builder okHttpClientBuilder;

    private retrofit2.Retrofit.Builder retrofitBuilder;
    public final List<Converter.Factory> converterFactories = new java.util.ArrayList<>();
    public final List<CallAdapter.Factory> callAdapterFactories = new java.util.ArrayList<>();

    /**
     * Static, so every caller shares the cache. Keys are the class name, or the base URL joined
     * with the class name.
     */
    private static final ConcurrentHashMap<String, Object> createdServices = new ConcurrentHashMap<>();
    /**
     * UserAgentInterceptor is added first, so it runs before any interceptor added later through
     * addInterceptor, setHeaders or setLogEnabled. The Retrofit builder starts with the RxJava2
     * call adapter and a Gson converter. Retrofit consults factories in registration order, so
     * these are asked before any factory added later.
     */
    private GlobalHttpConfig() {
        okHttpClientBuilder = new OkHttpClient.Builder();
        okHttpClientBuilder.connectTimeout(DEFAULT_TIMEOUT, TimeUnit.MILLISECONDS);//设置连接超长时间
        okHttpClientBuilder.readTimeout(DEFAULT_TIMEOUT, TimeUnit.MILLISECONDS);//设置读取超时时间
        okHttpClientBuilder.writeTimeout(DEFAULT_TIMEOUT, TimeUnit.MILLISECONDS);//设置写入超时时间
        okHttpClientBuilder.addInterceptor(new UserAgentInterceptor());

        retrofitBuilder = new retrofit2.Retrofit.Builder()
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create(new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create()));
    }

    public static GlobalHttpConfig getInstance() {
        if (mInstance == null) {
            synchronized (GlobalHttpConfig.class) {
                // The inner check under the lock stops two threads that both saw null from each
                // building a config.
                if (mInstance == null) {
                    mInstance = new GlobalHttpConfig();
                }
            }
        }
        return mInstance;
    }

    /**
     * The OkHttpClient is built on the first call and cached, but every call builds a new
     * Retrofit. Retrofit's build fails if no base URL has been set on the builder yet.
     */
    public retrofit2.Retrofit getRetrofit() {
        if (okHttpClient == null) {
            okHttpClient = okHttpClientBuilder.build();
        }
        return retrofitBuilder.client(okHttpClient).build();
    }

    public retrofit2.Retrofit getRetrofit(String baseUrl) {
        if (okHttpClient == null) {
            okHttpClient = okHttpClientBuilder.build();
        }
        // Sets the given URL on the shared builder, builds, then restores the configured URL.
        // Example: after setBaseUrl(A), getRetrofit(B) returns a Retrofit for route(B) and the
        // builder goes back to route(A). With no setBaseUrl, the builder keeps route(B) for later
        // calls.
        retrofit2.Retrofit retrofit = retrofitBuilder.baseUrl(ServerUrls.route(baseUrl)).client(okHttpClient).build();
        if (this.baseUrl != null) {
            retrofitBuilder.baseUrl(ServerUrls.route(this.baseUrl));
        }
        return retrofit;
    }

    /**
     * 添加网络请求拦截器
     */
    public GlobalHttpConfig addInterceptor(Interceptor interceptor) {
        // A null interceptor is ignored rather than rejected, so callers can chain calls without
        // checking.
        if (null == interceptor) {
            return this;
        }
        // Appended after the interceptors the constructor added. It reaches requests only if added
        // before the OkHttpClient is first built.
        this.interceptors.add(interceptor);
        okHttpClientBuilder.addInterceptor(Util.checkNotNull(interceptor, "interceptor == null"));
        return this;
    }

    public GlobalHttpConfig addNetworkInterceptor(Interceptor interceptor) {
        if (null == interceptor) {
            return this;
        }
        this.networkInterceptors.add(interceptor);
        okHttpClientBuilder.addNetworkInterceptor(Util.checkNotNull(interceptor, "interceptor == null"));
        return this;
    }

    public GlobalHttpConfig addConverterFactory(Converter.Factory factory) {
        if (null == factory) {
            return this;
        }
        this.converterFactories.add(factory);
        retrofitBuilder.addConverterFactory(Util.checkNotNull(factory, "factory == null"));
        return this;
    }

    public GlobalHttpConfig addCallAdapterFactory(CallAdapter.Factory factory) {
        if (null == factory) {
            return this;
        }
        this.callAdapterFactories.add(factory);
        retrofitBuilder.addCallAdapterFactory(Util.checkNotNull(factory, "factory == null"));
        return this;
    }

    /**
     * 设置请求头链接信息
     */
    public GlobalHttpConfig setHeaders(Map<String, String> headers) {
        // A null or empty map leaves both the stored headers and the builder unchanged.
        if (headers == null || headers.isEmpty()) {
            return this;
        }
        this.headers = headers;
        // Each call appends another HeadersInterceptor, and earlier ones stay in the builder.
        // After two calls both interceptors run, while getHeaders returns only the last map.
        okHttpClientBuilder.addInterceptor(new HeadersInterceptor(headers));
        return this;
    }


    /**
     * 打印请求日志信息
     */
    public GlobalHttpConfig setLogEnabled(boolean enable) {
        // false adds nothing and does not remove a logging interceptor added by an earlier true
        // call; each true call adds one more.
        if (enable) {
            HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor(new HttpLoggingInterceptor.Logger() {
                @Override
                public void log(String message) {
                    // log output is discarded
                }
            });
            interceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
            addInterceptor(interceptor);
        }
        return this;
    }

    /**
     * 配置域名
     */
    public GlobalHttpConfig setHostnameVerifier(HostnameVerifier hostnameVerifier) {
        // Passed straight to OkHttp. Like the other builder settings, it must be set before the
        // client is first built.
        okHttpClientBuilder.hostnameVerifier(hostnameVerifier);
        return this;
    }

    public GlobalHttpConfig setBaseUrl(String baseUrl) {
        // Stores the raw URL but gives the builder its ServerUrls.route form.
        this.baseUrl = Util.checkNotNull(baseUrl, "baseUrl == null");
        retrofitBuilder.baseUrl(ServerUrls.route(baseUrl));
        return this;
    }

    public GlobalHttpConfig setOkHttpProxy(Proxy proxy) {
        okHttpClientBuilder.proxy(Util.checkNotNull(proxy, "proxy == null"));
        return this;
    }

    public GlobalHttpConfig setRetryCount(int retryCount) {
        // Zero is accepted and only negative counts are rejected; the value is read back through
        // getRetryCount.
        if (retryCount < 0) {
            throw new IllegalArgumentException("retryCount 必须大于0");
        }

        this.retryCount = retryCount;
        return this;
    }

    public GlobalHttpConfig setRetryDelay(long retryDelay) {
        if (retryDelay < 0) {
            throw new IllegalArgumentException("retryDelay 必须大于0");
        }

        this.retryDelay = retryDelay;
        return this;
    }


    /**
     * 单项验证
     */
    public GlobalHttpConfig setSslCertificates() {
        // Each of the three SSL overloads replaces any socket factory and trust manager set
        // earlier with parameters built by SslUtil.
        SslUtil.SSLParams sslParams = SslUtil.getSslSocketFactory();
        okHttpClientBuilder.sslSocketFactory(sslParams.sSLSocketFactory, sslParams.trustManager);
        return this;
    }

    /**
     * 双向验证
     */
    public GlobalHttpConfig setSslCertificates(InputStream... certificates) {
        SslUtil.SSLParams sslParams = SslUtil.getSslSocketFactory(certificates);
        okHttpClientBuilder.sslSocketFactory(sslParams.sSLSocketFactory, sslParams.trustManager);
        return this;
    }


    /**
     * https的全局访问规则 双向验证 并指定 bks
     */
    public GlobalHttpConfig setSslCertificates(InputStream bksFile, String password, InputStream... certificates) {
        SslUtil.SSLParams sslParams = SslUtil.getSslSocketFactory(bksFile, password, certificates);
        okHttpClientBuilder.sslSocketFactory(sslParams.sSLSocketFactory, sslParams.trustManager);
        return this;
    }

    public GlobalHttpConfig setConnectTimeout(long connectTimeout) {
        // In milliseconds; replaces the 30 s default set in the constructor.
        okHttpClientBuilder.connectTimeout(connectTimeout, TimeUnit.MILLISECONDS);
        return this;
    }

    public GlobalHttpConfig setReadTimeout(long readTimeout) {
        okHttpClientBuilder.readTimeout(readTimeout, TimeUnit.MILLISECONDS);
        return this;
    }

    public GlobalHttpConfig setWriteTimeout(long writeTimeout) {
        okHttpClientBuilder.writeTimeout(writeTimeout, TimeUnit.MILLISECONDS);
        return this;
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public OkHttpClient.Builder getOkHttpClientBuilder() {
        return okHttpClientBuilder;
    }

    public retrofit2.Retrofit.Builder getRetrofitBuilder() {
        return retrofitBuilder;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public long getRetryDelay() {
        return retryDelay;
    }

    public <T> Disposable execute(Observable<T> observable, DisposableObserver subscriber){
        // subscribeWith returns the observer itself, so the Disposable handed back is the caller's
        // own subscriber.
        return execute(observable).subscribeWith(subscriber);
    }
    public <T> Observable<T> execute(Observable<T> observable) {
        // Only composes RxUtil.io_main; nothing runs until the caller subscribes.
        return observable.compose(RxUtil.io_main());
    }

    @SuppressLint("CheckResult")
    public <T> void execute(IAsyncObservableGenerator<T> observableGenerator, DisposableObserver observer){
        // Passes no Activity, so the request is not tied to any lifecycle.
        execute(null, observableGenerator, observer);
    }

    /**
     * The Disposable from the outer subscribe is dropped, hence the lint suppression. The inner
     * request is ended by disposing the caller's observer or by AutoDispose.
     */
    @SuppressLint("CheckResult")
    public <T> void execute(Activity activity, IAsyncObservableGenerator<T> observableGenerator, DisposableObserver observer) {
        // A null generator returns silently, and the observer is never called.
        if (observableGenerator == null) {
            return;
        }

        Observable.create(new ObservableOnSubscribe<Observable<T>>() {
            @Override
            public void subscribe(ObservableEmitter<Observable<T>> emitter) throws Exception {
                try {
                    // The generator runs only when the wrapper Observable is subscribed, after
                    // io_main is applied, not at the moment execute is called.
                    Observable<T> observable = observableGenerator.generateObservable();

                    // A null result and any Throwable from the generator both go to onError, which
                    // the error consumer below forwards to the observer.
                    if (observable == null) {
                        emitter.onError(new Exception("observable is null!"));
                    } else {
                        emitter.onNext(observable);
                    }
                } catch (Throwable e) {
                    emitter.onError(e);
                }

            }
        }).compose(RxUtil.io_main())
                .subscribe(new Consumer<Observable<T>>() {
                    @Override
                    public void accept(Observable<T> observable) throws Exception {
                        // An Activity that is a LifecycleOwner gets an AutoDispose scope from
                        // AndroidLifecycleScopeProvider. That scope disposes the request at the
                        // lifecycle event matching the one in which it was subscribed. Any other
                        // Activity, or null, subscribes without a scope.
                        if (activity != null && activity instanceof LifecycleOwner) {
                            observable.compose(RxUtil.io_main())
                                    .as(AutoDispose.<T>autoDisposable(AndroidLifecycleScopeProvider.from((LifecycleOwner) activity)))
                                    .subscribe(observer);
                        } else {
                            observable.compose(RxUtil.io_main()).subscribe(observer);
                        }
                    }
                }, new Consumer<Throwable>() {
                    // Errors from the generator step are handed to the observer.
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        throwable.printStackTrace();
                        observer.onError(throwable);
                    }
                });
    }


    /**
     * 获取接口访问服务 Retrofit方式
     */
    public synchronized <T> T getApiService(Class<T> clz){
        // Services are cached in a static map keyed by the interface's class name (the baseUrl
        // overload prefixes its base URL). The methods are synchronized, and putIfAbsent
        // keeps the first service stored for a key.
        String key = clz.getName();
        // Keyed by class name only, so a service cached before a later setBaseUrl keeps the
        // earlier base URL.
        Object service = createdServices.get(key);

        if (service == null){
            // The first lookup builds the OkHttpClient through getRetrofit; after that, global
            // client settings no longer apply.
            service = getRetrofit().create(clz);
            createdServices.putIfAbsent(key, service);
        }

        return (T) service;
    }

    /**
     * 获取接口访问服务 Retrofit方式
     */
    public synchronized <T> T getApiService(String baseUrl, Class<T> clz){
        // Base URL and class name are joined with no separator: "base" plus "com.app.UserApi"
        // gives "basecom.app.UserApi". A null baseUrl gives a key starting with "null".
        String key = baseUrl + clz.getName();
        Object service = createdServices.get(key);

        if (service == null){
            // synchronized keeps two getApiService calls from interleaving while
            // getRetrofit(baseUrl) swaps and restores the shared builder's base URL.
            service = getRetrofit(baseUrl).create(clz);
            createdServices.putIfAbsent(key, service);
        }

        return (T) service;
    }
}

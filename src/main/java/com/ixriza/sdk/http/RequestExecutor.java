/*
 * Subscribes Retrofit observables from one shared instance. setConfig stores the HttpConfig and
 * copies the context, cache path and SSL flag into HttpGlobals. The subscribe variants all funnel
 * into subscribeAll, which optionally adds retry and lifecycle binding, runs the work on the io
 * scheduler and delivers results on the main thread, while downloads take a separate path that
 * stays on io threads. setConfig needs to run before the first service is created and before any
 * signed body is built, since both read what it stores.
 */
package com.ixriza.sdk.http;

import com.ixriza.sdk.http.config.HttpConfig;
import com.ixriza.sdk.http.observer.DownloadObserver;
import com.ixriza.sdk.http.observer.ResultSubscriber;
import com.ixriza.sdk.http.option.RetryConfig;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;

import okhttp3.ResponseBody;

public class RequestExecutor {

    /**
     * Null until setConfig is called; RequestBodyBuilder.buildSignedBody dereferences it through
     * getConfig.
     */
    private HttpConfig config;

    private RequestExecutor() {
    }

    private static class SingletonHolder {
        private static RequestExecutor INSTANCE = new RequestExecutor();
    }

    public static RequestExecutor getInstance() {
        return SingletonHolder.INSTANCE;
    }

    public void setConfig(HttpConfig config) {
        if (config == null) {
            throw new RuntimeException("HttpConfig can't be null");
        }
        HttpGlobals.context = config.getContext();
        // Responses are cached under an "http" subfolder of the app cache directory;
        // OkHttpClientFactory reads this path only when it builds the client.
        HttpGlobals.cacheDir = new File(config.getContext().getCacheDir(), "http").getPath();
        // The debug flag doubles as the SSL switch that OkHttpClientFactory checks.
        HttpGlobals.trustAllSsl = config.isDebug();
        this.config = config;
    }

    public HttpConfig getConfig() {
        return config;
    }

    public Disposable subscribe(Observable<HttpResponse> requestObservable, ResultSubscriber subscriber) {
        return subscribeAll(null, requestObservable, null, subscriber);
    }

    public Disposable subscribeWithLifecycle(com.trello.rxlifecycle3.LifecycleProvider<?> provider, Observable<HttpResponse> requestObservable, ResultSubscriber subscriber) {
        return subscribeAll(provider, requestObservable, null, subscriber);
    }

    public Disposable subscribeWithRetry(Observable<HttpResponse> requestObservable, RetryConfig config, ResultSubscriber subscriber) {
        return subscribeAll(null, requestObservable, config, subscriber);
    }

    /**
     * Retry is attached before lifecycle binding, so when the lifecycle ends, the retried stream,
     * including any pending retry timer, is disposed too. Either provider or config may be null,
     * and a config with retry disabled adds nothing.
     */
    public Disposable subscribeAll(com.trello.rxlifecycle3.LifecycleProvider<?> provider, Observable<HttpResponse> observable, RetryConfig config, ResultSubscriber subscriber) {
        if (config != null && config.isRetryEnabled()) {
            observable = observable.retryWhen(new RetryFunction(config));
        }

        if (provider != null) {
            observable = observable.compose(provider.<HttpResponse>bindToLifecycle());
        }

        // subscribeOn(io) runs the request off the main thread, observeOn(mainThread) delivers
        // results where views can be touched, and unsubscribeOn(io) keeps disposal work, such as
        // cancelling the call, off the main thread.
        return observable.subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(subscriber);
    }

    /**
     * The two execute overloads are told apart by the subscriber type, because the Observable type
     * arguments are erased.
     */
    public Disposable execute(Observable<HttpResponse> requestObservable, ResultSubscriber subscriber) {
        return subscribe(requestObservable, subscriber);
    }

    public Disposable execute(Observable<ResponseBody> downloadObservable, DownloadObserver subscriber) {
        return download(downloadObservable, subscriber);
    }

    public Disposable download(Observable<HttpResponse> requestObservable, ResultSubscriber subscriber) {
        return subscribe(requestObservable, subscriber);
    }

    /**
     * Unlike subscribeAll, results are observed on an io thread, so the DownloadObserver's
     * callbacks run off the main thread; no retry or lifecycle binding is applied.
     */
    public Disposable download(Observable<ResponseBody> downloadObservable, DownloadObserver subscriber) {
        return downloadObservable.subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribeWith(subscriber);
    }

}

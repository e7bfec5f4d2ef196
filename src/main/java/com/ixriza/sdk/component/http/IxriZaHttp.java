/*
 * Static entry point for the HTTP layer. init stores the Application; until then getInstance and
 * getContext throw ExceptionInInitializerError. Service lookup and request execution are forwarded
 * to the GlobalHttpConfig singleton, and the static getApiService and execute methods do not check
 * that init was called. Each execute overload catches OutOfMemoryError, prints its stack trace and
 * stops, so the caller gets null or nothing instead of the error.
 */
package com.ixriza.sdk.component.http;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.ixriza.sdk.component.http.config.GlobalHttpConfig;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.observers.DisposableObserver;

public final class IxriZaHttp {

    public static final String TAG = "IxriZaHttp";

    private static Application imContext;
    /**
     * Volatile so the double-checked locking in getInstance gives other threads a fully built
     * instance.
     */
    private static volatile IxriZaHttp singleton = null;

    /**
     * Guards the accessors that need the Application; calling init with null leaves these calls
     * throwing.
     */
    private static void checkInitialize() {
        if (imContext ==null) {
            throw new ExceptionInInitializerError("请先在 Application 中调用 IxriZaHttp.init() 初始化");
        }
    }

    public static IxriZaHttp getInstance() {
        checkInitialize();
        if (singleton == null) {
            synchronized (IxriZaHttp.class) {
                // The second null check inside the lock stops two threads that both saw null from
                // each creating an instance.
                if (singleton == null) {
                    singleton = new IxriZaHttp();
                }
            }
        }
        return singleton;
    }

    private IxriZaHttp() {
    }

    /**
     * There is no null check and no guard against a second call, so a later call replaces the
     * stored Application.
     */
    public static void init(Application context) {
        imContext = context;
    }

    public static Context getContext() {
        checkInitialize();
        return imContext;
    }

    /**
     * get {@link GlobalHttpConfig} global configuration
     *
     * @return {@link GlobalHttpConfig}
     */
    public GlobalHttpConfig config() {
        return GlobalHttpConfig.getInstance();
    }

    /**
     * get {@code T}
     *
     * @param api : {@code T} declaring the {@link Class}
     * @return {@code <T>} {@code T} by reflection
     */
    public static <T> T getApiService(Class<T> api) {
        return GlobalHttpConfig.getInstance().getApiService(api);
    }

    public static <T> T getApiService(String baseUrl, Class<T> api) {
        return GlobalHttpConfig.getInstance().getApiService(baseUrl, api);
    }

    /**
     * Returns null when OutOfMemoryError is caught, so callers must handle a null Disposable.
     */
    public static <T> Disposable execute(Observable<T> observable, DisposableObserver subscriber) {
        try {
            return GlobalHttpConfig.getInstance().execute(observable, subscriber);
        } catch (OutOfMemoryError er) {
            er.printStackTrace();
            return null;
        }
    }

    public static <T> void execute(IAsyncObservableGenerator<T> observableGenerator, DisposableObserver subscriber) {
        try {
            GlobalHttpConfig.getInstance().execute(observableGenerator, subscriber);
        } catch (OutOfMemoryError er) {
            er.printStackTrace();
        }
    }

    public static <T> void execute(Activity activity, IAsyncObservableGenerator<T> observableGenerator, DisposableObserver subscriber) {
        try {
            GlobalHttpConfig.getInstance().execute(activity, observableGenerator, subscriber);
        } catch (OutOfMemoryError er) {
            er.printStackTrace();
        }
    }
}

/*
 * Base for push providers: a subclass supplies loadToken, and this class runs it off the main
 * thread, rejects empty results and delivers the outcome on the main thread. fetchToken only
 * returns the value. refreshToken, and updateToken with any params, subscribes so that a changed
 * non-empty token is stored here and announced with a PushPayload event. PushEventHandler uses
 * that event to register the token again.
 */
package com.ixriza.sdk.push.token;

import android.content.Context;

import com.ixriza.sdk.base.SdkContext;
import com.ixriza.sdk.base.util.Logger;
import com.ixriza.sdk.push.PushService;
import com.ixriza.sdk.push.entity.PushPayload;
import com.ixriza.sdk.utils.StringUtils;

import org.greenrobot.eventbus.EventBus;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public abstract class BasePushService implements PushService {

    /**
     * Null until a refresh succeeds; getToken returns it unchanged.
     */
    protected String token;

    protected Context context;

    protected BasePushService() {
        this.context = SdkContext.getContext();
    }

    @Override
    public String getToken() {
        return this.token;
    }

    @Override
    public boolean isEnabled() {
        return true;
    }

    protected abstract String loadToken() throws Exception;

    /**
     * Each call creates a new one-thread executor. Calling shutdown right after submit still lets
     * the queued task run, and the thread then ends.
     */
    private static Future submitOnce(Callable callable) {
        ExecutorService executor = Executors.newSingleThreadExecutor();
        try {
            return executor.submit(callable);
        } finally {
            executor.shutdown();
        }
    }

    public void refreshToken() {
        fetchToken().subscribe(new TokenObserver());
    }

    @Override
    public Observable<String> fetchToken() {
        // loadToken starts as soon as fetchToken is called, not when someone subscribes.
        // fromFuture then waits for the result on an io thread, and values and errors arrive on
        // the main thread.
        return Observable.fromFuture(submitOnce(new Callable() {
            @Override
            public String call() throws Exception {
                return loadNonEmptyToken();
            }

            public String loadNonEmptyToken() throws Exception {
                String token = BasePushService.this.loadToken();
                // An empty token becomes an error, so subscribers see onError instead of an empty
                // value.
                if(StringUtils.isEmpty(token)) {
                    throw new Exception("Push token cannot be empty!");
                }
                return token;
            }
        }))
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Fetches and stores a new token; subclasses take their settings from params first.
     */
    public void updateToken(String... params) {
        refreshToken();
    }

    private void updateToken(String token) {
        // Example: with "a" stored, receiving "a" again or "" changes nothing and posts no event,
        // while "b" replaces it and posts one PushPayload.
        if(!StringUtils.isEmpty(token) && !StringUtils.isEqual(token, this.token)) {
            this.token = token;
            Logger.debug("PushToken:" + this.token);
            EventBus.getDefault().post(new PushPayload());
        }
    }

    private class TokenObserver extends DisposableObserver {

        @Override
        public void onNext(Object value) {
            applyToken((String) value);
        }

        @Override
        public void onComplete() {

        }

        @Override
        public void onError(Throwable e) {
            e.printStackTrace();
        }

        public void applyToken(String token) {
            // Resolves to the private updateToken(String), because Java prefers the fixed-arity
            // overload over the varargs one.
            updateToken(token);
        }
    }
}

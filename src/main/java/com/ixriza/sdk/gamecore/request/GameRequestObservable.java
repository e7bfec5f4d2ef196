/*
 * Adapts the callback-based request client to an RxJava Observable. Callers chain method, setParam
 * and setId, then call create; on subscription the builder receives an internal callback and the
 * request is sent. A response emits the string through the stored emitter, a timeout emits an
 * error, and both then release the emitter and builder, so each instance serves one request. The
 * typed create parses the emitted string with Gson into the requested class.
 */
package com.ixriza.sdk.gamecore.request;

import com.google.gson.Gson;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

public class GameRequestObservable {

    private ObservableEmitter<String> mEmitter;
    private GameRequest.Builder mGameRequestBuilder;


    private GameRequestCallback mGameRequestCallback = new GameRequestCallback() {
        @Override
        public void onComplete(String param) {
            super.onComplete(param);
            complete(param);
        }

        @Override
        public void onTimeOut() {
            super.onTimeOut();
            error("Game Reques TimeOut");
        }
    };


    private void error(String err) {
        // Skips the error when no subscription holds an emitter, for example after release has
        // already run.
        if (mEmitter != null) {
            mEmitter.onError(new Exception(err));
            release();
        }
    }

    /**
     * Expects a subscription to have stored the emitter; it emits the response as a single value
     * without calling onComplete, then releases.
     */
    private void complete(String param) {
        mEmitter.onNext(param);
        release();
    }

    private void initGameRequestBuilder() {
        if (mGameRequestBuilder == null) {
            mGameRequestBuilder = new GameRequest.Builder();
        }
    }

    /**
     * Only method creates the builder, so it must come before setParam or setId.
     */
    public GameRequestObservable method(String method) {
        initGameRequestBuilder();
        mGameRequestBuilder.method(method);
        return this;
    }

    public GameRequestObservable setParam(String param) {
        mGameRequestBuilder.setParam(param);
        return this;
    }

    public GameRequestObservable setId(String id) {
        mGameRequestBuilder.setId(id);
        return this;
    }

    private void request() {
        if (mGameRequestBuilder == null) {
            // Reached when nothing was set before subscribing or after an earlier request released
            // the builder; the subscriber gets an error and nothing is sent.
            error("Game Request Build is null");
        } else {
            // The internal callback is attached at send time, so a caller cannot supply its own.
            mGameRequestBuilder.callBack(mGameRequestCallback);
            GameRequestProvider.getRequestClient().request(mGameRequestBuilder.build());
        }
    }

    /**
     * Nothing is sent until subscription; subscribeOn(io) runs the subscribe body, including the
     * client call, on an io thread.
     */
    public Observable<String> create() {
        return Observable
                .create(new ObservableOnSubscribe<String>() {
                    @Override
                    public void subscribe(ObservableEmitter<String> emitter) throws Exception {
                        mEmitter = emitter;
                        request();
                    }
                }).subscribeOn(Schedulers.io());
    }

    /**
     * Each emitted string is parsed with a fresh Gson into T; a parse failure surfaces as an error
     * on the returned Observable.
     */
    public <T> Observable<T> create(final Class<T> classOfT) {
        return create().flatMap(new Function<String, ObservableSource<T>>() {
            @Override
            public ObservableSource<T> apply(String s) throws Exception {
                Gson gson = new Gson();
                return Observable.just(gson.fromJson(s, classOfT));
            }
        });
    }

    /**
     * Drops the emitter and detaches the callback so the instance holds no subscriber; a later
     * subscription finds no builder.
     */
    private void release() {
        mEmitter = null;
        if (mGameRequestBuilder != null) {
            mGameRequestBuilder.callBack(null);
            mGameRequestBuilder = null;
        }
    }
}

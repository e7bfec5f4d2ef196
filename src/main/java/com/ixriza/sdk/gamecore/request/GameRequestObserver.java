package com.ixriza.sdk.gamecore.request;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * An Observer of a game reply; each callback does nothing unless overridden (some callers only
 * handle onError).
 */
public abstract class GameRequestObserver<T> implements Observer<T> {

    @Override
    public void onSubscribe(Disposable d) {
    }

    @Override
    public void onNext(T t) {
    }

    @Override
    public void onError(Throwable e) {
    }

    @Override
    public void onComplete() {
    }
}

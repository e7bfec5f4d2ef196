package com.ixriza.sdk.gamecore.request;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * An Observer of a game reply that only needs onNext; errors and completion are ignored unless
 * overridden.
 */
public abstract class GameRequestObserver<T> implements Observer<T> {

    @Override
    public void onSubscribe(Disposable d) {
    }

    @Override
    public abstract void onNext(T t);

    @Override
    public void onError(Throwable e) {
    }

    @Override
    public void onComplete() {
    }
}

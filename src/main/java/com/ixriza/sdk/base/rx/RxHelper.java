package com.ixriza.sdk.base.rx;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

// Helper class used for RxJava 2 handling.
public class RxHelper {

    /**
     * Creates an observable emitting a single value, subscribed on the io
     * scheduler and observed on the main thread.
     *
     * @return An Observable emitting 1 on the main thread.
     */
    public static Observable<Integer> createOneObservable() {
        // Emission is scheduled on the io pool and delivered on the Android main thread, so
        // subscribers may touch views.
        return Observable.just(1)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }
}

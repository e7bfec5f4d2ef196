package com.ixriza.sdk.component.http;

import io.reactivex.Observable;

/** Makes the request's Observable off the main thread; IxriZaHttp.execute subscribes to it. */
public interface IAsyncObservableGenerator<T> {
    Observable<T> generateObservable() throws Exception;
}

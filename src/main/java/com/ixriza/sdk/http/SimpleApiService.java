/*
 * Retrofit interface whose calls take a full or relative URL at call time; download is streamed,
 * so the body is not buffered into memory.
 */
package com.ixriza.sdk.http;

import retrofit2.http.GET;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

import io.reactivex.Observable;

import okhttp3.ResponseBody;

public interface SimpleApiService {

    @GET
    Observable<HttpResponse> get(@Url String url);

    @Streaming
    @GET
    Observable<ResponseBody> download(@Url String url);
}

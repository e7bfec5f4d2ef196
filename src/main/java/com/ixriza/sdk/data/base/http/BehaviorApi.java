/*
 * Retrofit interface in which each method POSTs a prepared request body to a path under the base
 * URL that ApiProvider gives it. The server's answer comes back as an RxJava Observable of
 * HttpResponse.
 */
package com.ixriza.sdk.data.base.http;

import com.ixriza.sdk.http.HttpResponse;

import io.reactivex.Observable;

import okhttp3.RequestBody;
import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * Behaviour reports of the data report server.
 */
public interface BehaviorApi {

    /**
     * The request goes out only when the returned Observable is subscribed; calling the method
     * alone sends nothing.
     */
    @POST("behavior/launch")
    Observable<HttpResponse> reportLaunch(@Body RequestBody body);

    @POST("behavior/activate")
    Observable<HttpResponse> reportActivate(@Body RequestBody body);

    @POST("behavior/login")
    Observable<HttpResponse> reportLogin(@Body RequestBody body);

    @POST("behavior/online")
    Observable<HttpResponse> reportOnline(@Body RequestBody body);

    @POST("behavior/guide")
    Observable<HttpResponse> reportGuide(@Body RequestBody body);

    @POST("behavior/event")
    Observable<HttpResponse> reportEvent(@Body RequestBody body);

    @POST("behavior/error")
    Observable<HttpResponse> reportError(@Body RequestBody body);

    @POST("behavior/emulator")
    Observable<HttpResponse> reportEmulator(@Body RequestBody body);

    @POST("behavior/bigdata")
    Observable<HttpResponse> reportToBigData(@Body RequestBody body);

    @POST("behavior/channel")
    Observable<HttpResponse> reportChannel(@Body RequestBody body);
}

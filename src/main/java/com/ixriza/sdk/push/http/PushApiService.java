/*
 * Declares the two push endpoints as Retrofit POST calls; each takes a prebuilt raw request body
 * and returns an Observable of the generic HttpResponse.
 */
package com.ixriza.sdk.push.http;

import retrofit2.http.Body;
import retrofit2.http.POST;

import io.reactivex.Observable;

import okhttp3.RequestBody;

import com.ixriza.sdk.http.HttpResponse;

public interface PushApiService {
    @POST("device/register")
    Observable<HttpResponse> registerDevice(@Body RequestBody rawBody);

    @POST("message/open")
    Observable<HttpResponse> messageOpen(@Body RequestBody rawBody);
}

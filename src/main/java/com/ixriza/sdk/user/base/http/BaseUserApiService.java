/*
 * Declares the Retrofit endpoints for regular users, visitors and email binding. Each method posts
 * a prebuilt RequestBody to a path relative to the base URL the service was created with, and
 * returns an RxJava Observable of HttpResponse. Nothing is sent until that Observable is
 * subscribed. UserApiFactory creates this service against ServerUrls.ucUrl.
 */
package com.ixriza.sdk.user.base.http;

import com.ixriza.sdk.http.HttpResponse;

import io.reactivex.Observable;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * The paths have no leading slash, so they resolve under the base URL, and Retrofit requires that
 * base URL to end in a slash.
 */
public interface BaseUserApiService {

    // ------普通用户--------

    @POST("user/reg")
    Observable<HttpResponse> userReg(@Body RequestBody body);

    @POST("user/login")
    Observable<HttpResponse> userLogin(@Body RequestBody body);

    @POST("user/getInfo")
    Observable<HttpResponse> getInfo(@Body RequestBody body);

    @POST("user/getEmailVc")
    Observable<HttpResponse> getEmailVc(@Body RequestBody body);

    @POST("user/modifyPassword")
    Observable<HttpResponse> modifyPassword(@Body RequestBody body);

    @POST("user/resetPassword")
    Observable<HttpResponse> resetPassword(@Body RequestBody body);

    @POST("user/getLatestLogin")
    Observable<HttpResponse> getLatestLogin(@Body RequestBody body);

    @POST("user/removeLatestLogin")
    Observable<HttpResponse> removeLatestLogin(@Body RequestBody body);

    // ------游客--------

    @POST("visitor/reg")
    Observable<HttpResponse> visitorReg(@Body RequestBody body);

    @POST("visitor/login")
    Observable<HttpResponse> visitorLogin(@Body RequestBody body);

    @POST("visitor/bind")
    Observable<HttpResponse> visitorBind(@Body RequestBody body);

    // ------绑定邮箱--------

    @POST("user/emailBind")
    Observable<HttpResponse> emailBind(@Body RequestBody body);
}

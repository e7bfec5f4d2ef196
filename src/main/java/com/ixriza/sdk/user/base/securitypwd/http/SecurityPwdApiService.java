/*
 * Declares Retrofit POST calls for the security-password feature under the safePass/ path. Each
 * call sends a RequestBody built by the caller and returns an Observable<HttpResponse>. The paths
 * are relative, so the base URL comes from whoever creates the service. With Retrofit's RxJava
 * adapter, a request runs only when its Observable is subscribed.
 */
package com.ixriza.sdk.user.base.securitypwd.http;

import retrofit2.http.Body;
import retrofit2.http.POST;

import com.ixriza.sdk.http.HttpResponse;

import io.reactivex.Observable;

import okhttp3.RequestBody;

public interface SecurityPwdApiService {

    @POST("safePass/getUserSafePassStatus")
    Observable<HttpResponse> getUserSafePassStatus(@Body RequestBody body);

    @POST("safePass/setUserSafePass")
    Observable<HttpResponse> setUserSafePass(@Body RequestBody body);

    @POST("safePass/getEmailVc")
    Observable<HttpResponse> getEmailVc(@Body RequestBody body);

    @POST("safePass/closeBySafePass")
    Observable<HttpResponse> closeBySafePass(@Body RequestBody body);

    @POST("safePass/closeByEmailVc")
    Observable<HttpResponse> closeByEmailVc(@Body RequestBody body);

    @POST("safePass/modifySafePassword")
    Observable<HttpResponse> modifySafePassword(@Body RequestBody body);

    @POST("safePass/isNeedSpCheck")
    Observable<HttpResponse> isNeedSpCheck(@Body RequestBody body);

    @POST("safePass/checkSafePassword")
    Observable<HttpResponse> checkSafePassword(@Body RequestBody body);

}

package com.ixriza.sdk.user.http;

import retrofit2.http.Body;
import retrofit2.http.POST;

import com.ixriza.sdk.http.HttpResponse;

import io.reactivex.Observable;

import okhttp3.RequestBody;

/**
 * Facebook, Google and Instagram each have register and login calls under user/ and a bind call
 * under visitor/. Only Google has regGGOrBind. The safePass calls close or reset the security
 * password with a code sent to the bound mobile.
 */
public interface UserApiService {

    @POST("user/regFB")
    Observable<HttpResponse> regFB(@Body RequestBody body);

    @POST("user/loginFB")
    Observable<HttpResponse> loginFB(@Body RequestBody body);

    @POST("visitor/bindFB")
    Observable<HttpResponse> bindFB(@Body RequestBody body);

    @POST("user/regGG")
    Observable<HttpResponse> regGG(@Body RequestBody body);

    @POST("user/loginGG")
    Observable<HttpResponse> loginGG(@Body RequestBody body);

    @POST("user/regGGOrBind")
    Observable<HttpResponse> regGGOrBind(@Body RequestBody body);

    @POST("visitor/bindGG")
    Observable<HttpResponse> bindGG(@Body RequestBody body);

    @POST("user/getFBAppFriends")
    Observable<HttpResponse> getFBAppFriends(@Body RequestBody body);

    @POST("user/regIG")
    Observable<HttpResponse> regIG(@Body RequestBody body);

    @POST("user/loginIG")
    Observable<HttpResponse> loginIG(@Body RequestBody body);

    @POST("visitor/bindIG")
    Observable<HttpResponse> bindIG(@Body RequestBody body);

    @POST("safePass/closeByMobileVc")
    Observable<HttpResponse> closeSafePassByMobileVc(@Body RequestBody body);

    @POST("safePass/resetByMobileVc")
    Observable<HttpResponse> resetSafePassByMobileVc(@Body RequestBody body);


}

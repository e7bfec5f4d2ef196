package com.ixriza.sdk.user.base.http;

import com.ixriza.sdk.core.http.model.SdkHttpResult;

import io.reactivex.Observable;
import okhttp3.RequestBody;
import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * The account server's identify-type calls: bind, log in or register with a third-party identity
 * ("identifytype" in the body, e.g. gg with a Google server auth code).
 */
public interface UserBaseApiService {

    @POST("identify/bind")
    Observable<SdkHttpResult> bind(@Body RequestBody body);

    @POST("identify/login")
    Observable<SdkHttpResult> login(@Body RequestBody body);

    @POST("identify/register")
    Observable<SdkHttpResult> register(@Body RequestBody body);
}

/*
 * Declares the avatar HTTP endpoints as a Retrofit interface; each method POSTs a prepared body to
 * a path on the service's base URL and emits the parsed HttpResponse as an Observable.
 */
package com.ixriza.sdk.avatar.http;

import retrofit2.http.Body;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

import com.ixriza.sdk.http.HttpResponse;

import io.reactivex.Observable;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public interface AvatarApiService {

    @POST("avatar/getFrozenTime")
    Observable<HttpResponse> getFrozenTime(@Body RequestBody body);

    @POST("avatar/report")
    Observable<HttpResponse> reportAvatar(@Body RequestBody body);

    @POST("avatar/submit")
    Observable<HttpResponse> submitAvatar(@Body RequestBody body);

    /**
     * The upload is a multipart form: the JSON request under the part name "request", plus the
     * file part.
     */
    @Multipart
    @POST("avatar/upload")
    Observable<HttpResponse> uploadFile(@Part("request") RequestBody body, @Part MultipartBody.Part part);

}

/*
 * Retrofit interface for multipart POSTs to a URL supplied by the caller, which @Url resolves
 * against the service's base URL.
 */
package com.ixriza.sdk.social.web.http;

import com.ixriza.sdk.http.HttpResponse;

import io.reactivex.Observable;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Url;

public interface SocialWebApiService {

    /**
     * Sends the JSON body as a part named "request", followed by the file part; SocialFileUploader
     * uses this when its JSON is non-empty.
     */
    @Multipart
    @POST
    Observable<HttpResponse> uploadFile(@Url String url,
                                        @Part(value = "request") RequestBody request,
                                        @Part MultipartBody.Part file);

    /**
     * File-only variant, chosen when no JSON is given.
     */
    @Multipart
    @POST
    Observable<HttpResponse> uploadFile(@Url String url,
                                        @Part MultipartBody.Part file);

}

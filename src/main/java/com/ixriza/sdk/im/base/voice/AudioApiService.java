/*
 * Declares the Retrofit endpoints for uploading and downloading audio files. Each call returns an
 * RxJava Observable of HttpResponse and carries the app id, timestamp and signature as query
 * parameters.
 */
package com.ixriza.sdk.im.base.voice;

import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;

import com.ixriza.sdk.http.HttpResponse;

import io.reactivex.Observable;

import okhttp3.MultipartBody;

public interface AudioApiService {

    /**
     * 音频上传
     */
    @Multipart
    @POST("file/upload")
    Observable<HttpResponse> upload(@Query("appid") String appid,
                                           @Query("timestamp") String timestamp,
                                           @Query("sign") String sign,
                                           @Part MultipartBody.Part audioFile);
    /**
     * 音频下载
     */
    @POST("file/download")
    Observable<HttpResponse> download(@Query("appid") String appid,
                                             @Query("timestamp") String timestamp,
                                             @Query("fileid") String fileid,
                                             @Query("sign") String sign);
}

/*
 * Retrofit interface that posts one prepared body to report/data under the data report server's
 * URL and returns the answer as an Observable of HttpResponse.
 */
package com.ixriza.sdk.data.base.http;

import com.ixriza.sdk.http.HttpResponse;

import io.reactivex.Observable;

import okhttp3.RequestBody;
import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * Signed named data reports.
 */
public interface ReportApi {

    @POST("report/data")
    Observable<HttpResponse> dateReport(@Body RequestBody body);
}

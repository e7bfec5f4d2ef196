/*
 * Declares Retrofit endpoints for emoticon shop data. Each method POSTs a caller-built OkHttp
 * RequestBody to a path under expression/ and returns an RxJava Observable of the shared
 * HttpResponse wrapper. Paths resolve against the base URL that ImApiServiceProvider supplies.
 */
package com.ixriza.im.http;

import com.ixriza.sdk.http.HttpResponse;

import io.reactivex.Observable;

import okhttp3.RequestBody;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface EmoticonApiService {

    @POST("expression/getListByShop")
    Observable<HttpResponse>  getListByShop(@Body RequestBody requestBody);

    @POST("expression/getExpressionItemById")
    Observable<HttpResponse>  getExpressionItemById(@Body RequestBody requestBody);

    @POST("expression/reportDownloadRecord")
    Observable<HttpResponse>  reportDownloadRecord(@Body RequestBody requestBody);

    @POST("expression/deleteExpression")
    Observable<HttpResponse>  deleteExpression(@Body RequestBody requestBody);
}

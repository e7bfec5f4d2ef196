package com.ixriza.sdk.longlink

import com.ixriza.sdk.core.http.model.SdkHttpResult
import io.reactivex.Observable
import okhttp3.RequestBody
import retrofit2.http.Body
import retrofit2.http.POST

/**
 * The notification web server: the list of MQTT brokers to connect to.
 */
internal interface LongLinkApiService {

    @POST("notification/getIpList")
    fun fetchIpList(@Body body: RequestBody): Observable<SdkHttpResult>
}

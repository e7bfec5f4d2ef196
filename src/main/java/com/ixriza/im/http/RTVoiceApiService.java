/*
 * Retrofit endpoints for real-time voice rooms, resolved against ServerUrls.rtVoiceUrl by
 * ImApiServiceProvider. Each method POSTs a prebuilt OkHttp RequestBody and returns an RxJava
 * Observable of HttpResponse. The request therefore runs only once that Observable is subscribed,
 * and all parameters travel in the body rather than the path.
 */
package com.ixriza.im.http;

import com.ixriza.sdk.http.HttpResponse;

import io.reactivex.Observable;

import okhttp3.RequestBody;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface RTVoiceApiService {

    /**
     * Room-level paths start with room/, while kicking, joining, quitting, listing members and
     * toggling a member's mic use members/.
     */
    @POST("room/getServer")
    Observable<HttpResponse> getRoomServer(@Body RequestBody requestBody);

    @POST("room/create")
    Observable<HttpResponse> roomCreate(@Body RequestBody requestBody);

    @POST("room/editName")
    Observable<HttpResponse> editRoomName(@Body RequestBody requestBody);

    @POST("room/transfer")
    Observable<HttpResponse> roomTransfer(@Body RequestBody requestBody);

    @POST("room/dissolve")
    Observable<HttpResponse> dissolveRoom(@Body RequestBody requestBody);

    @POST("members/kick")
    Observable<HttpResponse> kickMember(@Body RequestBody requestBody);

    @POST("members/joinRoom")
    Observable<HttpResponse> joinRoom(@Body RequestBody requestBody);

    @POST("members/quitRoom")
    Observable<HttpResponse> quitRoom(@Body RequestBody requestBody);

    @POST("room/getList")
    Observable<HttpResponse> getRoomList(@Body RequestBody requestBody);

    @POST("members/getList")
    Observable<HttpResponse> getMembersList(@Body RequestBody requestBody);

    @POST("members/toggleMic")
    Observable<HttpResponse> toggleMemberMic(@Body RequestBody requestBody);

    @POST("room/reportGuide")
    Observable<HttpResponse> reportGuide(@Body RequestBody requestBody);

    @POST("room/getGuideList")
    Observable<HttpResponse> getGuideList(@Body RequestBody requestBody);

    @POST("room/setPassword")
    Observable<HttpResponse> setRoomPassword(@Body RequestBody requestBody);

    @POST("room/callback")
    Observable<HttpResponse> roomCallback(@Body RequestBody requestBody);

}

/*
 * Retrofit endpoints for voice-room invites under members/, resolved against the real-time voice
 * base URL. Each one POSTs a prepared RequestBody and returns an Observable of HttpResponse.
 */
package com.ixriza.im.http;

import com.ixriza.sdk.http.HttpResponse;

import io.reactivex.Observable;

import okhttp3.RequestBody;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface InviteAudioRoomService {

    /**
     * 邀请进入语音房间事件上报
     */
    @POST("members/sendInviteLog")
    Observable<HttpResponse> sendInviteLog(@Body RequestBody requestBody);

    @POST("members/inviteLog")
    Observable<HttpResponse> logInviteInfo(@Body RequestBody requestBody);

}

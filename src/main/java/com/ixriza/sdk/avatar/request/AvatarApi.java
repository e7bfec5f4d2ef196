/*
 * Static wrappers for three avatar HTTP calls. Each one builds a parameter map, turns it into a
 * request body through AvatarRequestFactory, gets the Observable from the avatar service and
 * passes it, with the caller's subscriber, to RequestExecutor. Results and errors reach the caller
 * only through that subscriber.
 */
package com.ixriza.sdk.avatar.request;

import com.ixriza.sdk.avatar.http.AvatarRequestFactory;
import com.ixriza.sdk.avatar.http.AvatarServiceProvider;
import com.ixriza.sdk.http.HttpResponse;
import com.ixriza.sdk.http.RequestExecutor;
import com.ixriza.sdk.http.observer.ResultSubscriber;

import io.reactivex.Observable;

import java.util.HashMap;
import java.util.Map;

public class AvatarApi {

    /**
     * The avatar string is sent under the key picture.
     */
    public static void submitAvatar(String avatar, ResultSubscriber subscriber) {
        Map<String, Object> params = new HashMap<>();
        params.put("picture", avatar);
        Observable<HttpResponse> observable = AvatarServiceProvider.getService().submitAvatar(
                AvatarRequestFactory.createRequestBody(params)
        );
        RequestExecutor.getInstance().subscribe(observable, subscriber);
    }

    /**
     * The url is sent under the key avatarUrl.
     */
    public static void reportAvatar(String avatarUrl, ResultSubscriber subscriber) {
        Map<String, Object> params = new HashMap<>();
        params.put("avatarUrl", avatarUrl);
        Observable<HttpResponse> observable = AvatarServiceProvider.getService().reportAvatar(
                AvatarRequestFactory.createRequestBody(params)
        );
        RequestExecutor.getInstance().subscribe(observable, subscriber);
    }

    public static void getFrozenTime(ResultSubscriber subscriber) {
        // There are no parameters, but an empty map is still passed so the body is built the same
        // way as in the other calls.
        HashMap<String, Object> params = new HashMap<>();
        Observable<HttpResponse> observable = AvatarServiceProvider.getService().getFrozenTime(
                AvatarRequestFactory.createRequestBody(params)
        );
        RequestExecutor.getInstance().subscribe(observable, subscriber);
    }
}

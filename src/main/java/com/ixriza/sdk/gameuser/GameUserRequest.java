/*
 * Builds the update-game-user request from the role, avatar, game user id and server id, and runs
 * it through RequestExecutor with a retry configuration.
 */
package com.ixriza.sdk.gameuser;

import com.ixriza.sdk.common.http.HttpServices;
import com.ixriza.sdk.base.request.RequestParams;
import com.ixriza.sdk.http.HttpResponse;
import com.ixriza.sdk.http.RequestExecutor;
import com.ixriza.sdk.http.option.RetryConfig;
import com.ixriza.sdk.http.option.Switch;
import com.ixriza.sdk.http.observer.ResultSubscriber;

import io.reactivex.Observable;

import java.util.HashMap;
import java.util.Map;

class GameUserRequest {
    /**
     * All four values go into the map as given, including any nulls.
     */
    static void submitGameUser(String role, String avatar, String gameUserId, String serverId, ResultSubscriber subscriber) {
        Map<String, Object> params = new HashMap<>();
        params.put("role", role);
        params.put("avatar", avatar);
        params.put("gameUserId", gameUserId);
        params.put("serverId", serverId);
        Observable<HttpResponse> observable = HttpServices.socialService().updateGameUser(
                RequestParams.buildParams(params));
        //支持重试
        RetryConfig retryConfig = new RetryConfig(true);
        // This replaces whatever options the caller's subscriber carried with Switch(false), so a
        // caller cannot change this setting.
        subscriber.setOptions(new Switch(false));
        // The retry variant of subscribe is used here, while the avatar calls use plain subscribe.
        RequestExecutor.getInstance().subscribeWithRetry(observable, retryConfig, subscriber);
    }
}

/*
 * Maps the current game user to an app user id. updateGameUser sends the role, avatar and ids to
 * the server and caches the raw response under the game user id. currentAppUserId later parses
 * that cached JSON. Until an update for the current id has succeeded, the id reads as 0.
 */
package com.ixriza.sdk.gameuser;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixriza.sdk.base.provider.DataReporter;
import com.ixriza.sdk.http.option.Switch;
import com.ixriza.sdk.http.observer.ResultSubscriber;
import com.ixriza.sdk.utils.StringUtils;

public class GameUserHelper {

    public static long currentAppUserId() {
        // 0 is returned on every failure path: no game user id, no cached JSON, or JSON that does
        // not parse.
        long appUserId = 0;
        String gameUserId = DataReporter.getGameUserId();
        if (StringUtils.isEmpty(gameUserId)) {
            return appUserId;
        }
        String appUserJson = AppUserCache.getInstance().get(gameUserId);
        if (StringUtils.isEmpty(appUserJson)) {
            return appUserId;
        }
        AppUserInfo appUser = null;
        try {
            // Example: cached {"appUserId":42} yields 42. A parse exception leaves appUser null,
            // and the result stays 0.
            appUser = new Gson().fromJson(appUserJson, new TypeToken<AppUserInfo>() {
            }.getType());
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (appUser != null) {
            appUserId = appUser.getAppUserId();
        }
        return appUserId;
    }

    public static void updateGameUser(String role, String avatar, String gameUserId, String serverId) {
        GameUserRequest.submitGameUser(role, avatar, gameUserId, serverId, new ResultSubscriber(new Switch(false)) {
            @Override
            public void onSuccess(String json) {
                // Only a successful response is cached. It is stored as received, under the
                // gameUserId argument.
                AppUserCache.getInstance().put(gameUserId, json);
            }
        });
    }
}

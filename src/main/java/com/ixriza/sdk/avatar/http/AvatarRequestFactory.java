/*
 * Wraps caller data in the common request envelope that the avatar endpoints receive.
 */
package com.ixriza.sdk.avatar.http;

import com.ixriza.sdk.http.api.RequestBodyBuilder;
import com.ixriza.sdk.im.base.GameEventHandler;
import com.ixriza.sdk.im.base.helper.DeviceHelper;
import com.ixriza.sdk.im.base.helper.UserHelper;

import java.util.HashMap;
import java.util.Map;

import okhttp3.RequestBody;

public class AvatarRequestFactory {

    /**
     * Session, device, user and game-user ids are read anew on each call, so a new login shows up
     * in the next request; RequestBodyBuilder merges these parent fields with the caller's
     * postData into one body.
     */
    public static RequestBody createRequestBody(Map<String, Object> postData) {
        Map<String, Object> parentData = new HashMap<>();
        parentData.put("clientversion", "2.21.1");
        parentData.put("avatarversion", "2.21.1");
        parentData.put("sessionid", UserHelper.getSessionId());
        parentData.put("deviceid", DeviceHelper.getDeviceId());
        parentData.put("userId", UserHelper.getUserId());
        parentData.put("gameUserId", GameEventHandler.getInstance().getEventValue());
        return RequestBodyBuilder.buildBody(parentData, postData);
    }

}

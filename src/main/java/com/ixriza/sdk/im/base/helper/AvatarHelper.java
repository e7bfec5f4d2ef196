/*
 * Looks up the avatar prefix through the dispatcher once and caches it in a static field.
 */
package com.ixriza.sdk.im.base.helper;

import android.text.TextUtils;

import com.ixriza.sdk.dispatch.Dispatcher;
import com.ixriza.sdk.dispatch.Request;
import com.ixriza.sdk.dispatch.Result;
import com.ixriza.sdk.gamecore.GameSdkManager;

public class AvatarHelper {

    private static String avatarPrefix;

    public static String getAvatarPrefix() {
        // A null or empty cached value counts as missing, so an empty result triggers a new
        // request on every call.
        if (!TextUtils.isEmpty(avatarPrefix)) {
            return avatarPrefix;
        }

        Result result = Dispatcher.getInstance().dispatch(GameSdkManager.context, new Request("AvatarModule", "GetAvatarPrefix"));
        if (result != null) {
            // Throws ClassCastException if the returned value is not a String.
            avatarPrefix = (String) result.getValue();
        }

        return avatarPrefix;
    }
}

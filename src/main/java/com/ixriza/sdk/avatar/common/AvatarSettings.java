/*
 * Asks the dispatcher's SocialModule group for GetSettingsAvatarPrefix and returns the result's
 * value cast to a String.
 */
package com.ixriza.sdk.avatar.common;

import com.ixriza.sdk.dispatch.Dispatcher;
import com.ixriza.sdk.dispatch.Request;
import com.ixriza.sdk.http.HttpGlobals;

public class AvatarSettings {

    public static String getSettingsPrefix() {
        return (String) Dispatcher.getInstance().dispatch(HttpGlobals.getContext(), new Request("SocialModule", "GetSettingsAvatarPrefix")).getValue();
    }
}

/*
 * Dispatcher provider that answers with the avatar directory from AvatarStatusManager and ignores
 * the context and request it is given.
 */
package com.ixriza.sdk.avatar;

import android.content.Context;

import com.ixriza.sdk.avatar.main.AvatarStatusManager;
import com.ixriza.sdk.dispatch.Provider;
import com.ixriza.sdk.dispatch.Request;
import com.ixriza.sdk.dispatch.Result;

public class AvatarPrefixProvider implements Provider<String> {
    @Override
    public Result<String> provide(Context context, Request request) {
        Result<String> result = new Result<>();
        result.setValue(AvatarStatusManager.getInstance().getAvatarDir());
        return result;
    }

    @Override
    public String getKey() {
        // This must equal the key in callers' Requests; changing it breaks their lookup.
        return "GetAvatarPrefix";
    }
}

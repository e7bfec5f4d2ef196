/*
 * Provider keyed GetUserId that answers every request with AccountManager's user id, read fresh on
 * each call; the context and request arguments are ignored.
 */
package com.ixriza.sdk.user.base.userinfo;

import android.content.Context;

import com.ixriza.sdk.dispatch.Provider;
import com.ixriza.sdk.dispatch.Request;
import com.ixriza.sdk.dispatch.Result;
import com.ixriza.sdk.user.base.AccountManager;

public class UserIdProvider implements Provider<String> {

    @Override
    public Result<String> provide(Context context, Request request) {
        Result<String> result = new Result<>();
        result.setValue(AccountManager.getInstance().getUserId());
        return result;
    }

    @Override
    public String getKey() {
        return "GetUserId";
    }
}

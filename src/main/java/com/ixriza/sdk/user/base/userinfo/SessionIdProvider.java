/*
 * Provider keyed GetSessionId that answers every request with AccountManager's session id, read
 * fresh on each call; the context and request arguments are ignored.
 */
package com.ixriza.sdk.user.base.userinfo;

import android.content.Context;

import com.ixriza.sdk.dispatch.Provider;
import com.ixriza.sdk.dispatch.Request;
import com.ixriza.sdk.dispatch.Result;
import com.ixriza.sdk.user.base.AccountManager;

public class SessionIdProvider implements Provider<String> {

    @Override
    public Result<String> provide(Context context, Request request) {
        Result<String> result = new Result<>();
        result.setValue(AccountManager.getInstance().getSessionId());
        return result;
    }

    @Override
    public String getKey() {
        return "GetSessionId";
    }
}

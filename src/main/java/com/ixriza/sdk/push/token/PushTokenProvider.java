/*
 * Answers dispatch requests keyed "GetToken" by wrapping the current PushCore token in a Result.
 * The context and request are not consulted, and a null token is passed through as is.
 */
package com.ixriza.sdk.push.token;

import android.content.Context;

import com.ixriza.sdk.dispatch.Provider;
import com.ixriza.sdk.dispatch.Request;
import com.ixriza.sdk.dispatch.Result;
import com.ixriza.sdk.push.PushCore;

public class PushTokenProvider implements Provider<String> {
    @Override
    public Result<String> provide(Context ctx, Request request) {
        String token = PushCore.getInstance().getToken();
        Result<String> result = new Result<>();
        result.setValue(token);
        return result;
    }

    @Override
    public String getKey() {
        return "GetToken";
    }
}

/*
 * Provider keyed "GetAppUserId": each provide call ignores the request and returns
 * GameUserHelper's current app user id as the value of a new Result.
 */
package com.ixriza.sdk.bridge;

import android.content.Context;

import com.ixriza.sdk.gameuser.GameUserHelper;
import com.ixriza.sdk.dispatch.Provider;
import com.ixriza.sdk.dispatch.Request;
import com.ixriza.sdk.dispatch.Result;

public class GetAppUserIdAction implements Provider<Long> {
    @Override
    public Result<Long> provide(Context context, Request request) {
        long appUserId = GameUserHelper.currentAppUserId();
        Result<Long> result = new Result<>();
        result.setValue(appUserId);
        return result;
    }

    @Override
    public String getKey() {
        return "GetAppUserId";
    }
}

/*
 * Dispatch provider, keyed "GetGameUserId", that answers with the game user id held by the data
 * module's UserSession singleton, wrapped in a Result.
 */
package com.ixriza.sdk.data.task;

import android.content.Context;

import com.ixriza.sdk.data.base.UserSession;
import com.ixriza.sdk.dispatch.Provider;
import com.ixriza.sdk.dispatch.Request;
import com.ixriza.sdk.dispatch.Result;

/**
 * The game's current GameUser id as stored when the game went online.
 */
public class GetGameUserIdTask implements Provider<String> {

    @Override
    public Result<String> provide(Context context, Request params) {
        // Unlike the report tasks, this one always returns a Result, whatever the stored id is,
        // null included.
        Result<String> result = new Result<>();
        result.setValue(UserSession.getInstance().getGameUserId());
        return result;
    }

    @Override
    public String getKey() {
        return "GetGameUserId";
    }
}

/*
 * Provider keyed "OpenFaqQuestion" that passes the request's "Code" parameter, cast to String, to
 * SdkFacade.closeGamePage and returns null instead of a Result.
 */
package com.ixriza.sdk.bridge;

import android.content.Context;

import com.ixriza.sdk.SdkFacade;
import com.ixriza.sdk.dispatch.Provider;
import com.ixriza.sdk.dispatch.Request;
import com.ixriza.sdk.dispatch.Result;

public class OpenFaqQuestionAction implements Provider<String> {
    @Override
    public Result<String> provide(Context context, Request request) {
        SdkFacade.closeGamePage((String) request.getParams().get("Code"));
        return null;
    }

    @Override
    public String getKey() {
        return "OpenFaqQuestion";
    }
}

/*
 * Provider keyed "OpenFeedback" that opens the URL from the request's "entry" parameter through
 * SocialDispatcher, then returns null.
 */
package com.ixriza.sdk.bridge;

import android.app.Activity;
import android.content.Context;

import com.ixriza.sdk.SocialDispatcher;
import com.ixriza.sdk.dispatch.Provider;
import com.ixriza.sdk.dispatch.Request;
import com.ixriza.sdk.dispatch.Result;

import java.util.Map;

public class OpenFeedbackAction implements Provider<String> {
    @Override
    public Result<String> provide(Context context, Request request) {
        Map<String, Object> params = request.getParams();
        // With no parameter map or no "entry" key nothing is opened; otherwise the context must be
        // an Activity, because it is cast before openUrl.
        if (params != null && params.containsKey("entry")) {
            String url = (String) params.get("entry");
            SocialDispatcher.getInstance().openUrl((Activity) context, url);
        }
        return null;
    }

    @Override
    public String getKey() {
        return "OpenFeedback";
    }
}

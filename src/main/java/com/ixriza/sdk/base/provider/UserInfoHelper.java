/*
 * Lazily fetches the user id and session id from a "UserModule" handler through the Dispatcher
 * singleton and caches each in a static field. A getter re-dispatches while its cache is null or
 * empty. It returns "" without caching when no Result comes back. clear() resets both caches.
 */
package com.ixriza.sdk.base.provider;

import android.text.TextUtils;

import com.ixriza.sdk.base.SdkContext;
import com.ixriza.sdk.base.util.StringUtil;
import com.ixriza.sdk.dispatch.Dispatcher;
import com.ixriza.sdk.dispatch.Request;
import com.ixriza.sdk.dispatch.Result;

public class UserInfoHelper {
    private static String userId;
    private static String sessionId;

    public static String getUserId() {
        if (TextUtils.isEmpty(userId)) {
            Request request = new Request("UserModule","GetUserId");

            Result result = Dispatcher.getInstance().dispatch(SdkContext.getContext(),request);

            // Returning "" here avoids storing anything, so a later call retries the dispatch.
            if (result == null) {
                return "";
            }
            userId = StringUtil.toStringOrEmpty(result.getValue());
        }

        return userId;
    }

    public static String getSessionId() {
        if (TextUtils.isEmpty(sessionId)) {
            Request request = new Request("UserModule","GetSessionId");

            Result result = Dispatcher.getInstance().dispatch(SdkContext.getContext(),request);

            if (result == null) {
                return "";
            }
            sessionId = StringUtil.toStringOrEmpty(result.getValue());
        }
        return sessionId;
    }


    public static void clear() {
        userId = null;
        sessionId = null;
    }
}

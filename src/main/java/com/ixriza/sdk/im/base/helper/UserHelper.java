/*
 * Lazily fetches the user id and the session id through the dispatcher and caches each in its own
 * static field until clearCache resets both.
 */
package com.ixriza.sdk.im.base.helper;

import android.text.TextUtils;

import com.ixriza.sdk.dispatch.Dispatcher;
import com.ixriza.sdk.dispatch.Request;
import com.ixriza.sdk.dispatch.Result;
import com.ixriza.sdk.gamecore.GameSdkManager;

public class UserHelper {
    private static String userId;
    private static String sessionId;

    public static String getUserId() {
        // Only an empty or null cache triggers a request, so an empty result is fetched again on
        // the next call.
        if (TextUtils.isEmpty(userId)) {
            Request request = new Request("UserModule", "GetUserId");
            Result result = Dispatcher.getInstance().dispatch(GameSdkManager.context, request);
            if (result == null) {
                // A null result returns an empty string without caching anything.
                return "";
            }

            userId = (String) result.getValue();
        }

        return userId;
    }

    public static String getSessionId() {
        if (TextUtils.isEmpty(sessionId)) {
            Request request = new Request("UserModule", "GetSessionId");
            Result result = Dispatcher.getInstance().dispatch(GameSdkManager.context, request);
            if (result == null) {
                return "";
            }

            sessionId = (String) result.getValue();
        }

        return sessionId;
    }

    /**
     * GameEventHandler calls this on a language change; afterwards both getters dispatch again.
     */
    public static void clearCache() {
        userId = null;
        sessionId = null;
    }
}

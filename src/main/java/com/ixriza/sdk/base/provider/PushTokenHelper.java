/*
 * Fetches the push token from a "PushModule" handler via the Dispatcher and caches it in a static
 * field until clear() is called. A non-empty cached token short-circuits the dispatch.
 */
package com.ixriza.sdk.base.provider;

import android.text.TextUtils;

import com.ixriza.sdk.base.SdkContext;
import com.ixriza.sdk.base.util.StringUtil;
import com.ixriza.sdk.dispatch.Dispatcher;
import com.ixriza.sdk.dispatch.Request;
import com.ixriza.sdk.dispatch.Result;

/**
 * get the pushToken of user.
 */
public class PushTokenHelper {
    private static String token;

    public static String getToken() {
        if (!TextUtils.isEmpty(token)) {
            return token;
        }

        // Any exception from building or dispatching the request is printed and swallowed, so the
        // caller then gets null or an empty string.
        try {
            Request request = new Request("PushModule","GetToken");
            Result result = Dispatcher.getInstance().dispatch(SdkContext.getContext(),request);

            if(result != null){
                token = StringUtil.toStringOrEmpty(result.getValue());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return token;
    }
    public static void clear() {
        token = null;
    }
}

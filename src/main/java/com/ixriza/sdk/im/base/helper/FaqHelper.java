/*
 * Sends FAQ and voice-server requests through the dispatcher. It caches the voice server id list
 * once a non-null value is returned.
 */
package com.ixriza.sdk.im.base.helper;

import com.ixriza.sdk.dispatch.Dispatcher;
import com.ixriza.sdk.dispatch.Request;
import com.ixriza.sdk.dispatch.Result;
import com.ixriza.sdk.gamecore.GameSdkManager;

import java.util.List;

public class FaqHelper {

    public static void openFaqQuestion(String code) {
        Request request = new Request("SocialModule", "OpenFaqQuestion");
        request.putParam("Code", code);
        Dispatcher.getInstance().dispatch(GameSdkManager.context, request);
    }

    private static List<String> rtVoiceServerIds;
    public static List<String> getRtVoiceServerIds() {
        // Once the field is non-null, later calls return the same list object without dispatching.
        if (rtVoiceServerIds != null) {
            return rtVoiceServerIds;
        }

        Request request = new Request("SocialModule", "GetRTVoiceServerIds");
        Result result = Dispatcher.getInstance().dispatch(GameSdkManager.context, request);
        if (result == null) {
            // A null result is not cached, so the next call asks again.
            return null;
        }

        // Unchecked cast; a null value leaves the cache empty, so the next call retries.
        rtVoiceServerIds = (List<String>) result.getValue();
        return rtVoiceServerIds;
    }
}

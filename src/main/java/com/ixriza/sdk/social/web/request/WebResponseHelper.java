/*
 * Serialises a WebDataWrapper to JSON and passes it to the receiver held in
 * ResponseReceiverHolder; when no receiver is set, both send methods do nothing.
 */
package com.ixriza.sdk.social.web.request;

import com.ixriza.sdk.base.util.Logger;

import java.util.HashMap;
import java.util.Map;

public class WebResponseHelper {

    /**
     * Replaces the wrapper's response data with a one-entry map, so key "status" and value 1 give
     * {status=1}; here a null wrapper is dropped.
     */
    public static void sendResponse(WebDataWrapper wrapper, String key, Object value) {
        if (wrapper == null || !hasReceiver()) {
            return;
        }
        Map<String, Object> response = new HashMap<>();
        response.put(key, value);
        wrapper.setRspData(response);
        sendResponse(wrapper);
    }

    public static void sendResponse(WebDataWrapper wrapper) {
        if (hasReceiver()) {
            ResponseReceiver receiver = ResponseReceiverHolder.getReceiver();
            // With a null wrapper the receiver is still called, with "{}".
            String responseString = "{}";
            if (wrapper != null) {
                // The caller's wrapper has its params set to null before serialising, which
                // changes the object in place.
                wrapper.setParams(null);
                responseString = wrapper.toJson();
            }
            Logger.debug("onReceiveResponse response:" + responseString);
            receiver.onResponseReceived(responseString);
        }
    }

    public static boolean hasReceiver() {
        return ResponseReceiverHolder.getReceiver() != null;
    }

}

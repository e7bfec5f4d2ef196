package com.ixriza.sdk.social.web;

import com.google.gson.Gson;
import com.ixriza.sdk.social.web.model.JsRequestDataWrapper;
import com.ixriza.sdk.social.web.request.ResponseReceiver;
import com.ixriza.sdk.social.web.request.ResponseReceiverHolder;
import com.ixriza.sdk.social.web.request.WebResponseHelper;

import java.util.HashMap;
import java.util.Map;

/**
 * Sends the H5 command handlers' replies to the page of the bridge that made them: a request's
 * reply and the IM events through the page's response receiver, others to a JS function the page
 * named.
 */
public class JsResponseHandler {
    private final SocialWebBridge jsInterface;

    public JsResponseHandler(SocialWebBridge jsInterface) {
        this.jsInterface = jsInterface;
    }

    public SocialWebBridge getJsInterface() {
        return jsInterface;
    }

    public void response(JsRequestDataWrapper requestWrapper) {
        WebResponseHelper.sendResponse(requestWrapper);
    }

    public void responseBooleanResult(JsRequestDataWrapper requestWrapper, boolean result) {
        WebResponseHelper.sendResponse(requestWrapper, "result", result);
    }

    public void responseBooleanResult(JsRequestDataWrapper requestWrapper, boolean result, String message) {
        Map<String, Object> rspData = new HashMap<>(2);
        rspData.put("result", result);
        rspData.put("message", message);
        requestWrapper.setRspData(rspData);
        response(requestWrapper);
    }

    /** An IM event, with no request: its "type" tells the page which. */
    public void responseIM(Map<String, Object> data) {
        ResponseReceiver receiver = ResponseReceiverHolder.getReceiver();
        if (receiver != null) {
            receiver.onResponseReceived(new Gson().toJson(data));
        }
    }

    public void responseWithFunc(String funcName, Map<String, Object> data) {
        jsInterface.callJs(funcName, new Gson().toJson(data));
    }
}

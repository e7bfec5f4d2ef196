package com.ixriza.sdk.social.handler;

import com.ixriza.sdk.social.web.JsResponseHandler;
import com.ixriza.sdk.social.web.model.JsRequestDataWrapper;

import java.util.UUID;

/**
 * An H5 command handler of the social bridge. doRequest is offered each page request the bridge
 * does not answer itself; true when this handler took it.
 */
public abstract class BaseHandler {
    protected JsResponseHandler responseHandler;
    /** Ties the reports of one page together; set when the handler serves a page. */
    protected String mTraceId;

    public BaseHandler(JsResponseHandler responseHandler) {
        this(responseHandler, null);
    }

    public BaseHandler(JsResponseHandler responseHandler, String pageURL) {
        this.responseHandler = responseHandler;
        this.mTraceId = pageURL == null ? null : UUID.randomUUID().toString();
    }

    public abstract boolean doRequest(String requestAction, JsRequestDataWrapper requestWrapper);
}

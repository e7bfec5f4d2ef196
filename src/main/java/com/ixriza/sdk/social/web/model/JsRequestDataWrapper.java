package com.ixriza.sdk.social.web.model;

import com.ixriza.sdk.social.web.request.WebDataWrapper;

/**
 * A page request as the H5 command handlers (social.handler) take it: the bridge's request, its
 * "params" and its reply data.
 */
public class JsRequestDataWrapper extends WebDataWrapper {

    public JsRequestDataWrapper(WebDataWrapper request) {
        super(request);
    }
}

/*
 * Keep-annotated bean pairing a type string with a request message and a denial message; plain
 * getters and setters with no checks, so any field may be null.
 */
package com.ixriza.sdk.social.web.model;

import com.ixriza.sdk.component.annotation.Keep;

@Keep
public class RequestInfo {

    private String type;
    private String requestMsg;
    private String deniedMsg;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getRequestMsg() {
        return requestMsg;
    }

    public void setRequestMsg(String requestMsg) {
        this.requestMsg = requestMsg;
    }

    public String getDeniedMsg() {
        return deniedMsg;
    }

    public void setDeniedMsg(String deniedMsg) {
        this.deniedMsg = deniedMsg;
    }
}

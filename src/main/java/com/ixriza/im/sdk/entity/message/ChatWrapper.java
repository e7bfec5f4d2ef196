/*
 * Pairs a parameter string with a request id, both null until set; setRequestId stores its flag
 * argument as the request id.
 */
package com.ixriza.im.sdk.entity.message;

import androidx.annotation.Keep;

import com.ixriza.sdk.component.annotation.NoProguard;

@Keep
@NoProguard
public class ChatWrapper {

    private String parameter;

    private String requestId;

    public String getParameter() {
        return parameter;
    }

    public String getRequestId() {
        return requestId;
    }

    public void setRequestId(String flag) {
        this.requestId = flag;
    }

    public void setParameter(String parameter) {
        this.parameter = parameter;
    }
}

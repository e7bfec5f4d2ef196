/*
 * Callback that WebResponseHelper hands each response to as a JSON string.
 */
package com.ixriza.sdk.social.web.request;

public interface ResponseReceiver {
    void onResponseReceived(String data);
}

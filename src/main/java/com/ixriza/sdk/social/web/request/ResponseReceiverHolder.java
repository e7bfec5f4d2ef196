/*
 * Keeps a single process-wide ResponseReceiver in a static field; setting a new one replaces the
 * old one, and null turns sending off.
 */
package com.ixriza.sdk.social.web.request;

public class ResponseReceiverHolder {

    private static ResponseReceiver receiver;

    public static ResponseReceiver getReceiver() {
        return receiver;
    }

    public static void setReceiver(ResponseReceiver receiver) {
        ResponseReceiverHolder.receiver = receiver;
    }

}

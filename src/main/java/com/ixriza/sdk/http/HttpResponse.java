package com.ixriza.sdk.http;

/**
 * The servers' reply envelope: {rtncode, rtnmsg, rspdata}; rtncode "0" is success.
 */
public class HttpResponse {

    private String rtncode;
    private String rtnmsg;
    private Object rspdata;

    public boolean isSuccess() {
        return "0".equals(rtncode);
    }

    public String getRtncode() {
        return rtncode;
    }

    public String getRtnmsg() {
        return rtnmsg;
    }

    public Object getRspdata() {
        return rspdata;
    }
}

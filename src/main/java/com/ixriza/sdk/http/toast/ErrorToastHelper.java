package com.ixriza.sdk.http.toast;

/**
 * Tells whether an error already carries a server message (and so was toasted).
 */
public class ErrorToastHelper {

    public static boolean isApiErrorWithMessage(Throwable throwable) {
        return ToastUtils.isApiErrorWithMessage(throwable);
    }
}

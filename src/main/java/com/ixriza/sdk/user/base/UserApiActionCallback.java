package com.ixriza.sdk.user.base;

/**
 * Progress and result of one account request. onServerError gets the server's code and message
 * first; returning true means it was handled and onFailed is not needed.
 */
public class UserApiActionCallback {

    public void onStart() {
    }

    public void onSuccess() {
    }

    public void onComplete() {
    }

    public void onFailed() {
    }

    public boolean onServerError(String code, String msg) {
        return false;
    }
}

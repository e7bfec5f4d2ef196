package com.ixriza.sdk.user.base;

/** Progress and result of sending a verification code; a failure carries the server code. */
public class VerifyCodeApiActionCallback {

    public void onStart() {
    }

    public void onComplete() {
    }

    public void onSuccess() {
    }

    public void onFailed(String errorCode, Throwable e) {
    }
}

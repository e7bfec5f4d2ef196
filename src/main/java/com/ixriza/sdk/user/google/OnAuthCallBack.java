package com.ixriza.sdk.user.google;

/**
 * Result of one Google sign-in started by GoogleAuthHandler: the server auth code, a cancel, or
 * an error.
 */
public abstract class OnAuthCallBack {

    public abstract void onLoginError(Throwable e);

    public abstract void onLoginCancel();

    public abstract void onLoginSuccess(String authCode);
}

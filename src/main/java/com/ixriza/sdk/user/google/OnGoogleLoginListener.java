/*
 * Told when a Google login has succeeded; it has no failure callback.
 */
package com.ixriza.sdk.user.google;

public interface OnGoogleLoginListener {

    void onLoginSuccess();
}

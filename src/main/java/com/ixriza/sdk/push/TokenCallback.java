/*
 * Receives a push token from PushCore.requestToken, which passes only non-empty values.
 */
package com.ixriza.sdk.push;

public interface TokenCallback {

    void onTokenReceived(String token);

}

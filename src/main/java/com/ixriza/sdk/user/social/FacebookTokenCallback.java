/*
 * Receives a Facebook login result: the token method is required, while cancel and error do
 * nothing unless overridden.
 */
package com.ixriza.sdk.user.social;

public abstract class FacebookTokenCallback {

    public abstract void onTokenReceived(String accessToken);

    public void onCancel() {

    }

    public void onError() {

    }

}

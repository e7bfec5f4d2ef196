package com.ixriza.sdk.user.base;

/**
 * Steps of re-reading the user info; onAccountDelete when the server says the account is gone.
 */
public class SyncUserInfoApiActionCallback {

    public void onStart() {
    }

    public void onSuccess() {
    }

    public void onFailed() {
    }

    public void onAccountDelete() {
    }
}

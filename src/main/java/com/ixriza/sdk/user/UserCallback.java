/*
 * Single callback that UserModuleImpl fires when a session update finds a linked Google account.
 */
package com.ixriza.sdk.user;

public interface UserCallback {

    void onComplete();
}

/*
 * Receives the FAQ unread message count once it is obtained.
 */
package com.ixriza.sdk.callback.social.message;

public interface OnFAQUnreadMessageCountListener {
    void onUnreadMessageCountReceived(int count);
}

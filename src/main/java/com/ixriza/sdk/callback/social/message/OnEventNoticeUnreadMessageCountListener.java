/*
 * Receives the event notice unread message count once it is obtained.
 */
package com.ixriza.sdk.callback.social.message;

public interface OnEventNoticeUnreadMessageCountListener {
    void onUnreadMessageCountReceived(int count);
}

/*
 * Receives the community's unread message count once it is obtained.
 */
package com.ixriza.sdk.callback.social.message;

public interface OnCommunityUnreadMessageCountListener {
    void onUnreadMessageCountReceived(int count);
}

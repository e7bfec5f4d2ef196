package com.ixriza.sdk.entry;

import android.app.Activity;

import com.ixriza.sdk.SocialDispatcher;
import com.ixriza.sdk.callback.social.message.OnCommunityUnreadMessageCountListener;
import com.ixriza.sdk.message.MessageHub;
import com.ixriza.sdk.message.MessageListener;

/**
 * The community pages the game's Lua bridge opens, handed to the social module.
 */
public class IxriZaCommunity {

    public static void showCommunity(Activity activity) {
        SocialDispatcher.getInstance().open(activity);
    }

    /**
     * The listener gets the community's unread count each time it is fetched (player online).
     */
    public static void setUnreadMessageListener(final OnCommunityUnreadMessageCountListener listener) {
        MessageHub.getInstance().setMessageListener(new MessageListener() {
            @Override
            public void onUnreadCount(String type, int count) {
                if (MessageListener.TYPE_COMMUNITY.equals(type)) {
                    listener.onUnreadMessageCountReceived(count);
                }
            }
        });
    }
}

package com.ixriza.sdk.entry;

import android.app.Activity;

import com.ixriza.sdk.SocialDispatcher;
import com.ixriza.sdk.callback.social.message.OnFAQUnreadMessageCountListener;
import com.ixriza.sdk.message.MessageHub;
import com.ixriza.sdk.message.MessageListener;

/**
 * The FAQ and feedback pages, handed to the social module (its close* and *WithType pages are the
 * FAQ pages, openUrl the feedback flow).
 */
public class OneMTFAQ {

    public static void showFAQ(Activity activity) {
        SocialDispatcher.getInstance().close(activity);
    }

    public static void showFAQSection(Activity activity, String sectionId) {
        SocialDispatcher.getInstance().openWithType(activity, sectionId, "game");
    }

    public static void showSingleFAQ(Activity activity, String questionId) {
        SocialDispatcher.getInstance().closeWithType(activity, questionId, "game");
    }

    /**
     * The player's questions (feedback); entry is what the game passes to the feedback page.
     */
    public static void showMyIssues(Activity activity, String entry) {
        SocialDispatcher.getInstance().openUrl(activity, entry);
    }

    public static void setUnreadMessageListener(final OnFAQUnreadMessageCountListener listener) {
        MessageHub.getInstance().setMessageListener(new MessageListener() {
            @Override
            public void onUnreadCount(String type, int count) {
                if (MessageListener.TYPE_FAQ.equals(type)) {
                    listener.onUnreadMessageCountReceived(count);
                }
            }
        });
    }
}

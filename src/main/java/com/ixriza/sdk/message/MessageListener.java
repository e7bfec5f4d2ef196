package com.ixriza.sdk.message;

/**
 * Told the number of unread messages of one kind: TYPE_COMMUNITY or TYPE_FAQ.
 */
public interface MessageListener {
    String TYPE_COMMUNITY = "community";
    String TYPE_FAQ = "faq";

    void onUnreadCount(String type, int count);
}

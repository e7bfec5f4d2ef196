/*
 * Callback that receives the notice type the server chose to show, with its count, as delivered by
 * NoticeLoader.
 */
package com.ixriza.sdk.webbridge.notice;

public interface NoticeListener {

    void onMessageReceive(NoticeType type, int count);
}

/*
 * Callbacks a chat item view implements to show an item of type T and its send status.
 */
package com.ixriza.sdk.im.base.component.chat;

public interface ChatItemListener<T> {
    void showSendingStatus();

    void bindData(T item);

    void showSentStatus();

    void showFailedStatus();
}

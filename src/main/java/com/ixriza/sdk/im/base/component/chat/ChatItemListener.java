package com.ixriza.sdk.im.base.component.chat;

/**
 * ChatItemLayout implements these callbacks for loading an item of type T.
 */
public interface ChatItemListener<T> {
    void onLoadStart();

    void onItemLoaded(T item);

    void onLoadEnd();

    void onLoadFailed();
}

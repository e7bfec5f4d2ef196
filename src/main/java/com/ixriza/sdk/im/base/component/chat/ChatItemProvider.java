package com.ixriza.sdk.im.base.component.chat;

/**
 * 聊天界面Item设置页面布局,空页面,上拉更多页面
 *
 */
public interface ChatItemProvider<T> {
    /**
     * Left, right and tag items all share the same item type T.
     */
    ChatItemLayout<T> createLeftItem();

    ChatItemLayout<T> createRightItem();

    ChatItemLayout<T> createTagItem();
}

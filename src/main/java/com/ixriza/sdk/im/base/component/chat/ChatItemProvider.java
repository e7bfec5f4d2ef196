package com.ixriza.sdk.im.base.component.chat;

/**
 * 聊天界面Item设置页面布局,空页面,上拉更多页面
 *
 */
public interface ChatItemProvider<T> {
    /**
     * Header, footer and empty views all share the same item type T.
     */
    ChatItemLayout<T> getHeaderView();

    ChatItemLayout<T> getFooterView();

    ChatItemLayout<T> getEmptyView();
}

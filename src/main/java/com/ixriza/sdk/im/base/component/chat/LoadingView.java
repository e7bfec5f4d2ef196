/*
 * Implemented by views that toggle a loading indicator, such as LoadMoreView.
 */
package com.ixriza.sdk.im.base.component.chat;

/**
 * Loading View
 *
 */
public interface LoadingView {
    void setLoadingVisible(boolean visible);
}

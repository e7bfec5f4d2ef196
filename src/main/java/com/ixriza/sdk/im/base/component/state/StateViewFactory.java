/*
 * Creates the loading, empty and error overlays for the overlay framework. Each gets its tip text
 * from a configurable string resource.
 */
package com.ixriza.sdk.im.base.component.state;

import android.content.Context;
import android.view.View;

import com.ixriza.sdk.component.overlay.ViewFactory;
import com.ixriza.sdk.im.base.ResourceIds;

public class StateViewFactory implements ViewFactory {

    /**
     * String resource ids for the three tips. The default 0, or any non-positive value, makes each
     * create method fall back to its built-in string.
     */
    protected int loadingTips;
    protected int emptyTips;
    protected int failedTips;

    @Override
    public View createContentView(Context context) {
        LoadingStateView contentView = new LoadingStateView(context);
        contentView.setTips(loadingTips > 0 ? loadingTips : ResourceIds.StringRes.game_loading_list_linkbutton);
        return contentView;
    }

    @Override
    public View createEmptyView(Context context) {
        EmptyStateView emptyView = new EmptyStateView(context);
        emptyView.setTips(emptyTips > 0 ? emptyTips : ResourceIds.StringRes.game_no_more_content_tooltip);
        return emptyView;
    }

    @Override
    public View createErrorView(Context context) {
        FailedStateView serverErrorView = new FailedStateView(context);
        serverErrorView.setTips(failedTips > 0 ? failedTips : ResourceIds.StringRes.game_service_unavailable_tooltip);
        return serverErrorView;
    }
}

/*
 * Footer that shows a progress bar while more chat items load and, optionally, a no-more message
 * otherwise. The layout is inflated by the parent constructor, after which the two child views are
 * looked up by id.
 */
package com.ixriza.sdk.im.base.component.chat;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ixriza.sdk.im.base.ResourceIds;

/**
 * 可被开关的Progress View
 *
 */
public class LoadMoreView extends InflatedFrameLayout {
    private TextView messageView;
    private ProgressBar progressBar;

    private boolean visiableIfNoMore = true;

    public LoadMoreView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        progressBar = (ProgressBar) findViewById(ResourceIds.IdRes.progressBar);
        messageView = (TextView) findViewById(ResourceIds.IdRes.message_tv);
    }

    public LoadMoreView(Context context) {
        this(context, null, 0);
    }

    @Override
    public int getContentResId() {
        return ResourceIds.LayoutRes.ixriza_im_chat_base_load_more_default;
    }

    @Override
    public void setLoadingVisible(boolean visible) {
        progressBar.setVisibility(visible ? VISIBLE : GONE);
        // The message shows only when not loading and visiableIfNoMore is true. Loading hides it;
        // not loading with the flag true shows it; with the flag false it is always hidden.
        messageView.setVisibility(!visiableIfNoMore || visible ? GONE : VISIBLE);
    }

    public void setNoMoreTips(String message) {
        // Null or empty text leaves the current message unchanged.
        if (!TextUtils.isEmpty(message) && messageView != null) {
            messageView.setText(message);
        }
    }

    public void setVisiableIfNoMore(boolean visiable) {
        this.visiableIfNoMore = visiable;
    }
}

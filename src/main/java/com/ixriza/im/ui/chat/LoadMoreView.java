/*
 * Footer for paged chat lists that shows a progress bar while loading and, when not loading, an
 * optional no-more message.
 */
package com.ixriza.im.ui.chat;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ixriza.sdk.im.R;
import com.ixriza.sdk.im.base.component.chat.LoadingView;

/**
 * 访问下一页内容
 *
 */

public class LoadMoreView extends BaseContentView implements LoadingView {

    private ProgressBar progressBar;

    private TextView messageView;

    private boolean visibleIfNoMore = true;

    public LoadMoreView(Context context) {
        this(context, null, 0);
    }

    public LoadMoreView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // These lookups work because the base constructor has already inflated the layout from
        // getContentResId.
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        messageView = (TextView) findViewById(R.id.message_tv);
    }

    @Override
    public int getContentResId() {
        return R.layout.ixriza_im_chat_base_load_more_default;
    }

    @Override
    public void setLoadingVisible(boolean visible) {
        progressBar.setVisibility(visible ? VISIBLE : GONE);
        // The message shows only when not loading and visibleIfNoMore is true; with loading false
        // and the flag false, both views are gone.
        messageView.setVisibility(!visibleIfNoMore || visible ? GONE : VISIBLE);
    }

    /**
     * Null or empty tips keep the current text.
     */
    public void setNoMoreTips(String tips) {
        if (!TextUtils.isEmpty(tips) && messageView != null) {
            messageView.setText(tips);
        }
    }

    /**
     * Takes effect on the next setLoadingVisible call.
     */
    public void setVisiableIfNoMore(boolean visible) {
        this.visibleIfNoMore = visible;
    }
}

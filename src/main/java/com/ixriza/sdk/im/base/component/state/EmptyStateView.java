/*
 * Overlay shown when a page has no data or has finished loading; it holds a single tip text that
 * setup inflates.
 */
package com.ixriza.sdk.im.base.component.state;

import android.content.Context;
import androidx.annotation.ColorInt;
import androidx.annotation.StringRes;
import android.widget.TextView;

import com.ixriza.sdk.component.overlay.OverlayView;
import com.ixriza.sdk.im.base.ResourceIds;

/**
 * EmptyStateView 页面没有数据 及 页面数据加载完毕, 加载状态的提示页面
 */

public class EmptyStateView extends OverlayView {

    public EmptyStateView(Context context) {
        super(context);
    }

    private TextView tipsText;

    @Override
    public void setup() {
        inflate(getContext(), ResourceIds.LayoutRes.ixriza_im_base_load_page_empty, this);
        // tipsText stays null until setup has run, so setTips and setTipsColor need setup first.
        tipsText = (TextView) findViewById(ResourceIds.IdRes.load_empty_tv);
    }

    /**
     * 设置提示文字
     */
    public void setTips(String tips) {
        tipsText.setText(tips);
    }

    public void setTips(@StringRes int id) {
        getContext().getString(id);
        tipsText.setText(id);
    }

    public void setTipsColor(@ColorInt int color) {
        tipsText.setTextColor(color);
    }
}

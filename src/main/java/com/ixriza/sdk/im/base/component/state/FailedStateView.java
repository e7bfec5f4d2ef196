/*
 * Overlay shown when loading fails. setup inflates the failure layout and keeps its message
 * TextView, which the setters then change.
 */
package com.ixriza.sdk.im.base.component.state;

import android.content.Context;
import androidx.annotation.ColorInt;
import androidx.annotation.StringRes;
import android.widget.TextView;

import com.ixriza.sdk.component.overlay.OverlayView;
import com.ixriza.sdk.im.base.ResourceIds;

/**
 * FailedStateView 加载失败 页面提示
 */

public class FailedStateView extends OverlayView {

    public FailedStateView(Context context) {
        super(context);
    }

    private TextView tipsText;

    @Override
    public void setup() {
        inflate(getContext(), ResourceIds.LayoutRes.ixriza_im_base_load_failed, this);
        // The setters dereference tipsText, so they only work after setup.
        tipsText = (TextView) findViewById(ResourceIds.IdRes.tv_message);
    }

    /**
     * 设置加载失败提示文字
     */
    public void setTips(String tips) {
        tipsText.setText(tips);
    }

    public void setTips(@StringRes int res) {
        tipsText.setText(res);
    }

    public void setTipsColor(@ColorInt int color) {
        tipsText.setTextColor(color);
    }
}

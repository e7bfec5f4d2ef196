/*
 * Base frame layout that gives itself match-parent width and wrap-content height, then inflates
 * the subclass's layout resource into itself while it is being constructed.
 */
package com.ixriza.im.ui.chat;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * 聊天调整父布局的基类
 *
 */

public abstract class BaseContentView extends FrameLayout {
    public BaseContentView(Context context,
                           AttributeSet attrs,
                           int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflateContent();
    }

    private void inflateContent() {
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        setLayoutParams(layoutParams);
        inflate(getContext(), getContentResId(), this);
    }

    /**
     * Called from the base constructor before subclass fields are assigned, so implementations
     * must not depend on those fields.
     */
    protected abstract int getContentResId();
}

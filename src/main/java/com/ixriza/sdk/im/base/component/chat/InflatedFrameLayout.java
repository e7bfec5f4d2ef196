/*
 * FrameLayout that inflates the layout named by getContentResId into itself during construction,
 * with full width and wrapped height as its default layout params.
 */
package com.ixriza.sdk.im.base.component.chat;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * 单一FrameLayout组成的Chat comp
 *
 */
public abstract class InflatedFrameLayout extends FrameLayout implements LoadingView {

    public InflatedFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // getContentResId runs inside this constructor, before any subclass's fields are assigned,
        // so its result must not depend on them.
        inflateContent();
    }

    private void inflateContent() {
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        inflate(getContext(), getContentResId(), this);
    }

    protected abstract int getContentResId();

}

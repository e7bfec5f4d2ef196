/*
 * Wraps the header layout ixriza_base_page_header in a FrameLayout that fills its parent's width,
 * and exposes its title TextView so callers can set the title from a string or a string resource.
 */
package com.ixriza.sdk.base.component.widget;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ixriza.sdk.base.R;

/**
 * Page Header
 */
public class PageHeader extends FrameLayout {
    private TextView titleView;

    /**
     * Sets full-width, wrap-content layout params before inflating, then caches the title view so
     * both setTitle overloads can write to it.
     */
    public PageHeader(Context context) {
        super(context);
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        setLayoutParams(lp);
        inflate(getContext(), R.layout.ixriza_base_page_header, this);

        titleView = (TextView) findViewById(R.id.title_tv);
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void setTitle(int stringResId) {
        titleView.setText(stringResId);
    }
}

/*
 * A full-width, wrap-height frame that inflates the page header layout into itself and exposes
 * that layout's title text view through two setTitle overloads.
 */
package com.ixriza.sdk.im.base.component;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ixriza.sdk.im.base.ResourceIds;

public class HeaderView extends FrameLayout {
    private TextView titleView;

    public HeaderView(Context context) {
        super(context);
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT.
        setLayoutParams(new ViewGroup.LayoutParams(-1, -2));
        inflate(getContext(), ResourceIds.RLayout.ixriza_im_base_page_header, this);
        titleView = (TextView) findViewById(ResourceIds.RId.ixriza_im_title_tv);
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void setTitle(int resId) {
        titleView.setText(resId);
    }
}

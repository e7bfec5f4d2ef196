/*
 * Tab indicator for the emoticon pager; all tab behaviour comes from TabIndicator, and this class
 * only supplies the emoticon tab layout through getCustomTabLayoutId.
 */
package com.ixriza.im.sdk.emoticon.page;

import android.content.Context;
import android.util.AttributeSet;

import com.ixriza.sdk.im.R;
import com.ixriza.sdk.im.base.component.TabIndicator;

public class EmoticonIndicator extends TabIndicator {
    public EmoticonIndicator(Context context) {
        super(context);
    }

    public EmoticonIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int getCustomTabLayoutId() {
        return R.layout.ixriza_im_emoticon_indicator;
    }
}

/*
 * A relative layout that inflates a fixed bar layout into itself; every constructor reaches
 * initLayout through the three-argument one.
 */
package com.ixriza.im.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.ixriza.sdk.im.R;

public class MainTopLightBar extends RelativeLayout {

    public MainTopLightBar(Context context) {
        this(context, null, 0);
    }

    public MainTopLightBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MainTopLightBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initLayout();
    }

    /**
     * Attaches the inflated children directly to this layout.
     */
    private void initLayout() {
        inflate(getContext(), R.layout.ixriza_im_main_systems_light_bar, this);
    }
}

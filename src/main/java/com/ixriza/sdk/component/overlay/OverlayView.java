/*
 * Base RelativeLayout for overlay views that applies MATCH_PARENT layout params and then calls the
 * subclass's setup hook from its constructor.
 */
package com.ixriza.sdk.component.overlay;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

public abstract class OverlayView extends RelativeLayout{

    public OverlayView(Context context) {
        this(context, null, 0);
    }

    public OverlayView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // setup runs inside this constructor, before any subclass field initializers, so it must
        // not rely on the subclass's own fields.
        setup();
    }

    protected abstract void setup();
}

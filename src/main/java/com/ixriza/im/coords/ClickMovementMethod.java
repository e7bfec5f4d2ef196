/*
 * Lets link spans in a TextView handle touches and passes other taps on to a parent view as
 * clicks.
 */
package com.ixriza.im.coords;

import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.TextView;

public class ClickMovementMethod extends LinkMovementMethod {

    private ViewGroup parent;

    public ClickMovementMethod(ViewGroup parent) {
        this.parent = parent;
    }

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        boolean ret = super.onTouchEvent(widget, buffer, event);
        // A finger lift that no span consumed becomes a parent click, so taps on plain text still
        // reach the parent's handler.
        if (!ret && event.getAction() == MotionEvent.ACTION_UP) {
            parent.performClick();
        }
        return ret;
    }

}

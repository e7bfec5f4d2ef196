/*
 * Sets a view's layout width in pixels, creating wrap-content layout params when the view has
 * none.
 */
package com.ixriza.sdk.utils;

import android.view.View;
import android.view.ViewGroup;

public class ViewUtils {

    public static void setWidth(View view, int width) {
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        if (lp == null) {
            lp = new ViewGroup.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        lp.width = width;
        // setLayoutParams is needed so the view requests a new layout pass with the changed width.
        view.setLayoutParams(lp);
    }
}

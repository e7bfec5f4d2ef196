/*
 * Hides the soft keyboard of a view by passing it to ScreenUtils.
 */
package com.ixriza.sdk.util;

import android.view.View;

import com.ixriza.sdk.utils.ScreenUtils;

public class KeyboardUtil {

    public static void hideSoftInput(View view) {
        ScreenUtils.hideKeyboard(view);
    }
}

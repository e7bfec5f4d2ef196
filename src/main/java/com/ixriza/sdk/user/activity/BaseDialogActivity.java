/*
 * Widens the dialog-style activity's window to the full screen width, keeping a fixed horizontal
 * inset on each side; subclasses call setupHeader after their views are set up.
 */
package com.ixriza.sdk.user.activity;

import android.view.Window;
import android.view.WindowManager;

import com.ixriza.sdk.base.component.BaseActivity;
import com.ixriza.sdk.user.R;

public abstract class BaseDialogActivity extends BaseActivity {

    /**
     * Padding goes on the decor view and the width goes on the window attributes. Either one alone
     * would give either no side gap or a window only as wide as its content.
     */
    protected void setupHeader() {
        Window window = getWindow();
        int horizontalGap = getResources().getDimensionPixelSize(R
                .dimen.ixriza_base_dialog_padding);
        window.getDecorView().setPadding(horizontalGap, 0, horizontalGap, 0);
        WindowManager.LayoutParams layoutParams
                = window.getAttributes();
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(layoutParams);
    }
}

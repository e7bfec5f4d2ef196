package com.ixriza.sdk.core.widget.activity;

import com.ixriza.sdk.component.app.ActivityStack;

/**
 * The SDK's own screens.
 */
public abstract class BaseActivity extends android.app.Activity {

    /**
     * Closes every SDK screen that is open.
     */
    public static void closeAllActivity() {
        ActivityStack.getInstance().finishAll();
    }
}

/*
 * A BaseDialog whose only addition is the centered loading layout, so it gets the base full width,
 * padding, locale and dim setup.
 */
package com.ixriza.sdk.base.component.widget.dialog;

import android.app.Activity;

import com.ixriza.sdk.base.R;

/**
 * Loading对话框
 */
public class LoadingDialog extends BaseDialog {
    public LoadingDialog(Activity activity) {
        super(activity);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.ixriza_base_loading_center;
    }
}

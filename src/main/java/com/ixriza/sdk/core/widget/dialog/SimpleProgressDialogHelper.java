package com.ixriza.sdk.core.widget.dialog;

import android.app.Activity;

import com.ixriza.sdk.base.component.widget.dialog.LoadingManager;

/**
 * A loading dialog shown over one activity while a request runs.
 */
public class SimpleProgressDialogHelper {

    private final LoadingManager loading = new LoadingManager();

    public void show(Activity activity) {
        if (activity != null) {
            loading.show(activity);
        }
    }

    public void dismiss() {
        loading.dismiss();
    }
}

/*
 * Keeps one non-cancelable LoadingDialog per controller, created on the first show with a non-null
 * activity and reused afterwards, so later calls show the first activity's dialog. Errors from
 * showing or dismissing are printed, not thrown.
 */
package com.ixriza.sdk.im.base.component.widget;

import android.app.Activity;

public class LoadingController {

    private LoadingDialog dialog;

    public void show(Activity activity) {
        try {
            if (activity != null) {
                if (dialog == null) {
                    dialog = new LoadingDialog(activity);
                }
                dialog.setCancelable(false);
                if (!dialog.isShowing()) {
                    dialog.show();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void dismiss() {
        try {
            if (dialog != null && dialog.getWindow() != null && dialog.getWindow().getDecorView() != null) {
                dialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

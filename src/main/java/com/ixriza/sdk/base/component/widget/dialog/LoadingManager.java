package com.ixriza.sdk.base.component.widget.dialog;

import android.app.Activity;

/**
 * Loading管理
 */
public class LoadingManager {
    /**
     * One dialog is reused; it stays bound to the activity passed on the first show.
     */
    private LoadingDialog dialog;

    /**
     * A null activity does nothing. Exceptions from showing are printed and swallowed. Not
     * cancelable, so the back key cannot close it.
     */
    public void show(Activity activity) {
        try {
            if (activity != null){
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


    /**
     * The instance is kept after dismiss so the next show reuses it.
     */
    public void dismiss() {
        try {
            if (dialog != null && dialog.getWindow() != null
                    && dialog.getWindow().getDecorView() != null) {
                dialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

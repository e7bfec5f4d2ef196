package com.ixriza.sdk.base.component.widget.dialog;

import android.app.Activity;

/**
 * Loading管理
 */
public class LoadingManager {
    /**
     * One dialog is reused while shows come from the same activity; a different activity gets a new one.
     */
    private LoadingDialog dialog;

    /**
     * The activity the current dialog was created with.
     */
    private Activity dialogActivity;

    /**
     * A null activity does nothing. Exceptions from showing are printed and swallowed. Not
     * cancelable, so the back key cannot close it.
     */
    public void show(Activity activity) {
        try {
            if (activity != null){
                if (dialog == null || dialogActivity != activity) {
                    dialog = new LoadingDialog(activity);
                    dialogActivity = activity;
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

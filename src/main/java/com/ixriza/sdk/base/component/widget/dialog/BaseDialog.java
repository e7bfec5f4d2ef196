/*
 * A base for SDK dialogs. It applies the IxriZaDialogTheme, stretches the window to full width
 * with horizontal padding from resources, applies the SDK locale, and sets the background dim to
 * 0.85. Subclasses give a layout through getLayoutResId, or return 0 and call setContentView
 * themselves after super.onCreate.
 */
package com.ixriza.sdk.base.component.widget.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import com.ixriza.sdk.base.R;
import com.ixriza.sdk.gamecore.GameSdkManager;

/**
 * 基础行为
 */
public abstract class BaseDialog extends Dialog {
    protected Activity activity;

    public BaseDialog(Activity activity) {
        super(activity, R.style.IxriZaDialogTheme);
        this.activity = activity;

        // This compares constant strings, so the condition is always true and every dialog gets
        // the padding and full width.
        if ("boe".equals("boe") || "boe".equals("oe")) {
            Window dialogWindow = getWindow();
            int paddingHorizontal =
                    activity.getResources().getDimensionPixelSize(R.dimen.ixriza_base_dialog_padding);
            // With MATCH_PARENT width set below, the dialog spans the screen minus this padding on
            // each side. For example, 16 px of padding on a 1080 px screen leaves 1048 px.
            dialogWindow.getDecorView().setPadding(paddingHorizontal, 0, paddingHorizontal, 0);

            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;

            dialogWindow.setAttributes(lp);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before the layout is inflated below, so the locale is already applied when
        // resources load.
        GameSdkManager.applyLocale(activity);

        // A return value of 0 skips inflation, which lets a subclass call setContentView itself.
        if (getLayoutResId() != 0) {
            setContentView(getLayoutResId());
        }

        final float SETTINGS_DIM_LEVEL = 0.85f;
        setDimAmount(SETTINGS_DIM_LEVEL);
    }

    protected abstract int getLayoutResId();

    /**
     * Reads, changes and writes back the window attributes. It needs getWindow() to be non-null,
     * which holds once the Dialog is constructed.
     */
    public void setDimAmount(float level) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.dimAmount = level;
        getWindow().setAttributes(lp);
    }
}

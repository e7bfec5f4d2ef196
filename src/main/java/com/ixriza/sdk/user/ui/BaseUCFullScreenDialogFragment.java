/*
 * Full-screen dialog base. Subclasses build their UI in setup, which runs from onViewCreated. The
 * window is non-focusable until the dialog is shown, and is then made focusable and full screen.
 * Full screen is reapplied on each resume, and navigation is hidden after dismissal.
 */
package com.ixriza.sdk.user.ui;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import kotlin.jvm.internal.Intrinsics;
import com.ixriza.sdk.user.base.StringFog;
import com.ixriza.sdk.user.base.util.FragmentUtilKt;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class BaseUCFullScreenDialogFragment extends BaseDialogFragment {
    public final void closeDialog() {
        // Dismisses even after the state has been saved, so a call after onSaveInstanceState does
        // not throw, though the dismissal may not be kept across a restore.
        dismissAllowingStateLoss();
    }

    @Override
    public void onDismiss(@NotNull DialogInterface di) {
        Intrinsics.checkNotNullParameter(di, StringFog.decrypt(""));
        super.onDismiss(di);
        // Navigation is hidden only after super.onDismiss has run.
        FragmentUtilKt.hideNavigation(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        FragmentUtilKt.fullScreen(this);
    }

    @Override
    public void onViewCreated(@NotNull View view, @Nullable Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(view, StringFog.decrypt(""));
        super.onViewCreated(view, savedInstanceState);
        // setup runs after super.onViewCreated and before the window flag and show listener are
        // set.
        setup();
        // Cleared again once the dialog is shown.
        Dialog dialog = getDialog();
        if (dialog != null) {
            Window window = dialog.getWindow();
            if (window != null) {
                // While this flag is set, the window does not take input focus, so it cannot
                // receive key input or raise the soft keyboard.
                window.addFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            }
        }
        Dialog dialog1 = getDialog();
        if (dialog1 != null) {
            // Once the window is visible, the listener clears the flag and reapplies full screen.
            // Setting it replaces any show listener set earlier on this dialog.
            dialog1.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(@Nullable DialogInterface dialog) {
                    Dialog dialog2 = BaseUCFullScreenDialogFragment.this.getDialog();
                    if (dialog2 != null) {
                        Window window2 = dialog2.getWindow();
                        if (window2 != null) {
                            window2.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
                        }
                    }
                    FragmentUtilKt.fullScreen(BaseUCFullScreenDialogFragment.this);
                }
            });
        }
    }

    public abstract void setup();
}

/*
 * IToast implementation backed by one CustomSnackbar created in the constructor. Showing and
 * cancelling forward to that bar, and both do nothing when make returned null.
 */
package com.ixriza.sdk.component.util.toast.impl;

import android.content.Context;

import com.ixriza.sdk.component.util.toast.IToast;
import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class SnackbarToast implements IToast {
    @NotNull
    private final Context context;
    @Nullable
    private CustomSnackbar snackbar;

    public SnackbarToast(@NotNull Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        this.context = context;
        // The bar is built once, so it stays attached to whichever window was found at
        // construction time, even if another activity comes to the top later.
        snackbar = CustomSnackbar.Companion.make(context);
    }

    @Override
    public void cancelToast() {
        CustomSnackbar snackbar = this.snackbar;
        if (snackbar != null) {
            snackbar.dismiss();
        }
    }

    @NotNull
    public final Context getContext() {
        return context;
    }

    @Override
    public void showToast(@NotNull String msg, int duration) {
        Intrinsics.checkNotNullParameter(msg, "msg");
        CustomSnackbar snackbar = this.snackbar;
        if (snackbar != null) {
            snackbar.show(msg, duration);
        }
    }

    @Override
    public boolean isCustomRules() {
        // Reports true, whereas SystemToast reports false.
        return true;
    }

    @Nullable
    @Override
    public String getMsg() {
        // No message is tracked here, so the result is always null.
        return null;
    }
}

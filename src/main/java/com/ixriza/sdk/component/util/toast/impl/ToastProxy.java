/*
 * Chooses the toast implementation once, in the constructor, and forwards every IToast call to it.
 * On API 29 and above, or when notifications are enabled, it uses SystemToast; otherwise it uses
 * SnackbarToast. It also records the last message passed to showToast so that getMsg can return
 * it, since both delegates return null.
 */
package com.ixriza.sdk.component.util.toast.impl;

import android.content.Context;
import android.os.Build;

import androidx.core.app.NotificationManagerCompat;

import com.ixriza.sdk.component.util.toast.IToast;
import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class ToastProxy implements IToast {
    @NotNull
    private final Context context;
    @Nullable
    private IToast toast;
    @Nullable
    private String currentMsg;

    public ToastProxy(@NotNull Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        this.context = context;
        // Below Android 10 a system toast needs notification permission; fall back to a snackbar
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q || isNotificationEnabled(context)) {
            toast = new SystemToast(context);
        } else {
            toast = new SnackbarToast(context);
        }
    }

    @Override
    public void showToast(@NotNull String msg, int duration) {
        Intrinsics.checkNotNullParameter(msg, "msg");
        // The message is stored before delegating and even when no delegate exists. getMsg
        // therefore reports the last requested message whether or not anything was shown.
        this.currentMsg = msg;
        IToast iToast = this.toast;
        if (iToast != null) {
            iToast.showToast(msg, duration);
        }
    }

    private boolean isNotificationEnabled(Context context) {
        // The check runs on the application context, so it reflects the app-wide notification
        // setting rather than one activity.
        return NotificationManagerCompat.from(context.getApplicationContext()).areNotificationsEnabled();
    }

    @Override
    public void cancelToast() {
        IToast iToast = this.toast;
        if (iToast != null) {
            iToast.cancelToast();
        }
    }

    @NotNull
    public final Context getContext() {
        return this.context;
    }

    @Nullable
    @Override
    public String getMsg() {
        return this.currentMsg;
    }

    @Override
    public boolean isCustomRules() {
        IToast iToast = this.toast;
        // A missing delegate counts as not using custom rules.
        return iToast == null ? false : iToast.isCustomRules();
    }
}

/*
 * Static entry points that show a toast through a new ToastProxy bound to the application context.
 * They do nothing when the context or message is null.
 */
package com.ixriza.sdk.component.util;

import android.content.Context;
import android.widget.Toast;

import com.ixriza.sdk.component.util.toast.impl.ToastProxy;

/** Toasts through ToastProxy (system toast, or a snackbar when notifications are off). */
public class ToastUtil {

    public static void showToast(Context context, String msg, int duration) {
        if (context == null || msg == null) {
            return;
        }
        // Passing the application context keeps the proxy from holding the calling activity.
        new ToastProxy(context.getApplicationContext()).showToast(msg, duration);
    }

    public static void showToastShort(Context context, String msg) {
        showToast(context, msg, Toast.LENGTH_SHORT);
    }

    public static void showToastShort(Context context, int resId) {
        // Checked here because getString on a null context would throw before showToast's own null
        // check runs.
        if (context != null) {
            showToast(context, context.getString(resId), Toast.LENGTH_SHORT);
        }
    }

    public static void showToastLong(Context context, String msg) {
        showToast(context, msg, Toast.LENGTH_LONG);
    }
}

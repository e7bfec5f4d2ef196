/*
 * Shows short or long toasts from a string or resource id through one Toast instance shared by all
 * callers, so a new message reuses the existing toast rather than creating another. Methods
 * without a Context parameter use the context from HttpGlobals. isApiErrorWithMessage tells
 * whether a Throwable is a ResultSubscriber.ApiException with a non-empty message.
 */
package com.ixriza.sdk.http.toast;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.ixriza.sdk.http.HttpGlobals;
import com.ixriza.sdk.http.observer.ResultSubscriber;

public class ToastUtils {

    private static Toast toast = null;

    /**
     * Returns false for null, for any other Throwable type, and for an ApiException whose message
     * is null or empty.
     */
    public static boolean isApiErrorWithMessage(Throwable throwable) {
        if (throwable == null) {
            return false;
        }

        if (throwable instanceof ResultSubscriber.ApiException
                && !TextUtils.isEmpty(throwable.getMessage())) {
            return true;
        }

        return false;
    }

    public static void showMessage(String message) {
        showToast(HttpGlobals.getContext(), message, Toast.LENGTH_SHORT);
    }

    public static void showMessageById(int msgId) {
        showToast(HttpGlobals.getContext(),
                HttpGlobals.getContext().getResources().getString(msgId),
                Toast.LENGTH_SHORT);
    }

    public static void show(Context context, String message) {
        showToast(context, message, Toast.LENGTH_SHORT);
    }

    public static void showResId(Context context, int msgId) {
        showToast(context, context.getString(msgId), Toast.LENGTH_SHORT);
    }

    public static void showLongResId(Context context, int msgId) {
        showToast(context, context.getString(msgId), Toast.LENGTH_LONG);
    }

    /**
     * The first call's application context creates the shared Toast; later calls use only
     * message and duration.
     */
    private static void showToast(Context context, String message, int duration) {
        if (toast == null) {
            toast = Toast.makeText(context.getApplicationContext(), message, duration);
        } else {
            toast.setText(message);
            toast.setDuration(duration);
        }

        toast.show();
    }
}

/*
 * A platform Toast that inflates sdk_custom_toast, caps the width of its text and is shown centred
 * on screen. showToast sets the text and duration and then shows the toast. cancelToast hides it
 * through Toast.cancel.
 */
package com.ixriza.sdk.component.util.toast.impl;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.ixriza.sdk.component.util.R;
import com.ixriza.sdk.component.util.ScreenUtil;
import com.ixriza.sdk.component.util.toast.IToast;
import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class SystemToast extends Toast implements IToast {

    @NotNull
    private TextView tvContent;

    public SystemToast(@NotNull Context context) {
        super(context);
        Intrinsics.checkNotNullParameter(context, "context");
        // With a null root, the layout params of the XML root are not applied to the inflated
        // view.
        View view = LayoutInflater.from(context).inflate(R.layout.sdk_custom_toast, null);
        View findViewById = view.findViewById(R.id.tv_content);
        // Throws if the layout has no tv_content view, so construction fails instead of failing
        // later in showToast.
        Intrinsics.checkNotNullExpressionValue(findViewById, "view.findViewById(R.id.tv_content)");
        tvContent = (TextView) findViewById;
        // Max width is 70% of the shorter screen side, e.g. 1080 px gives 756 px.
        tvContent.setMaxWidth((int) (Math.min(ScreenUtil.getScreenWidth(context),
                ScreenUtil.getScreenHeight(context)) * 0.7f));
        setView(view);
        setGravity(Gravity.CENTER, 0, 0);
    }

    @Override
    public void showToast(@NotNull String msg, int duration) {
        Intrinsics.checkNotNullParameter(msg, "msg");
        tvContent.setText(msg);
        // The duration goes to Toast unchanged, so callers pass Toast.LENGTH_SHORT or LENGTH_LONG.
        // CustomSnackbar shifts the same value before use.
        setDuration(duration);
        show();
    }

    @Override
    public void cancelToast() {
        cancel();
    }

    @Override
    public boolean isCustomRules() {
        // Reports false, unlike SnackbarToast.
        return false;
    }

    @Nullable
    @Override
    public String getMsg() {
        return null;
    }
}

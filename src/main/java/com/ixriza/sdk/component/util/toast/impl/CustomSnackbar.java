/*
 * A Material transient bar that shows a single message centred on a window with a transparent
 * background, used as a toast substitute. Companion.make finds a parent decor view, either from
 * the given Activity or from AppUtil.getTopActivity. It then builds the bar with a fade animation,
 * or returns null when no window is found. show(msg, duration) writes the text into the content
 * view's tv_content, converts the duration and displays the bar.
 */
package com.ixriza.sdk.component.util.toast.impl;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.google.android.material.snackbar.BaseTransientBottomBar;
import com.ixriza.sdk.component.util.AppUtil;
import com.ixriza.sdk.component.util.R;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import androidx.appcompat.view.ContextThemeWrapper;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class CustomSnackbar extends BaseTransientBottomBar<CustomSnackbar> {
    @NotNull
    public static final Companion Companion = new Companion(null);
    @NotNull
    private final CustomSnackBarView content;

    public CustomSnackbar(@NotNull Context context, @NotNull ViewGroup parent, @NotNull CustomSnackBarView content) {
        // The content view is passed both as the bar's child and as its ContentViewCallback, so
        // CustomSnackBarView must implement that callback.
        super(context, parent, content, content);
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(parent, "parent");
        Intrinsics.checkNotNullParameter(content, "content");
        this.content = content;
        View view = getView();
        ViewGroup.LayoutParams params = view.getLayoutParams();
        // Centring applies only when the bar's view carries FrameLayout params; any other params
        // are left unchanged.
        FrameLayout.LayoutParams frameParams = params instanceof FrameLayout.LayoutParams ? (FrameLayout.LayoutParams) params : null;
        if (frameParams != null) {
            frameParams.gravity = Gravity.CENTER;
        }
        view.setBackgroundColor(ContextCompat.getColor(context, android.R.color.transparent));
    }

    /**
     * The duration is shifted down by one. Toast.LENGTH_SHORT (0) becomes -1, which is
     * Snackbar.LENGTH_SHORT, and Toast.LENGTH_LONG (1) becomes 0, which is Snackbar.LENGTH_LONG.
     */
    public final void show(@NotNull String msg, int duration) {
        Intrinsics.checkNotNullParameter(msg, "msg");
        // If the layout has no tv_content, the text is not set but the bar is still shown.
        TextView tvContent = content.findViewById(R.id.tv_content);
        if (tvContent != null) {
            tvContent.setText(msg);
        }
        // Maps Toast durations onto Snackbar durations
        setDuration(duration - 1);
        show();
    }

    @NotNull
    public final CustomSnackBarView getContent() {
        return content;
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        @Nullable
        public final CustomSnackbar make(@NotNull final Context context) {
            Intrinsics.checkNotNullParameter(context, "context");
            ViewGroup parent = null;
            // An Activity context supplies its own window. Any other context, such as the
            // application, falls back to the current top activity, which may be absent.
            if (context instanceof Activity) {
                Window window = ((Activity) context).getWindow();
                parent = window == null ? null : (ViewGroup) window.getDecorView();
            } else {
                Activity topActivity = AppUtil.getTopActivity();
                Window window = topActivity == null ? null : topActivity.getWindow();
                View decorView = window == null ? null : window.getDecorView();
                parent = (ViewGroup) decorView;
            }

            // The bar receives the context wrapped in Theme_AppCompat, while the content view gets
            // the raw context. A missing parent yields null, so callers must handle a null bar.
            return parent == null ? null : new CustomSnackbar(new ContextThemeWrapper(context, R.style.Theme_AppCompat), parent, new CustomSnackBarView(context)).setAnimationMode(ANIMATION_MODE_FADE);
        }
    }
}

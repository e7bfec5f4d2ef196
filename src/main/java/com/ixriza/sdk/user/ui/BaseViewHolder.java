/*
 * RecyclerView holder that caches child views by id in a SparseArray, so findViewById runs once
 * per id that matches a view. Its setters do nothing when the id is null or no view matches.
 */
package com.ixriza.sdk.user.ui;

import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import kotlin.jvm.internal.Intrinsics;
import com.ixriza.sdk.user.base.StringFog;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class BaseViewHolder extends RecyclerView.ViewHolder {
    @NotNull
    private final SparseArray<View> cachedViews = new SparseArray<>();

    public BaseViewHolder(@NotNull View view) {
        super(view);
        Intrinsics.checkNotNullParameter(view, StringFog.decrypt(""));
    }

    @Nullable
    public final <T extends View> T getView(@Nullable Integer id) {
        T mView = null;
        try {
            if (id == null) {
                return null;
            }
            mView = (T) cachedViews.get(id);
            if (mView == null) {
                mView = itemView.findViewById(id);
                if (mView != null) {
                    cachedViews.put(id, mView);
                }
            }
            return mView;
        } catch (Exception ignored) {
        }
        return mView;
    }

    /**
     * Sets both width and height to width, making the image square; for example, 120 gives 120 by
     * 120. Nothing changes when the view or its layout params are missing.
     */
    public final void setImageSize(int width, @Nullable Integer id) {
        ImageView imageView = getView(id);
        ViewGroup.LayoutParams layoutParams = imageView != null ? imageView.getLayoutParams() : null;
        if (layoutParams != null) {
            layoutParams.width = width;
        }
        if (layoutParams != null) {
            layoutParams.height = width;
        }
        if (imageView != null) {
            imageView.setLayoutParams(layoutParams);
        }
    }

    public final void setImageSrc(int resId, @Nullable Integer id) {
        ImageView imageView = getView(id);
        if (imageView != null) {
            imageView.setImageResource(resId);
        }
    }

    /**
     * visibility takes a View constant such as View.VISIBLE or View.GONE.
     */
    public final void setRedHotVisible(int visibility, @Nullable Integer id) {
        ImageView imageView = getView(id);
        if (imageView != null) {
            imageView.setVisibility(visibility);
        }
    }

    public final void setText(@Nullable String value, @Nullable Integer id) {
        TextView textView = getView(id);
        if (textView != null) {
            // A null value is shown as an empty string, so the text is cleared.
            if (value == null) {
                value = "";
            }
            textView.setText(value);
        }
    }

    /**
     * value is a string resource id passed to TextView.setText(int), not a number to display; for
     * example, 5 would be looked up as a resource id.
     */
    public final void setText(int value, @Nullable Integer id) {
        TextView textView = getView(id);
        if (textView != null) {
            textView.setText(value);
        }
    }
}

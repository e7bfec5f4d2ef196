package com.ixriza.sdk.launch.base;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ixriza.sdk.component.util.DeviceUtil;

/**
 * Leaves a margin of the given number of dp to the left and right of every item.
 */
public class HorizontalMarginDecoration extends RecyclerView.ItemDecoration {

    private final int margin;

    public HorizontalMarginDecoration(Context context, int marginDp) {
        this.margin = DeviceUtil.dp2px(context, marginDp);
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                               @NonNull RecyclerView.State state) {
        outRect.left = margin;
        outRect.right = margin;
    }
}

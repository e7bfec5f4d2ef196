/*
 * Adds spacing between the items of a RecyclerView grid: horizontal space on one side of each
 * item, chosen by whether its adapter position is even or odd, and vertical space under each item
 * outside the last row. The row count is fixed in the constructor from the total item count and
 * span count, so a new decoration is needed when the item count changes.
 */
package com.ixriza.sdk.user.base.widget;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.ixriza.sdk.core.IxriZaCore;
import kotlin.jvm.internal.Intrinsics;
import com.ixriza.sdk.user.base.StringFog;

import org.jetbrains.annotations.NotNull;

public final class UCGridItemDecoration extends RecyclerView.ItemDecoration {
    private final int horizontalSpace;

    private final int verticalSpace;

    private final int spanCount;

    private final int totalCount;

    /**
     * Rows needed for totalCount items, rounded up: 7 items with spanCount 2 give quotient 3 and
     * remainder 1, so 4 rows; spanCount 0 makes the division throw ArithmeticException.
     */
    private final int totalRow;

    public UCGridItemDecoration(int horizontalSpace, int verticalSpace, int spanCount, int totalCount) {
        this.horizontalSpace = horizontalSpace;
        this.verticalSpace = verticalSpace;
        this.spanCount = spanCount;
        this.totalCount = totalCount;
        int remainder = totalCount % spanCount;
        int quotient = totalCount / spanCount;
        this.totalRow = remainder == 0 ? quotient : quotient + 1;
    }

    public final int getHorizontalSpace() {
        return this.horizontalSpace;
    }

    public final int getVerticalSpace() {
        return this.verticalSpace;
    }

    @Override
    public void getItemOffsets(@NotNull Rect outRect, @NotNull View view, @NotNull RecyclerView parent, @NotNull RecyclerView.State state) {
        Intrinsics.checkNotNullParameter(outRect, StringFog.decrypt(""));
        Intrinsics.checkNotNullParameter(view, StringFog.decrypt(""));
        Intrinsics.checkNotNullParameter(parent, StringFog.decrypt(""));
        Intrinsics.checkNotNullParameter(state, StringFog.decrypt(""));
        // n is the 1-based position, so its rounded-up quotient is the item's row; with spanCount
        // 2 and totalRow 4, position 6 gives n 7 and row 4, so no bottom space, while position 5
        // gives n 6 and row 3.
        int position = parent.getChildAdapterPosition(view);
        int n = position + 1;
        int remainder = n % spanCount;
        int quotient = n / spanCount;
        boolean isLast = (remainder == 0 ? quotient : quotient + 1) == totalRow;
        // Horizontal offsets are mirrored in right-to-left layouts
        if (IxriZaCore.isRTL()) {
            // Here even positions get the space on the left and odd ones on the right, the reverse
            // of the branch below.
            if (position % 2 == 0) {
                outRect.set(horizontalSpace, 0, 0, isLast ? 0 : verticalSpace);
            } else {
                outRect.set(0, 0, horizontalSpace, isLast ? 0 : verticalSpace);
            }
        } else {
            if (position % 2 == 0) {
                outRect.set(0, 0, horizontalSpace, isLast ? 0 : verticalSpace);
            } else {
                outRect.set(horizontalSpace, 0, 0, isLast ? 0 : verticalSpace);
            }
        }
    }
}

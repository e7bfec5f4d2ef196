/*
 * Supplies per-item offsets for a RecyclerView: the horizontal spacing on both sides of every
 * item, the vertical spacing below every item, and the vertical spacing above every item except
 * the first two.
 */
package com.ixriza.im.sdk.rtvoice.room;

import android.graphics.Rect;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;

public class MembersSpacingDecoration extends RecyclerView.ItemDecoration {
    private int spacingHorizontal;
    private int spacingVertical;

    public MembersSpacingDecoration(int spacingHorizontal, int spacingVertical) {
        this.spacingHorizontal = spacingHorizontal;
        this.spacingVertical = spacingVertical;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.left = spacingHorizontal;
        outRect.right = spacingHorizontal;

        int childPos = parent.getChildAdapterPosition(view);

        outRect.bottom = spacingVertical;

        // Positions 0 and 1 are the first row of a two-column grid, so they sit flush with the
        // top; a view with no adapter position (-1) still gets the top gap.
        if (childPos == 0 || childPos == 1) {
            outRect.top = 0;
        } else {
            outRect.top = spacingVertical;
        }
    }
}

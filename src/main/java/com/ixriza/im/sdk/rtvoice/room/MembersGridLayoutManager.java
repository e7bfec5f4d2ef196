/*
 * A GridLayoutManager that takes its mirroring from GameSdkManager.isRtlLanguage rather than from
 * the RecyclerView's own layout direction. The constructors only pass their arguments through, so
 * span count, orientation and reversal behave as in the base class.
 */
package com.ixriza.im.sdk.rtvoice.room;

import android.content.Context;
import androidx.recyclerview.widget.GridLayoutManager;
import android.util.AttributeSet;

import com.ixriza.sdk.gamecore.GameSdkManager;

public class MembersGridLayoutManager extends GridLayoutManager {
    public MembersGridLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public MembersGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    public MembersGridLayoutManager(Context context, int spanCount, int orientation, boolean reverseLayout) {
        super(context, spanCount, orientation, reverseLayout);
    }

    @Override
    protected boolean isLayoutRTL() {  // layout direction follows the game's RTL language setting
        return GameSdkManager.isRtlLanguage();
    }
}

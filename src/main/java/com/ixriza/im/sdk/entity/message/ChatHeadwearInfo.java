/*
 * Plain holder for a headwear decoration: a resource id plus start and bottom margins, all ints
 * that default to 0 and that the setters store without checks.
 */
package com.ixriza.im.sdk.entity.message;

import androidx.annotation.Keep;

@Keep
public class ChatHeadwearInfo {

    private int startMargin;

    private int headwearResId;

    private int bottomMargin;

    public int getStartMargin() {
        return startMargin;
    }

    public void setStartMargin(int startMargin) {
        this.startMargin = startMargin;
    }

    public int getHeadwearResId() {
        return headwearResId;
    }

    public void setHeadwearResId(int headwearResId) {
        this.headwearResId = headwearResId;
    }

    public int getBottomMargin() {
        return bottomMargin;
    }

    public void setBottomMargin(int bottomMargin) {
        this.bottomMargin = bottomMargin;
    }
}

/*
 * Base view for one chat list item, placed left or right by itemGravity. Subclasses inflate
 * content with setContentView and implement ChatItemListener to bind data and show sending, sent
 * and failed states. startLoading, stopLoading and showLoadFailed reuse those three status methods
 * to show loading of the item's content.
 */
package com.ixriza.sdk.im.base.component.chat;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public abstract class ChatItemLayout<T> extends RelativeLayout implements ChatItemListener<T> {
    public enum ItemGravity {
        LEFT,
        RIGHT,
    }

    protected ItemGravity itemGravity;

    public ChatItemLayout(Context context) {
        super(context);
    }

    public ChatItemLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ChatItemLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setContentView(int layoutId) {
        inflate(getContext(), layoutId, this);
    }

    protected boolean isLeftGravity() {
        // Returns false while no gravity has been set, so such an item is treated as not left.
        return itemGravity == ItemGravity.LEFT;
    }

    public void setItemGravity(ItemGravity gravity) {
        if(this.itemGravity != null) {
            if(this.itemGravity == gravity) {
                return;
            }
        }
        this.itemGravity = gravity;
    }

    /**
     * Loading of the item's content (a voice message) shows in the item's status.
     */
    public void startLoading() {
        showSendingStatus();
    }

    public void stopLoading() {
        showSentStatus();
    }

    public void showLoadFailed() {
        showFailedStatus();
    }
}

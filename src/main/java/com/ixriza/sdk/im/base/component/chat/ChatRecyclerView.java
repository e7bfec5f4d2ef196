/*
 * RecyclerView for a chat screen. It can be set to ignore touches, has no over-scroll effect,
 * jumps to position 0 when its height shrinks, and carries a string identifier of the chat it
 * belongs to.
 */
package com.ixriza.sdk.im.base.component.chat;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 *聊天RecyclerView 配置信息
 */
public class ChatRecyclerView extends RecyclerView {

    private boolean touchEnabled = true;

    //聊天界面的ID 标识
    private String identifier;

    public ChatRecyclerView(Context context) {
        this(context, null);
    }

    public ChatRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ChatRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setOverScrollMode(OVER_SCROLL_NEVER);
    }

    /**
     * 不可触摸时屏蔽触摸事件
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (touchEnabled) {
            super.dispatchTouchEvent(event);
        }
        // Returns true even when touch is disabled, so the whole gesture is claimed here and
        // neither the list nor its parents react to it.
        return true;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // 高度变小时定位到位置0
        if (h < oldh && getAdapter() != null && getVisibility() == View.VISIBLE && getAdapter().getItemCount() > 0) {
            // Runs only when the height shrinks while the list is visible and its adapter holds at
            // least one item.
            scrollToPosition(0);
        }
    }

    /**
     * 设置列表是否可触摸
     */
    public void setCanTouch(boolean canTouch) {
        this.touchEnabled = canTouch;
    }

    /**
     * 标识和该列表相关的聊天界面
     */

    public void setIdentitier(String identifer) {
        this.identifier = identifer;
    }

    public String getIdentitier() {
        return identifier;
    }
}

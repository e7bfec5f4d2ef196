/*
 * Linear layout that caps its own width at the message maximum read from ImChatManager at
 * construction.
 */
package com.ixriza.im.ui.chat;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.ixriza.im.sdk.ImChatManager;

/**
 * 聊天气泡的父布局
 *
 */
public class MessageBubbleView extends LinearLayout {

    private int maxWidth = 0;

    public MessageBubbleView(Context context) {
        this(context, null);
    }

    public MessageBubbleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MessageBubbleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        maxWidth = ImChatManager.getInstance().getMessageMaxWidth();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The parent's width spec is replaced, not combined with this cap: with a maximum of 500
        // the layout may measure up to 500 even when offered exactly 300.
        widthMeasureSpec = MeasureSpec.makeMeasureSpec(maxWidth, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

}

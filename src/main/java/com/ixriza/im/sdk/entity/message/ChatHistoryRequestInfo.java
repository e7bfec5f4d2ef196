/*
 * Parameters for one page of chat history: which chat, the message id to start from, the direction
 * to page, how many to return and which kind of content. Setters store values unchecked, so a
 * direction other than 1 or 2 is kept as given.
 */
package com.ixriza.im.sdk.entity.message;

import androidx.annotation.Keep;

import com.ixriza.sdk.component.annotation.NoProguard;

@Keep
@NoProguard
public class ChatHistoryRequestInfo {

    public static final int DIRECTION_UPWARD   = 1;

    public static final int DIRECTION_DOWNWARD = 2;

    //普通消息
    public static final int CONTENT_TYPE_NORMAL = 1 ;

    //系统消息
    public static final int CONTENT_TYPE_SYSTEM = 2;

    //幸运礼包
    public static final int CONTENT_TYPE_LUCKYPACK = 3;

    private int chatType;

    private long startId;

    /**
     * Starts at 1, the same value as DIRECTION_UPWARD.
     */
    private int direction = 1;

    private int pageSize = 20;

    /**
     * Defaults to 0, which matches none of the CONTENT_TYPE constants until setContentType runs.
     */
    private int contentType ;

    public int getContentType() {
        return contentType;
    }

    public void setContentType(int contentType) {
        this.contentType = contentType;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public int getChatType() {
        return chatType;
    }

    public void setChatType(int chatType) {
        this.chatType = chatType;
    }

    public long getStartId() {
        return startId;
    }

    public void setStartId(long startId) {
        this.startId = startId;
    }

    public int getDirection() {
        return direction;

    }

    public void setDirection(int direction) {
        this.direction = direction;
    }
}

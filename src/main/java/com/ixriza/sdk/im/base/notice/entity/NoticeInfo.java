package com.ixriza.sdk.im.base.notice.entity;

/**
 * A scrolling notice as sent by the IM server (Gson model). noticeType 0 is a full-service
 * notice from a player (nickName, abbr of the alliance), 1 an announcement, 2 a warning.
 */
public class NoticeInfo {

    private int noticeType;
    private boolean closeable;
    private String message;
    private String nickName;
    private String abbr;

    public int getNoticeType() {
        return noticeType;
    }

    public boolean isCloseable() {
        return closeable;
    }

    public String getMessage() {
        return message;
    }

    public String getNickName() {
        return nickName;
    }

    public String getAbbr() {
        return abbr;
    }
}

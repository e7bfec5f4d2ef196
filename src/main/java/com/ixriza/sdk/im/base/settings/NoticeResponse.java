package com.ixriza.sdk.im.base.settings;

/**
 * Reply of the notice badge poll: which badge to show and the counts per kind.
 */
public class NoticeResponse {

    private String show;
    private NotifySettings data;

    public String getShow() {
        return show;
    }

    public NotifySettings getData() {
        return data;
    }
}

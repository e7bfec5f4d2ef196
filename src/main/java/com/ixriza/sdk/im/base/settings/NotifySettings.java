/*
 * Plain bean holding three int notification fields that default to zero.
 */
package com.ixriza.sdk.im.base.settings;

import androidx.annotation.Keep;

@Keep
public class NotifySettings {
    private int event;
    private int notice;
    private int other;

    public int getEvent() {
        return event;
    }

    public void setEvent(int event) {
        this.event = event;
    }

    public int getNotice() {
        return notice;
    }

    public void setNotice(int notice) {
        this.notice = notice;
    }

    public int getOther() {
        return other;
    }

    public void setOther(int other) {
        this.other = other;
    }
}

/*
 * Holds one process-wide bridge object with two listeners: a notice listener and a navigation
 * listener. Host code sets them and bridge code reads them. The instance is built once, when
 * getInstance first loads the nested holder class.
 */
package com.ixriza.sdk.webbridge;

import com.ixriza.sdk.base.navigation.NavigationListener;
import com.ixriza.sdk.webbridge.notice.NoticeListener;

public class WebBridge {

    private NoticeListener noticeListener;

    private NavigationListener actionListener;

    private WebBridge() {

    }

    public static WebBridge getInstance() {
        return InstanceHolder.instance;
    }

    public NoticeListener getNoticeListener() {
        return noticeListener;
    }

    public void setNoticeListener(NoticeListener noticeListener) {
        this.noticeListener = noticeListener;
    }

    public NavigationListener getActionListener() {
        return actionListener;
    }

    public void setActionListener(NavigationListener actionListener) {
        this.actionListener = actionListener;
    }

    private static class InstanceHolder {
        private static WebBridge instance = new WebBridge();
    }
}

/*
 * JavaScript bridge for the event-notice page. Scripts see it as EventNotice, and it reports the
 * event-notice type key.
 */
package com.ixriza.sdk.webbridge.jsbridge;

public class EventNoticeHandler extends JsBridgeBase {

    @Override
    public String getJsName() {
        return "EventNotice";
    }

    @Override
    public String getTypeKey() {
        return JsBridgeFactory.typeEventNotice;
    }
}

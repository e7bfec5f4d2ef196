/*
 * Carries no data; posting it on EventBus signals that a notice has arrived.
 */
package com.ixriza.sdk.im.base.notice;

public class NoticeEvent {

    public NoticeEvent() {
    }

}

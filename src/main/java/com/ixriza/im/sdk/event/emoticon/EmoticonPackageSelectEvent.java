/*
 * Marker event for a package selection; it carries no data.
 */
package com.ixriza.im.sdk.event.emoticon;

/**
 * 表情包选择事件
 */

public class EmoticonPackageSelectEvent {

    public EmoticonPackageSelectEvent() {
    }

}

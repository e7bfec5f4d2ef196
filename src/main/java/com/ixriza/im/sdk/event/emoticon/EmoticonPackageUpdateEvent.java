/*
 * Marker event for a package list refresh; it carries no data.
 */
package com.ixriza.im.sdk.event.emoticon;

/**
 * 表情包列表刷新事件
 */

public class EmoticonPackageUpdateEvent {

    public EmoticonPackageUpdateEvent() {
    }

}

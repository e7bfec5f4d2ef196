/*
 * Marker event for an emoticon cache update; it carries no data.
 */
package com.ixriza.im.sdk.event.cache;

/**
 * Emoticon 数据缓存更新通知
 */

public class EmoticonCacheEvent {
    public EmoticonCacheEvent() {
    }
}

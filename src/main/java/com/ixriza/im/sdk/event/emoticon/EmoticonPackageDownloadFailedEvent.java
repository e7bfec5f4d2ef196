/*
 * Posted when a package download fails, before any network-failure toast is scheduled.
 */
package com.ixriza.im.sdk.event.emoticon;

import com.ixriza.im.sdk.entity.emoticon.EmoticonPackageInfo;

/**
 * 表情包下载/更新失败
 */

public class EmoticonPackageDownloadFailedEvent extends EmoticonPackageEvent{
    public EmoticonPackageDownloadFailedEvent(EmoticonPackageInfo packageInfo) {
        super(packageInfo);
    }
}

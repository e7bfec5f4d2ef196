/*
 * Posted from the download listener's onPackageStart callback with the package being downloaded.
 */
package com.ixriza.im.sdk.event.emoticon;

import com.ixriza.im.sdk.entity.emoticon.EmoticonPackageInfo;

/**
 * 表情包开始下载
 */

public class EmoticonPackageDownloadStartEvent extends EmoticonPackageEvent{
    public EmoticonPackageDownloadStartEvent(EmoticonPackageInfo packageInfo) {
        super(packageInfo);
    }
}

/*
 * Posted from the shared download listener's onPackageDone callback, carrying the package that
 * finished.
 */
package com.ixriza.im.sdk.event.emoticon;

import com.ixriza.im.sdk.entity.emoticon.EmoticonPackageInfo;

/**
 * 表情包下载错误事件封装
 */

public class EmoticonPackageDownloadErrorEvent extends EmoticonPackageEvent{
    public EmoticonPackageDownloadErrorEvent(EmoticonPackageInfo packageInfo) {
        super(packageInfo);
    }
}

/*
 * Posted after the store has marked the package downloaded, so subscribers already see it in
 * getAllPackages.
 */
package com.ixriza.im.sdk.event.emoticon;

import com.ixriza.im.sdk.entity.emoticon.EmoticonPackageInfo;

/**
 * 表情包下载/更新成功
 */

public class EmoticonPackageDownloadedEvent extends EmoticonPackageEvent{
    public EmoticonPackageDownloadedEvent(EmoticonPackageInfo packageInfo) {
        super(packageInfo);
    }
}

/*
 * Posted by deletePackage after the package leaves the downloaded list and before the shop list is
 * saved.
 */
package com.ixriza.im.sdk.event.emoticon;

import com.ixriza.im.sdk.entity.emoticon.EmoticonPackageInfo;

/**
 * 表情包被删除，删除表情包时该事件将被调用
 */

public class EmoticonPackageDeleteEvent extends EmoticonPackageEvent{
    public EmoticonPackageDeleteEvent(EmoticonPackageInfo packageInfo) {
        super(packageInfo);
    }
}

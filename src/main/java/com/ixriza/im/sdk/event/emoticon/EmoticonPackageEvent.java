/*
 * Base for the package events. Each subclass passes its package to this constructor, and since
 * there is no setter the reference stays fixed.
 */
package com.ixriza.im.sdk.event.emoticon;

import com.ixriza.im.sdk.entity.emoticon.EmoticonPackageInfo;

/**
 * 表情包事件封装类
 */

public abstract class EmoticonPackageEvent {
    private EmoticonPackageInfo packageInfo;

    public EmoticonPackageInfo getPackageInfo(){
        return packageInfo;
    }

    public EmoticonPackageEvent(EmoticonPackageInfo packageInfo) {
        this.packageInfo = packageInfo;
    }
}

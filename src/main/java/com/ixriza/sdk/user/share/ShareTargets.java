/*
 * Collects the four share platform singletons into one array in a fixed order.
 */
package com.ixriza.sdk.user.share;

import com.ixriza.sdk.user.base.share.SharePlatform;

/**
 * 添加目标
 */
public class ShareTargets {

    /**
     * Each call returns a new array, but its elements are the same singleton instances.
     */
    public static SharePlatform[] getShareTargets(){
        return new SharePlatform[]{
                FacebookShare.getInstance(),
                WhatsAppShare.getInstance(),
                TwitterShare.getInstance(),
                InstagramShare.getInstance()
        };
    }

}

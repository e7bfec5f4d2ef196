/*
 * Names the four analytics channels that notifyPlatform passes to TrackerManager.initChannel.
 */
package com.ixriza.sdk.data;

public enum TrackingPlatform {
    /**
     * Facebook平台
     */
    FACEBOOK,
    /**
     * 渠道：Kochava
     */
    KOCHAVA,
    /**
     * 渠道：Firebase
     */
    FIREBASE,
    /**
     * 渠道：Adjust
     */
    ADJUST
}

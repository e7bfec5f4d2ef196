/*
 * Share listener that is also given the platform name and shared content.
 */
package com.ixriza.sdk.user.base.share;

import com.ixriza.sdk.user.base.share.content.ShareContent;

public interface PlatformShareCallback extends ShareListener {

    void onShareToPlatform(String platform, ShareContent content);
}

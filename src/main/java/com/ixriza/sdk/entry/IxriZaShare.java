package com.ixriza.sdk.entry;

import android.app.Activity;

import com.ixriza.sdk.callback.share.ShareCallback;
import com.ixriza.sdk.user.base.share.PlatformShareCallback;
import com.ixriza.sdk.user.base.share.ShareHelper;
import com.ixriza.sdk.user.base.share.content.ShareContent;

/**
 * Link sharing for the game's Lua bridge, handed to the user module's share platforms
 * (platform 1 Facebook, 3 WhatsApp, see ShareHelper.getPlatformName).
 */
public class IxriZaShare {

    public static void share(int platform, Activity activity, String link, String title, String description,
                             String imageUrl, String hashTag, final ShareCallback callback) {
        ShareHelper.shareWithPicture(platform, activity, description, title, link, imageUrl, new PlatformShareCallback() {
            /** WhatsApp only reports that its app was opened: the share's outcome stays unknown. */
            @Override
            public void onShareToPlatform(String platformName, ShareContent content) {
                if ("whatsapp".equals(platformName)) {
                    callback.onShareUnknownResult();
                }
            }

            @Override
            public void onShareSuccess() {
                callback.onShareSuccess();
            }

            @Override
            public void onShareFailed() {
                callback.onShareFailed(-1, "share failed");
            }

            @Override
            public void onShareCancel() {
                callback.onShareCancel();
            }
        });
    }
}

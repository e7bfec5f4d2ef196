package com.ixriza.sdk.user.base.share;

import android.app.Activity;
import android.content.Intent;

import com.ixriza.sdk.base.provider.DataReporter;
import com.ixriza.sdk.base.util.Logger;
import com.ixriza.sdk.user.base.share.content.ShareContent;

/**
 * Static entry points that map integer platform codes to names and route shares through the
 * ShareManager singleton.
 */
public class ShareHelper {

    /**
     * 初始化分享平台
     *
     * @param sharePlatforms 支持的分享平台
     */
    public static void initPlatforms(SharePlatform... sharePlatforms) {
        ShareManager.getInstance().setPlatforms(sharePlatforms);
    }

    /**
     * 处理 onActivityResult
     *
     * @param requestCode 请求码
     * @param resultCode  结果码
     * @param data        Intent
     */
    public static void handleActivityResult(int requestCode, int resultCode, Intent data) {
        ShareManager.getInstance().handleActivityResult(requestCode, resultCode, data);
    }

    /**
     * 分享
     *
     * @param platformName 分享平台
     * @param activity     分享 Activity
     * @param description  描述
     * @param title        标题
     * @param imgUrl       图片地址
     * @param listener     分享回调
     */
    public static void share(int platformName, Activity activity,
                             String description, String title, String imgUrl, ShareListener listener) {
        // Passes a null link, so only the description, title and image are set.
        shareWithPicture(platformName, activity, description, title, null, imgUrl, listener);
    }

    /**
     * 分享
     *
     * @param platformName 分享平台
     * @param activity     分享 Activity
     * @param description  描述
     * @param title        标题
     * @param link         分享链接
     * @param imgUrl       图片地址
     * @param listener     分享回调
     */
    public static void shareWithPicture(int platformName, Activity activity,
                                        String description, String title, String link, String imgUrl, ShareListener listener) {
        // An unknown code maps to null. The share is then dropped with only a log line, and the
        // listener is never called.
        String platform = getPlatformName(platformName);
        if (platform == null) {
            Logger.error("IxriZaShare:SharePlatform could not be null!");
            return;
        }

        ShareContent shareContent = new ShareContent();
        shareContent.setImageUrl(imgUrl);
        shareContent.setTitle(title);
        shareContent.setLink(link);
        shareContent.setDescription(description);

        // The share is reported even when ShareManager returns silently because no platforms are
        // registered or the name is not found.
        ShareManager.getInstance().share(activity, platform, shareContent, listener);

        DataReporter.reportShare();
    }

    /**
     * Codes 1, 2, 3, 5, 6 and 7 map to platform names. Any other value, including 0 and 4, returns
     * null.
     */
    public static String getPlatformName(int platformName) {
        String platform = null;
        switch (platformName) {
            case 5:
                platform = "wxsession";
                break;
            case 6:
                platform = "wxtimeline";
                break;
            case 1:
                platform = "facebook";
                break;
            case 3:
                platform = "whatsapp";
                break;
            case 2:
                platform = "twitter";
                break;
            case 7:
                platform = "instagram";
                break;
        }
        return platform;
    }
}

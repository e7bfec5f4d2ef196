/*
 * Bridge for the lottery page, which scripts see as Lottery. share builds a ShareContent from the
 * script's arguments and runs the real share in a subscriber callback. ShareManager then reports
 * through a callback that may call the page's onShareCallback function with the platform number.
 * onActivityResult forwards results to ShareManager so that share flows returning through an
 * activity can complete.
 */
package com.ixriza.sdk.webbridge.jsbridge;

import android.content.Intent;
import android.webkit.JavascriptInterface;

import com.ixriza.sdk.ResourceIds;
import com.ixriza.sdk.base.rx.RxHelper;
import com.ixriza.sdk.base.util.Logger;
import com.ixriza.sdk.user.base.share.PlatformShareCallback;
import com.ixriza.sdk.user.base.share.ShareHelper;
import com.ixriza.sdk.user.base.share.ShareManager;
import com.ixriza.sdk.user.base.share.content.ShareContent;
import com.ixriza.sdk.utils.ToastUtils;

import io.reactivex.functions.Consumer;

public class LotteryHandler extends JsBridgeBase {

    /**
     * Page-side JavaScript function that is called when a share reaches the platform or succeeds.
     */
    private static String shareCallbackName = "onShareCallback";

    @JavascriptInterface
    public void share(final int platform, String description, String title, String link, String imageUrl) {
        final ShareContent shareContent = new ShareContent();
        shareContent.setImageUrl(imageUrl);
        shareContent.setTitle(title);
        shareContent.setDescription(description);
        shareContent.setLink(link);
        // The share runs in the consumer of RxHelper's observable rather than directly in this
        // script call; the emitted integer is ignored.
        RxHelper.createOneObservable().subscribe(new Consumer<Integer>() {
            @Override
            public void accept(Integer integer) throws Exception {
                performShare(platform, shareContent);
            }
        });
    }

    private void performShare(final int platform, ShareContent shareContent) {
        // An unknown platform number gives a null name, which is only logged; the page then gets
        // no callback.
        String platformName = ShareHelper.getPlatformName(platform);
        if (platformName == null) {
            Logger.error("SharePlatform could not be null!");
        } else {
            ShareManager.getInstance().share(activity, platformName, shareContent, new PlatformShareCallback() {
                @Override
                public void onShareToPlatform(String platformName, ShareContent shareContent) {
                    // 只有平台 3 在此处回调网页
                    if (platform == 3) {
                        // For this platform the page may be called twice: here, and again in
                        // onShareSuccess if success is also reported.
                        webView.callJs(shareCallbackName, platform);
                    }
                }

                @Override
                public void onShareSuccess() {
                    webView.callJs(shareCallbackName, platform);
                    // On success the page is called back for every platform, then a success toast
                    // is shown.
                    ToastUtils.showResId(activity, ResourceIds.LayoutIds.sdk_share_success_message);
                }

                // Failure and cancel leave the page without any callback.
                @Override
                public void onShareFailed() {

                }

                @Override
                public void onShareCancel() {

                }
            });
        }
    }

    @Override
    public String getJsName() {
        return "Lottery";
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarded after the parent's own handling, so the share manager sees results from share
        // screens started by the activity.
        ShareManager.getInstance().handleActivityResult(requestCode, resultCode, data);
    }

    @Override
    public String getTypeKey() {
        return JsBridgeFactory.typeLottery;
    }
}

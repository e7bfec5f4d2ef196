/*
 * Shares the content URL through the Facebook SDK's ShareDialog and maps its callback to the base
 * platform's success, cancel and failure notifications. The single instance is created lazily by
 * the holder class. onInit builds the CallbackManager that the dialog callback is registered on.
 * handleActivityResult feeds activity results into that manager, and this is what triggers the
 * callback.
 */
package com.ixriza.sdk.user.share;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.ixriza.sdk.user.R;
import com.ixriza.sdk.user.base.share.content.ShareNotInstalledInfo;
import com.ixriza.sdk.user.base.share.platform.BaseSharePlatform;

public class FacebookShare extends BaseSharePlatform{

    private CallbackManager callbackManager;

    private static class FacebookShareHolder {
        private static FacebookShare instance = new FacebookShare();
    }

    private FacebookShare(){

    }

    public static FacebookShare getInstance(){
        return FacebookShareHolder.instance;
    }

    @Override
    protected void onInit() {
        super.onInit();
        // handleActivityResult skips forwarding while this is still null.
        callbackManager = CallbackManager.Factory.create();

        notInstalledInfo = new ShareNotInstalledInfo();
        notInstalledInfo.setAppNameResId(R.string.ixriza_share_facebook);
        notInstalledInfo.setMessageResId(R.string.sdk_facebook_info);
    }

    @Override
    public void startShare(final Activity activity) {
        // When the SDK reports it cannot show a link share, the share fails at once and no dialog
        // appears.
        if (ShareDialog.canShow(ShareLinkContent.class)) {
            ShareDialog shareDialog = new ShareDialog(activity);
            shareDialog.registerCallback(callbackManager, new FacebookCallback() {
                @Override
                public void onSuccess(Object o) {
                    handleResult((Sharer.Result) o);
                }

                @Override
                public void onCancel() {
                    notifyCancel();
                }

                @Override
                public void onError(FacebookException e) {
                    notifyFailed();
                }

                public void handleResult(Sharer.Result result) {
                    notifySuccess();
                }
            });
            ShareLinkContent.Builder builder = new ShareLinkContent.Builder();
            builder.setContentUrl(Uri.parse(content.getUrl()));
            shareDialog.show(builder.build(), ShareDialog.Mode.AUTOMATIC);
            // Reported as soon as the dialog is shown, before the user finishes or cancels it.
            notifyPlatformShare();
        }else{
            notifyFailed();
        }
    }

    @Override
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        // Results reach the registered FacebookCallback only through this forwarding, so the host
        // must route its onActivityResult here.
        if(callbackManager != null){
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public String getName() {
        return "facebook";
    }
}

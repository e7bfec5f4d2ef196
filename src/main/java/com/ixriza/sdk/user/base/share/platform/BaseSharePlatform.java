/*
 * Base for share platforms that holds the current listener and content. startShare(Activity,
 * ShareContent) checks availability and arguments, stores the content, then calls the subclass's
 * startShare(Activity), turning a thrown exception into a failure. Each notify method calls the
 * listener and then reset, which clears listener and content, so later notifications reach nobody
 * until setShareListener runs again.
 */
package com.ixriza.sdk.user.base.share.platform;

import android.app.Activity;
import android.content.Intent;

import com.ixriza.sdk.base.SdkContext;
import com.ixriza.sdk.utils.ToastUtils;
import com.ixriza.sdk.user.base.SdkResources;
import com.ixriza.sdk.user.base.share.PlatformShareCallback;
import com.ixriza.sdk.user.base.share.ShareListener;
import com.ixriza.sdk.user.base.share.SharePlatform;
import com.ixriza.sdk.user.base.share.content.ShareContent;
import com.ixriza.sdk.user.base.share.content.ShareNotInstalledInfo;

public abstract class BaseSharePlatform implements SharePlatform {

    private ShareListener listener;
    protected ShareContent content;
    protected ShareNotInstalledInfo notInstalledInfo;

    /**
     * onInit runs before subclass field initializers and constructors, so an override must not
     * depend on subclass fields.
     */
    protected BaseSharePlatform() {
        onInit();
    }

    protected void onInit() {

    }

    @Override
    public void setShareListener(ShareListener shareListener) {
        this.listener = shareListener;
    }

    protected void notifySuccess() {
        if (listener != null) {
            listener.onShareSuccess();
        }

        reset();
    }

    protected void notifyFailed() {
        if (listener != null) {
            listener.onShareFailed();
        }

        reset();
    }

    protected void notifyCancel() {
        if (listener != null) {
            listener.onShareCancel();
        }

        reset();
    }

    /**
     * Not followed by reset, so the listener and content remain for the outcome callback.
     */
    protected void notifyPlatformShare() {
        if (listener != null && listener instanceof PlatformShareCallback) {
            ((PlatformShareCallback) listener).onShareToPlatform(getName(), content);
        }
    }


    /**
     * 在未安装指定分享平台的时候调用
     */
    protected void showNotInstalled(Activity activity) {
        if (notInstalledInfo != null && notInstalledInfo.getMessageResId() > 0) {
            // Inserts the platform message text at the ${1} placeholder; without info or with a
            // non-positive id, nothing is shown and nothing is reset.
            String msg = activity.getString(SdkResources.Strings.sdk_share_not_install_message)
                    .replace("${1}", activity.getString(notInstalledInfo.getMessageResId()));
            ToastUtils.show(SdkContext.getContext(), msg);
            reset();
        }
    }

    /**
     * 是否可用 例如：手机未安装微信之类的情况
     *
     * @param activity 分享 Activity
     * @return 是否可用
     */
    public boolean isAvailable(Activity activity) {
        return true;
    }

    @Override
    public void startShare(Activity activity, ShareContent shareContent) {
        // Checked before the null checks, so isAvailable may receive a null activity.
        if (!isAvailable(activity)) {
            showNotInstalled(activity);
            return;
        }

        if (activity == null || shareContent == null) {
            notifyFailed();
            return;
        }

        // Stored first because startShare(Activity) implementations read this field.
        this.content = shareContent;
        // Only synchronous exceptions are caught here.
        try {
            startShare(activity);
        } catch (Exception e) {
            e.printStackTrace();
            notifyFailed();
        }
    }

    @Override
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {

    }

    public void reset() {
        listener = null;
        content = null;
    }
}

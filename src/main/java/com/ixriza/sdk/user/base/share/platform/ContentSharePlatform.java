/*
 * Shares an image file: once the storage permission is granted, an image is downloaded to a local
 * file and its path is passed to the subclass's doShare. The image comes from the first source
 * that loads: the content's image URL, then SocialHelper's share URL, then a bundled drawable. An
 * empty URL skips straight to the next source. The source field tracks the current stage so
 * onError knows the next fallback, and a cancellable loading dialog covers the whole chain.
 */
package com.ixriza.sdk.user.base.share.platform;

import android.app.Activity;
import android.content.DialogInterface;

import com.ixriza.sdk.base.SdkContext;
import com.ixriza.sdk.base.component.widget.dialog.LoadingDialog;
import com.ixriza.sdk.base.permission.SdcardPermissionHelper;
import com.ixriza.sdk.base.provider.SocialHelper;
import com.ixriza.sdk.utils.StringUtils;
import com.ixriza.sdk.utils.ToastUtils;
import com.ixriza.sdk.permission.PermissionCallback;
import com.ixriza.sdk.user.base.SdkResources;
import com.ixriza.sdk.user.base.validate.ShareImageLoader;

import io.reactivex.disposables.Disposable;
import io.reactivex.observers.DisposableObserver;

import java.util.List;

public abstract class ContentSharePlatform extends BaseSharePlatform {

    protected enum ShareSource {
        CONTENT, SETTINGS, DEFAULT
    }

    /**
     * Every share writes to this one directory and base name, so paths differ only by extension.
     */
    private static String shareDir = SdkContext.SDK_DIR + "share";
    private static String picFileName = "sharePic";
    private LoadingDialog dialog;
    private Disposable subscription;
    /**
     * Null when no load is running or after reset; otherwise the stage whose load is in progress.
     */
    private ShareSource source;

    @Override
    public void startShare(final Activity activity) {
        SdcardPermissionHelper.requestSharePhotoPermission(SdkContext.getContext(), new PermissionCallback() {
            @Override
            public void onGranted() {
                // Marks the first stage; shareFromSettings and shareDefault overwrite it as they
                // take over.
                source = ShareSource.CONTENT;

                String url = content.getImageUrl();
                if (StringUtils.isEmpty(url)) {
                    shareFromSettings(activity);
                } else {
                    loadAndShare(activity, url);
                }
            }

            @Override
            public void onDenied(List<String> permissions) {

            }
        });
    }

    private void showProgress(Activity activity) {
        // A dialog is built only when none is showing, so fallback loads keep the dialog already
        // on screen.
        if (dialog == null || !dialog.isShowing()) {
            dialog = new LoadingDialog(activity);
            dialog.setCancelable(true);
            dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    // Disposing stops the pending load, so doShare does not run for it.
                    if (subscription != null && !subscription.isDisposed()) {
                        subscription.dispose();
                    }
                }
            });
            dialog.show();
        }
    }

    private void hideProgress() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    private void loadAndShare(Activity activity, Object imageUrl) {
        // subscribeWith returns the observer, kept so that dialog cancel or reset can dispose it.
        subscription = ShareImageLoader.loadAndSaveImage(activity, imageUrl, shareDir, picFileName)
                .subscribeWith(new ShareImageObserver(activity));
    }

    private void shareFromSettings(Activity activity) {
        source = ShareSource.SETTINGS;
        String url = SocialHelper.getShareUrl();
        if (StringUtils.isEmpty(url)) {
            shareDefault(activity);
        } else {
            loadAndShare(activity, url);
        }
    }


    private void shareDefault(Activity activity) {
        source = ShareSource.DEFAULT;

        loadAndShare(activity, SdkResources.Drawables.ixriza_share_default);
    }

    private class ShareImageObserver extends DisposableObserver<String> {

        private Activity activity;

        private ShareImageObserver(Activity activity) {
            this.activity = activity;
        }

        @Override
        public void onStart() {
            super.onStart();
            showProgress(activity);
        }

        @Override
        public void onNext(String s) {
            onPathReady(s);
        }


        /**
         * Runs after onNext, so the dialog closes once doShare has been called.
         */
        @Override
        public void onComplete() {
            hideProgress();
        }

        @Override
        public void onError(Throwable e) {
            // Fallbacks: a failed CONTENT load retries with the settings URL, a failed SETTINGS
            // load retries with the bundled drawable, and a failed DEFAULT load shows a failure
            // toast. Null means reset already ran, so only the dialog is hidden.
            if (source == null) {
                hideProgress();
            } else if (source == ShareSource.CONTENT) {
                shareFromSettings(activity);
            } else if (source == ShareSource.SETTINGS) {
                shareDefault(activity);
            } else {
                ToastUtils.showResId(activity, SdkResources.Strings.sdk_share_failure_message);
                hideProgress();
            }
        }

        public void onPathReady(String path) {
            doShare(activity, path);
        }
    }

    protected abstract void doShare(Activity activity, String path);

    @Override
    public void reset() {
        // Extends the base reset by closing and dropping the dialog, disposing any running load
        // and clearing source.
        super.reset();

        hideProgress();

        dialog = null;
        if (subscription != null && !subscription.isDisposed()) {
            subscription.dispose();
        }
        subscription = null;
        source = null;
    }
}

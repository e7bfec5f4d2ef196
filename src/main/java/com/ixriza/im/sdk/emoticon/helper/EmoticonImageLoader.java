/*
 * Loads emoticon images into ImageViews through the shared ImageLoader. loadIcon uses a
 * transparent placeholder and a fixed failure drawable. loadEmoticon takes its drawables from the
 * caller. It also installs a listener that hides an optional loading view and forwards the outcome
 * to an optional DownloadCallback. A null ImageView makes either method do nothing.
 */
package com.ixriza.im.sdk.emoticon.helper;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;

import com.ixriza.im.sdk.emoticon.download.DownloadCallback;
import com.ixriza.sdk.gamecore.GameSdkManager;
import com.ixriza.sdk.im.R;
import com.ixriza.sdk.image.ImageLoadListener;
import com.ixriza.sdk.image.ImageLoader;
import com.ixriza.sdk.image.ImageRequest;

public class EmoticonImageLoader {

    public static void loadIcon(String url, ImageView imageView) {
        if (imageView != null) {
            ImageRequest request = new ImageRequest.Builder(GameSdkManager.context)
                    .load(url).placeholder(R.color.ixriza_transparent)
                    .error(R.drawable.ixriza_im_picture_failure)
                    .into(imageView)
                    .build();
            ImageLoader.getInstance().load(request);
        }
    }

    public static void loadEmoticon(String url, final ImageView imageView, final View loadingView, final DownloadCallback callback, int placeholderResId, int errorResId) {
        if (imageView != null) {
            ImageLoadListener<BitmapDrawable> listener = new ImageLoadListener<BitmapDrawable>() {
                @Override
                public boolean onSuccess(BitmapDrawable resource) {
                    if (loadingView != null) {
                        // The loading view is hidden on both success and failure, so it never
                        // stays visible after a finished load.
                        loadingView.setVisibility(View.GONE);
                    }
                    if (callback != null) {
                        Bitmap bitmap = resource.getBitmap();
                        // The callback gets the bitmap as its single output.
                        callback.onSuccess(bitmap);
                    }
                    return false;
                }

                @Override
                public boolean onFailure() {
                    if (loadingView != null) {
                        loadingView.setVisibility(View.GONE);
                    }
                    if (callback != null) {
                        // Failure passes no outputs.
                        callback.onFailure();
                    }
                    return false;
                }
            };

            ImageRequest request = new ImageRequest.Builder(GameSdkManager.context)
                    .load(url)
                    .listener(listener)
                    .placeholder(placeholderResId)
                    .error(errorResId)
                    .into(imageView)
                    .build();
            ImageLoader.getInstance().load(request);
        }
    }
}

/*
 * Downloads one emoticon image and saves it as a local file, reporting the result through the
 * inherited dispatch methods. start dispatches success at once when the checker finds the image
 * already present; otherwise it loads the URL with Glide. With synchronous set, it blocks on the
 * calling thread. Without it, it posts an asynchronous load to the main looper that fills
 * bitmapTarget. Both paths end in saveBitmap, which writes the file and then dispatches success
 * with the bitmap.
 */
package com.ixriza.im.sdk.emoticon.download;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.ixriza.im.sdk.emoticon.EmoticonPaths;
import com.ixriza.im.sdk.emoticon.expression.event.Expression;
import com.ixriza.im.sdk.emoticon.helper.EmoticonFileChecker;
import com.ixriza.im.sdk.entity.emoticon.EmoticonInfo;
import com.ixriza.sdk.gamecore.GameSdkManager;
import com.ixriza.sdk.im.base.util.Logger;
import com.ixriza.sdk.utils.FileUtils;

public class EmoticonImageDownloader extends Expression {

    private EmoticonInfo emoticonInfo;

    /**
     * Read only in start, so it must be set before start is called. The blocking path waits on
     * Glide's future and suits a background thread, such as the package downloader's pool.
     */
    private boolean synchronous = false;

    public EmoticonImageDownloader(EmoticonInfo emoticonInfo) {
        // The emoticon id becomes this expression's id, so emoticonInfo must not be null.
        super(emoticonInfo.getId());
        this.emoticonInfo = emoticonInfo;
    }

    public void setSynchronous(boolean value) {
        synchronous = value;
    }

    /**
     * Asynchronous-path callbacks: onResourceReady saves the loaded bitmap, and onLoadFailed
     * dispatches failure.
     */
    private Target<Bitmap> bitmapTarget = new SimpleTarget<Bitmap>() {
        @Override
        public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
            saveBitmap(resource);
        }

        @Override
        public void onLoadFailed(Drawable errorDrawable) {
            super.onLoadFailed(errorDrawable);
            dispatchFailure();
        }
    };

    @Override
    public void start() {
        super.start();
        if (EmoticonFileChecker.isExpressionDownloaded(emoticonInfo)) {
            // Unlike saveBitmap, this success carries no bitmap, because nothing was loaded.
            dispatchSuccess();
        } else {
            Logger.error("EmoticonStart,id:" + emoticonInfo.getId() + " packageId:" + emoticonInfo.getEmoticonId());
            if (synchronous) {
                try {
                    // Integer.MIN_VALUE requests the original image size
                    Bitmap bitmap = (Bitmap) Glide.with(GameSdkManager.context)
                            .asBitmap()
                            .load(emoticonInfo.getUrl())
                            .submit(Integer.MIN_VALUE, Integer.MIN_VALUE)
                            .get();
                    saveBitmap(bitmap);
                } catch (Exception e) {
                    e.printStackTrace();
                    dispatchFailure();
                }
            } else {
                // Glide's into must be called on the main thread, so the asynchronous load is
                // posted there even when start runs elsewhere.
                Handler handler = new Handler(Looper.getMainLooper());
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        Glide.with(GameSdkManager.context)
                                .asBitmap()
                                .load(emoticonInfo.getUrl())
                                .into(bitmapTarget);
                    }
                });
            }
        }
    }

    private void saveBitmap(Bitmap bitmap){
        // The file is written before success is dispatched, so listeners that then check the local
        // path find it present.
        FileUtils.saveBitmap(bitmap, EmoticonPaths.EMOTICON_DIR, emoticonInfo.getLocalPath());
        dispatchSuccess(bitmap);
        Logger.error("EmoticonFinish,id:" + emoticonInfo.getId() + " packageId:" + emoticonInfo.getEmoticonId());
    }
}

package com.ixriza.im.sdk.emoticon.download;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;

import com.a.a.g.a.f;
import com.a.a.g.a.h;
import com.ixriza.im.sdk.emoticon.EmoticonPaths;
import com.ixriza.im.sdk.emoticon.expression.event.Expression;
import com.ixriza.im.sdk.emoticon.helper.EmoticonFileChecker;
import com.ixriza.im.sdk.entity.emoticon.EmoticonInfo;
import com.ixriza.sdk.gamecore.GameSdkManager;
import com.ixriza.sdk.im.base.util.Logger;
import com.ixriza.sdk.utils.FileUtils;

/**
 * Downloads one expression image and saves it to the expression's local path. The network is
 * skipped when an asset or saved file already exists.
 */
public class EmoticonImageDownloader extends Expression {

    private EmoticonInfo emoticonInfo;

    /**
     * True loads on the calling thread. False posts the load to the main thread and completes
     * through bitmapTarget.
     */
    private boolean synchronous = false;

    public EmoticonImageDownloader(EmoticonInfo emoticonInfo) {
        super(emoticonInfo.getId());
        this.emoticonInfo = emoticonInfo;
    }

    public void setSynchronous(boolean value) {
        synchronous = value;
    }

    /**
     * Asynchronous-path callbacks: the a override saves the loaded bitmap, and the c override
     * dispatches failure.
     */
    private h bitmapTarget = new f<Bitmap>() {
        @Override
        public void a(Bitmap resource, com.a.a.g.b.b_2<? super Bitmap> transition) {
            saveBitmap(resource);
        }

        @Override
        public void c(Drawable errorDrawable) {
            super.c(errorDrawable);
            dispatchFailure();
        }
    };

    @Override
    public void start() {
        super.start();
        if (EmoticonFileChecker.isExpressionDownloaded(emoticonInfo)) {
            dispatchSuccess();
        } else {
            Logger.error("EmoticonStart,id:" + emoticonInfo.getId() + " packageId:" + emoticonInfo.getEmoticonId());
            if (synchronous) {
                try {
                    // Integer.MIN_VALUE requests the original image size
                    Bitmap bitmap = (Bitmap) com.a.a.c_2.b(GameSdkManager.context)
                            .f()
                            .a(emoticonInfo.getUrl())
                            .a(Integer.MIN_VALUE, Integer.MIN_VALUE)
                            .get();
                    saveBitmap(bitmap);
                } catch (Exception e) {
                    // Any exception ends as a failure with no outputs.
                    e.printStackTrace();
                    dispatchFailure();
                }
            } else {
                // The asynchronous load is started from the main thread.
                Handler handler = new Handler(Looper.getMainLooper());
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        com.a.a.c_2.b(GameSdkManager.context)
                                .f()
                                .a(emoticonInfo.getUrl())
                                .a(bitmapTarget);
                    }
                });
            }
        }
    }

    /**
     * Success is dispatched after the write call and passes the bitmap as its only output.
     */
    private void saveBitmap(Bitmap bitmap){
        FileUtils.saveBitmap(bitmap, EmoticonPaths.EMOTICON_DIR, emoticonInfo.getLocalPath());
        dispatchSuccess(bitmap);
        Logger.error("EmoticonFinish,id:" + emoticonInfo.getId() + " packageId:" + emoticonInfo.getEmoticonId());
    }
}

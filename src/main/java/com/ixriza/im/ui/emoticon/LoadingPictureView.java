/*
 * Shows one emoticon image with a loading indicator, sizing itself from the emoticon's dimensions.
 * loadGameEmoticon skips a repeat of the same ids, searches the local store, and otherwise fetches
 * the emoticon's details from the server. Either way, loadEmoticon then loads the image directly
 * if its file is already downloaded, or queues a download that reports back through loadCallback.
 * Success and failure from that callback reach the views through a main-thread handler.
 */
package com.ixriza.im.ui.emoticon;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.google.gson.Gson;
import com.ixriza.im.http.ImBaseSubscriber;
import com.ixriza.im.sdk.emoticon.EmoticonManager;
import com.ixriza.im.sdk.emoticon.download.DownloadCallback;
import com.ixriza.im.sdk.emoticon.download.EmoticonDownloadQueue;
import com.ixriza.im.sdk.emoticon.download.EmoticonImageDownloader;
import com.ixriza.im.sdk.emoticon.helper.EmoticonFileChecker;
import com.ixriza.im.sdk.emoticon.helper.EmoticonImageLoader;
import com.ixriza.im.sdk.emoticon.request.EmoticonRequests;
import com.ixriza.im.sdk.entity.emoticon.EmoticonInfo;
import com.ixriza.im.sdk.entity.message.GameEmoticonInfo;
import com.ixriza.sdk.im.R;
import com.ixriza.sdk.utils.DensityUtil;
import com.ixriza.sdk.utils.StringUtils;

import io.reactivex.disposables.Disposable;

public class LoadingPictureView extends RelativeLayout {

    /**
     * Callbacks may arrive on other threads, so all view updates from showBitmap and showFailure
     * are posted to the main looper.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    private ImageView pictureView;

    private View loadingView;

    private int placeholderSize;

    //存储图片下载完成后的处理,监听
    private DownloadCallback loadCallback = new DownloadCallback() {
        @Override
        public void onSuccess(Object... objects) {
            try {
                // An empty array or a non-Bitmap first element throws here and falls through to
                // the failure image.
                Bitmap bmp = (Bitmap) objects[0];
                showBitmap(bmp);
            } catch (Exception e) {
                e.printStackTrace();
                showFailure();
            }
        }
        @Override
        public void onFailure(Object... params) {
            showFailure();
        }
    };

    public LoadingPictureView(Context context) {
        super(context);
        init();
    }

    public LoadingPictureView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public LoadingPictureView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        placeholderSize = getResources().getDimensionPixelSize(R.dimen.chat_emotcion_size);
        LayoutInflater.from(getContext()).inflate(R.layout.ixriza_im_emoticon_loading_picture, this, true);
        pictureView = (ImageView) findViewById(R.id.picture_iv);
        loadingView = findViewById(R.id.loading_pb);
    }

    /**
     * Only hides the loading indicator; passing true leaves it as it is.
     */
    public void setIsShowLoading(boolean ret) {
        if (!ret) {
            if (loadingView != null) {
                loadingView.setVisibility(GONE);
            }
        }
    }

    public void loadUrl(String url) {
        loadUrl(url, null);
    }

    public void loadUrl(String url, DownloadCallback callback) {
        loadUrl(url, callback, true);
    }

    /**
     * When isFailure is false, -1 is passed for both the placeholder and the failure resource.
     */
    public void loadUrl(String url, DownloadCallback callback, boolean isFailure) {
        int transparent = R.color.ixriza_transparent;
        int failure = R.drawable.ixriza_im_picture_failure;
        //不显示占位图及失败图
        if (!isFailure) {
            transparent = -1;
            failure = -1;
        }
        //加载图片
        EmoticonImageLoader.loadEmoticon(url, pictureView, loadingView, callback, transparent, failure);
    }

    //通过Uri加载图片
    public void loadEmoticon(EmoticonInfo info) {
        // A null info shows the failure image instead of loading anything.
        if (info == null) {
            //Assert false,fallback gracefully
            showFailure();
            return;
        }
        if (EmoticonFileChecker.isExpressionDownloaded(info)) {
            loadUrl(info.getUri());
        } else {
            // The image is not on disk yet, so a downloader is queued with loadCallback as its
            // listener.
            EmoticonImageDownloader downloader = new EmoticonImageDownloader(info);
            //监听loadcallback
            downloader.setParent(loadCallback);
            EmoticonDownloadQueue.getInstance().enqueue(downloader);
        }
    }

    public void loadGameEmoticon(GameEmoticonInfo info) {
        if (info == null) return;
        String packageId = info.getPacketId();
        // Falls back to the text when the emoticon id is empty; emoticonText is a final copy that
        // the anonymous observer can capture.
        String emoticonId = StringUtils.isEmpty(info.getEmoticonId()) ?
                            info.getText() :
                            info.getEmoticonId();
        final String emoticonText = emoticonId;

        int width = info.getWidth();
        int height = info.getHeight();

        // String.valueOf turns an unset tag into the string "null".
        String emoticonIdTag = String.valueOf(getTag(R.id.emoticon_id));
        String packageIdTag = String.valueOf(getTag(R.id.emoticon_package_id));

        //保证不能重复设置图片
        if (StringUtils.isEqual(packageId, packageIdTag) &&
                StringUtils.isEqual(emoticonId, emoticonIdTag)) {
            return;
        }

        setTag(R.id.emoticon_id, emoticonId);
        setTag(R.id.emoticon_package_id, packageId);

        // Sizing and the loading indicator are applied before the asynchronous lookup starts.
        updateSize(width, height);
        showLoading();

        //首先查找本地图片，若找到的情况下直接显示，否则从网络获取
        EmoticonManager.getInstance().searchEmoticons(packageId, emoticonId)
                .subscribe(new EmoticonManager.EmoticonObserver() {

                    @Override
                    public void onSubscribe(Disposable disposable) {
                    }

                    @Override
                    public void onEmoticonResult(EmoticonInfo info) {
                        if (info != null) {
                            loadEmoticon(info);
                        } else {
                            //本地查找失败，从网络获取
                            loadFromServer(emoticonText);
                        }
                    }
                });
    }

    private void loadFromServer(String emoticonId) {
        EmoticonRequests.fetchExpressionItem(emoticonId, new ImBaseSubscriber() {
            @Override
            public void onSuccess(String ret) {
                try {
                    Gson gson = new Gson();
                    // A JSON parse exception goes to the failure image; a null result goes to
                    // loadEmoticon's null branch.
                    EmoticonInfo info = gson.fromJson(ret, EmoticonInfo.class);
                    loadEmoticon(info);
                } catch (Exception e) {
                    e.printStackTrace();
                    showFailure();
                }
            }

            @Override
            public void onFailure(Throwable error) {
                showFailure();
            }
        });
        // Each server fetch also asks the manager to fetch the remote package list, with the tag
        // "autoupdate".
        EmoticonManager.getInstance().fetchRemotePackages("autoupdate");
    }

    private void showLoading() {
        // Clears the previous image so a recycled view does not show a stale emoticon.
        pictureView.setImageDrawable(null);
        loadingView.setVisibility(VISIBLE);
    }

    /**
     * 更新图片大小及宽高
     */
    private void updateSize(int rawWidth, int rawHeight) {
        int width;
        int height;
        // For example, 240 by 120 becomes 120 by 60 dp, then pixels for the screen density. A zero
        // or negative side uses a square placeholderSize instead.
        if (rawWidth <= 0 || rawHeight <= 0) {
            width = placeholderSize;
            height = placeholderSize;
        } else {
            width = DensityUtil.dpToPx(getContext(), rawWidth / 2);
            height = DensityUtil.dpToPx(getContext(), rawHeight / 2);
        }

        ViewGroup.LayoutParams params = getLayoutParams();
        // Without layout params from a parent, the computed size is not applied.
        if (params == null) return;
        // A layout pass is requested only when the size actually changes.
        if (params.width != width || params.height != height) {
            params.width = width;
            params.height = height;
            requestLayout();
        }
    }

    /**
     * 显示下载失败的图片，及隐藏loading
     */
    private void showFailure() {
        // Posted so the update runs on the main thread even when the failure comes from a download
        // or network thread.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                loadingView.setVisibility(GONE);
                pictureView.setImageResource(R.drawable.ixriza_im_picture_failure);
            }
        });
    }

    /**
     * 显示图片
     * @param bitmap 要显示的图片
     */
    private void showBitmap(final Bitmap bitmap) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                loadingView.setVisibility(GONE);
                pictureView.setImageBitmap(bitmap);
            }
        });
    }

}

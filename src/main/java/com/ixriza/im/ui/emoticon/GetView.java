/*
 * Download button for a single emoticon package. bindPackage shows a download icon, a done icon,
 * or a progress ring, depending on the package's state. A tap starts a download only from the
 * not-downloaded state, passing along the source set by setSource. While attached, every download
 * start, finish, failure or error event whose package id matches calls bindPackage again on the
 * stored package object.
 */
package com.ixriza.im.ui.emoticon;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.ixriza.im.sdk.emoticon.EmoticonManager;
import com.ixriza.im.sdk.entity.emoticon.EmoticonPackageInfo;
import com.ixriza.im.sdk.event.emoticon.EmoticonPackageDownloadErrorEvent;
import com.ixriza.im.sdk.event.emoticon.EmoticonPackageDownloadFailedEvent;
import com.ixriza.im.sdk.event.emoticon.EmoticonPackageDownloadStartEvent;
import com.ixriza.im.sdk.event.emoticon.EmoticonPackageDownloadedEvent;
import com.ixriza.im.sdk.event.emoticon.EmoticonPackageEvent;
import com.ixriza.sdk.im.R;
import com.ixriza.sdk.im.base.tracker.ActionTracker;
import com.ixriza.sdk.utils.StringUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class GetView extends FrameLayout implements View.OnClickListener {

    private ImageView iconView;

    private DownLoadingView progressView;

    private EmoticonPackageInfo packageInfo;

    /**
     * Passed unchanged to downloadPackage; it stays null unless setSource was called before the
     * tap.
     */
    private String source;

    public GetView(Context context) {
        super(context);
        init();
    }

    public GetView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public GetView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.ixriza_im_emoticon_shop_download_view, this, true);
        iconView = (ImageView) findViewById(R.id.iv_get);
        progressView = (DownLoadingView) findViewById(R.id.downloading_view);

        // The whole frame is clickable, not just the icon.
        setOnClickListener(this);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onClick(View v) {
        ActionTracker.with(getContext()).report();
        //start to download
        startDownload();
    }

    /**
     * A null package is ignored and the previous binding is kept. States other than the four
     * checked here leave the display unchanged.
     */
    public void bindPackage(EmoticonPackageInfo packageInfo) {
        if (packageInfo == null) return;
        this.packageInfo = packageInfo;
        EmoticonPackageInfo.DownloadState state = this.packageInfo.getState();
        if (state == EmoticonPackageInfo.DownloadState.UnDownload) {
            showNotDownloaded();
        } else if (state == EmoticonPackageInfo.DownloadState.Downloaded) {
            showDownloaded();
        } else if (state == EmoticonPackageInfo.DownloadState.Downloading
                || state == EmoticonPackageInfo.DownloadState.InQueue) {
            // Both queued and downloading packages show the ring. DownLoadingView clamps the
            // percent to 0..100.
            int percent = this.packageInfo.getDownloadPercent();
            setProgress(percent);
        }
    }

    private void showDownloaded() {
        // Clears any animation on the icon before its image is swapped.
        iconView.clearAnimation();
        iconView.setImageResource(R.drawable.ixriza_im_emoticon_downloaded);
        iconView.setVisibility(View.VISIBLE);
        progressView.setVisibility(View.GONE);
    }

    private void showNotDownloaded() {
        iconView.clearAnimation();
        iconView.setImageResource(R.drawable.ixriza_im_emoticon_download);
        iconView.setVisibility(View.VISIBLE);
        progressView.setVisibility(View.GONE);
    }

    /**
     * Taps in any state other than UnDownload are ignored. setProgress(0) shows an empty ring
     * right away, before the manager reports progress.
     */
    public void startDownload() {
        if (packageInfo == null) return;
        if (packageInfo.getState() == EmoticonPackageInfo.DownloadState.UnDownload) {
            setProgress(0);
            EmoticonManager.getInstance().downloadPackage(packageInfo, source, true);
        }
    }

    private void showProgress() {
        iconView.setVisibility(View.GONE);
        progressView.setVisibility(View.VISIBLE);
    }

    private void setProgress(int value) {
        showProgress();
        progressView.setProgress(value);
        // A value of 100 or more replaces the ring with the downloaded icon, even while the state
        // is still Downloading.
        if (value >= DownLoadingView.maxProgress) {
            showDownloaded();
        }
    }

    public void setSource(String source) {
        this.source = source;
    }

    /**
     * Ids are compared with StringUtils.isEqual. On a match, the display is re-read from this
     * view's own packageInfo rather than from the event's copy.
     */
    private void onPackageChanged(EmoticonPackageEvent event) {
        if (packageInfo == null || event == null) return;
        EmoticonPackageInfo info = event.getPackageInfo();
        if (info != null && StringUtils.isEqual(info.getId(), packageInfo.getId())) {
            bindPackage(packageInfo);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EmoticonPackageDownloadErrorEvent event) {
        onPackageChanged(event);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EmoticonPackageDownloadedEvent event) {
        onPackageChanged(event);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EmoticonPackageDownloadFailedEvent event) {
        onPackageChanged(event);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EmoticonPackageDownloadStartEvent event) {
        onPackageChanged(event);
    }
}

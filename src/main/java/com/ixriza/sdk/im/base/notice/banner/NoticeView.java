/*
 * Base for a single-line scrolling notice banner that queues notices and plays them one at a time.
 * The static block fixes screen-scaled geometry once. The constructor inflates the subclass
 * layout, wires the marquee and close callbacks, and hides the root; attachTo then puts the root
 * into a host layout. enqueue adds to a FIFO queue, and showNext starts the next notice when the
 * marquee is idle. The end of a marquee or a close tap advances the queue, and an empty queue
 * hides the banner and notifies the listener.
 */
package com.ixriza.sdk.im.base.notice.banner;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.ixriza.sdk.gamecore.GameSdkManager;
import com.ixriza.sdk.im.base.ResourceIds;
import com.ixriza.sdk.im.base.tracker.ActionTracker;
import com.ixriza.sdk.im.base.notice.NoticeHost;
import com.ixriza.sdk.im.base.notice.entity.NoticeInfo;
import com.ixriza.sdk.im.base.notice.ui.MarqueeView;
import com.ixriza.sdk.utils.ScreenUtils;

import java.util.LinkedList;
import java.util.Queue;

public abstract class NoticeView {
    public static final int DEFAULT_LEFT_MARGIN;
    public static final int DEFAULT_TOP_MARGIN;
    public static final int DEFAULT_RIGHT_MARGIN;
    public static final int WRAP_CONTENT = -2;
    public static final int DEFAULT_WIDTH;
    public static final int DEFAULT_HEIGHT;
    public static final int SECONDARY_HEIGHT;
    public static final int ALT_TOP_MARGIN;
    public static final int CENTER_TOP_MARGIN;
    public static final int WARNING_WIDTH;

    static {
        // This runs at class load, so GameSdkManager.context must be set before any NoticeView is
        // touched. Sizes scale from a 640x960 design. Example on 1080x1920: scale 1.6875 gives
        // left 101, right 135, width 844, height 168, top 470-100=370, alt top 310, centre top 900
        // and warning width 744.
        int height = ScreenUtils.getScreenHeight(GameSdkManager.context);
        int width = ScreenUtils.getScreenWidth(GameSdkManager.context);
        float widthScale = width * 1f / 640;
        DEFAULT_LEFT_MARGIN = (int) (60 * widthScale);
        DEFAULT_RIGHT_MARGIN = (int) (80 * widthScale);
        DEFAULT_TOP_MARGIN = (int) (235 * (height * 1f / 960)) - 100;
        DEFAULT_WIDTH = width - DEFAULT_LEFT_MARGIN - DEFAULT_RIGHT_MARGIN;
        DEFAULT_HEIGHT = (int) (100 * widthScale);
        SECONDARY_HEIGHT = DEFAULT_HEIGHT;

        ALT_TOP_MARGIN = DEFAULT_TOP_MARGIN - 60;
        CENTER_TOP_MARGIN = (int) (height * 0.5) - 60;
        WARNING_WIDTH = width - SECONDARY_HEIGHT - SECONDARY_HEIGHT;
    }

    protected Context context;
    protected int width;
    protected int height;
    protected View rootView;
    protected int topMargin;
    protected int leftMargin;
    protected int altLeftMargin;

    protected MarqueeView marqueeView;
    protected ImageView closeButton;
    protected Queue<NoticeInfo> pendingNotices;
    protected View mainView;
    protected RelativeLayout hostLayout;

    private NoticeViewListener listener;
    private boolean showing = false;

    public interface NoticeViewListener {
        void onNoticeShown(NoticeView noticeView);
        void onNoticeHidden(NoticeView noticeView);
    }

    public NoticeView(int width, int height, int topMargin, int leftMargin, int altLeftMargin) {
        this.width = width;
        this.height = height;
        this.topMargin = topMargin;
        this.leftMargin = leftMargin;
        this.altLeftMargin = altLeftMargin;
        this.context = GameSdkManager.context;
        inflateView();
    }

    /**
     * Default geometry: DEFAULT_WIDTH wide with wrap-content height. DEFAULT_RIGHT_MARGIN is
     * passed as the left margin used for RTL.
     */
    public NoticeView(){
        this(NoticeView.DEFAULT_WIDTH, NoticeView.WRAP_CONTENT, NoticeView.DEFAULT_TOP_MARGIN,
                NoticeView.DEFAULT_LEFT_MARGIN, NoticeView.DEFAULT_RIGHT_MARGIN);
    }

    private void ensureQueue() {
        if (this.pendingNotices == null) {
            this.pendingNotices = new LinkedList<>();
        }
    }

    public void attachTo(NoticeHost noticeHost) {
        RelativeLayout hostLayout = noticeHost == null ? null : noticeHost.getContainer();
        try {
            // Nothing happens when nothing is inflated or the host is unchanged. Otherwise the
            // root leaves the old host before joining the new one, because a View may have only
            // one parent.
            if (this.rootView == null || this.hostLayout == hostLayout) {
                return;
            }
            if (this.hostLayout != null && this.rootView.getParent() == this.hostLayout) {
                this.hostLayout.removeView(this.rootView);
            }
            this.hostLayout = hostLayout;
            if (this.hostLayout == null) {
                return;
            }
            this.hostLayout.addView(this.rootView);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached even after a failed add, but show does nothing unless a host is set and a notice
        // is active.
        show();
    }

    public void detachFrom(NoticeHost noticeHost) {
        if (this.rootView == null) {
            return;
        }
        RelativeLayout hostLayout = noticeHost == null ? null : noticeHost.getContainer();
        // A host with no container strips the root from whatever parent it has. Detaching from the
        // current host (or null matching null) also hides the root. Any other host is ignored.
        if (hostLayout == null && this.rootView.getParent() != null) {
            removeFromParent();
        }
        if (this.hostLayout == hostLayout) {
            removeFromParent();
            hide();
        }
    }

    /**
     * hostLayout is always reset, so show stays a no-op until attachTo runs again.
     */
    private void removeFromParent() {
        if (this.rootView == null || this.rootView.getParent() == null) {
            this.hostLayout = null;
            return;
        }
        try {
            ((ViewGroup) this.rootView.getParent()).removeView(this.rootView);
        } catch (Exception e) {
            e.printStackTrace();
        }
        this.hostLayout = null;
    }

    protected void bindViews() {
        this.marqueeView = rootView.findViewById(ResourceIds.IdRes.mv_content);
        this.marqueeView.setOnMarqueeListener(new MarqueeView.OnMarqueeListener() {
            @Override
            public void onMarqueeFinished() {
                // The end of a marquee advances with false and so respects the running check; a
                // close tap stops the marquee and forces the advance with true.
                showNext(false);
            }
        });
        this.closeButton = rootView.findViewById(ResourceIds.IdRes.iv_close);
        this.closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ActionTracker.getInstance(view.getContext()).track();
                marqueeView.stop();
                showNext(true);
            }
        });
        this.mainView = rootView.findViewById(ResourceIds.IdRes.main_view);
        RelativeLayout.LayoutParams params = createLayoutParams();
        applyLayoutParams(params);
    }

    protected RelativeLayout.LayoutParams createLayoutParams() {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(this.width, this.height);
        params.topMargin = this.topMargin;
        // In RTL the alternate margin becomes the left margin, which mirrors the banner across the
        // screen.
        params.leftMargin = GameSdkManager.isRtlLanguage()? altLeftMargin : leftMargin;
        return params;
    }

    public void applyLayoutParams(RelativeLayout.LayoutParams params) {
        if (rootView != null) {
            this.rootView.setLayoutParams(params);
        }
    }

    protected void inflateView() {
        if (this.rootView != null) {
            return;
        }
        this.rootView = LayoutInflater.from(context).inflate(getLayoutId(), null);
        bindViews();
        // The banner starts hidden; show reveals it only when both a notice and a host exist.
        hide();
    }

    protected abstract int getLayoutId();

    public void updateLayout(int width, int leftMargin, int altLeftMargin) {
        this.width = width;
        this.leftMargin = leftMargin;
        this.altLeftMargin = altLeftMargin;
        RelativeLayout.LayoutParams params = createLayoutParams();
        applyLayoutParams(params);
    }

    public void setTopMargin(int topMargin) {
        // The layout is not rebuilt when the margin is unchanged.
        if (this.topMargin != topMargin) {
            this.topMargin = topMargin;
            RelativeLayout.LayoutParams params = createLayoutParams();
            applyLayoutParams(params);
        }
    }

    /**
     * synchronized serialises enqueue calls on this view, so queue offers do not interleave.
     */
    public synchronized void enqueue(NoticeInfo notice) {
        ensureQueue();
        this.pendingNotices.offer(notice);
        showNext(false);
    }

    protected void showNext(boolean from) {
        ensureQueue();
        // With from true the running check is skipped. Otherwise a running marquee leaves the new
        // notice in the queue until onMarqueeFinished.
        if (from || !marqueeView.isRunning()) {
            if (this.pendingNotices.size() <= 0) {
                hide();
                // Once the queue is drained, the listener is told while showing is still true, and
                // may drop its reference to this view.
                notifyHidden();
                this.showing = false;
            } else {
                NoticeInfo noticeInfo = this.pendingNotices.poll();
                // Null or empty-message entries are skipped by recursion, so a run of them ends in
                // the empty-queue branch.
                if (noticeInfo == null || TextUtils.isEmpty(noticeInfo.getMessage())) {
                    showNext(false);
                } else {
                    // showing must be set before show, which returns early while it is false.
                    this.showing = true;
                    prepareNotice(noticeInfo);
                    String text = getMessageText(noticeInfo);
                    this.marqueeView.showText(text);
                    this.show();
                }
            }
        }
    }

    protected String getMessageText(NoticeInfo noticeInfo) {
        if (noticeInfo == null) {
            return "";
        }
        return noticeInfo.getMessage();
    }

    /**
     * 子类可重载此方法在显示一个新的Notice时，做一些必要多的表现层设置
     */
    protected void prepareNotice(NoticeInfo noticeInfo) {
    }

    private void notifyHidden() {
        if (this.listener != null) {
            this.listener.onNoticeHidden(this);
        }
    }

    public void hide() {
        if (rootView != null) {
            rootView.setVisibility(View.GONE);
        }
    }

    public void show() {
        if (rootView != null && hostLayout != null) {
            if (!showing) {
                return;
            }
            // The listener runs before the root becomes visible, so NoticeManager can reposition
            // the system banner first.
            if (this.listener != null) {
                this.listener.onNoticeShown(this);
            }
            rootView.setVisibility(View.VISIBLE);
        }
    }

    public boolean isShowing() {
        return this.showing;
    }

    public void setListener(NoticeViewListener listener) {
        this.listener = listener;
    }
}

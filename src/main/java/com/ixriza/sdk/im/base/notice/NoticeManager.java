/*
 * Singleton that parses notice JSON, routes each notice to one of two lazily created banner views
 * by type, and keeps the two from overlapping. showNotice builds or reuses a view, posts a
 * NoticeEvent so subscribed hosts bind, then enqueues the notice. The views report back through
 * NoticeViewListener. When both are showing, the system banner moves to the centre margin. When
 * the full-service banner hides, a still-showing system banner moves to ALT_TOP_MARGIN. A hidden
 * view's field is cleared, so the next notice of that kind builds a fresh view. attachTo and
 * detachFrom forward to whichever views exist.
 */
package com.ixriza.sdk.im.base.notice;

import com.google.gson.Gson;
import com.ixriza.sdk.im.base.notice.banner.FullServiceNoticeView;
import com.ixriza.sdk.im.base.notice.banner.NoticeView;
import com.ixriza.sdk.im.base.notice.banner.SystemNoticeView;
import com.ixriza.sdk.im.base.notice.entity.NoticeInfo;
import com.ixriza.sdk.utils.StringUtils;

import org.greenrobot.eventbus.EventBus;

public class NoticeManager implements NoticeView.NoticeViewListener {
    /**
     * volatile is required for the double-checked locking below, so other threads never see a
     * partly constructed instance.
     */
    private static volatile NoticeManager instance = null;
    private FullServiceNoticeView fullServiceView;
    private SystemNoticeView systemView;

    public static NoticeManager getInstance() {
        if (instance == null) {
            synchronized (NoticeManager.class) {
                if (instance == null) {
                    instance = new NoticeManager();
                }
            }
        }
        return instance;
    }

    private NoticeManager() {
    }

    @Override
    public void onNoticeShown(NoticeView noticeView) {
        // Both views must exist before anything is repositioned; a lone banner keeps its own
        // margin.
        if (noticeView == null || this.systemView == null || this.fullServiceView == null) {
            return;
        }
        if (this.systemView.isShowing() && this.fullServiceView.isShowing()) {
            this.systemView.setTopMargin(NoticeView.CENTER_TOP_MARGIN);
        }
    }

    @Override
    public void onNoticeHidden(NoticeView noticeView) {
        if (noticeView == null) {
            return;
        }
        if (noticeView == this.fullServiceView) {
            if (this.systemView != null && this.systemView.isShowing()) {
                this.systemView.setTopMargin(NoticeView.ALT_TOP_MARGIN);
            }
            // Dropping the reference means the next type-0 notice creates a new view through
            // viewFor.
            this.fullServiceView = null;
        } else if (noticeView == this.systemView) {
            this.systemView = null;
        }
    }

    public void attachTo(NoticeHost noticeHost) {
        if (this.fullServiceView != null) {
            fullServiceView.attachTo(noticeHost);
        }
        if (this.systemView != null) {
            systemView.attachTo(noticeHost);
        }
    }

    public void detachFrom(NoticeHost noticeHost) {
        if (this.fullServiceView != null) {
            fullServiceView.detachFrom(noticeHost);
        }
        if (this.systemView != null) {
            systemView.detachFrom(noticeHost);
        }
    }

    /**
     * Type 0 goes to the full-service view; every other value, including the 1 and 2 that
     * SystemNoticeView styles, goes to the system view. Each view is created once and registered
     * with this manager as its listener.
     */
    private NoticeView viewFor(int noticeType) {
        NoticeView noticeView = null;
        if (noticeType == 0) {
            if (this.fullServiceView == null) {
                this.fullServiceView = new FullServiceNoticeView();
                fullServiceView.setListener(this);
            }
            noticeView = this.fullServiceView;
        } else {
            if (this.systemView == null) {
                this.systemView = new SystemNoticeView();
                systemView.setListener(this);
            }
            noticeView = this.systemView;
        }
        return noticeView;

    }

    public void showNotice(String msgData) {
        if (StringUtils.isEmpty(msgData)) {
            return;
        }
        try {
            Gson gson = new Gson();
            NoticeInfo notice = gson.fromJson(msgData, NoticeInfo.class);
            NoticeView noticeView = viewFor(notice.getNoticeType());
            // Posted before enqueue so NoticeOverlay binds the host and attaches the view. The
            // view only becomes visible once it has a host layout, either when enqueue runs after
            // binding or when attachTo calls show later.
            EventBus.getDefault().post(new NoticeEvent());
            noticeView.enqueue(notice);
        } catch (Exception e) {
            // Bad JSON, a null parse result, and any exception from the views are only printed, so
            // the message is dropped.
            e.printStackTrace();
        }
    }
}

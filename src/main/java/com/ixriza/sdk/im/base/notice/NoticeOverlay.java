/*
 * Host that places notice banners in a full-screen RelativeLayout added to the decor view of
 * GameSdkManager.activity. attach stores the context and subscribes to EventBus, so each
 * NoticeEvent calls bind, which asks NoticeManager to attach its existing views here. The
 * container is created lazily on the first getContainer call, and release removes it and
 * unsubscribes.
 */
package com.ixriza.sdk.im.base.notice;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.ixriza.sdk.gamecore.GameSdkManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class NoticeOverlay implements NoticeHost {
	private Context context;
    private RelativeLayout container;

	@Override
	public void attach(Context context) {
		this.context = context;
        if (this.context != null) {
            EventBus.getDefault().register(this);

        }
	}

    private void ensureContainer() {
        // Without a context no container is made, so getContainer returns null and views attached
        // here end up with no host layout.
        if (this.context == null) {
            return;
        }
        if (this.container == null) {
            this.container = new RelativeLayout(this.context);
            // The container fills the whole window above the activity content, so banners are
            // placed only by their own margins.
            FrameLayout decorView = (FrameLayout) GameSdkManager.activity.getWindow().getDecorView();
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT
            );
            decorView.addView(this.container, layoutParams);
        }
    }

	@Override
	public void release() {
		// The context is cleared first so a later getContainer cannot rebuild the container that
		// is being removed.
		this.context = null;
        if (this.container != null) {
            this.container.removeAllViews();
            if (this.container.getParent() instanceof ViewGroup) {
                ((ViewGroup) this.container.getParent()).removeView(this.container);
            }
        }
        this.container = null;
        EventBus.getDefault().unregister(this);
	}

    @Override
    public void bind() {
        NoticeManager.getInstance().attachTo(this);
    }

    @Override
    public void unbind() {
        NoticeManager.getInstance().detachFrom(this);
    }

    @Override
    public RelativeLayout getContainer() {
        if (this.container == null) {
            ensureContainer();
        }
        return this.container;
    }

    /**
     * MAIN thread mode keeps view attachment on the UI thread, whichever thread posted the event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(NoticeEvent event) {
        if (event != null) {
            bind();
        }
    }
}

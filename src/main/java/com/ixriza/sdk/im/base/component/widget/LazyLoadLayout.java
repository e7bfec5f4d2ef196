/*
 * Layout that defers loading its content. A caller marks it with requestLazyLoad, and when it is
 * attached to a window while marked and not flagged as loaded, onLazyLoad runs on a later
 * main-loop message. Nothing here sets hasLazyLoad or clears pendingLoad; setHasLazyLoad is the
 * only way to flag a load as done.
 */
package com.ixriza.sdk.im.base.component.widget;

import android.content.Context;
import android.os.Handler;
import android.widget.LinearLayout;

public abstract class LazyLoadLayout extends LinearLayout {

    private boolean pendingLoad = false;
    /**
     * Tracks window attachment so LazyPagerAdapter can decide whether a selected page loads at
     * once.
     */
    private boolean attached = false;
    private boolean hasLazyLoad = false;

    public LazyLoadLayout(Context context) {
        super(context);
    }

    public boolean getHasLazyLoad() {
        return this.hasLazyLoad;
    }

    public void setHasLazyLoad(boolean hasLazyLoad) {
        this.hasLazyLoad = hasLazyLoad;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        attached = true;
        if (pendingLoad && !getHasLazyLoad()) {
            // new Handler() binds to the current thread's looper, here the UI thread; posting lets
            // attachment finish before the load runs.
            Handler handler = new Handler();
            handler.post(new Runnable() {
                @Override
                public void run() {
                    onLazyLoad();
                }
            });
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        attached = false;
    }

    public boolean isAttached() {
        return attached;
    }

    public void requestLazyLoad() {
        this.pendingLoad = true;
    }

    public abstract void onLazyLoad();
}

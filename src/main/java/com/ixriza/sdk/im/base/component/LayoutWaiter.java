/*
 * Waits for a View to go through a number of layout passes and reports progress through a
 * LayoutCallback. Callers chain setView, optionally setThreshold, then startWith or startLogged.
 * If the view already has a positive on-screen x, start counts one pass at once; otherwise it
 * registers a global layout listener that feeds onLayoutPass. Each pass calls onCall until the
 * count reaches the threshold. Then finish unregisters the listener, clears all state including
 * the view, fires onFinish and drops the callback, so the next run needs setView again.
 */
package com.ixriza.sdk.im.base.component;

import android.os.Build;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 *View 布局状态监听类
 */
public class LayoutWaiter
{
    private View               target;
    private int                count;
    /**
     * Number of passes to wait for; reset puts it back to 0, and with UNSET the wait never
     * completes on its own.
     */
    private int threshold;
    private boolean            started;
    private com.ixriza.sdk.im.base.component.LayoutCallback        callback;
    private GlobalLayoutListener listener;

    /**
     * 初始化
     */
    public LayoutWaiter()
    {
        initialize();
    }

    /**
     * 初始化成员变量
     */
    private void initialize() {
        reset();
    }

    /**
     * 启动监听,等待布局完成
     */
    private void start()
    {
        // A second start while already waiting is ignored, so onStart is not sent twice.
        if (started) {
            return;
        }

        if (target == null) {
            // A missing view reports onError and clears the callback without ever calling onStart.
            fail(new Exception("View can not be null"));
            return;
        }

        started = true;
        notifyStart();

        // A positive on-screen x is taken to mean the view is already laid out. The caller's
        // threshold is then replaced by 1 and one pass runs right away, giving onStart, onCall(0),
        // onFinish synchronously.
        int[] location = new int[2];
        target.getLocationOnScreen(location);
        if( location[0]>0 ){
            threshold = 1;
            onLayoutPass();
        }else {
            // The listener is kept in a field so unregisterListener can remove this same instance.
            listener = new GlobalLayoutListener();
            target.getViewTreeObserver().addOnGlobalLayoutListener(listener);
        }
    }

    /**
     * 结束监听
     */
    private void finish() {
        release();
        notifyFinish();
        // Clearing the callback after notifying means later passes report nothing until a new
        // callback is set.
        callback = null;
    }

    /**
     * 监听出错，调用回调接口
     */
    private void fail(Throwable e) {
        release();
        notifyError(e);
        callback = null;
    }

    /**
     * 释放资源，置空对象属性
     */
    private void release() {
        // Unregistering must come before reset, because reset nulls the listener reference that
        // removal needs, and before the target is cleared.
        unregisterListener();
        reset();
        target = null;
    }

    /**
     * 重置成员变量
     */
    private void reset() {
        listener = null;
        threshold = 0;
        count = 0;
        started = false;
    }

    /**
     * 取消对View的布局监听
     */
    private void unregisterListener() {
        if (target != null) {
            // The removal method was renamed in API 16; older devices only have
            // removeGlobalOnLayoutListener.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
                target.getViewTreeObserver().removeOnGlobalLayoutListener(listener);
            else {
                target.getViewTreeObserver().removeGlobalOnLayoutListener(listener);
            }
        }
    }

    /**
     * 处理一次布局，达到次数后结束监听
     */

    private synchronized void onLayoutPass() {
        // A threshold already met on entry finishes without any onCall. For example, after reset
        // the threshold is 0 and the count is 0, so the first pass finishes at once unless
        // setThreshold was called.
        if (isReady()) {
            finish();
        } else {
            try {
                notifyCall();
            } catch (Exception e) {
                fail(e);
            }
            // The count rises after onCall, so the first pass reports 0. With threshold 3 the
            // calls are onCall(0), onCall(1) and onCall(2), and finish follows the third.
            count++;

            // finish if ready
            if (isReady()) finish();
        }
    }

    private boolean isReady() {
        // With threshold UNSET this stays false, so every layout pass only produces another
        // onCall.
        return threshold != UNSET && count >= threshold;
    }

    public static int UNSET = -1;

    private void notifyStart() {
        if (callback != null)
            callback.onStart();
    }

    private void notifyCall() {
        if (callback != null)
            callback.onCall(count);
    }

    private void notifyFinish() {
        if (callback != null)
            callback.onFinish();
    }

    private void notifyError(Throwable throwable) {
        if (callback != null)
            callback.onError(throwable);
    }

    /**
     * set the callback
     */
    public LayoutWaiter setCallback(com.ixriza.sdk.im.base.component.LayoutCallback callback) {
        this.callback = callback;
        return this;
    }

    /**
     *set target view
     */
    public LayoutWaiter setView(View target) {
        this.target = target;

        return this;
    }

    /**
     * set number of call
     */
    public LayoutWaiter setThreshold(int threshold) {
        this.threshold = threshold;

        return this;
    }

    //Start watching for layout passes of the target view.
    public void startWith(com.ixriza.sdk.im.base.component.LayoutCallback callback) {
        setCallback(callback);

        start();
    }

    //Start watching with the logging callback, waiting for a single layout pass
    public void startLogged(com.ixriza.sdk.im.base.component.LoggingLayoutCallback logging) {
        // Forces a single pass, overriding any threshold set earlier.
        setThreshold(1);

        startWith(logging);
    }

    /**
     * 全局的布局监听类
     */
    private class GlobalLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener
    {
        @Override
        public void onGlobalLayout()
        {
            LayoutWaiter.this.onLayoutPass();
        }
    }
}

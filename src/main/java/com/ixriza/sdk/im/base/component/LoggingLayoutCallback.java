/*
 * Writes each LayoutCallback event to the Android log under the class-name tag, with errors at
 * error level; LayoutWaiter.startLogged uses it to trace a single-pass wait.
 */
package com.ixriza.sdk.im.base.component;

import android.util.Log;

/**
 * 布局监听的回调类
 */
public class LoggingLayoutCallback implements LayoutCallback
{
    private static final String TAG = LoggingLayoutCallback.class.getName();

    @Override
    public void onStart()
    {
        Log.d(TAG, "LayoutSubscriber onStart");
    }

    @Override
    public void onCall(int count)
    {
        Log.d(TAG, "LayoutSubscriber onCall:" + count);
    }

    @Override
    public void onFinish()
    {
        Log.d(TAG, "LayoutSubscriber onFinish");
    }

    @Override
    public void onError(Throwable e) {
        Log.e(TAG, "LayoutSubscriber onError:" + e);
    }
}

package com.ixriza.sdk.im.base.component;

/**
 * 布局回调接口
 *
 */
public interface LayoutCallback
{
    /**
     * 监听已经启动，等待布局完成
     */
    void onStart();

    /**
     * 监听通知接口，参数 count 是当前布局次数。
     */
    void onCall(int count);

    /**
     * 当监听成功完成，public void onError(Throwable e)不会发生时，通知完成
     */
    void onFinish();

    /**
     * 监听出现异常.
     *
     * @param e 异常
     */
    void onError(Throwable e);
}

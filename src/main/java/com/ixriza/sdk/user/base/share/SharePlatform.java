package com.ixriza.sdk.user.base.share;

import android.app.Activity;
import android.content.Intent;

import com.ixriza.sdk.user.base.share.content.ShareContent;

/**
 * One share target. getName() is the key ShareManager looks it up by, so a second platform with
 * the same name replaces the first.
 */
public interface SharePlatform {

    /**
     * 获取分享平台
     *
     * @return 分享平台
     */
    String getName();

    /**
     * 设置分享回调
     *
     * @param shareListener 分享回调
     */
    void setShareListener(ShareListener shareListener);

    /**
     * 执行分享
     *
     * @param activity 分享 Activity
     */
    void startShare(Activity activity);

    /**
     * 指定分享内容
     *
     * @param activity 分享 Activity
     * @param content  分享内容
     */
    void startShare(Activity activity, ShareContent content);

    /**
     * 处理 onActivityResult
     *
     * @param requestCode 请求码
     * @param resultCode  结果码
     * @param data        Intent
     */
    void handleActivityResult(int requestCode, int resultCode, Intent data);
}

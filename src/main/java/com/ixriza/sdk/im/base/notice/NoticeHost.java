/*
 * Contract for a surface that hosts notice banners: lifecycle hooks plus the RelativeLayout that
 * banners are added to.
 */
package com.ixriza.sdk.im.base.notice;

import android.content.Context;
import android.widget.RelativeLayout;

public interface NoticeHost {
    void bind();
    void unbind();
    void attach(Context context);
    void release();
    RelativeLayout getContainer();
}

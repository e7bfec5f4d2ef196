package com.ixriza.sdk.im.base.component.b;

import android.support.v4.g.u;

/**
 * Tab的监听接口
 */
public interface TabPageListener extends u.f {
}

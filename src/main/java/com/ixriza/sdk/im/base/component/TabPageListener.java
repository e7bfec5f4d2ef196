package com.ixriza.sdk.im.base.component;

import androidx.viewpager.widget.ViewPager;

/**
 * Tab的监听接口
 */
public interface TabPageListener extends ViewPager.OnPageChangeListener {
}

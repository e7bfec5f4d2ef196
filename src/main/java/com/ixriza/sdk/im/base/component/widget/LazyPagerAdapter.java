/*
 * Pager adapter over a fixed array of LazyLoadLayout pages that also listens to its own ViewPager.
 * The constructor marks the starting page for loading, and setPrimaryItem marks each current page.
 * The page's attach hook or onPageSelected then runs onLazyLoad for pages not yet flagged as
 * loaded. The page views themselves serve as the item keys.
 */
package com.ixriza.sdk.im.base.component.widget;

import android.os.Handler;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.ixriza.sdk.gamecore.GameSdkManager;

public class LazyPagerAdapter extends PagerAdapter implements ViewPager.OnPageChangeListener {

    private LazyLoadLayout[] pages;
    private ViewPager viewPager;
    private Handler handler = new Handler();

    public LazyPagerAdapter(ViewPager viewPager, LazyLoadLayout[] pages) {
        super();
        this.pages = pages;
        this.viewPager = viewPager;
        if (this.viewPager != null) {
            this.viewPager.addOnPageChangeListener(this);
        }
        if (pages != null && pages.length > 0) {
            // With 4 pages in a right-to-left language the start page is index 3; otherwise it is
            // index 0.
            int index = GameSdkManager.isRtlLanguage() ? pages.length - 1 : 0;
            pages[index].requestLazyLoad();
        }
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        container.addView(pages[position]);
        return pages[position];
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView(pages[position]);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view as its key, so identity comparison is enough.
        return view == object;
    }

    @Override
    public int getCount() {
        return pages != null ? pages.length : 0;
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        // Positions beyond the array are ignored; marking the page lets a later attach trigger its
        // load.
        if (pages != null && pages.length > position) {
            pages[position].requestLazyLoad();
        }
        super.setPrimaryItem(container, position, object);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        try {
            final LazyLoadLayout page = pages[position];
            boolean attached = page.isAttached();
            boolean hasLazyLoad = page.getHasLazyLoad();
            // Only a page that is already attached loads here, marked or not; a detached page
            // loads from its own onAttachedToWindow if it is marked.
            if (attached && !hasLazyLoad) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        page.onLazyLoad();
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPageScrollStateChanged(int position) {

    }
}

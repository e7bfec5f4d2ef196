/*
 * Horizontal tab strip kept in step with a ViewPager. setViewPager clears the strip, subscribes
 * pageListener to the new pager and builds one tab per adapter page, either from the TabProvider
 * or as a plain TextView of the page title. Each tab's click goes through the optional
 * OnTabClickListener before it changes the page. Page changes come back through pageListener into
 * updateSelection, which also reruns when the colours change. The provider and listener should
 * therefore be set before setViewPager, so the first build uses them.
 */
package com.ixriza.sdk.im.base.component.widget.smarttablayout;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * A row of tabs bound to a ViewPager: one tab view per page (made by the custom tab view
 * factory), the selected tab marked with the indicator colour, a tap selects the page unless the
 * click listener consumes it.
 */
public class SmartTabLayout extends HorizontalScrollView {

    public interface TabProvider {
        View createTabView(ViewGroup container, int position, PagerAdapter adapter);
    }

    /**
     * Marker subtype that adds nothing; setCustomTabView accepts any TabProvider, including this
     * one.
     */
    public interface TabViewCreator extends TabProvider {
    }

    public interface OnTabClickListener {
        /**
         * @return true when the click is consumed and the page must not change
         */
        boolean onTabClick(int position, boolean customViewClicked);
    }

    private final LinearLayout tabStrip;
    private TabProvider tabProvider;
    private OnTabClickListener onTabClickListener;
    private ViewPager viewPager;
    /**
     * Colours are picked by tab index modulo the array length, so with three colours tab 4 uses
     * colour 1 (4 % 3).
     */
    private int[] indicatorColors = {Color.WHITE};
    private final ViewPager.OnPageChangeListener pageListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            updateSelection(position);
        }
    };

    public SmartTabLayout(Context context) {
        this(context, null);
    }

    public SmartTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        // Fill viewport stretches the strip to the scroll view's width when the tabs are narrower,
        // which lets the weighted tabs share the full width.
        setFillViewport(true);
        tabStrip = new LinearLayout(context);
        tabStrip.setOrientation(LinearLayout.HORIZONTAL);
        addView(tabStrip, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setCustomTabView(TabProvider provider) {
        this.tabProvider = provider;
    }

    public void setOnTabClickListener(OnTabClickListener listener) {
        this.onTabClickListener = listener;
    }

    public void setSelectedIndicatorColors(int... colors) {
        this.indicatorColors = colors;
        if (viewPager != null) {
            updateSelection(viewPager.getCurrentItem());
        }
    }

    /**
     * Builds one tab per page of the pager's adapter; called again after the pages change.
     */
    public void setViewPager(ViewPager pager) {
        // Detaching from the previous pager stops its page changes from repainting tabs that are
        // about to be replaced.
        if (viewPager != null) {
            viewPager.removeOnPageChangeListener(pageListener);
        }
        viewPager = pager;
        // The strip is cleared before the null check, so passing null or a pager without an
        // adapter leaves it empty.
        tabStrip.removeAllViews();
        if (pager == null || pager.getAdapter() == null) {
            return;
        }
        pager.addOnPageChangeListener(pageListener);
        PagerAdapter adapter = pager.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            final int position = i;
            View tab;
            if (tabProvider != null) {
                tab = tabProvider.createTabView(tabStrip, i, adapter);
            } else {
                TextView text = new TextView(getContext());
                text.setText(adapter.getPageTitle(i));
                tab = text;
            }
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The second argument tells the listener whether tabs come from the custom
                    // provider. The page change uses the viewPager field at click time, which is
                    // the pager bound most recently.
                    if (onTabClickListener != null && onTabClickListener.onTabClick(position, tabProvider != null)) {
                        return;
                    }
                    viewPager.setCurrentItem(position);
                }
            });
            // Tabs share the width equally by weight 1, unless the tab view already carries layout
            // params with a positive width, which is then kept as a fixed width.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1);
            if (tab.getLayoutParams() != null && tab.getLayoutParams().width > 0) {
                params = new LinearLayout.LayoutParams(tab.getLayoutParams().width, ViewGroup.LayoutParams.MATCH_PARENT);
            }
            tabStrip.addView(tab, params);
        }
        updateSelection(pager.getCurrentItem());
    }

    private void updateSelection(int position) {
        for (int i = 0; i < tabStrip.getChildCount(); i++) {
            View tab = tabStrip.getChildAt(i);
            tab.setSelected(i == position);
            if (i == position) {
                // Masking with 0x40FFFFFF keeps the RGB bits and reduces the alpha byte to its
                // 0x40 bit, so opaque white 0xFFFFFFFF becomes 0x40FFFFFF, about a quarter opaque.
                tab.setBackgroundColor(indicatorColors[i % indicatorColors.length] & 0x40FFFFFF);
            } else {
                tab.setBackgroundColor(Color.TRANSPARENT);
            }
        }
    }
}

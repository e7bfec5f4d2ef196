/*
 * Lazily built page that splits one emoticon package into pages of up to 15 emoticons, one
 * EmoticonListView per page, inside a view pager with an indicator. The package must be set before
 * onLazyLoad, which builds everything once the expression list is non-empty. Each pager slot gets
 * its slice through UiUtils.mirrorIndex, and the starting page is chosen with the same mapping.
 */
package com.ixriza.im.sdk.emoticon.page;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.ixriza.im.sdk.entity.emoticon.EmoticonInfo;
import com.ixriza.im.sdk.entity.emoticon.EmoticonPackageInfo;
import com.ixriza.sdk.im.R;
import com.ixriza.sdk.im.base.component.widget.LazyLoadLayout;
import com.ixriza.sdk.im.base.component.widget.LazyPagerAdapter;
import com.ixriza.sdk.im.base.component.widget.viewpager.BaseViewPager;
import com.ixriza.sdk.im.base.common.UiUtils;

import java.util.List;

public class EmoticonPageView extends LazyLoadLayout {
    private BaseViewPager viewPager;
    private EmoticonIndicator indicator;

    private EmoticonPackageInfo emoticonPackage;

    public EmoticonPageView(Context context) {
        super(context);
        initView();
    }

    private void initView() {
        setOrientation(LinearLayout.VERTICAL);
        LayoutInflater.from(getContext()).inflate(R.layout.ixriza_im_emoticon_page, this, true);
        viewPager = (BaseViewPager) findViewById(R.id.view_pager);
        indicator = (EmoticonIndicator) findViewById(R.id.expression_indicator);
        indicator.setOverScrollMode(OVER_SCROLL_NEVER);
        viewPager.setOverScrollMode(OVER_SCROLL_NEVER);
    }

    public void setEmoticonPackage(EmoticonPackageInfo emoticonPackage) {
        this.emoticonPackage = emoticonPackage;
    }

    @Override
    public void onLazyLoad() {
        // A missing package, a null list or an empty list builds nothing and leaves the lazy-load
        // flag unset.
        if (null != emoticonPackage &&
                null != emoticonPackage.getExpressionList() &&
                emoticonPackage.getExpressionList().size() > 0) {

            setHasLazyLoad(true);
            List<EmoticonInfo> emoticons = emoticonPackage.getExpressionList();

            // 每页15个表情
            int size = emoticons.size();
            // Page count is the size divided by 15, rounded up: 32 emoticons give 32 / 15 = 2 with
            // remainder 2, so 3 pages.
            int pageSize = size / 15;
            if (size % 15 != 0) {
                ++pageSize;
            }

            EmoticonListView[] emoticonListViews = new EmoticonListView[pageSize];

            for (int i = 0; i < pageSize; i++) {
                // Slot i shows the slice whose number mirrorIndex returns, covering positions
                // index * 15 up to (index + 1) * 15.
                int index = UiUtils.mirrorIndex(i, pageSize);
                int fromIndex = index * 15;
                int toIndex = (index + 1) * 15;

                // Only the last slice can run past the end; with 32 emoticons, slice 2 would end
                // at 45 and is clamped to 32, giving 2 emoticons.
                if (toIndex > size) {
                    toIndex = size;
                }

                EmoticonListView emoticonListView = new EmoticonListView(getContext());
                // subList gives each page a view backed by the package's list rather than a
                // separate copy.
                emoticonListView.setEmoticonList(emoticons.subList(fromIndex, toIndex));
                emoticonListViews[i] = emoticonListView;
            }

            LazyPagerAdapter pagerAdapter = new LazyPagerAdapter(viewPager, emoticonListViews);

            viewPager.setAdapter(pagerAdapter);
            indicator.setViewPager(viewPager);
            // The starting slot comes from mapping page 0 through mirrorIndex with the same page
            // count used for the slices.
            int item = UiUtils.mirrorIndex(0, pageSize);
            viewPager.setCurrentItem(item);
        }
    }
}

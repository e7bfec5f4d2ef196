/*
 * Horizontal row of tabs kept in step with a ViewPager. setViewPager requires a pager with an
 * adapter, registers this view as the pager's page-change listener and builds one tab per page
 * from the page titles. onPageSelected marks the matching tab selected and scrolls it to the
 * middle. A tab click moves the pager, goes to the reselect listener, or is vetoed by the click
 * interceptor. Page events are passed on to a listener set through setOnPageChangeListener.
 * Subclasses choose between equal-width tabs and a scrolling strip with isFillWidth, and may
 * supply their own tab layout through getCustomTabLayoutId and bindCustomTab.
 */
package com.ixriza.sdk.im.base.component;

import android.content.Context;
import android.os.Handler;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixriza.sdk.im.base.ResourceIds;

/**
 * Tab ViewPager
 */
public class TabIndicator extends FrameLayout implements TabPageListener {
	/** 用户自定义的Tab的点击监听器 */
	private TabClickInterceptor clickInterceptor;

	/** 用户自定义ViewPager的滑动监听器 */
	private ViewPager.OnPageChangeListener pageChangeListener;

	/** viewPager 对象 */
	protected ViewPager viewPager;

	/** 用户自定义的Tab的重新选择监听器 */
	private TabReselectedListener reselectedListener;

	/** 记录当前是选择第几个Tab */
	private int selectedIndex;

	/** 是否开启滑动动画 */
	private boolean smoothScroll = true;

	/** 是否处理触摸事件 */
	private boolean pagingEnabled = true;

	/** 是否可点击 */
	private boolean tabClickable = true;

	/**
	 * Returning true keeps the pager on oldPosition; both arguments are pager indices.
	 */
	public interface TabClickInterceptor {
		boolean intercept(int oldPosition, int newPosition);
	}

	public interface TabReselectedListener {
		void onReselected(int index);
	}

	/**
	 * Tab容器的ScrollView
	 */
	private HorizontalScrollView scrollView;

	/**
	 * 对应于pager index的Tab的点击监听器
	 */
	private final View.OnClickListener tabClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (!tabClickable) {
				return;
			}

			// The tab stores its display index, which is turned into a pager index before it is
			// compared with the current page.
			TabView view = (TabView) v;
			int currentIndex = viewPager.getCurrentItem();
			int clickIndex = toPagerIndex(view.index);

			// Clicking the tab of the page already shown only notifies the reselect listener and
			// never calls setCurrentItem.
			if (currentIndex == clickIndex) {
				if (reselectedListener != null) {
					reselectedListener.onReselected(clickIndex);
				}
			} else {

				// 拦截器返回true时不切换页面
				if (clickInterceptor != null) {
					if (clickInterceptor.intercept(currentIndex, clickIndex)) {
						return;
					}
				}

				viewPager.setCurrentItem(clickIndex, smoothScroll);
			}
		}
	};

	/**
	 * 标识是否展开反转，如果是，第一个item的位置，index就是N~1
	 */
	private boolean reversed = false;
	/**
	 * 所有的Tab的容器
	 */
	private final LinearLayout tabContainer;

	public TabIndicator(Context context) {
		this(context, null);
	}

	public TabIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);

		tabContainer = new LinearLayout(context);
		// isFillWidth is called from the constructor, before a subclass's own fields are
		// initialised, so an override must not read them. Fill-width tabs sit in a plain
		// LinearLayout; otherwise they sit in a HorizontalScrollView, the only case where
		// scrollToTab moves anything.
		if (isFillWidth()) {
			LinearLayout wrapperView = new LinearLayout(context);
			wrapperView.setOrientation(LinearLayout.HORIZONTAL);
			addView(wrapperView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			wrapperView.addView(tabContainer, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		} else {
			scrollView = new HorizontalScrollView(context);
			addView(scrollView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			scrollView.setHorizontalScrollBarEnabled(false);
			// fillViewport stretches the tab row to the scroll view's width when the tabs are
			// narrower than it.
			scrollView.setFillViewport(true);
			scrollView.addView(tabContainer, new FrameLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		}

	}

	public void setOnTabReselectedListener(TabReselectedListener reselectedListener) {
		this.reselectedListener = reselectedListener;
	}

	public void setOnTabClickListener(TabClickInterceptor clickInterceptor) {
		this.clickInterceptor = clickInterceptor;
	}

	public void setSmoothScrollPage(boolean smoothScroll) {
		this.smoothScroll = smoothScroll;
	}

	private Runnable scrollRunnable;

	/**
	 * 滑动到指定位置
	 */
	private void scrollToTab(final int index) {
		final View tab = tabContainer.getChildAt(index);

		// Only the latest requested scroll is kept; an earlier one still waiting is cancelled.
		if (scrollRunnable != null) {
			removeCallbacks(scrollRunnable);
		}
		scrollRunnable = new Runnable() {
			@Override
			public void run() {

				if (scrollView != null) {
					// Centres the tab. With a width of 1000 and a tab at left 700 that is 200
					// wide: 700 - (1000 - 200) / 2 = 300.
					int scrollPos = tab.getLeft() - (getWidth() - tab.getWidth()) / 2;
					scrollView.smoothScrollTo(scrollPos, 0);
				}

				// Clearing the field marks the scroll as done, so onAttachedToWindow only re-posts
				// a scroll that has not yet run.
				scrollRunnable = null;
			}
		};
		post(scrollRunnable);
	}

	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (scrollRunnable != null) {
			post(scrollRunnable);
		}
	}

	@Override
	public void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		if (scrollRunnable != null) {
			removeCallbacks(scrollRunnable);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent motionEvent) {
		// With paging disabled, both methods return false, so this view neither consumes nor
		// intercepts touches; tab clicks are governed separately by tabClickable.
		return this.pagingEnabled && super.onTouchEvent(motionEvent);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent motionEvent) {
		return this.pagingEnabled && super.onInterceptTouchEvent(motionEvent);
	}

	public void setPagingEnabled(boolean enabled) {
		this.pagingEnabled = enabled;
	}

	public void setTabClickable(boolean clickable) {
		this.tabClickable = clickable;
	}

	/**
	 * 根据index来初始化Tab
	 *
	 * @param text
	 *            添加第index个Tab, 内容为text
	 */
	private void addTab(int index, CharSequence text) {
		TabView tabView = new TabView(getContext());
		tabView.index = index;
		tabView.setFocusable(true);
		tabView.setOnClickListener(tabClickListener);

		// With a positive custom layout id, the subclass fills the tab in bindCustomTab and the
		// adapter's title is not used.
		if(getCustomTabLayoutId() > 0) {
			bindCustomTab(tabView, index);
		} else {
			setTabTitle(tabView, text);
		}

		if(isFillWidth()) {
			// Width 0 with weight 1 splits the row equally; in the scrolling case each tab wraps
			// its content. Height is match_parent (-1) in both cases.
			tabContainer.addView(tabView, new LinearLayout.LayoutParams(0, -1, 1));
		} else {
			tabContainer.addView(tabView, new LinearLayout.LayoutParams(-2, -1));
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		if (pageChangeListener != null) {
			pageChangeListener.onPageScrollStateChanged(state);
		}
	}

	@Override
	public void onPageScrolled(int position, float offset, int offsetPixels) {
		if (pageChangeListener != null) {
			pageChangeListener.onPageScrolled(position, offset, offsetPixels);
		}
	}

	@Override
	public void onPageSelected(int position) {
		// The indicator updates before the user's listener hears about the new page.
		setCurrentIndicatorItem(position);

		if (pageChangeListener != null) {
			pageChangeListener.onPageSelected(position);
		}
	}

	/**
	 * 设置ViewPager
	 */
	public void setViewPager(ViewPager view) {
		// Passing the same pager again does nothing, so the tabs are not rebuilt; populateTabs
		// does that.
		if (viewPager != view) {
			if (viewPager != null) {
				// Clear our scroll listener, as the old view pager may still be dispatching
				// page scroll events which we do not want to propagate.
				viewPager.setOnPageChangeListener(null);
			}

			// A pager without an adapter is rejected before it is stored.
			PagerAdapter adapter = view.getAdapter();
			if (adapter == null) {
				throw new IllegalStateException("ViewPager does not have adapter instance.");
			}

			viewPager = view;
			// Add ourselves as an page change listener on the viewpager so that we can append the new tabs.
			view.setOnPageChangeListener(this);
			populateTabs();
		}
	}

	protected int getCustomTabLayoutId() {
		return -1;
	}

	protected void bindCustomTab(View tabView, int index) {

	}

	/**
	 * 填充Tab
	 */
	public void populateTabs() {
		// Rebuilds every tab and needs setViewPager to have run first, since it reads the pager's
		// adapter.
		tabContainer.removeAllViews();

		PagerAdapter adapter = this.viewPager.getAdapter();
		int itemCount = adapter.getCount();

		for (int i = 0; i < itemCount; i++) {
			addTab(i, adapter.getPageTitle(i));
		}

		// 选中位置超出数量时修正
		if (selectedIndex >= itemCount) {
			// A remembered selection past the end moves to the last tab: selectedIndex 5 with 3
			// pages becomes 2. With no pages it becomes -1.
			selectedIndex = itemCount - 1;
		}

		// 加载完成后选中记录的Tab
		setCurrentItem(selectedIndex);
		// 重新布局
		requestLayout();

		// 延迟将Tab容器的X偏移复位
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				// About 100 ms later, any horizontal translation left on the tab row is reset to
				// zero.
				if (tabContainer.getX() != 0) {
					tabContainer.setX(0);
				}
			}
		}, 100);
	}

	/**
	 * @return the tab count of this indicator
	 */
	public int getTabCount() {
		return tabContainer != null ? tabContainer.getChildCount() : 0;
	}

	/**
	 * 转换成对应于Tab显示位置的display index
	 */
	public int toDisplayIndex(int position) {
		int itemCount = getTabCount();
		// With no tabs, both conversions return 0. When reversed, the mirror is itemCount - 1 -
		// position: with 5 tabs, 0 maps to 4 and 4 back to 0, which is why both methods share one
		// formula.
		if (itemCount <= 0) {
			position = 0;
		} else if (reversed) {
			position = itemCount - 1 - position;
		}
		return position;
	}

	/**
	 * 转换成对应于ViewPager的pager index
	 */
	public int toPagerIndex(int position) {
		int itemCount = getTabCount();
		if (itemCount <= 0) {
			position = 0;
		} else if (reversed) {
			position = itemCount - 1 - position;
		}
		return position;
	}

	/**
	 * 设置当前选中的Tab item
	 */
	public void setCurrentIndicatorItem(int position) {
		int itemCount = getTabCount();
		// selectedIndex keeps the pager index so populateTabs can restore it; only the child at
		// the converted display index is marked selected and scrolled to.
		selectedIndex = position;
		position = toDisplayIndex(position);

		for (int i = 0; i < itemCount; i++) {
			View view = tabContainer.getChildAt(i);
			boolean isSelection = i == position;
			view.setSelected(isSelection);

			if (isSelection) {
				scrollToTab(position);
			}
		}
	}

	/**
	 * 设置选中的，ViewPager的pager index
	 *
	 * @param position
	 *            ViewPager的pager index
	 */
	public void setCurrentItem(int position) {
		// Does nothing before a pager is set, and selectedIndex is not updated either.
		if (this.viewPager == null) {
			return;
		}

		setCurrentIndicatorItem(position);
		// When the page changes, the pager's onPageSelected calls setCurrentIndicatorItem again
		// with the same position.
		viewPager.setCurrentItem(position, smoothScroll);
	}

	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		this.pageChangeListener = listener;
	}

	/**
	 * Tab是否平分宽度，否则放在可横向滚动的容器中
	 */
	protected boolean isFillWidth() {
		return false;
	}

	private void setTabTitle(TabView tabView, CharSequence text) {
		// Relies on the default tab layout containing a TextView with id tv_title.
		TextView tv = (TextView) tabView.findViewById(ResourceIds.IdRes.tv_title);
		tv.setText(text);
	}

	/**
	 * 单一的TabView
	 */
	private class TabView extends FrameLayout {
		/**
		 * Display index of this tab in the row, converted with toPagerIndex on click.
		 */
		private int index;

		public TabView(Context context) {
			super(context, null);
			inflateLayout();
		}

		private void inflateLayout() {

			LayoutInflater inflater = LayoutInflater.from(getContext());
			// getCustomTabLayoutId is read again here, so it must return the same value as in
			// addTab for bindCustomTab to find its views.
			int layoutId = getCustomTabLayoutId();
			if(layoutId > 0) {
				inflater.inflate(layoutId, this, true);
			} else {
				inflater.inflate(ResourceIds.LayoutRes.ixriza_base_tab_indicator, this, true);
			}
		}

		@Override
		public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
	}
}

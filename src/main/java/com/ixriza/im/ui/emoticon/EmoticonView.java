/*
 * Emoticon panel with a tab strip of packages above a pager of emoticon pages, shown and hidden by
 * animating its height. On the first show it reads every package from the store. refreshPages
 * builds a comparator-ordered map of package to page, and the package list then copies that map's
 * key order so that tab positions and pages stay aligned. Download and delete events add or drop
 * one page and then refresh. The settings button toggles an edit mode in which a tab tap offers to
 * delete that package. The view listens for events only while attached to a window.
 */
package com.ixriza.im.ui.emoticon;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import androidx.viewpager.widget.PagerAdapter;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ixriza.im.sdk.ImPageNavigator;
import com.ixriza.im.sdk.emoticon.EmoticonManager;
import com.ixriza.im.sdk.emoticon.helper.EmoticonImageLoader;
import com.ixriza.im.sdk.emoticon.helper.EmoticonPackageComparator;
import com.ixriza.im.sdk.emoticon.page.EmoticonPageView;
import com.ixriza.im.sdk.entity.emoticon.EmoticonPackageInfo;
import com.ixriza.im.sdk.event.emoticon.EmoticonPackageDeleteEvent;
import com.ixriza.im.sdk.event.emoticon.EmoticonPackageDownloadedEvent;
import com.ixriza.im.sdk.event.emoticon.EmoticonPackageSelectEvent;
import com.ixriza.im.ui.DialogFactory;
import com.ixriza.sdk.im.R;
import com.ixriza.sdk.im.base.component.TipDialog;
import com.ixriza.sdk.im.base.component.widget.LazyPagerAdapter;
import com.ixriza.sdk.im.base.component.widget.smarttablayout.SmartTabLayout;
import com.ixriza.sdk.im.base.component.widget.viewpager.BaseViewPager;
import com.ixriza.sdk.im.base.tracker.ActionTracker;
import com.ixriza.sdk.im.base.common.UiUtils;
import com.ixriza.sdk.im.base.util.ViewUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class EmoticonView extends LinearLayout implements View.OnClickListener {

    /**
     * Duration given to both the expand animation in show and the collapse animation in hide.
     */
    public static int animDuration = 300;

    private ImageView addButton;  //增加包入口

    private ImageView settingsButton;    //编辑包入口

    private BaseViewPager viewPager;

    private SmartTabLayout tabLayout;

    /**
     * TreeMap ordered by EmoticonPackageComparator, so page order follows the comparator, and
     * lookups use comparator equality. refreshPages copies its keys into packages.
     */
    private Map<EmoticonPackageInfo, EmoticonPageView> pageMap;

    /**
     * After refreshPages, this holds pageMap's keys in comparator order, and tab positions index
     * into it after the mirrorIndex mapping.
     */
    private List<EmoticonPackageInfo> packages;  //包列表缓存数据

    //是否处于编辑模式
    private boolean editMode = false;

    //包的数量
    private int pageCount = 0;

    /**
     * -1 means not yet measured; measureHeight caches the first positive value.
     */
    private int containerHeight = -1;

    /**
     * Set on the first show so packages are loaded lazily, only once.
     */
    private boolean loaded = false;

    public EmoticonView(Context context) {
        super(context);
        initView();
    }

    public EmoticonView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public EmoticonView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        //填充表情操作界面
        inflateViews();
        //设置数据变化监听
        setListeners();
        //获取焦点,以便接收返回键事件
        setFocusableInTouchMode(true);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Paired with unregister in onDetachedFromWindow, so package events are handled only while
        // the view is attached.
        EventBus.getDefault().register(this);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        //滑动时不让父控件拦截事件
        if (event.getAction() == MotionEvent.ACTION_MOVE) {
            // Requested on every move event so a parent scroll container does not take over swipes
            // inside the panel.
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        return super.onInterceptTouchEvent(event);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBus.getDefault().unregister(this);
    }

    /**
     * isForce rebuilds every page from the fresh list. false keeps the existing pageMap, which the
     * event handlers have already adjusted.
     */
    private void loadPackages(boolean isForce) {
        packages = EmoticonManager.getInstance().getStore().getAllPackages();
        refreshPages(isForce);
    }

    /**
     * 表情包被选中
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EmoticonPackageSelectEvent event) {
        if (event != null) {
            // A selection forces a full rebuild, creating a new page view for every package.
            loadPackages(true);
        }
    }

    /**
     * 表情包下载完成
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EmoticonPackageDownloadedEvent event) {
        if (event != null) {
            // The page is added before the non-forced refresh because that refresh takes the
            // package list from pageMap's keys, not from the store. Without this step, the
            // downloaded package would not appear until a forced reload.
            ensurePage(event.getPackageInfo());
            loadPackages(false);
        }
    }

    /**
     * 表情包删除
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EmoticonPackageDeleteEvent event) {
        if (event != null) {
            // The page must leave pageMap first for the same reason: a non-forced refresh rebuilds
            // the list from pageMap.
            removePage(event.getPackageInfo());
            loadPackages(false);
        }
    }

    private void inflateViews() {
        setOrientation(LinearLayout.VERTICAL);
        //填充xml到当前的EmoticonView中
        inflate(getContext(), R.layout.ixriza_im_emoticon, this);
        addButton = (ImageView) findViewById(R.id.add_iv);
        settingsButton = (ImageView) findViewById(R.id.settings_iv);
        viewPager = (BaseViewPager) findViewById(R.id.view_pager);
        tabLayout = (SmartTabLayout) findViewById(R.id.tab_layout);

        // With paging disabled, pages change only by tapping tabs.
        viewPager.setPagingEnabled(false);

        tabLayout.setCustomTabView(tabViewFactory);
    }

    /**
     * Returns null while no map exists. It also sets pageCount, which the tab click and tab
     * creation callbacks then use for their mapping. Each key in comparator order goes to the slot
     * mirrorIndex(i, pageCount); for example, with 3 pages, key i lands at mirrorIndex(i, 3).
     */
    private EmoticonPageView[] getLayouts() {
        if (pageMap == null) return null;
        pageCount = pageMap.size();
        EmoticonPageView[] layouts = new EmoticonPageView[pageCount];
        int index = 0 ;
        for (EmoticonPackageInfo key : pageMap.keySet()) {
            layouts[UiUtils.mirrorIndex(index++, pageCount)] = pageMap.get(key);
        }
        return layouts;
    }

    private void addPage(EmoticonPackageInfo packageInfo) {
        // The TreeMap decides equality with its comparator, so a package that compares equal to an
        // existing key replaces that key's page.
        if (packageInfo == null || pageMap == null) return;
        EmoticonPageView pageView = new EmoticonPageView(getContext());
        pageView.setEmoticonPackage(packageInfo);
        pageMap.put(packageInfo, pageView);
    }

    private void refreshPages(boolean isForce) {
        if (packages == null) return;

        // A new TreeMap is built on a forced refresh or when no map exists yet. Otherwise the
        // current map is kept as is.
        if (isForce || pageMap == null) {
            pageMap = new TreeMap<>(new EmoticonPackageComparator());
            for (EmoticonPackageInfo packageInfo : packages) {
                addPage(packageInfo);
            }
        }

        // Keep the package list in the same comparator order as the pages.
        packages = new ArrayList<>(pageMap.keySet());
        EmoticonPageView[] views = getLayouts();
        // A new adapter is built on every refresh, so the pager always shows exactly the current
        // pages.
        LazyPagerAdapter adapter = new LazyPagerAdapter(viewPager, views);
        viewPager.setAdapter(adapter);
        // Rebinding the tab strip re-creates each tab through tabViewFactory.
        tabLayout.setViewPager(viewPager);

        // getLayouts put the first key in comparator order at mirrorIndex(0, pageCount), so this
        // opens on that package's page.
        int itemIndex = UiUtils.mirrorIndex(0, pageCount);
        viewPager.setCurrentItem(itemIndex);
    }

    private void setListeners() {
        tabLayout.setOnTabClickListener(tabClickListener);
        addButton.setOnClickListener(this);
        settingsButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        ActionTracker.with(getContext()).report();
        if (v.equals(addButton)) {
            // Opens the settings page, then runs the back handler of the current condition, if one
            // is set.
            ImPageNavigator.showSettingsPage(UiUtils.getFragmentManager());
            if (UiUtils.getCondition() != null) {
                UiUtils.getCondition().handleBack();
            }
        } else if (v.equals(settingsButton)) {
            if (canEditPackages()) {
                setEditMode(!editMode);
            }
        }
    }

    /**
     * Edit mode is allowed only when the list holds more packages than the store's localPackages
     * list.
     */
    private boolean canEditPackages() {
        return packages != null &&
                packages.size() > EmoticonManager.getInstance().getStore().localPackages.size();
    }

    /**
     * 设置编辑模式
     * @param editable 是否进入编辑模式
     */
    private void setEditMode(boolean editable) {
        // Returning early when nothing changes avoids rebuilding the tabs again.
        if (editMode == editable) return;
        editMode = editable;

        Resources resources = getResources();
        tabLayout.setSelectedIndicatorColors(editMode ?
                resources.getColor(R.color.ixriza_transparent):
                resources.getColor(R.color.ixriza_emoticon_selected_bg));
        // Rebinding makes createTabView run again with the new editMode, which shows or hides the
        // delete badges and masks.
        tabLayout.setViewPager(viewPager);
    }

    /**
     * Uses raw screen coordinates. A touch on the tab strip keeps edit mode, a touch on the
     * settings button is left to onClick to toggle, and any other touch leaves edit mode.
     */
    public void handleTouch(MotionEvent event) {
        if (!editMode) return;
        int x = (int) event.getRawX();
        int y = (int) event.getRawY();
        int[] position = new int[]{x, y};
        if (ViewUtils.containsPoint(tabLayout, position)) {
            //点击在标签栏内，保持编辑模式
        } else if (ViewUtils.containsPoint(settingsButton, position)) {
            //点击在编辑按钮上，交由onClick处理
        } else {
            setEditMode(false);
        }
    }

    /**
     * position is already an index into packages. Local packages get no dialog. Edit mode ends at
     * once either way, without waiting for the dialog's answer.
     */
    private void confirmDelete(int position) {
        final EmoticonPackageInfo info = packages.get(position);
        //这里表示默认图片不允许删除
        if (!info.isLocal()) {
            String tips = getContext().getString(R.string.game_chat_emoticon_package_delete_tooltip);
            DialogFactory.createLightDialog(getContext())
                    .setMessage(tips)
                    .setPositiveButton(R.string.game_ok_button, new TipDialog.OnPositiveClickListener() {
                        @Override
                        public void onClick(View v) {
                            EmoticonManager.getInstance().deletePackage(info);
                        }
                    })
                    .setNegativeButton(R.string.game_cancel_button, null)
                    .build().show();
        }
        setEditMode(false);
    }

    /**
     * Returns editMode to SmartTabLayout, so it is true only while editing.
     */
    private SmartTabLayout.OnTabClickListener tabClickListener = new SmartTabLayout.OnTabClickListener() {
        @Override
        public boolean onTabClick(int position, boolean isClick) {
            ActionTracker.with(getContext()).report();
            // Mapped with the pageCount from the last getLayouts call, the same mapping getLayouts
            // used to place the pages.
            position = UiUtils.mirrorIndex(position, pageCount);
            if (packages == null) return false;

            //若处于编辑模式，点击某一项时表示要删除
            if (editMode) {
                confirmDelete(position);
            }

            return editMode;
        }
    };

    private SmartTabLayout.TabProvider tabViewFactory = new SmartTabLayout.TabProvider() {
        @Override
        public View createTabView(ViewGroup container, int position, PagerAdapter adapter) {
            // The container is given for layout params, but the view is not attached because
            // attachToRoot is false.
            View tabView = LayoutInflater.from(getContext())
                    .inflate(R.layout.ixriza_im_emoticon_package_downloaded_item, container, false);
            ImageView main = (ImageView) tabView.findViewById(R.id.iv_main);
            ImageView delete = (ImageView) tabView.findViewById(R.id.iv_delete);
            View mask = tabView.findViewById(R.id.mask_view);
            position = UiUtils.mirrorIndex(position, pageCount);
            EmoticonPackageInfo packageInfo = packages.get(position);
            EmoticonImageLoader.loadIcon(packageInfo.getIcon(), main);
            // The delete badge and dark mask appear only for non-local packages while in edit
            // mode.
            if (editMode && !packageInfo.isLocal()) {
                delete.setVisibility(View.VISIBLE);
                mask.setBackgroundColor(getResources().getColor(R.color.ixriza_black_transparent_80));
            } else {
                delete.setVisibility(View.GONE);
                mask.setBackgroundColor(Color.TRANSPARENT);
            }
            return tabView;
        }
    };

    private void removePage(EmoticonPackageInfo packageInfo) {
        if (packageInfo == null || pageMap == null) return;
        if (pageMap.containsKey(packageInfo)) {
            pageMap.remove(packageInfo);
        }
    }

    /**
     * Adds a page only when no key compares equal, so a repeated download event does not replace
     * an existing page.
     */
    private void ensurePage(EmoticonPackageInfo packageInfo) {
        if (packageInfo == null || pageMap == null) return;
        if (!pageMap.containsKey(packageInfo)){
            addPage(packageInfo);
        }
    }

    /**
     * Measures once. If ViewUtils returns null or a non-positive height, it falls back to the
     * chat_emoction_view_height dimension.
     */
    private void measureHeight() {
        if (containerHeight <= 0) {
            int[] params = ViewUtils.measureSize(this);   //测量控件大小
            containerHeight = params == null ? 0 : params[1];   //height
            if (containerHeight <= 0) {
                //使用默认大小
                containerHeight = getContext().getResources().getDimensionPixelSize(R.dimen.chat_emoction_view_height);
            }
        }
    }

    public void show() {
        // Calling show again while already visible does nothing and does not restart the
        // animation.
        if (isShown()) return;
        if (!loaded) {  //表示当前表情界面第一次被显示
            loaded = true;
            loadPackages(true);
        }
        measureHeight();
        // Grows the view from height 0 to containerHeight.
        ViewUtils.expandHeight(this, new int[]{0, containerHeight}, animDuration);
    }

    public void hide() {
        if (!isShown()) {
            return;
        }
        measureHeight();
        // Shrinks the view from containerHeight back to 0.
        ViewUtils.collapseHeight(this,new int[]{containerHeight, 0}, animDuration);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // This key event reaches the view because initView makes it focusable in touch mode. The
        // current condition's back handler decides whether the key is consumed.
        if (keyCode == KeyEvent.KEYCODE_BACK && UiUtils.getCondition() != null) {
            return UiUtils.getCondition().handleBack();
        }
        return super.onKeyUp(keyCode, event);
    }
}

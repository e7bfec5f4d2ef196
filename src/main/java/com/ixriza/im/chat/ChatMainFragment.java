/*
 * Hosts the main chat screen: a header with a title and a real-time voice entry, and a view pager
 * whose tabs and pages come from TabManager's ordered tab list. onActivityCreated builds it in a
 * fixed order (title, pager views, tabs, restoring the tab named by the chatType argument, then
 * the voice entry) because each step reads fields an earlier one set. Selecting a page sends the
 * tab id to the game as an onChatTypeChanged request, and each page's visibility listener sets the
 * send-limiter channel. EventBus registration spans onViewCreated to onDestroyView, where audio is
 * also stopped and the notice overlay released.
 */
package com.ixriza.im.chat;

import android.graphics.Rect;
import android.os.Bundle;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.ixriza.im.sdk.ImChatManager;
import com.ixriza.im.sdk.ImPageNavigator;
import com.ixriza.im.sdk.chat.ChatSendLimiter;
import com.ixriza.im.sdk.entity.GamePlayerInfo;
import com.ixriza.im.sdk.event.emoticon.EmoticonPackageUpdateEvent;
import com.ixriza.im.sdk.event.PlayAction;
import com.ixriza.im.sdk.event.PlayerEventBus;
import com.ixriza.im.sdk.preference.ThemeSettings;
import com.ixriza.im.sdk.rtvoice.VoiceCommandHandler;
import com.ixriza.im.sdk.rtvoice.event.GuideDismissEvent;
import com.ixriza.im.sdk.rtvoice.guide.GuideManager;
import com.ixriza.im.sdk.rtvoice.guide.GuideOverlay;
import com.ixriza.im.ui.DialogFactory;
import com.ixriza.im.ui.tab.TabInfo;
import com.ixriza.im.ui.tab.TabManager;
import com.ixriza.sdk.component.VisibilityFragment;
import com.ixriza.sdk.gamecore.GameSdkManager;
import com.ixriza.sdk.gamecore.event.SdkReadyEvent;
import com.ixriza.sdk.gamecore.request.GameRequest;
import com.ixriza.sdk.gamecore.request.GameRequestObservable;
import com.ixriza.sdk.gamecore.request.GameRequestObserver;
import com.ixriza.sdk.gamecore.request.GameRequestProvider;
import com.ixriza.sdk.im.R;
import com.ixriza.sdk.im.base.BaseChatFragment;
import com.ixriza.sdk.im.base.bridge.BridgeAction;
import com.ixriza.sdk.im.base.component.guide.BaseStep;
import com.ixriza.sdk.im.base.component.guide.GuideBuilder;
import com.ixriza.sdk.im.base.component.guide.GuideController;
import com.ixriza.sdk.im.base.component.LayoutWaiter;
import com.ixriza.sdk.im.base.component.LoggingLayoutCallback;
import com.ixriza.sdk.im.base.component.widget.TabFragmentAdapter;
import com.ixriza.sdk.im.base.component.widget.smarttablayout.SmartTabLayout;
import com.ixriza.sdk.im.base.component.widget.viewpager.BaseViewPager;
import com.ixriza.sdk.im.base.notice.NoticeHost;
import com.ixriza.sdk.im.base.notice.NoticeOverlay;
import com.ixriza.sdk.im.base.track.ActionTracker;
import com.ixriza.sdk.im.base.util.KeyboardWatcher;
import com.ixriza.sdk.im.base.util.ViewUtils;
import com.ixriza.sdk.im.base.voice.VoiceManager;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

// 聊天特殊处理界面
public class ChatMainFragment extends BaseChatFragment implements ViewPager.OnPageChangeListener,
        TabManager.TabListener {
	// 分页内容相关数据
	private List<String> tabTitles = new ArrayList<>();
	/**
	 * Kept index-aligned with tabTitles: initTabs appends one title and one fragment per TabInfo,
	 * and onDestroyView empties both lists before handing them to the adapter.
	 */
	private List<VisibilityFragment> tabFragments = new ArrayList<>();
	/**
	 * Null until initTabs runs. onPageSelected checks for that before indexing by pager position.
	 */
	private List<TabInfo> tabInfos;
	// 主页面
	private View mainView;
	// 分页布局
	private BaseViewPager viewPager;
	/**
	 * Built over tabTitles and tabFragments in initTabs, and given the emptied lists in
	 * onDestroyView.
	 */
	private TabFragmentAdapter pagerAdapter;
	private SmartTabLayout tabLayout;
	// 切换分页
	private int chatType;
	// ---------------------------
	// header信息
	private View headerLayout;
	/**
	 * Voice-room entry in the header; initVoiceEntry shows it only when a matching room is found,
	 * and its on-screen centre anchors the voice guide overlays.
	 */
	private TextView realTimeVoiceTv;
	// 虚拟键盘监听器
	private KeyboardWatcher.KeyboardListener pageListener = new KeyboardWatcher.KeyboardListener() {
		@Override
		public void onKeyboardChanged(boolean keyboardShowing) {
			// Only the keyboard closing re-applies the immersive flags; while it is showing they
			// are left alone.
			if (!keyboardShowing) {
				hideSystemUi();
			}
		}
	};
	// 聊天guideView
	private BaseStep guideView;
	// 聊天显示界面弹框
	private NoticeHost noticeHelper;

	/**
	 * The Bundle should carry an int chatType, which onActivityCreated reads and restoreTab turns
	 * into the starting tab.
	 */
	public static ChatMainFragment newInstance(Bundle args) {
		ChatMainFragment fragment = new ChatMainFragment();
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// fix不自动隐藏的Android底部虚拟键
		KeyboardWatcher keyboardWatcher = KeyboardWatcher.getInstance();
		// KeyboardWatcher is a singleton, so the listener and container set here stay in place
		// until detach in onDestroyView.
		keyboardWatcher.setListener(pageListener);
		keyboardWatcher.attach(baseContainer);
		// 初始化聊天页面弹框提示帮助类
		noticeHelper = new NoticeOverlay();
		noticeHelper.attach(getContext());
		// eventBus对象注册
		if (!EventBus.getDefault().isRegistered(this)) {
			// EventBus rejects a second registration of the same subscriber, hence the
			// isRegistered check; the matching unregister is in onDestroyView.
			EventBus.getDefault().register(this);
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Falls back to 0 when the argument has no chatType.
		chatType = getArguments().getInt("chatType", 0);
		// 初始化标题
		initTitle();
		// 初始化聊天分页界面显示
		initViewPager();
		// 初始化聊天内容界面
		initTabs();
		// 重置内容界面的分页
		restoreTab();
		// room操作
		initVoiceEntry();
		setHeaderVisible(ThemeSettings.getInstance(getContext())
		        .isDayNightMode());
	}

	// 隐藏全屏
	private void hideSystemUi() {
		// Skipped while activity is null. The flags hide the navigation and status bars in sticky
		// immersive mode and lay content out behind them, so the layout stays stable when the bars
		// reappear.
		if (activity != null) {
			activity.getWindow()
			        .getDecorView()
			        .setSystemUiVisibility(
			                View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN
			                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
			                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Binding follows the resume/pause cycle, while attach and release follow the view's
		// lifetime in onViewCreated and onDestroyView.
		if (noticeHelper != null) {
			noticeHelper.bind();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		if (noticeHelper != null) {
			noticeHelper.unbind();
		}
	}

	@Override
	public void onDestroyView() {
		// Pushing the emptied lists to the adapter drops the page fragments before the view goes
		// away, and removing the listener stops TabManager from calling back into this fragment.
		tabFragments.clear();
		tabTitles.clear();
		pagerAdapter.update(tabTitles, tabFragments);
		TabManager.getInstance().removeListener(this);

		// 关闭声音播放
		PlayerEventBus.getInstance().dispatch(PlayAction.STOPALL, null);
		// 清除事件监听
		PlayerEventBus.getInstance().clearListeners();
		VoiceManager.getInstance().stopPlayback();

		if (noticeHelper != null) {
			noticeHelper.release();
		}
		KeyboardWatcher.getInstance().detach();
		// Pairs with the register in onViewCreated.
		EventBus.getDefault().unregister(this);
		super.onDestroyView();
	}

	// im标题
	private void initTitle() {
		// headerLayout comes from createHeader. If it is null, realTimeVoiceTv stays null as well.
		if (headerLayout != null) {
			// Both lookups expect the header layout to contain these ids; the title text is always
			// the game chat title.
			TextView textView = ((TextView) headerLayout
			        .findViewById(R.id.ixriza_main_im_title_tv));
			textView.setText(R.string.game_chat_title);
			realTimeVoiceTv = ((TextView) headerLayout
			        .findViewById(R.id.real_time_voice_tv));
		}
	}

	// 聊天分页界面
	private void initViewPager() {
		// mainView is set by createContent, so these lookups depend on the base class having
		// called it before onActivityCreated.
		viewPager = ((BaseViewPager) mainView.findViewById(R.id.view_pager));
		tabLayout = ((SmartTabLayout) mainView.findViewById(R.id.tab_container));
	}

	// 初始化聊天内容界面
	private void initTabs() {
		// The order depends on whether the game language is right-to-left; titles, pages and tab
		// views all follow it, so pager positions index straight into tabInfos.
		tabInfos = TabManager.getInstance().getOrderedTabs(
		        GameSdkManager.isRtlLanguage());
		        
        int length = tabInfos.size();
		for (int i = 0; i < length; i++) {
			// Each TabInfo supplies a title resource and a page fragment from the child fragment
			// manager, and every page gets the shared listener that switches the send channel.
			TabInfo tabInfo = tabInfos.get(i);
			tabTitles.add(getString(tabInfos.get(i).getTitleRes()));

			VisibilityFragment tabFragment = tabInfo
			        .getFragment(getChildFragmentManager());
			tabFragment.addVisibilityListener(tabFragmentListener);// 频道界面切换
			tabFragments.add(tabFragment);
		}

		tabLayout
		        .setCustomTabView(new SmartTabLayout.TabViewCreator() {
			        @Override
			        public View createTabView(ViewGroup container,
			                int position, PagerAdapter adapter) {
				        // Each tab view is inflated from ixriza_im_main_tab and labelled from
				        // tabInfos at the same position, so that list must match the adapter's
				        // page order.
				        View view = LayoutInflater.from(getContext())
				                .inflate(R.layout.ixriza_im_main_tab,
				                        container, false);
				        TabInfo tabInfo = tabInfos
				                .get(position);
				        TextView textView = ((TextView) view
				                .findViewById(R.id.label_tv));
				        textView.setText(tabInfo
				                .getTitleRes());
				        return view;
			        }
		        });
		tabLayout
		        .setOnTabClickListener(new SmartTabLayout.OnTabClickListener() {
			        @Override
			        public boolean onTabClick(int position,
			                boolean customViewClicked) {
				        // Every tab click is tracked and broadcasts an EmoticonPackageUpdateEvent.
				        ActionTracker.getInstance(
				                getContext()).track();
				        EventBus.getDefault().post(
				                new EmoticonPackageUpdateEvent());
				        return false;
			        }
		        });
		// The adapter, tab strip and page listener are wired only after both lists are filled, and
		// TabManager listening starts last.
		viewPager.setPagingEnabled(true);
		pagerAdapter = new TabFragmentAdapter(getChildFragmentManager(),
		        tabTitles, tabFragments);
		viewPager.setAdapter(pagerAdapter);
		tabLayout.setViewPager(viewPager);
		viewPager.addOnPageChangeListener(this);
		TabManager.getInstance().addListener(this);
	}

    //恢复聊天频道界面
	private void restoreTab() {
		// Maps the chatType argument to a pager position in TabManager's current ordering.
		int index = TabManager.getInstance().getTabIndex(chatType);
		viewPager.setCurrentItem(index);
	}

	// 初始化实时语音入口
	private void initVoiceEntry() {
		// The entry is shown when updateVoiceRoomIds returns true for the current room ids, or
		// when those ids contain the player's kid as text; for example kid 42 and ids ["7","42"]
		// match "42". With no player info the id compared is an empty string.
		List<String> alliances = ImChatManager.getInstance().getVoiceRoomIds();
		String allianceId = ImChatManager.getInstance().getPlayerInfo() == null ? ""
		        : (ImChatManager.getInstance().getPlayerInfo().getKid() + "");
		if (ImChatManager.getInstance().updateVoiceRoomIds(alliances)
		        || (alliances != null && alliances.contains(allianceId))) {
			// Showing the entry also queues the voice guide, which showVoiceTip skips if it was
			// already shown.
			realTimeVoiceTv.setVisibility(View.VISIBLE);
			realTimeVoiceTv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					ActionTracker.getInstance(getContext()).track();
					toggleVoice();
				}
			});
			showVoiceTip();
		} else {
			realTimeVoiceTv.setVisibility(View.GONE);
		}
	}

	// rtv的两个界面转换
	private void toggleVoice() {
		// When the handler reports registered, the room state is requested before the room page
		// opens; otherwise the room list opens.
		VoiceCommandHandler handler = ImChatManager.getInstance()
		        .getVoiceHandler();
		if (handler.isRegistered()) {
			// 房间主页
			handler.getRoomState();
			ImPageNavigator
			        .showRoomPage(getFragmentManager());
		} else {
			// 房间列表
			ImPageNavigator
			        .showRoomListPage(getFragmentManager());
		}
	}

	// 界面引导
	private void showVoiceTip() {
		// Returns early once GuideManager reports the guide shown. Otherwise the guide waits for
		// layout because showVoiceGuide reads the entry's on-screen rect, which has no size before
		// then.
		if (GuideManager.isCreateRoomGuideShown()) {
			return;
		}
        // 必须要等到view加载完成
		new LayoutWaiter().setView(realTimeVoiceTv).startLogged(new LoggingLayoutCallback() {
			@Override
			public void onCall(int caller) {
				super.onCall(caller);
				showVoiceGuide();
			}
		});
	}

	// 引导导航
	private void showVoiceGuide() {
        //是否加载布局
		if (activity != null) {
			//定制一个引导
			guideView = new BaseStep() {
				@Override
				public void run(GuideController controller) {
					super.run(controller);
					// 利用guideView 加载定制的引导framLayout
					Rect targetRect = new Rect();
                    //全局显示
					realTimeVoiceTv.getGlobalVisibleRect(targetRect);
					// The light and hand overlays are centred on the entry's global visible rect;
					// a rect from (100,40) to (180,80) places them at (140,60).
					GuideOverlay.showLightAndHandOverlay(controller.getContext(), baseContainer,
					        new float[]{targetRect.centerX(), targetRect.centerY()});
				}

				@Override
				public void proceed() {
					super.proceed();
					// Removes both overlays from baseContainer by their tags; dismissVoiceGuide
					// calls this when a GuideDismissEvent arrives.
					ViewUtils.removeChild(baseContainer, baseContainer.findViewWithTag(GuideOverlay.lightViewTag));
					ViewUtils.removeChild(baseContainer, baseContainer.findViewWithTag(GuideOverlay.handViewTag));
				}
			};
			// guideView is kept in a field so dismissVoiceGuide can end this step later.
			GuideBuilder guideBuilder = new GuideBuilder(GameSdkManager.context);
            //需要构造的引导对象
			guideBuilder.addStep(guideView).build().start();
		}
	}

	@Override
	protected View createHeader() {
		// Inflated with no parent and kept in headerLayout, which initTitle reads.
		headerLayout = LayoutInflater.from(activity).inflate(
		        R.layout.ixriza_im_main_header, null);
		return headerLayout;
	}

	@Override
	protected View createContent() {
		mainView = LayoutInflater.from(activity)
		        .inflate(R.layout.ixriza_im_main_activity, null);
		return mainView;
	}

	@Override
	protected View createBackButton() {
		return LayoutInflater.from(activity)
		        .inflate(R.layout.ixriza_im_base_back, null);
	}

	@Override
	public void onPageScrolled(int position, float offset,
	        int offsetPixels) {

	}

	@Override
	public void onPageSelected(int position) {
		// Sends the selected tab's id to the game as the chatType parameter of an
		// onChatTypeChanged bridge request, e.g. {"chatType":2}; the position indexes tabInfos
		// directly because both follow TabManager's ordering.
		if (tabInfos != null && !tabInfos.isEmpty()) {
			TabInfo tabInfo = tabInfos.get(position);
			if (tabInfo != null) {
				JsonObject jsonObject = new JsonObject();
				// 聊天分页说明对象
				jsonObject.addProperty("chatType",
				        Integer.valueOf(tabInfo.getId()));
				GameRequest request = new GameRequest.Builder()
				        .method(BridgeAction.onChatTypeChanged.toString())
				        .setParam(jsonObject.toString()).build();
				GameRequestProvider.getRequestClient().request(request);
			}
		}
	}

	@Override
	public void onPageScrollStateChanged(int position) {
		// do nothing
	}

	@Override
	public void onFullScreenChanged(boolean fullscreen) {
		// do nothing
	}

	private void setHeaderVisible(boolean visible) {
	}

	    //控制分页布局显示
	private VisibilityFragment.VisibilityListener tabFragmentListener = new VisibilityFragment.VisibilityListener() {
		@Override
		public void onVisibilityChanged(VisibilityFragment fragment,
		        boolean visible) {
			// Only a page becoming visible counts. Classes are matched exactly, so kingdom and
			// alliance pages set their send channel and any other class, subclasses included,
			// leaves it unchanged.
			if (fragment != null && visible) {
				Class<?> clazz = fragment.getClass();
				if (clazz == KingdomChatFragment.class) {
					ChatSendLimiter.setChannel(ChatSendLimiter.ChatChannel.Kingdom);
				} else if (clazz == AllianceChatFragment.class) {
					ChatSendLimiter.setChannel(ChatSendLimiter.ChatChannel.Alliance);
				}
			}
		}
	};

	// 被移出联盟时提示
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEvent(SdkReadyEvent event) {
		// Delivered on the main thread, which showing a dialog needs. The game is asked first, so
		// only a player who is no longer in an alliance is told so.
		new GameRequestObservable()
		        .method(BridgeAction.getPlayer.toString())
		        .create(GamePlayerInfo.class)
		        .observeOn(AndroidSchedulers.mainThread())
		        .subscribe(new GameRequestObserver() {
			        @Override
			        public void onNext(Object o) {
				        GamePlayerInfo info = (GamePlayerInfo) o;
				        // A null reply, or a player still in an alliance, shows nothing.
				        if (info != null && !info.isJoinAlliance()) {
					        showKickedDialog();
				        }
			        }
		        });
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEvent(GuideDismissEvent event) {
		dismissVoiceGuide();
	}

    //自定义弹出框并在主线显示
	private void showKickedDialog() {
		// The confirm button has no click handler of its own.
		DialogFactory.createLightDialog(activity)
		        .setMessage(
		                R.string.game_chat_has_been_move_out_alliance_message)
		        .setPositiveButton(R.string.game_confirm_button, null)
		        .show();
	}

	private void dismissVoiceGuide() {
		// Clearing guideView after proceed makes a repeated dismiss event do nothing.
		if (guideView != null) {
            //将该节点进行剔除
			guideView.proceed();
			guideView = null;
		}
	}
}

/*
 * Base for the channel chat screens: it shows one chat type's messages in a RecyclerView, keeps
 * the list live and auto-translates what is on screen. onCreate copies stored messages into
 * cachedMessages and registers on EventBus. onActivityCreated builds the views and calls lazyLoad,
 * which needs the fragment to be both ready and visible. lazyLoad then creates the adapter,
 * listeners and helpers in that order, and refreshData applies the cache. Changes arrive through
 * ChatMessageNotifier, filtered by the subclass and by channel 1. Translation runs when scrolling
 * stops, and also 1500 ms after resume or a message-list event, through messageHandler.
 */
package com.ixriza.im.chat;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewStub;
import android.widget.TextView;

import com.google.gson.Gson;
import com.ixriza.im.sdk.ImChatManager;
import com.ixriza.im.sdk.chat.ChatLinearLayoutManager;
import com.ixriza.im.sdk.chat.ChatMessageAdapter;
import com.ixriza.im.sdk.chat.ChatPageLoader;
import com.ixriza.im.sdk.chat.ChatSendLimiter.ChatChannel;
import com.ixriza.im.sdk.chat.falling.FallingAnimView;
import com.ixriza.im.sdk.chat.falling.FallingMessagePlayer;
import com.ixriza.im.sdk.chat.locate.LocalLocateHelper;
import com.ixriza.im.sdk.chat.locate.LocateController;
import com.ixriza.im.sdk.entity.GamePlayerInfo;
import com.ixriza.im.sdk.entity.message.ChatMessageInfo;
import com.ixriza.im.sdk.entity.message.TranslationInfo;
import com.ixriza.im.sdk.event.ChangeType;
import com.ixriza.im.sdk.event.ChatMessageNotifier;
import com.ixriza.im.sdk.event.emoticon.EmoticonPackageUpdateEvent;
import com.ixriza.im.sdk.event.messagelist.ChatMessageListEvent;
import com.ixriza.im.sdk.preference.ThemeSettings;
import com.ixriza.im.sdk.translation.TranslationManager;
import com.ixriza.im.sdk.translation.TranslationSetting;
import com.ixriza.im.ui.ChatMessageSendView;
import com.ixriza.im.ui.MainTopLightBar;
import com.ixriza.im.ui.SlideMessageView;
import com.ixriza.im.ui.chat.LoadMoreView;
import com.ixriza.sdk.component.event.GestureEvent;
import com.ixriza.sdk.gamecore.GameSdkManager;
import com.ixriza.sdk.gamecore.request.GameRequest;
import com.ixriza.sdk.gamecore.request.GameRequestObservable;
import com.ixriza.sdk.gamecore.request.GameRequestObserver;
import com.ixriza.sdk.gamecore.request.GameRequestProvider;
import com.ixriza.sdk.im.R;
import com.ixriza.sdk.im.base.BaseChatFragment;
import com.ixriza.sdk.im.base.bridge.BridgeAction;
import com.ixriza.sdk.im.base.component.chat.ChatRecyclerView;
import com.ixriza.sdk.im.base.component.chat.footer.FooterAdapter;
import com.ixriza.sdk.im.base.tracking.ActionTracker;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 工会或是国家的消息列表
 *
 */
public abstract class ChatMessageFragment extends BaseChatFragment
        implements ChatMessageNotifier.ChatMessageListener, FooterAdapter.FooterListener {

    /**
     * Handler codes: one translates every completely visible row, the other translates a list
     * carried in msg.obj.
     */
    private static final int MSG_TRANSLATE_ALL_MESSAGES = 1002;
    private static final int MSG_TRANSLATE_PARTIAL_MESSAGES = 1003;
    /**
     * Delay in milliseconds before a queued translation runs.
     */
    private static final long MSG_DELAY_TIME = 1500L;

    protected View rootView;
    private SlideMessageView slideMessageView;
    private ChatPageLoader chatHelper;
    private ChatMessageSendView sendView;
    private LinearLayoutManager layoutManager;
    private FallingMessagePlayer fallingAnimPresenter;
    private LocalLocateHelper scrollHelper;
    private TextView messageTextView;
    private AppCompatImageButton dayNightButton;

    /**
     * Parent cast in onActivityCreated; it receives full-screen changes from the day/night button.
     */
    private ChatMainFragment parentCallback;
    private LocateController messageLoader;
    /**
     * Set in onActivityCreated and cleared by lazyLoad, so the adapter and helpers are built once
     * per view creation.
     */
    private boolean ready = false;
    /**
     * Messages applied on refresh. After clearCache or onDestroy it is null, which makes the next
     * refreshData reload from the store.
     */
    private List<ChatMessageInfo> cachedMessages = null;
    private FooterAdapter<ChatMessageInfo> messageAdapter;
    private ChatRecyclerView recyclerView;
    /**
     * First visible position, saved in onDestroyView and reused by refreshData to restore the
     * scroll offset.
     */
    private int scrollPosition = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadCachedMessages();
        EventBus.getDefault().register(this);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initViews();
        ready = true;
        lazyLoad();
        parentCallback = (ChatMainFragment) getParentFragment();
        onSlideStateChanged(ThemeSettings.getInstance(getContext()).isDayNightMode());
    }

    @Override
    public void onResume() {
        super.onResume();
        Message message = messageHandler.obtainMessage();
        message.what = MSG_TRANSLATE_ALL_MESSAGES;
        messageHandler.sendMessageDelayed(message, MSG_DELAY_TIME);
    }

    private void loadCachedMessages() {
        // Copied into a new list, so clearing cachedMessages later leaves the store's collection
        // untouched.
        Collection<ChatMessageInfo> messages = ImChatManager.getInstance().getChatStore().getMessages(getChatType(), 1);
        cachedMessages = new ArrayList<>();
        cachedMessages.addAll(messages);
    }

    /**
     * 初始化控件
     */
    private void initViews() {
        initRecyclerView();
        initTopBar();
        FallingAnimView fallingMessageView = (FallingAnimView)rootView.findViewById(R.id.falling_anim_view);
        fallingAnimPresenter = new FallingMessagePlayer(fallingMessageView);
    }

    private void initRecyclerView() {
        recyclerView = (ChatRecyclerView) rootView.findViewById(R.id.recyclerView);
        layoutManager = new ChatLinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, true);
        recyclerView.setIdentitier("ChatType" + getChatType());
        recyclerView.setLayoutManager(layoutManager);
        // Returning false leaves the touch to the recycler. Only ACTION_DOWN posts a GestureEvent
        // tagged with the activity's string form.
        recyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    EventBus.getDefault().post(new GestureEvent(event,
                            GameSdkManager.activity.toString()));
                }
                return false;
            }
        });
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Once the list is idle, the completely visible rows are settled, so those are
                // translated.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    translateVisibleMessages();
                    EventBus.getDefault().post(new EmoticonPackageUpdateEvent());
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
        recyclerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EventBus.getDefault().post(new EmoticonPackageUpdateEvent());
            }
        });
    }

    private void translateVisibleMessages() {
        TranslationSetting setting = TranslationManager.getInstance().getSetting();
        // A missing setting counts as auto-translation on; only an explicit off stops here.
        if(setting != null && !setting.getIsAutoTranslation()){
            return;
        }
        if (messageAdapter == null) {
            return;
        }
        int first = layoutManager.findFirstCompletelyVisibleItemPosition();
        int last = layoutManager.findLastCompletelyVisibleItemPosition();
        // A single row (first == last) is still translated. No completely visible row is skipped.
        if (first == RecyclerView.NO_POSITION || first > last) {
            return;
        }
        ImChatManager.getInstance().getChatStore();
        List<ChatMessageInfo> messages = new ArrayList<>();
        // Walks positions inclusively and skips null rows. For example, first 3 and last 7 checks
        // rows 3 to 7, five items.
        while(first <= last) {
            ChatMessageInfo info = messageAdapter.getItem(first);
            if(info == null){
                first++;
                continue;
            }
            if(needsTranslation(info)){
                messages.add(info);
            }
            first++;
        }
        if(!messages.isEmpty()){
            for(ChatMessageInfo info : messages){
                // Each chosen message gets status 1 and is announced as UPDATED on channel 1, so
                // onMessageChanged redraws its row before the batch goes to TranslationManager.
                info.setTranslateStatus(1);
                ChatMessageNotifier.getInstance().dispatch(ChangeType.UPDATED, info, 1);
            }
            TranslationManager.getInstance().translateMessages(getChatType(), messages);
        }
    }

    private void translateMessages(List<ChatMessageInfo> messages) {
        TranslationSetting setting = TranslationManager.getInstance().getSetting();
        if(setting != null && !setting.getIsAutoTranslation()){
            return;
        }
        if(messages == null || messages.isEmpty()){
            return;
        }
        // Unlike the visible-row path, these messages are filtered but not marked or announced
        // before translation.
        List<ChatMessageInfo> needsTranslationMessages = new ArrayList<>();
        for(ChatMessageInfo info : messages){
            if(needsTranslation(info)){
                needsTranslationMessages.add(info);
            }
        }
        if(!needsTranslationMessages.isEmpty()){
            TranslationManager.getInstance().translateMessages(getChatType(), needsTranslationMessages);
        }
    }

    private boolean needsTranslation(ChatMessageInfo info){
        // Only plain text rows from other players qualify: data type 0, text type 0 or 1. System,
        // tag, time tag, coordinate and in-flight rows are excluded, as are rows already showing a
        // translation.
        if(info.getDataType() != 0 || info.isSystem()
                || (info.getTextType() != 1 && info.getTextType() != 0)
                || info.isTranslating()
                || info.isTag()
                || info.isTimeTag()
                || info.isSelf()
                || info.isCoords()
                || info.isShowTranslate()){
            return false;
        }
        // Reached only when no translation is shown, so this rejects rows flagged to show their
        // original text.
        if(!info.isShowTranslate() && info.isShowOriginal()) {
            return false;
        }
        TranslationInfo translationInfo = info.getTranslation();
        // With stored translation info, the manager decides from its source language. With none,
        // translation is always requested.
        boolean needsTranslation = translationInfo != null ? TranslationManager.getInstance().needsTranslation(translationInfo.getSl()) : true;
        return needsTranslation;
    }

    private void initTopBar() {
        // A ViewStub inflates once; this runs once for each new rootView from createContent.
        View topBarView = ((ViewStub)rootView.findViewById(R.id.top_systems_bar)).inflate();
        messageTextView = (TextView) topBarView.findViewById(R.id.message_tv);
        MainTopLightBar mainTopLightBar = (MainTopLightBar) topBarView.findViewById(R.id.top_light_bar);
        sendView = (ChatMessageSendView)rootView.findViewById(R.id.send_view);
        slideMessageView = (SlideMessageView) topBarView.findViewById(R.id.slide_message_view);
        slideMessageView.setChatType(getChatType());
        slideMessageView.setOnToggleListener(new SlideMessageView.OnToggleListener() {
            @Override
            public void onToggle(boolean open) {
                // While the slide panel is open, the send view is put in its ban state.
                sendView.setBan(open);
            }
        });
        mainTopLightBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActionTracker.getInstance(getContext()).track();
                EventBus.getDefault().post(new EmoticonPackageUpdateEvent());
                slideMessageView.toggle();
            }
        });

        loadPlayerTitle();
        dayNightButton = (AppCompatImageButton)rootView.findViewById(R.id.ixriza_im_day_night_mode_btn);
        dayNightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ActionTracker.getInstance(getContext()).track();
                // The new mode is the negation of the stored one. It is saved, then passed to the
                // parent as the full-screen flag.
                boolean dayNight = ThemeSettings.getInstance(getContext()).isDayNightMode();
                ThemeSettings.getInstance(getContext()).setDayNightMode(!dayNight);
                if(parentCallback != null){
                    parentCallback.onFullScreenChanged(!dayNight);
                }
            }
        });
    }

    private void initAdapter() {
        ChatMessageAdapter adapter = new ChatMessageAdapter(getActivity());
        // The footer wrapper adds a LoadMoreView row. Its listener, bound in bindListeners,
        // triggers onLoadMore.
        messageAdapter = new FooterAdapter<>(adapter);
        LoadMoreView loadMoreView = new LoadMoreView(getContext());
        messageAdapter.setFooterView(loadMoreView);
        recyclerView.setAdapter(messageAdapter);
    }

    private void initHelpers() {
        // Both helpers take messageAdapter, so initAdapter must run first.
        messageLoader = new LocateController.Builder()
                .setView(rootView)
                .setRecyclerView(recyclerView)
                .setChatType(getChatType())
                .setAdapter(messageAdapter)
                .build();
        scrollHelper = new LocalLocateHelper(rootView, recyclerView);
        chatHelper = new ChatPageLoader.ChatPageLoaderBuilder().setRecyclerView(recyclerView)
                .setMessageList(messageAdapter)
                .setChatType(getChatType())
                .setContentType(1)
                .setChannelType(1)
                .build();
    }

    private void bindListeners() {
        messageAdapter.setFooterListener(this);
        ChatMessageNotifier.getInstance().addListener(this);
    }

    @Override
    protected boolean attachPresenter() {
        return false;
    }

    @Override
    protected boolean hasHeader() {
        return false;
    }

    @Override
    protected View createHeader() {
        return null;
    }

    @Override
    protected View createContent() {
        rootView = LayoutInflater.from(getContext()).inflate(R.layout.ixriza_im_main_fragment, null);
        return rootView;
    }

    @Override
    protected View createBackButton() {
        return null;
    }

    @Override
    protected void onBackClicked() {

    }

    private void loadPlayerTitle() {
        new GameRequestObservable().method(BridgeAction.getPlayer.toString())
                .create(GamePlayerInfo.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new GameRequestObserver() {

                    @Override
                    public void onNext(Object o) {
                        handlePlayerInfo((GamePlayerInfo) o);
                    }

                    public void handlePlayerInfo(GamePlayerInfo info) {
                        String name = info.getAllianceFullName();
                        String kid = info.getKname();
                        // Chat type 1 shows the alliance full name; any other type shows getKname.
                        messageTextView.setText((getChatType() == 1) ?name :kid);
                    }
                });
    }

    protected void setChatChannel(ChatChannel type) {
        // Needs sendView from initTopBar, so subclasses call this only after
        // super.onActivityCreated.
        sendView.setChatType(type);
    }

    @Override
    public void onMessageChanged(ChangeType type, ChatMessageInfo message, int channelType) {
        // The subclass filter runs first, then only channel type 1 is accepted. Change types other
        // than ADD and UPDATED are ignored.
        if(shouldHideMessage(message)){
            return;
        }
        if(channelType != 1){
            return;
        }
        if(type == ChangeType.ADD){
            onMessageAdded(message);
        }else if(type == ChangeType.UPDATED){
            onMessageUpdated(message);
        }
    }

    private void onMessageAdded(ChatMessageInfo message){
        // When the page loader does not take the message, the scroll helper is told of one new
        // message instead.
        if(!chatHelper.addMessage(message)){
            scrollHelper.onNewMessages(1);
        }
        // Read receipts go only for other players' messages that succeeded. The falling effect is
        // offered for every added message.
        if(!message.isSelf() && message.isSuccess()) {
            sendReadReceipt(message);
        }

        fallingAnimPresenter.playMessageEffect(message);
    }

    private void onMessageUpdated(ChatMessageInfo message){
        // Matching rows are searched among visible positions by equals, and each match gets a row
        // change. When none matched, the whole list is redrawn.
        int from = layoutManager.findFirstVisibleItemPosition();
        int to = layoutManager.findLastVisibleItemPosition();
        boolean updated = false;
        while(from < to){
            ChatMessageInfo info = messageAdapter.getItem(from);
            if(info != null && info.equals(message)){
                messageAdapter.notifyItemChanged(from);
                updated = true;
            }
            from++;
        }
        if(!updated){
            messageAdapter.notifyDataSetChanged();
        }
    }

    private void sendReadReceipt(ChatMessageInfo message) {
        // Own messages never produce a receipt, so callers can pass any message.
        if(message.isSelf()){
            return;
        }
        Map<String, Object> params = new HashMap<>();
        params.put("chatType", message.getChatType());
        params.put("chatId", message.getChatId());
        // The chat type and chat id are sent as a Gson JSON object with the sendRead bridge
        // action.
        GameRequest request = new GameRequest.Builder().method(BridgeAction.sendRead.toString()).setParam(new Gson().toJson(params)).build();
        GameRequestProvider.getRequestClient().request(request);
    }

    @Override
    protected void lazyLoad() {
        // visible comes from the base class, and both flags must hold. ready is cleared afterwards
        // so later visibility changes do not rebuild the adapter and helpers.
        if(!ready || !visible){
            return;
        }
        initAdapter();
        bindListeners();
        initHelpers();
        refreshData();
        ready = false;
    }

    protected void refreshData() {
        // A null or empty cache, for example after clearCache, is reloaded from the store.
        if(cachedMessages == null || cachedMessages.isEmpty()){
            loadCachedMessages();
        }
        // onDestroyView may store -1 (NO_POSITION) for an empty list; this clamps it, so -1
        // becomes 0.
        scrollPosition = scrollPosition > 0 ? scrollPosition : 0;
        chatHelper.applyMessages(cachedMessages,scrollPosition);
        messageLoader.loadUnreadInfo();
        fallingAnimPresenter.playUnreadMessages(messageAdapter.getItems());
        // The receipt goes for the adapter's first item; sendReadReceipt skips it if it is the
        // player's own.
        final ChatMessageInfo info = messageAdapter.getFirstItem();
        if(info != null){
            sendReadReceipt(info);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Voice in the send view is stopped whenever the fragment pauses.
        sendView.stopVoice();
    }

    public void onSlideStateChanged(boolean fullScreen) {
    }

    @Override
    public void onLoadMore() {
        // Each footer trigger asks for 40 more remote history messages.
        chatHelper.loadRemoteHistory(40);
    }

    protected abstract boolean shouldHideMessage(ChatMessageInfo info);

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().post(new EmoticonPackageUpdateEvent());
        // Saved before the view goes away, so the next refreshData restores this position.
        scrollPosition = layoutManager.findFirstVisibleItemPosition();
    }

    @Override
    public void onDestroy() {
        // The listener, pending translations and EventBus registration are all dropped here, so no
        // callback reaches a destroyed fragment.
        ChatMessageNotifier.getInstance().removeListener(this);
        messageHandler.removeCallbacksAndMessages(null);
        ready = false;
        if(cachedMessages != null){
            cachedMessages.clear();
        }
        cachedMessages = null;
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Created with the no-argument constructor, so it runs on the looper of the thread that
     * constructs the fragment; delayed translations execute there.
     */
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if(msg.what == MSG_TRANSLATE_ALL_MESSAGES){
                translateVisibleMessages();
            }else if(msg.what == MSG_TRANSLATE_PARTIAL_MESSAGES){
                List<ChatMessageInfo> messages = (List<ChatMessageInfo>) msg.obj;
                translateMessages(messages);
            }
        }
    };

    /**
     * No thread mode is given, so EventBus calls this on the posting thread and the work goes to
     * messageHandler 1500 ms later. A null or empty list falls back to translating the visible
     * rows.
     */
    @Subscribe
    public void onEvent(ChatMessageListEvent event){
        if(event != null){
            List<ChatMessageInfo> messages = event.getMessages();
            if(messages == null || messages.isEmpty()){
                Message message = messageHandler.obtainMessage();
                message.what = MSG_TRANSLATE_ALL_MESSAGES;
                messageHandler.sendMessageDelayed(message, MSG_DELAY_TIME);
                return;
            }
            Message message = messageHandler.obtainMessage();
            message.what = MSG_TRANSLATE_PARTIAL_MESSAGES;
            message.obj = messages;
            messageHandler.sendMessageDelayed(message, MSG_DELAY_TIME);
        }
    }

    protected void clearCache() {
        if(cachedMessages != null){
            cachedMessages.clear();
            // Set to null rather than left empty, so the next refreshData reloads from the store.
            cachedMessages = null;
        }
    }

    /**
     * The subclasses return 1 for alliance and 0 for kingdom. The value serves as the store key,
     * the recycler identifier and the title choice.
     */
    protected abstract int getChatType();
}

/*
 * Shows a reversed list of chat messages of content type 3, loaded through the game bridge's
 * getMessages call. createContent inflates the layout and builds the adapter and the
 * ChatPageLoader. onActivityCreated registers the footer and message listeners and requests
 * history. The response either fills the adapter or switches the presenter to its empty or error
 * state. The fragment listens on EventBus from onCreate to onDestroy and pops itself on
 * SdkReadyEvent when chatType is 1.
 */
package com.ixriza.im.luckypack;

import android.os.Bundle;
import androidx.recyclerview.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.ixriza.im.sdk.chat.ChatMessageAdapter;
import com.ixriza.im.sdk.chat.ChatPageLoader;
import com.ixriza.im.sdk.entity.message.ChatHistoryRequestInfo;
import com.ixriza.im.sdk.entity.message.ChatMessageInfo;
import com.ixriza.im.sdk.entity.message.ChatMessageWrapper;
import com.ixriza.im.sdk.event.ChangeType;
import com.ixriza.im.sdk.event.ChatMessageNotifier;
import com.ixriza.sdk.gamecore.event.SdkReadyEvent;
import com.ixriza.sdk.gamecore.request.GameRequestObservable;
import com.ixriza.sdk.gamecore.request.GameRequestObserver;
import com.ixriza.sdk.im.R;
import com.ixriza.sdk.im.base.BaseChatFragment;
import com.ixriza.sdk.im.base.bridge.BridgeAction;
import com.ixriza.sdk.im.base.component.HeaderView;
import com.ixriza.sdk.im.base.component.chat.LoadMoreView;
import com.ixriza.sdk.im.base.component.chat.ChatRecyclerView;
import com.ixriza.sdk.im.base.component.chat.footer.FooterAdapter;
import com.ixriza.sdk.im.base.tracker.ActionTracker;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LuckyPackFragment extends BaseChatFragment implements ChatMessageNotifier.ChatMessageListener,FooterAdapter.FooterListener{

    private ChatRecyclerView recyclerView;
    private FooterAdapter<ChatMessageInfo> adapter;
    private LinearLayoutManager layoutManager;
    private View contentView;
    private ChatPageLoader chatHelper;
    /**
     * bindViews reads this from the arguments with 0 as the default; only the value 1 makes the
     * fragment close itself on SdkReadyEvent.
     */
    private int chatType;

    public static LuckyPackFragment newInstance(Bundle bundle) {
        LuckyPackFragment fragment = new LuckyPackFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The check avoids registering twice, which EventBus rejects with an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // adapter and chatType are set in bindViews, so the content view must be built before
        // these calls.
        registerListeners();
        loadHistory();
    }

    @Override
    protected View createHeader() {
        HeaderView headerView = new HeaderView(getContext());
        headerView.setTitle(R.string.game_chat_lucky_pack_title);
        return headerView;
    }

    @Override
    protected View createContent() {
        contentView = LayoutInflater.from(getContext()).inflate(R.layout.ixriza_im_message_lucky_pack_activity, null);
        bindViews(contentView);
        // The loading, empty and error overlays are laid over this content.
        getPresenter().attach((ViewGroup) contentView);
        return contentView;
    }

    private void bindViews(View contentView) {
        recyclerView = (ChatRecyclerView)contentView.findViewById(R.id.recycler_view);
        recyclerView.setIdentitier("LuckyPack");
        // The third argument reverses the layout, so adapter position 0 sits at the bottom, and
        // scrollToPosition(0) shows that end.
        layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, true);
        recyclerView.setLayoutManager(layoutManager);

        // 1.构建adapter
        // 2.构建底部加载更多提示view
        // 3.将底部提示view添加到adapter对象中
        // 4.将添加底部提示view的adapter添加到chatRecyclerView中
        adapter = new FooterAdapter<>(new ChatMessageAdapter(getContext()), new LoadMoreView(getContext()));
        recyclerView.setAdapter(adapter);

        // 获取聊天类型
        chatType = getArguments().getInt("chatType", 0);

        // 创建一个聊天辅助类
        chatHelper = new ChatPageLoader.ChatPageLoaderBuilder()
                .setRecyclerView(recyclerView)
                .setMessageList(adapter)
                .setChatType(chatType)
                .setContentType(3)
                .setChannelType(3)
                .build();
    }

    private void registerListeners() {
        adapter.setFooterListener(this);
        ChatMessageNotifier.getInstance().addListener(this);
    }

    private void loadHistory() {
        // The presenter stays in its loading state until the response arrives or fails.
        getPresenter().showLoading();
        ChatHistoryRequestInfo requestInfo = new ChatHistoryRequestInfo();
        requestInfo.setStartId(0L);
        requestInfo.setContentType(3);
        requestInfo.setChatType(chatType);
        String param = new Gson().toJson(requestInfo);

        // 获取历史消息.请求数据+线程切换+返回数据
        new GameRequestObservable().method(BridgeAction.getMessages.toString())
                .setParam(param)
                .create(ChatMessageWrapper.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new GameRequestObserver() {
                    @Override
                    public void onError(Throwable e) {
                        getPresenter().showError();
                    }

                    @Override
                    public void onNext(Object o) {
                        // The cast assumes the observable emits the ChatMessageWrapper type passed
                        // to create.
                        handleMessages((ChatMessageWrapper) o);
                    }

                    /**
                     * 消息处理
                     * @param wrapper
                     */
                    public void handleMessages(ChatMessageWrapper wrapper) {
                        // A null wrapper changes nothing, so the loading state stays shown.
                        if(wrapper != null) {
                            List<ChatMessageInfo> msgList = wrapper.getMsgList();
                            if (msgList != null && !msgList.isEmpty()) {
                                registerListeners();
                                // Stacking from the end is on only for a partial page: 12 messages
                                // turn it on, while 40 or more turn it off, 40 also being the page
                                // size passed to setHasMore.
                                layoutManager.setStackFromEnd(msgList.size() < 40);
                                adapter.setItems(msgList);
                                // Sorts the list returned by getItems by ChatMessageInfo's natural
                                // order before the adapter is told to redraw.
                                Collections.sort(adapter.getItems());
                                adapter.notifyDataSetChanged();
                                recyclerView.scrollToPosition(0);
                                chatHelper.setHasMore(msgList, 40);

                                // The state machine's "content" state is its loading view;
                                // restore brings back the list.
                                getPresenter().restore();
                            } else {
                                // A null or empty list switches to the empty view instead of the
                                // list.
                                getPresenter().showEmpty();
                            }
                        }
                    }
                });
    }

    @Override
    protected View createBackButton() {
        return LayoutInflater.from(activity).inflate(R.layout.ixriza_im_base_back, null);
    }

    @Override
    protected void onBackClicked() {
        // The back tap is tracked before this fragment leaves the back stack.
        ActionTracker.getInstance(getContext()).track();
        getFragmentManager().popBackStack();
    }

    /**
     * ChatMessageListener
     */
    @Override
    public void onMessageChanged(final ChangeType type, final ChatMessageInfo msg, final int position) {
    }

    /**
     * FooterListener
     */
    @Override
    public void onLoadMore() {
    }

    /**
     * Delivered on the main thread, so the pop below runs where fragment transactions are made.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(SdkReadyEvent event) {
        popIfSingleMode();
    }

    private void popIfSingleMode() {
        if (chatType == 1) {
            getFragmentManager().popBackStack();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Removal matches the addListener in registerListeners, so the notifier stops calling a
        // fragment that has no views.
        ChatMessageNotifier.getInstance().removeListener(this);
    }

    @Override
    public void onDestroy() {
        // EventBus registration is dropped before the base class finishes destruction, undoing the
        // registration in onCreate.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

}

/*
 * Fills and pages a chat RecyclerView backed by a FooterAdapter of ChatMessageInfo. It is created
 * through ChatPageLoaderBuilder, whose recycler view must already have a LinearLayoutManager,
 * because the constructor casts it. Messages arrive in three ways: a ready list or the local store
 * fills the adapter at once; loadRemoteHistory asks the game bridge for the page after the last
 * item and appends it on the main thread; and addMessage puts one new message at position 0. After
 * each page, setHasMore shows the footer loading row only when the page was full.
 */
package com.ixriza.im.sdk.chat;

import androidx.recyclerview.widget.LinearLayoutManager;
import android.view.View;

import com.google.gson.Gson;
import com.ixriza.im.sdk.ImChatManager;
import com.ixriza.im.sdk.entity.message.ChatHistoryRequestInfo;
import com.ixriza.im.sdk.entity.message.ChatMessageInfo;
import com.ixriza.im.sdk.entity.message.ChatMessageWrapper;
import com.ixriza.sdk.gamecore.request.GameRequestObservable;
import com.ixriza.sdk.gamecore.request.GameRequestObserver;
import com.ixriza.sdk.im.base.bridge.BridgeAction;
import com.ixriza.sdk.im.base.component.chat.ChatRecyclerView;
import com.ixriza.sdk.im.base.component.chat.footer.FooterAdapter;
import com.ixriza.sdk.utils.ScreenUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

/**
 * 历史消息请求动作
 */
public class ChatPageLoader {

    private ChatRecyclerView recyclerView;
    private FooterAdapter<ChatMessageInfo> messageList;
    private int chatType;
    private int contentType;
    private int channelType;
    private LinearLayoutManager layoutManager;
    private int screenHeight;

    /**
     * recyclerView is required: its layout manager and context are read here, and the screen
     * height is captured once for the scroll threshold in addMessage.
     */
    private ChatPageLoader(ChatPageLoaderBuilder builder) {
        recyclerView = builder.recyclerView;
        messageList = builder.messageList;
        chatType = builder.chatType;
        contentType = builder.contentType;
        channelType = builder.channelType;
        layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        screenHeight = ScreenUtils.getScreenHeight(recyclerView.getContext());
    }

    /**
     * 初始化加载历史数据
     */
    public boolean applyMessages(List<ChatMessageInfo> messages, int scrollPosition) {
        //初始化到现在一页能不能做到充满dataList
        layoutManager.setStackFromEnd(messages.size() < 20);
        // The adapter is replaced only for a non-empty list. The loading footer is then shown only
        // if at least 20 messages arrived. The return value tells the caller whether anything was
        // applied.
        if (!messages.isEmpty()) {
            messageList.setItems(messages);
            messageList.notifyDataSetChanged();
            layoutManager.scrollToPosition(scrollPosition);
        }
        setHasMore(messages, 20);
        return !messages.isEmpty();
    }

    /**
     * 获取本地缓存聊天数据加载到recycleview中
     */
    public boolean loadLocalHistory() {
        // The store's collection is copied into a new list, so the adapter's items and the store's
        // collection are separate list objects.
        Collection<ChatMessageInfo> messages = ImChatManager.getInstance().getChatStore().getMessages(chatType, channelType);
        List<ChatMessageInfo> dataList = new ArrayList<>();
        dataList.addAll(messages);
        //初始化到现在一页能不能做到充满dataList
        layoutManager.setStackFromEnd(dataList.size() < 20);
        if (!dataList.isEmpty()) {
            messageList.setItems(dataList);
            messageList.notifyDataSetChanged();
            // Position 0 is where addMessage inserts new messages, so this shows that end of the
            // list first.
            layoutManager.scrollToPosition(0);
        }
        setHasMore(dataList, 20);
        return !dataList.isEmpty();
    }

    /**
     * 主动拉取服务器消息并放到messageList
     */
    public void loadRemoteHistory(final int serverPageSize) {
        // Paging needs an anchor: with nothing loaded there is no last item to continue from, so
        // no request is made.
        if (messageList.getCount() <= 0) {
            return;
        }
        ChatMessageInfo lastMessageInfo = messageList.getLastItem();
        if (lastMessageInfo == null) {
            return;
        }
        // The last adapter item is the one farthest from where new messages are inserted. Its chat
        // id becomes the start id of the requested page.
        long requestId = lastMessageInfo.getChatId();
        ChatHistoryRequestInfo requestInfo = new ChatHistoryRequestInfo();
        requestInfo.setChatType(chatType);
        requestInfo.setContentType(contentType);
        requestInfo.setStartId(requestId);
        requestInfo.setPageSize(serverPageSize);
        String json = new Gson().toJson(requestInfo);
        GameRequestObservable requestObservable = new GameRequestObservable();
        // The request goes through the bridge's getMessages action with the JSON body. Results are
        // observed on the Android main thread because the callbacks change the adapter.
        requestObservable
                .method(BridgeAction.getMessages.toString())
                .setParam(json)
                .create(ChatMessageWrapper.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new GameRequestObserver<ChatMessageWrapper>() {
                    @Override
                    public void onNext(ChatMessageWrapper messageWrapper) {
                        onMessagesLoaded(messageWrapper);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failed request leaves the loading footer visible rather than hiding
                        // it.
                        messageList.setLoadingVisible(true);
                    }

                    public void onMessagesLoaded(ChatMessageWrapper messageWrapper) {
                        if (messageWrapper != null) {
                            List<ChatMessageInfo> messages = messageWrapper.getMsgList();
                            if (messages != null) {
                                // New items go after the current count, and then the whole item
                                // list is re-sorted by ChatMessageInfo's ordering. For example,
                                // with 30 items and a page of 20, positions 30 to 49 are reported
                                // as inserted.
                                int startIndex = messageList.getCount();
                                messageList.appendItems(messages);
                                Collections.sort(messageList.getItems());
                                messageList.notifyItemRangeInserted(startIndex, messages.size());
                                // A page shorter than serverPageSize ends paging by hiding the
                                // loading footer.
                                setHasMore(messages, serverPageSize);
                            }
                        }
                    }
                });
    }


    public boolean addMessage(ChatMessageInfo messageInfo) {
        // A message equal to the item at position 0 is not inserted again, but the scroll and
        // visibility steps below still run for it.
        if (!isLastMessage(messageInfo)) {
            messageList.insertItem(0, messageInfo);
            messageList.notifyItemInserted(0);
        }
        // The threshold is a third of the screen height, for example 600 px on an 1800 px screen.
        // It is compared with the remaining scroll distance, which is range minus offset minus
        // extent.
        int scrollFixHeight = screenHeight / 3;
        // scroll to the newest message when near the bottom or when sending
        boolean changedList = recyclerView.computeVerticalScrollRange() - recyclerView.computeVerticalScrollOffset() - recyclerView.computeVerticalScrollExtent() < scrollFixHeight||messageInfo.isSending();
        if (changedList) {
            layoutManager.scrollToPosition(0);
        }
        // The list is made visible whenever a message is added, whatever hid it before.
        if (recyclerView.getVisibility() != View.VISIBLE) {
            recyclerView.setVisibility(View.VISIBLE);
        }
        // Returns whether the list jumped to position 0, not whether an item was inserted.
        return changedList;
    }

    public void setHasMore(List<ChatMessageInfo> messages, int pageSize) {
        // A null or short page hides the footer. For example, with a page size of 20, 19 messages
        // hide it and 20 or more show it.
        boolean hasMore = messages != null && messages.size() >= pageSize;
        messageList.setLoadingVisible(hasMore);
    }


    private boolean isLastMessage(ChatMessageInfo messageInfo) {
        // Compares with the item at position 0, where addMessage inserts, using
        // ChatMessageInfo.equals.
        ChatMessageInfo lastFooterItem = messageList.getFirstItem();
        return lastFooterItem != null && lastFooterItem.equals(messageInfo);
    }

    /**
     * Collects the constructor inputs. The three type ints default to 0. build throws if
     * recyclerView is unset, because the constructor reads its layout manager.
     */
    public static final class ChatPageLoaderBuilder {

        private ChatRecyclerView recyclerView;
        private FooterAdapter<ChatMessageInfo> messageList;
        private int chatType;
        private int contentType;
        private int channelType;

        public ChatPageLoaderBuilder() {
        }

        public ChatPageLoaderBuilder setRecyclerView(ChatRecyclerView recyclerView) {
            this.recyclerView = recyclerView;
            return this;
        }

        public ChatPageLoaderBuilder setMessageList(FooterAdapter<ChatMessageInfo> messageList) {
            this.messageList = messageList;
            return this;
        }

        public ChatPageLoaderBuilder setChatType(int chatType) {
            this.chatType = chatType;
            return this;
        }

        public ChatPageLoaderBuilder setContentType(int contentType) {
            this.contentType = contentType;
            return this;
        }

        public ChatPageLoaderBuilder setChannelType(int channelType) {
            this.channelType = channelType;
            return this;
        }

        public ChatPageLoader build() {
            return new ChatPageLoader(this);
        }
    }


}

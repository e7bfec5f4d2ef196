/*
 * Keeps chat messages in memory, grouped first by channel type and then by chat type, with each
 * group a LinkedList created on first access. addMessages either prepends messages with time tags
 * and change events, or appends them without events. On the notifying path, messages still being
 * sent are tracked by chat index in pendingMessages. The server's later copy then updates the
 * pending object instead of adding a second row. Public methods are synchronized on the instance,
 * but getMessages returns the cached list itself, so holders of it see later changes.
 */
package com.ixriza.im.sdk.storage;

import com.google.gson.Gson;
import com.ixriza.im.api.ImFacade;
import com.ixriza.im.sdk.entity.message.ChatMessageInfo;
import com.ixriza.im.sdk.event.messagelist.ChatMessageListEvent;
import com.ixriza.im.sdk.event.ChangeType;
import com.ixriza.im.sdk.event.ChatMessageNotifier;
import com.ixriza.sdk.gamecore.request.GameDataWrapper;
import com.ixriza.sdk.gamecore.request.RequestUtil;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class ChatMessageCache {

    /**
     * Messages sent but not yet confirmed, keyed by chat index. Entries leave the map only when a
     * successful copy arrives.
     */
    private final Map<String, ChatMessageInfo> pendingMessages;
    private final Map<Integer, Map<Integer, List<ChatMessageInfo>>> messageLists;//第一个key：channel type ；第二个key：chat type

    public ChatMessageCache() {
        pendingMessages = new HashMap<>();
        messageLists = new HashMap<>();
    }

    /**
     * Creates missing levels on demand, so it never returns null. The argument order here is
     * channel type, then message type.
     */
    private List<ChatMessageInfo> getMessageList(int channelType, int messageType) {
        if (!messageLists.containsKey(channelType)) {
            messageLists.put(channelType, new HashMap<Integer, List<ChatMessageInfo>>());
        }
        Map<Integer, List<ChatMessageInfo>> messageMap = messageLists.get(channelType);
        if (!messageMap.containsKey(messageType)) {
            messageMap.put(messageType, new LinkedList<ChatMessageInfo>());
        }
        return messageMap.get(messageType);
    }

    /**
     * Sorts the stored list in place by ChatMessageInfo's ordering and returns that list, not a
     * copy. The parameter order is message type, then channel type, the reverse of getMessageList.
     */
    public synchronized Collection<ChatMessageInfo> getMessages(int messageType, int channelType) {
        List<ChatMessageInfo> messageList = getMessageList(channelType, messageType);
        Collections.sort(messageList);
        return messageList;
    }

    /**
     * Removes the chat type's list from every channel and empties it, so anyone still holding that
     * list sees it empty too.
     */
    public synchronized void removeMessages(int chatType) {
        if (messageLists.isEmpty()) {
            return;
        }
        for (Map<Integer, List<ChatMessageInfo>> messages : messageLists.values()) {
            List<ChatMessageInfo> list = messages.remove(chatType);
            if (list != null && !list.isEmpty()) {
                list.clear();
            }
        }
    }

    /**
     * Marks every cached message as read.
     */
    public synchronized void clearUnread() {
        for (Map<Integer, List<ChatMessageInfo>> messages : messageLists.values()) {
            for (List<ChatMessageInfo> list : messages.values()) {
                for (ChatMessageInfo info : list) {
                    info.setReaded(true);
                }
            }
        }
    }

    /**
     * Only the message lists are dropped; pendingMessages keeps its entries.
     */
    public synchronized void clear() {
        messageLists.clear();
    }


    @SuppressWarnings("ConstantConditions")
    public synchronized void addMessages(List<ChatMessageInfo> messageInfos, int channelType, boolean notify) {
        // Every message in a batch is filed under the first message's chat type. An empty batch or
        // a null first entry is ignored.
        if (messageInfos.isEmpty()) {
            return;
        }
        ChatMessageInfo firstInfo = messageInfos.get(0);
        if (firstInfo == null) {
            return;
        }
        int chatType = firstInfo.getChatType();
        List<ChatMessageInfo> messageList = getMessageList(channelType, chatType);
        if (notify) {
            addMessagesWithEvent(messageList, messageInfos, channelType);
        } else {
            addMessagesQuiet(messageList, messageInfos);
        }
    }

    private void addMessagesWithEvent(List<ChatMessageInfo> messageList, List<ChatMessageInfo> messageInfos, int channelType) {
        List<ChatMessageInfo> changedMessages = null;
        // Each message either resolves a pending send or goes into the list at index 0 with its
        // ADD notifications. Only the inserted ones are collected for the single
        // ChatMessageListEvent at the end, so a batch made only of pending matches posts no event.
        for (ChatMessageInfo messageInfo : messageInfos) {
            boolean consumed = syncPendingMessage(messageInfo);
            if (consumed) {
                continue;
            }
            MessageListUtils.insertMessage(messageList, messageInfo, channelType);
            if (changedMessages == null) {
                changedMessages = new ArrayList<>();
            }
            changedMessages.add(messageInfo);
        }
        if (changedMessages != null && !changedMessages.isEmpty()) {
            EventBus.getDefault().post(new ChatMessageListEvent(changedMessages));
        }
    }

    private void addMessagesQuiet(List<ChatMessageInfo> messageList, List<ChatMessageInfo> messageInfos) {
        // Walks the batch from its last element to its first, appending each at the end. For
        // example, batch [A, B, C] ends up as ..., C, B, A.
        for (int i = messageInfos.size() - 1; i >= 0; i--) {
            ChatMessageInfo messageInfo = messageInfos.get(i);
            MessageListUtils.appendMessage(messageList, messageInfo);
        }
    }

    /**
     * @return true when the message matched a pending message
     */
    private boolean syncPendingMessage(ChatMessageInfo messageInfo) {
        // A match sends a reply to the game, with the pending message's chat index as request id
        // and the received message as JSON. It also dispatches an UPDATED notification for the
        // pending object.
        final ChatMessageInfo pendingMessage = matchPending(messageInfo);
        if (pendingMessage == null) {
            return false;
        }
        GameDataWrapper dataWrapper = new GameDataWrapper();
        dataWrapper.setRequestId(pendingMessage.getChatIndex());
        dataWrapper.setParameter(new Gson().toJson(messageInfo));
        String data = new Gson().toJson(dataWrapper);
        // The receiver URL-decodes what it gets, so the JSON goes encoded, as ChatMessageSender
        // sends it.
        ImFacade.getInstance().requestGame(RequestUtil.encode(data));
        ChatMessageNotifier.getInstance().dispatch(ChangeType.UPDATED, pendingMessage, 1);
        return true;
    }

    private ChatMessageInfo matchPending(ChatMessageInfo messageInfo) {
        ChatMessageInfo pendingMessage = null;
        final String chatIndex = messageInfo.getChatIndex();
        // A known index that succeeded is removed and marked read. A known index that has not
        // succeeded stays tracked. In both cases the pending object takes the new data via copy.
        // An unknown index that is sending is recorded and null is returned, so the caller still
        // inserts it into the list.
        if (pendingMessages.containsKey(chatIndex)) {
            if (messageInfo.isSuccess()) {
                pendingMessage = pendingMessages.remove(chatIndex);
                messageInfo.setReaded(true);
            } else {
                pendingMessage = pendingMessages.get(chatIndex);
            }
            pendingMessage.copy(messageInfo);
        } else if (messageInfo.isSending()) {
            pendingMessages.put(chatIndex, messageInfo);
        }
        return pendingMessage;
    }

    public synchronized void setShowTranslate(boolean showTranslate) {
        // Only channel type 1 is updated, for chat types 0 and 1. Calling this creates those two
        // lists if they did not exist yet.
        List<ChatMessageInfo> worldList = getMessageList(1, 0);
        if (worldList != null && !worldList.isEmpty()) {
            for (ChatMessageInfo info : worldList) {
                info.setShowTranslate(showTranslate);
            }
        }
        List<ChatMessageInfo> allianceList = getMessageList(1, 1);
        if (allianceList != null && !allianceList.isEmpty()) {
            for (ChatMessageInfo info : allianceList) {
                info.setShowTranslate(showTranslate);
            }
        }
    }
}

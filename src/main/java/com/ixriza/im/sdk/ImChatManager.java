/*
 * Lazily created singleton that serves as the entry point for in-game chat and voice. It opens and
 * removes chat pages on a FragmentManager and sends chat messages to the game through the
 * game-request bridge. Messages are recorded through a ChatMessageSender that shares one
 * ChatMessageCache with getChatStore callers. It also holds player info parsed from JSON. Voice
 * objects are built on first access with double-checked locking and torn down by releaseVoice.
 * release cancels pending game requests before removing pages, and reset clears stored messages
 * and player-event listeners.
 */
package com.ixriza.im.sdk;

import android.content.Context;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.google.gson.Gson;
import com.ixriza.im.chat.ChatMainFragment;
import com.ixriza.im.sdk.storage.ChatMessageCache;
import com.ixriza.im.sdk.entity.ChatPageArgs;
import com.ixriza.im.sdk.entity.GamePlayerInfo;
import com.ixriza.im.sdk.entity.message.ChatMessageFactory;
import com.ixriza.im.sdk.entity.message.ChatMessageInfo;
import com.ixriza.im.sdk.entity.message.ChatSendGameInfo;
import com.ixriza.im.sdk.event.PlayerEventBus;
import com.ixriza.im.sdk.rtvoice.VoiceCallback;
import com.ixriza.im.sdk.rtvoice.VoiceCommandHandler;
import com.ixriza.im.sdk.rtvoice.core.engine.VoiceEngineManager;
import com.ixriza.im.sdk.rtvoice.util.mute.MuteListChecker;
import com.ixriza.im.sdk.chataction.ChatMessageSender;
import com.ixriza.sdk.component.effect.EffectManager;
import com.ixriza.sdk.component.effect.EffectType;
import com.ixriza.sdk.gamecore.GameSdkManager;
import com.ixriza.sdk.gamecore.request.GameRequestObservable;
import com.ixriza.sdk.gamecore.request.GameRequestObserver;
import com.ixriza.sdk.gamecore.request.GameRequestProvider;
import com.ixriza.sdk.gamecore.request.IGameRequestServer;
import com.ixriza.sdk.im.R;
import com.ixriza.sdk.im.base.FragmentStack;
import com.ixriza.sdk.im.base.bridge.BridgeAction;
import com.ixriza.sdk.im.base.common.UiUtils;
import com.ixriza.sdk.im.base.notice.NoticeManager;
import com.ixriza.sdk.utils.ScreenUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.List;

public class ImChatManager {

    private NoticeManager noticeCenter;
    /**
     * The same instance is handed to chatRepository and returned by getChatStore, so both work on
     * one cache.
     */
    private final ChatMessageCache chatStore;
    private final ChatMessageSender chatRepository;
    private int messageMaxWidth;
    private GamePlayerInfo playerInfo;
    /**
     * volatile so double-checked locking in the getters publishes fully built objects. Both fields
     * are stored as VoiceCallback and cast back to their concrete types by their getters.
     */
    private volatile VoiceCallback voiceManager;
    private volatile VoiceCallback voiceHandler;
    private final MuteListChecker voiceRoomStore;
    private IGameRequestServer requestServer;

    public static ImChatManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private ImChatManager() {
        noticeCenter = NoticeManager.getInstance();
        chatStore = new ChatMessageCache();
        chatRepository = new ChatMessageSender(chatStore);
        voiceRoomStore = new MuteListChecker();
    }

    /**
     * Parses chatParam as JSON into ChatPageArgs and looks up the page tagged with
     * ChatMainFragment's class name. A found page gets its argument Bundle cleared, refilled with
     * the new chatType and shown. Otherwise a new page is added over android.R.id.content under
     * the back-stack name im_back_stack_tag.
     */
    public void openChatPage(FragmentManager fragmentManager, String chatParam) {
        ChatPageArgs chatObject = new Gson().fromJson(chatParam, ChatPageArgs.class);
        int chatType = chatObject.getChatType();

        Bundle bundle = new Bundle();
        bundle.putInt("chatType", chatType);
        ChatMainFragment chatPage = (ChatMainFragment) fragmentManager
                .findFragmentByTag(ChatMainFragment.class.getName());
        if (chatPage == null) {
            ChatMainFragment chatFragment = ChatMainFragment.newInstance(bundle);
            // commitAllowingStateLoss lets this run even after the host saved its state, accepting
            // that the change may be lost if that state is restored.
            fragmentManager.beginTransaction().add(android.R.id.content, chatFragment, ChatMainFragment.class.getName())
                    .addToBackStack("im_back_stack_tag").commitAllowingStateLoss();
        } else {
            Bundle argsBundle = chatPage.getArguments();
            argsBundle.clear();
            argsBundle.putAll(bundle);
            fragmentManager.beginTransaction().show(chatPage).commitAllowingStateLoss();
        }
    }

    /**
     * Iterates FragmentStack's list, not the manager's own fragments, and removes each through the
     * manager that holds it, then pops the pages' back-stack entries, so that no entry keeps a
     * removed page for the next opening to find by its tag. A null or empty stack does nothing.
     */
    public void removeFragments(FragmentManager fragmentManager) {
        List<Fragment> fragmentStack = FragmentStack.getInstance().getStack();
        if (fragmentStack == null || fragmentStack.isEmpty()) {
            return;
        }
        for (Fragment fragment : fragmentStack) {
            fragment.getParentFragmentManager().beginTransaction().remove(fragment).commitAllowingStateLoss();
        }
        // A null name with POP_BACK_STACK_INCLUSIVE pops every entry on this manager's back stack,
        // not only the ones these pages added.
        fragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
    }



    public void registerEvents(EffectType... effectType) {
        EffectManager.getInstance().notifyAdded(effectType);
    }

    public void unregisterEvents() {
        EffectManager.getInstance().notifyCleared();
    }

    /**
     * Sends the message as a sendMessage bridge request whose id is the chat index and whose param
     * is the JSON of a ChatSendGameInfo built from it. Only errors are handled here: on the main
     * thread the message is marked failed and goes through storeMessage again. After
     * storeAndSendMessage, the sender therefore receives the same object twice, the second time
     * with failed set.
     */
    public void sendChatMessage(ChatMessageInfo message) {
        final String index = message.getChatIndex();
        ChatSendGameInfo sendInfo = ChatMessageFactory.buildSendGameInfo(message);
        String data = new Gson().toJson(sendInfo);
        new GameRequestObservable()
                .method(BridgeAction.sendMessage.toString())
                .setParam(data)
                .setId(index)
                .create()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new GameRequestObserver<String>() {
                    @Override
                    public void onError(Throwable e) {
                        message.setFailed(true);
                        ImChatManager.this.storeMessage(message);
                    }
                });
    }

    public void storeMessage(ChatMessageInfo messageInfo) {
        chatRepository.dispatchMessage(messageInfo);
    }

    /**
     * Storing comes first, so the message is dispatched before the request can fail and dispatch
     * it again.
     */
    public void storeAndSendMessage(ChatMessageInfo message) {
        storeMessage(message);
        sendChatMessage(message);
    }

    public void postNotice(String notice) {
        noticeCenter.showNotice(notice);
    }

    public void saveChatId(final String id) {
        chatRepository.dispatchRequest(id);
    }

    public void removeMessageById(String data) {
        chatRepository.dispatchJsonMessage(data);
    }

    public void setRequestServer(IGameRequestServer serverImpl) {
        GameSdkManager.setRequestServer(serverImpl);
        requestServer = serverImpl;
    }

    /**
     * Replaces the player info with a fresh Gson parse on each call; getPlayerInfo returns null
     * until this has run.
     */
    public void setPlayerInfo(String data) {
        playerInfo = new Gson().fromJson(data, GamePlayerInfo.class);
    }

    public GamePlayerInfo getPlayerInfo() {
        return playerInfo;
    }

    public void release(Context context) {
        GameRequestProvider.getRequestClient().cancelAll();
        removeFragments(UiUtils.getFragmentManager());
    }

    public ChatMessageCache getChatStore() {
        return chatStore;
    }

    /**
     * Clears stored messages and drops all PlayerEventBus listeners; voice objects and player info
     * are left untouched.
     */
    public void reset() {
        chatStore.removeMessages(1);
        PlayerEventBus.getInstance().clearListeners();
    }

    /**
     * Subtracts item padding, the bubble's screen margin and the avatar offset from the screen
     * width. For example, a 1080 px screen with offsets of 30, 120 and 100 px gives 830 px.
     */
    private void computeMessageWidth(Context context) {
        final int paddingWidth = context.getResources()
                .getDimensionPixelOffset(R.dimen.chat_message_item_padding_left_and_right);
        final int rightSidePadding =
                context.getResources().getDimensionPixelOffset(R.dimen.chat_message_bubble_margin_screen_offset);
        final int messageIconWidth = context.getResources().getDimensionPixelOffset(R.dimen.chat_message_iten_avatar_offset);
        messageMaxWidth = ScreenUtils.getScreenWidth(context) - paddingWidth - rightSidePadding - messageIconWidth;
    }

    public int getMessageMaxWidth() {
        // Zero or less triggers a computation from GameSdkManager.context, so a non-positive
        // result is recomputed on every call.
        if (messageMaxWidth <= 0) {
            computeMessageWidth(GameSdkManager.context);
        }
        return messageMaxWidth;
    }

    public VoiceEngineManager getVoiceManager() {
        // The unlocked check skips the lock once the manager exists; the check inside the lock
        // stops two threads that both saw null from each creating one.
        if (voiceManager == null) {
            synchronized (this) {
                if (voiceManager == null) {
                    voiceManager = new VoiceEngineManager();
                }
            }
        }
        return (VoiceEngineManager) voiceManager;
    }

    public VoiceCommandHandler getVoiceHandler() {
        if (voiceHandler == null) {
            synchronized (this) {
                if (voiceHandler == null) {
                    voiceHandler = new VoiceCommandHandler();
                }
            }
        }
        return (VoiceCommandHandler) voiceHandler;
    }

    /**
     * The manager is released but kept, so getVoiceManager returns the same instance afterwards.
     * The handler is dropped and recreated on next access.
     */
    public void releaseVoice() {
        VoiceCallback manager = voiceManager;
        if (manager != null) {
            manager.release();
        }
        VoiceCallback handler;
        // Swapping the field to null under the lock means a concurrent getVoiceHandler either gets
        // the old handler or builds a new one. The old handler is released outside the lock.
        synchronized (this) {
            handler = voiceHandler;
            voiceHandler = null;
        }
        if (handler != null) {
            handler.release();
        }
    }

    public List<String> getVoiceRoomIds() {
        return voiceRoomStore.getMutedList();
    }

    public boolean updateVoiceRoomIds(List<String> muteIds) {
        return voiceRoomStore.isAllMuted(muteIds);
    }

    /**
     * Holder idiom: the JVM initializes this class, and so builds the singleton, on the first
     * getInstance call, and class initialization makes that thread-safe.
     */
    private static class InstanceHolder {
        private final static ImChatManager INSTANCE = new ImChatManager();
    }
}

package com.ixriza.im.sdk.chat.locate;

import android.view.View;

import com.google.gson.JsonObject;
import com.ixriza.im.sdk.entity.message.ChatMessageInfo;
import com.ixriza.sdk.gamecore.request.GameRequestObservable;
import com.ixriza.sdk.gamecore.request.GameRequestObserver;
import com.ixriza.sdk.im.base.bridge.BridgeAction;
import com.ixriza.sdk.im.base.component.chat.ChatRecyclerView;
import com.ixriza.sdk.im.base.component.chat.footer.FooterAdapter;

import io.reactivex.android.schedulers.AndroidSchedulers;

/**
 * Asks the game how many messages of a chat type are unread and scrolls the list to the oldest
 * unread one that is loaded.
 */
public class LocateController {
    private View view;
    private ChatRecyclerView recyclerView;
    private int chatType;
    private FooterAdapter<ChatMessageInfo> adapter;

    private LocateController() {
    }

    /**
     * The game answers getUnReadInfo with {"unreadCount":n}. The list is reversed (newest first),
     * so the oldest unread message sits at position n - 1.
     */
    public void loadUnreadInfo() {
        JsonObject param = new JsonObject();
        param.addProperty("chatType", chatType);
        new GameRequestObservable().method(BridgeAction.getUnReadInfo.toString())
                .setParam(param.toString())
                .create(JsonObject.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new GameRequestObserver<JsonObject>() {
                    @Override
                    public void onNext(JsonObject response) {
                        if (response == null || !response.has("unreadCount")) {
                            return;
                        }
                        int unread = Math.min(response.get("unreadCount").getAsInt(), adapter.getCount());
                        if (unread > 0) {
                            recyclerView.scrollToPosition(unread - 1);
                        }
                    }
                });
    }

    public static class Builder {
        private final LocateController controller = new LocateController();

        public Builder setView(View view) {
            controller.view = view;
            return this;
        }

        public Builder setRecyclerView(ChatRecyclerView recyclerView) {
            controller.recyclerView = recyclerView;
            return this;
        }

        public Builder setChatType(int chatType) {
            controller.chatType = chatType;
            return this;
        }

        public Builder setAdapter(FooterAdapter<ChatMessageInfo> adapter) {
            controller.adapter = adapter;
            return this;
        }

        public LocateController build() {
            return controller;
        }
    }
}

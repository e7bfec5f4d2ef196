/*
 * Kingdom-channel chat screen: it sets the send channel to Kingdom after the base views exist,
 * reports chat type 0 and hides null or non-kingdom messages.
 */
package com.ixriza.im.chat;

import android.os.Bundle;

import com.ixriza.im.sdk.chat.ChatSendLimiter.ChatChannel;
import com.ixriza.im.sdk.entity.message.ChatMessageInfo;

public class KingdomChatFragment extends ChatMessageFragment {

    public static KingdomChatFragment newInstance() {
        KingdomChatFragment messageFragment = new KingdomChatFragment();
        Bundle args = new Bundle();
        messageFragment.setArguments(args);
        return messageFragment;
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setChatChannel(ChatChannel.Kingdom);
    }

    @Override
    protected boolean shouldHideMessage(ChatMessageInfo info) {
        return info == null || !info.isKingdom();
    }

    @Override
    protected int getChatType() {
        // Type 0 makes the base title show getKname instead of the alliance name.
        return 0;
    }
}

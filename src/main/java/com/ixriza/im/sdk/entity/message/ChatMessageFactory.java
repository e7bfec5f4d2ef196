/*
 * Builds outgoing chat messages from the local player's profile and converts them to the payload
 * sent to the game. Each create method starts from createBaseMessage, which stamps sender details,
 * the time, a fresh chat index and the sending flag. The create method then sets the data type and
 * content. A null player makes every create method return null. buildSendGameInfo chooses the
 * payload shape from the message kind.
 */
package com.ixriza.im.sdk.entity.message;

import com.ixriza.im.sdk.entity.GamePlayerInfo;
import com.ixriza.sdk.gamecore.request.RequestUtil;

import java.text.SimpleDateFormat;
import java.util.Date;

public class ChatMessageFactory {

    public static ChatMessageInfo createTextMessage(GamePlayerInfo player, int chatType, String text) {
        ChatMessageInfo messageInfo = createBaseMessage(player, chatType);
        if (messageInfo != null) {
            messageInfo.setDataType(0);
            messageInfo.setContent(text);
        }
        return messageInfo;
    }

    public static ChatMessageInfo createEmoticonMessage(GamePlayerInfo player, int chatType, String tag, String characterId, int width, int height) {
        ChatMessageInfo messageInfo = createBaseMessage(player, chatType);
        if (messageInfo != null) {
            messageInfo.setDataType(1);
            // The tag serves as both the message content and the emoticon text. The emoticon
            // copies the chat index, so the base message must already have one at this point.
            messageInfo.setContent(tag);

            GameEmoticonInfo emoticonInfo = new GameEmoticonInfo();
            emoticonInfo.setText(tag);
            emoticonInfo.setTextType(1);
            emoticonInfo.setPacketId(characterId);
            emoticonInfo.setHeight(height);
            emoticonInfo.setWidth(width);
            emoticonInfo.setChatIndex(messageInfo.getChatIndex());

            messageInfo.setCustomData(emoticonInfo);
        }
        return messageInfo;
    }

    public static ChatMessageInfo createVoiceMessage(GamePlayerInfo player, int chatType, int duration, String voiceId) {
        ChatMessageInfo messageInfo = createBaseMessage(player, chatType);
        if (messageInfo != null) {
            messageInfo.setDataType(8);

            ChatVoiceInfo chatVoiceInfo = new ChatVoiceInfo();
            chatVoiceInfo.setAudioLen(duration);
            chatVoiceInfo.setAudioId(voiceId);
            // The voice payload carries the same chat index as the message that wraps it.
            chatVoiceInfo.setChatIndex(messageInfo.getChatIndex());

            messageInfo.setCustomData(chatVoiceInfo);
        }
        return messageInfo;
    }

    private static ChatMessageInfo createBaseMessage(GamePlayerInfo player, int chatType) {
        if (player == null) {
            return null;
        }
        ChatMessageInfo info = new ChatMessageInfo();
        info.setNickName(player.getNickName());
        info.setAlliance(player.getAllianceName());
        info.setAllianceId(player.getAllianceId());

        // HH is the 24-hour field, so 14:05 on 3 March formats as
        // "03-03 14:05". The default locale and time zone apply. A fresh formatter per call avoids
        // sharing a SimpleDateFormat, which is not thread-safe.
        SimpleDateFormat dateFormat = new SimpleDateFormat("MM-dd HH:mm");
        // A single clock reading feeds both the display string and the numeric date, so the two
        // always agree.
        long now = System.currentTimeMillis();
        info.setTime(dateFormat.format(new Date(now)));
        info.setDate(now);

        info.setBubbleId(player.getBubbleId());
        info.setAvatarFrameId(player.getAvatarFrameId());
        info.setHeadWearId(player.getHeadWearId());
        info.setImageId(player.getImageId());
        info.setPlayerId(player.getPlayerId());
        info.setAvatarUrl(player.getAvatarUrl());

        // Every factory-built message is marked as the player's own and as sending, with an id
        // from RequestUtil.createId as its chat index.
        info.setSelf(true);
        info.setChatIndex(RequestUtil.createId());
        info.setChatType(chatType);

        info.setSending(true);
        return info;
    }

    public static ChatSendGameInfo buildSendGameInfo(ChatMessageInfo chatMessageInfo) {
        ChatSendGameInfo info = new ChatSendGameInfo();
        info.setChatType(chatMessageInfo.getChatType());
        info.setDataType(chatMessageInfo.getDataType());
        // Audio and emoticon messages send their custom data object as it is. All other messages
        // send their text wrapped in a content object with text type 1 and the message's chat
        // index.
        if (chatMessageInfo.isAudio() || chatMessageInfo.isEmoticon()) {
            info.setMessage(chatMessageInfo.getCustomData());
        } else {
            ChatSendContentInfo sendContentInfo = new ChatSendContentInfo();
            sendContentInfo.setText(chatMessageInfo.getContent());
            sendContentInfo.setTextType(1);
            sendContentInfo.setChatIndex(chatMessageInfo.getChatIndex());

            info.setMessage(sendContentInfo);
        }

        return info;
    }
}

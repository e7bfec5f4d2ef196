/*
 * Decides on the client whether the player may send a chat message, using static state shared by
 * all callers. canSendMessage first rejects muted players, then routes by data type. Text and
 * emoticons pass through per-chat-type cooldowns, whose last-send times are stamped on success,
 * and data type 8 passes only when its chat type is not 0. canSendInChannel applies the mute
 * checks alone and adds the horn check. Each mute or cooldown rejection is shown to the user as a
 * toast.
 */
package com.ixriza.im.sdk.chat;

import com.ixriza.im.sdk.entity.ForbiddenType;
import com.ixriza.im.sdk.entity.GamePlayerInfo;
import com.ixriza.im.sdk.entity.message.ChatMessageInfo;
import com.ixriza.im.ui.ToastUtil;
import com.ixriza.sdk.im.R;

public class ChatSendLimiter {
    public enum ChatChannel {
        Kingdom, Alliance
    }

    /**
     * Cooldowns in milliseconds. Chat type 1 uses the short ones and chat type 0 the long ones,
     * kept separately for text and emoticons.
     */
    private static int emoticonIntervalShort = 5000;
    private static int emoticonIntervalLong = 20000;
    private static int textIntervalShort = 2000;
    private static int textIntervalLong = 4000;
    /**
     * Last accepted send times start at 0, so the first send in each bucket always passes.
     */
    private static long lastEmoticonTimeShort = 0;
    private static long lastEmoticonTimeLong = 0;
    private static long lastTextTimeShort = 0;
    private static long lastTextTimeLong = 0;
    private static ChatChannel currentChannel;

    public static boolean canSendMessage(GamePlayerInfo playerInfo, ChatMessageInfo messageInfo) {
        // Starts at false, so null inputs, a mute, or a data type other than 0, 1 or 8 all refuse
        // the send.
        boolean evaluation = false;
        if (playerInfo != null && messageInfo != null) {
            int chatType = messageInfo.getChatType();
            if (!checkMuted(playerInfo, chatType, false)) {
                int dataType = messageInfo.getDataType();

                if (dataType == 0) {
                    // Passing rate checks stamp their timestamp, so a call that returns true
                    // counts as a send even if the caller then does not send.
                    evaluation = checkTextRate(messageInfo);
                } else if (dataType == 1) {
                    evaluation = checkEmoticonRate(messageInfo);
                } else if (dataType == 8) {
                    evaluation = isAllianceMessage(messageInfo);
                }
            }
        }
        return evaluation;
    }

    public static boolean canSendInChannel(GamePlayerInfo self, int messageType) {
        // messageType is a chat type here. Passing true for isBroadcast adds the "horn"
        // restriction to the channel checks.
        return self != null && !checkMuted(self, messageType, true);
    }

    private static boolean checkMuted(GamePlayerInfo playerInfo, int messageType, boolean isBroadcast) {
        // The checks run in order and stop at the first hit, so at most one toast is shown: full
        // mute, then alliance mute for type 1, then the per-channel restriction, then horn.
        if (playerInfo.isForbidden()) {
            ToastUtil.showText(R.string.game_chat_has_been_full_service_muted_message);
            return true;
        } else if (messageType == 1 && playerInfo.isAllianceForbidden()) {
            ToastUtil.showText(R.string.game_chat_has_been_alliance_muted_message);
            return true;
        } else {
            // channelName returns null for types other than 0 and 1, and that null is passed to
            // getForbiddenByType as it is.
            boolean forbidden = checkForbidden(playerInfo, channelName(messageType));
            if (forbidden || (isBroadcast && checkForbidden(playerInfo, "horn"))) {
                return true;
            }
        }
        return false;
    }

    private static boolean checkForbidden(GamePlayerInfo playerInfo, String type) {
        // A ForbiddenType entry for the type means the send is blocked, and the entry's own
        // message becomes the toast.
        ForbiddenType forbiddenByType = playerInfo.getForbiddenByType(type);
        if (forbiddenByType != null) {
            ToastUtil.showMessage(forbiddenByType.getMessage());
            return true;
        } else {
            return false;
        }
    }

    private static boolean checkTextRate(ChatMessageInfo messageInfo) {
        int chatType = messageInfo.getChatType();
        long now = System.currentTimeMillis();
        // Math.abs also refuses a send when the clock moved back by less than the interval. For
        // example, with the last text at 10000 ms, now at 11500 ms and chat type 1, 1500 < 2000,
        // so the send is refused and the timestamp stays 10000. Chat types other than 0 and 1 are
        // never rate-limited.
        if (chatType == 1) {//联盟聊天间隔短//世界聊天间隔长
            if (Math.abs(now - lastTextTimeShort) < textIntervalShort) {
                ToastUtil.showText(R.string.game_chat_send_message_too_frequent_tooltip);
                return false;
            }
            lastTextTimeShort = now;
        } else if (chatType == 0) {
            if (Math.abs(now - lastTextTimeLong) < textIntervalLong) {
                ToastUtil.showText(R.string.game_chat_send_message_too_frequent_tooltip);
                return false;
            }
            lastTextTimeLong = now;
        }
        return true;
    }


    /**
     * Same pattern as checkTextRate, with 5000 ms for type 1 and 20000 ms for type 0. It uses its
     * own timestamps, so text and emoticons do not share a cooldown.
     */
    private static boolean checkEmoticonRate(ChatMessageInfo messageInfo) {
        int chatType = messageInfo.getChatType();
        long now = System.currentTimeMillis();
        if (chatType == 1) {
            if (Math.abs(now - lastEmoticonTimeShort) < emoticonIntervalShort) {
                ToastUtil.showText(R.string.game_chat_emoticon_sending_limit_tooltip);
                return false;
            }
            lastEmoticonTimeShort = now;
        } else if (chatType == 0) {
            if (Math.abs(now - lastEmoticonTimeLong) < emoticonIntervalLong) {
                ToastUtil.showText(R.string.game_chat_emoticon_sending_limit_tooltip);
                return false;
            }
            lastEmoticonTimeLong = now;
        }
        return true;
    }

    private static boolean isAllianceMessage(ChatMessageInfo messageInfo) {
        int chatType = messageInfo.getChatType();
        return chatType != 0;
    }

    public static void setChannel(ChatChannel channel) {
        currentChannel = channel;
    }

    /**
     * Maps the stored enum to a chat type number: Alliance gives 1, and anything else, including a
     * channel never set (null), gives 0.
     */
    public static int getChannel() {
        return currentChannel == ChatChannel.Alliance ? 1 : 0;
    }


    /**
     * Returns the names used for per-channel restriction lookups. Unknown types return null.
     */
    public static String channelName(int messageType) {
        switch (messageType) {
            case 0:
                return "kingdom";
            case 1:
                return "alliance";
            default:
                return null;
        }
    }
}

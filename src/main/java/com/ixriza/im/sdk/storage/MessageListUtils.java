/*
 * Adds chat messages to a list along with day dividers. A divider is a ChatMessageInfo flagged as
 * tag and time tag, whose content is a day formatted as yyyy-MM-dd. appendMessage adds at the end,
 * putting a divider with the previous message's day in front of the new message. insertMessage and
 * prependMessageQuiet add at index 0 with a divider holding the new message's day, and only
 * insertMessage notifies ChatMessageNotifier of each addition. Every method skips a message
 * already in the list by equals.
 */
package com.ixriza.im.sdk.storage;

import com.ixriza.im.sdk.entity.message.ChatMessageInfo;
import com.ixriza.im.sdk.event.ChangeType;
import com.ixriza.im.sdk.event.ChatMessageNotifier;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class MessageListUtils {

    public static void appendMessage(List<ChatMessageInfo> messageList, ChatMessageInfo messageInfo) {
        if (messageList.contains(messageInfo)) {
            return;
        }
        ChatMessageInfo lastMessageInfo = null;
        if (!messageList.isEmpty()) {
            lastMessageInfo = messageList.get(messageList.size() - 1);
        }
        if (lastMessageInfo != null) {
            long lastMillisecond = lastMessageInfo.getDate();
            String lastTimeTagText = formatDate(lastMillisecond);
            String msgTimeTagText = formatDate(messageInfo.getDate());
            // A divider goes between two messages of different days, labelled with the earlier
            // message's day and dated one millisecond after it; for example, a last message at
            // 1000 ms gets a divider at 1001 ms. No divider is added right after another tag.
            if (!msgTimeTagText.equals(lastTimeTagText) && !lastMessageInfo.isTag()) {
                ChatMessageInfo timeTag = new ChatMessageInfo();
                timeTag.setChatType(messageInfo.getChatType());
                timeTag.setDate(lastMillisecond + 1);
                timeTag.setContent(lastTimeTagText);
                timeTag.setTag(true);
                timeTag.setTimeTag(true);
                messageList.add(timeTag);
            }
        }
        messageList.add(messageInfo);
    }

    public static void insertMessage(List<ChatMessageInfo> messageList, ChatMessageInfo messageInfo, int channelType) {
        if (messageList.contains(messageInfo)) {
            return;
        }
        ChatMessageInfo firstItem = null;
        if (!messageList.isEmpty()) {
            firstItem = messageList.get(0);
        }
        // When the list head is already a time tag, no day comparison is made, so dividers are not
        // stacked at the head.
        if (firstItem != null && !firstItem.isTimeTag()) {
            long lastMillisecond = firstItem.getDate();
            String lastTimeTagText = formatDate(lastMillisecond);
            // A tag message takes the head's date, so its day always matches and it never gets a
            // divider of its own.
            if (messageInfo.isTag()) {
                messageInfo.setDate(firstItem.getDate());
            }
            long insertDate = messageInfo.getDate();
            String insertDateText = formatDate(insertDate);
            if (!insertDateText.equals(lastTimeTagText)) {
                ChatMessageInfo insertTimeTagInfo = new ChatMessageInfo();
                insertTimeTagInfo.setChatType(messageInfo.getChatType());
                insertTimeTagInfo.setContent(insertDateText);
                // The divider is dated 10 ms before the message, for example 4990 ms for a message
                // at 5000 ms. Because the message is then also added at index 0, the list ends as
                // message, divider, previous head.
                insertTimeTagInfo.setDate(insertDate - 10);
                insertTimeTagInfo.setTag(true);
                insertTimeTagInfo.setTimeTag(true);
                messageList.add(0, insertTimeTagInfo);
                // The divider is announced before the message, each with ChangeType.ADD and the
                // caller's channel type.
                ChatMessageNotifier.getInstance().dispatch(ChangeType.ADD, insertTimeTagInfo, channelType);
            }
        }
        messageList.add(0, messageInfo);
        ChatMessageNotifier.getInstance().dispatch(ChangeType.ADD, messageInfo, channelType);
    }

    public static void prependMessageQuiet(List<ChatMessageInfo> messageList, ChatMessageInfo messageInfo) {
        if (messageList.contains(messageInfo)) {
            return;
        }
        ChatMessageInfo firstItem = null;
        if (!messageList.isEmpty()) {
            firstItem = messageList.get(0);
        }
        if (firstItem != null && !firstItem.isTimeTag()) {
            long lastMillisecond = firstItem.getDate();
            String lastTimeTagText = formatDate(lastMillisecond);
            if (messageInfo.isTag()) {
                messageInfo.setDate(firstItem.getDate());
            }
            long insertDate = messageInfo.getDate();
            String insertDateText = formatDate(insertDate);
            if (!insertDateText.equals(lastTimeTagText)) {
                ChatMessageInfo insertTimeTagInfo = new ChatMessageInfo();
                insertTimeTagInfo.setChatType(messageInfo.getChatType());
                insertTimeTagInfo.setContent(insertDateText);
                // Unlike insertMessage, the divider here takes the message's exact date, and no
                // notifications are sent.
                insertTimeTagInfo.setDate(insertDate);
                insertTimeTagInfo.setTag(true);
                insertTimeTagInfo.setTimeTag(true);
                messageList.add(0, insertTimeTagInfo);
            }
        }
        messageList.add(0, messageInfo);
    }


    private static String formatDate(long date) {
        // A new formatter is made on every call and uses the device's default time zone, so day
        // boundaries follow local time.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        String dateString = String.valueOf(date);
        // 10-digit timestamps are in seconds
        if (dateString.length() == 10) date = date * 1000;
        return dateFormat.format(new Date(date));
    }
}

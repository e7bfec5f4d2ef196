/*
 * Room message record that implements LogItem through getContent and getTime. msg holds a JSON
 * object of texts keyed by language code, and getContent picks the text for the current UI
 * language, falling back to English. The constants 1 to 4 are the message kinds defined for
 * msgType.
 */
package com.ixriza.im.sdk.rtvoice.model;

import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ixriza.im.sdk.rtvoice.logger.LogItem;
import com.ixriza.im.sdk.rtvoice.room.RoomMember;
import com.ixriza.sdk.component.annotation.Keep;
import com.ixriza.sdk.im.base.common.UiUtils;
import com.ixriza.sdk.utils.StringUtils;

@Keep
public class RtVoiceMessage implements LogItem {

    public static final int MSG_TYPE_JOIN = 1;
    public static final int MSG_TYPE_QUIT = 2;
    public static final int MSG_TYPE_KICK = 3;
    public static final int MSG_TYPE_TRANSFORM = 4;

    private String msg;
    private int msgType;
    private long msgTime;
    private String targetUserId;
    private String password;
    private RoomMember member;

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public int getMsgType() {
        return msgType;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getPassword() {
        return password;
    }

    public void setMsgType(int msgType) {
        this.msgType = msgType;
    }

    public long getMsgTime() {
        return msgTime;
    }

    public void setMsgTime(long msgTime) {
        this.msgTime = msgTime;
    }

    public String getTargetUserId() {
        return targetUserId;
    }

    public void setTargetUserId(String targetUserId) {
        this.targetUserId = targetUserId;
    }

    public RoomMember getMember() {
        return member;
    }

    public void setMember(RoomMember member) {
        this.member = member;
    }

    @Override
    public String getContent() {
        // An empty msg yields an empty string without any parsing; a non-empty msg must be a JSON
        // object, or the parse throws out of this method.
        String result = "";
        if (!TextUtils.isEmpty(msg)) {
            String lang = UiUtils.getLanguage();
            JsonParser parser = new JsonParser();
            JsonObject object = parser.parse(msg).getAsJsonObject();
            // Reset to null so that a missing language key falls through to the English lookup.
            result = null;
            if (object.has(lang)) {
                result = object.get(lang).getAsString();
            }
            if (StringUtils.isEmpty(result)) {
                // For example, msg {"en":"Hi","fr":"Salut"} gives "Salut" for language fr and "Hi"
                // for de; with no "en" key the failed lookup is caught and "" is returned.
                try {
                    result = object.get("en").getAsString();
                } catch (Exception e) {
                    e.printStackTrace();
                    result = "";
                }
            }
        }
        return result;
    }

    @Override
    public long getTime() {
        // Returns msgTime multiplied by 1000, so a stored 90 becomes 90000.
        return msgTime * 1000;
    }
}

/*
 * Models a notification payload whose inner "u" JSON carries custom, pushImage and msginfo. The
 * static from methods take the payload as a JSON string or a Bundle and pass its "u" text to
 * fromU. setU copies the same three fields from a raw "u" string into an existing message. The
 * custom link is parsed lazily into CustomInfo, which holds an action and data. For support or
 * question actions, that data is parsed again with Gson into SupportInfo.
 */
package com.ixriza.sdk.push.model;

import android.os.Bundle;

import com.google.gson.Gson;
import com.ixriza.sdk.component.annotation.NoProguard;
import com.ixriza.sdk.utils.StringUtils;

import java.util.Map;

import org.json.JSONObject;

@NoProguard
public class PushMessage {

    /**
     * Values compared with CustomInfo.action. The first four map to screens in ActionMapper, and
     * the last three make getSupportInfo parse the data.
     */
    public static String ACTION_GAME_INFO_CENTER = "GameInfoCenter";
    public static String ACTION_GAME_EVENT_CENTER = "GameEventCenter";
    public static String ACTION_GAME_MALL = "GameMall";
    public static String ACTION_GAME_MAIL_LIST = "GameMailList";
    public static String ACTION_SUPPORT_POST_DETAIL = "SupportPostDetail";
    public static String ACTION_QUESTION_ISSUE_DETAIL = "QuestionIssueDetail";
    public static String ACTION_QUESTION_PENDING_DETAIL = "QuestionPendingDetail";

    /**
     * The msginfo object, kept as JSON text rather than as a parsed object.
     */
    private String msgInfo;

    private String pushImage;

    private String custom;

    /**
     * Cache for getCustomInfo. It stays null while custom is empty or yields no params, and in
     * that case parsing is retried on each call.
     */
    private CustomInfo customInfo;

    private String title;

    public PushMessage() {
    }

    public String getMsgInfo() {
        return msgInfo;
    }

    public String getPushImage() {
        return pushImage;
    }

    public String getCustom() {
        return custom;
    }

    public void setCustom(String custom) {
        this.custom = custom;
    }

    /**
     * Title and customInfo are never touched here. An empty u changes nothing, but a u that fails
     * to parse still yields a message, and its unset fields overwrite custom, pushImage and
     * msgInfo with null.
     */
    public void setU(String u) {
        PushMessage parsed = fromU(u);
        if (parsed != null) {
            this.custom = parsed.custom;
            this.pushImage = parsed.pushImage;
            this.msgInfo = parsed.msgInfo;
        }
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setMsgInfo(String msgInfo) {
        this.msgInfo = msgInfo;
    }

    public void setPushImage(String pushImage) {
        this.pushImage = pushImage;
    }

    public CustomInfo getCustomInfo() {
        if(this.customInfo == null && !StringUtils.isEmpty(custom)) {
            PushLink link = PushLink.parse(custom);
            if(link != null && link.getParams() != null) {
                Map<String, String> params = link.getParams();
                this.customInfo = new CustomInfo();
                this.customInfo.setAction(params.get("action"));
                this.customInfo.setData(params.get("data"));
            }
        }
        return customInfo;
    }

    public static PushMessage fromU(String u) {
        if(!StringUtils.isEmpty(u)) {
            PushMessage pushMessage = new PushMessage();
            try {
                JSONObject uObject = new JSONObject(u);
                // getString throws when custom is missing. Since it runs first, pushImage and
                // msginfo are then skipped too, and all three stay null.
                pushMessage.setCustom(uObject.getString("custom"));
                if(uObject.has("pushImage")) {
                    pushMessage.setPushImage(uObject.getString("pushImage"));
                }
                if(uObject.has("msginfo")) {
                    // getJSONObject throws if msginfo is not an object; by then custom and
                    // pushImage are already set.
                    pushMessage.setMsgInfo(uObject.getJSONObject("msginfo").toString());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // A non-empty u always yields a message, even when parsing failed; only an empty u
            // gives null.
            return pushMessage;
        }
        return null;
    }

    /**
     * Expects an outer object whose "u" member is a string holding the inner JSON. Any exception
     * while reading it gives null.
     */
    public static PushMessage from(String value) {
        PushMessage message = null;
        try {
            JSONObject jsonObject = new JSONObject(value);
            String u = jsonObject.getString("u");
            message = fromU(u);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return message;
    }

    /**
     * A null bundle, or one without a "u" key, gives null.
     */
    public static PushMessage from(Bundle bundle) {
        if(bundle != null && bundle.containsKey("u")) {
            return fromU(bundle.getString("u"));
        }
        return null;
    }

    /**
     * Shape of the JSON in CustomInfo.data for support and question actions, filled by Gson from
     * the keys id and msgId.
     */
    @NoProguard
    public class SupportInfo {

        private int id;
        private String msgId;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getMsgId() {
            return msgId;
        }

        public void setMsgId(String msgId) {
            this.msgId = msgId;
        }
    }

    @NoProguard
    public class CustomInfo {

        private String action;

        private String data;

        private SupportInfo supportInfo;

        public String getAction() {
            return action;
        }

        public void setAction(String action) {
            this.action = action;
        }

        public String getData() {
            return data;
        }

        public void setData(String data) {
            this.data = data;
        }

        public SupportInfo getSupportInfo() {
            // Parses only when data is non-empty and the action is one of the three support or
            // question names. For example, data {"id":5,"msgId":"m1"} gives id 5. A failed parse
            // is printed and leaves the field null, so the next call tries again.
            if(supportInfo == null && !StringUtils.isEmpty(data) &&
                    (
                            StringUtils.isEqual(ACTION_SUPPORT_POST_DETAIL, action) ||
                            StringUtils.isEqual(ACTION_QUESTION_ISSUE_DETAIL, action) ||
                            StringUtils.isEqual(ACTION_QUESTION_PENDING_DETAIL, action)
                    )

            ) {
                try {
                    supportInfo = new Gson().fromJson(data, SupportInfo.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return supportInfo;
        }
    }

}

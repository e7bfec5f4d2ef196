/*
 * Represents one chat message together with its sender details, display decorations, and send and
 * translation state. The int constants name the chat types, data types, bubble and headwear ids
 * and status codes that the fields hold, and the is* helpers compare fields against them. Equality
 * and hashCode rest on chatId alone, while compareTo orders by date, newest first, so sorting and
 * set membership use different keys. copy() overwrites this instance with most of another
 * message's fields and shares that message's object references.
 */
package com.ixriza.im.sdk.entity.message;

import androidx.annotation.Keep;

import com.ixriza.sdk.component.annotation.NoProguard;

import java.util.HashMap;
import java.util.Map;

@Keep
@NoProguard
public class ChatMessageInfo implements Comparable<ChatMessageInfo> {

    /**
     * Values stored in chatType; isKingdom and isAlliance test the first two.
     */
    public final static int CHAT_TYPE_KINGDOM = 0;

    public final static int CHAT_TYPE_ALLIANCE = 1;

    public final static int CHAT_TYPE_MAIL = 2;

    public final static int CHAT_TYPE_ALLIANCE_MSG = 3;

    public final static int CHAT_TYPE_CHAT_ROOM = 4;

    public final static int CHAT_TYPE_ESCORT_KINGDOM = 5;

    public final static int CHAT_TYPE_ESCORT_ALLIANCE = 6;

    /**
     * Values stored in dataType and tested by isTextMessage, isEmoticon, isBattleReport,
     * isEquipment, isLuckyPack and isAudio.
     */
    public final static int DATA_TYPE_TEXT = 0;

    public final static int DATA_TYPE_EMOTION = 1;

    public final static int DATA_TYPE_DATE = 2;

    public final static int DATA_TYPE_FIGHTR_REPORT = 3;

    public final static int DATA_TYPE_EQUIP_CREATE = 4;//打造

    public final static int DATA_TYPE_EQUIP_SHARE = 5;

    public final static int DATA_TYPE_PYRAMID_SHARE = 6; //金字塔分享

    public final static int DATA_TYPE_RED_PACKET = 7;

    public final static int DATA_TYPE_AUDIO = 8; //音频

    public final static int DATA_TYPE_CHAT_ROOM_SYS_OP = 9;
    
    public final static int DATA_TYPE_RALLY = 10;

    public final static int DATA_TYPE_ELIMINATEGAME_SHARE = 11; //消消乐分享

    public final static int DATA_TYPE_GROUPBUY_GOOD = 12; //团购

    public final static int DATA_TYPE_PET = 13; //宠物

    public final static int DATA_TYPE_SHARE_VOICE_ROOM = 14;

    /**
     * Values for bubbleId. This class only stores them and does not check that a bubbleId is in
     * this list.
     */
    public final static int BUBBLE_ID_NORMAL = 1;

    public final static int BUBBLE_ID_SYSTEM = 2;

    public final static int BUBBLE_ID_RED_PACKET = 3;

    public final static int BUBBLE_ID_AUDIO = 4;

    public final static int BUBBLE_ID_KING = 5;

    public final static int BUBBLE_ID_HORN =  6;

    public final static int BUBBLE_ID_ICE_CRYSTALS = 7;

    public final static int BUBBLE_ID_CAMEL =  8;

    public final static int BUBBLE_ID_HELLO = 9;

    public final static int BUBBLE_ID_GREEDY_CAT = 10;

    public final static int BUBBLE_ID_MISS = 11;

    public final static int BUBBLE_ID_EID_ALADHA  = 12;

    public final static int BUBBLE_ID_LIGHT_GOD   = 13;

    public final static int BUBBLE_ID_HONORABLE   = 14;

    public final static int BUBBLE_ID_CHARM_STAR  = 15;

    public final static int BUBBLE_ID_AROMATIC_ANGEL = 16;

    public static final int BUBBLE_ID_RED_PACKET_SUPER = 17;//超级红包

    /**
     * Values for headWearId, stored without checks.
     */
    public final static int HEADWEAR_ID_KING = 1;

    public final static int HEADWEAR_ID_LEGEND_KING = 2;

    /**
     * translateStatus codes. 0 is both the field's default and TRANSLATE_SUCCESS, so a new message
     * reports isTranslateSuccess until another status is set.
     */
    public static final int TRANSLATING = 1;

    public static final int TRANSLATE_SUCCESS = 0;

    public static final int TRANSLATE_FAILED = 2;

    /**
     * sendStatus codes. As with translation, the default 0 equals STATUS_SUCCESS, so a new message
     * reports isSuccess.
     */
    public static final int STATUS_SENDING = 1;

    public static final int STATUS_SUCCESS = 0;

    public static final int STATUS_FAILED = 2;

    public static final int RED_PACK_STATUS_NONE    = 0;

    public static final int RED_PACK_STATUS_CANNOT_GET   = 1;

    public static final int RED_PACK_STATUS_NOT_GET = 2;

    public static final int RED_PACK_STATUS_GET = 3;

    /**
     * readStatus codes; isVoiceReaded treats only READ_STATUS_DEFAULT as read.
     */
    public static final int READ_STATUS_DEFAULT = 0;

    public static final int READ_STATUS_AUDIO_UNREADED   = 1;

    /**
     * These have the same numbers as DATA_TYPE_TEXT and DATA_TYPE_EMOTION, and the is* checks
     * compare numbers only.
     */
    public final static int DATA_TYPE_NORMAL     = 0;

    public final static int DATA_TYPE_NEED_TRANSLATE     = 1;

    /**
     * The fields from here on start at Java's zero values (0, false or null), except
     * customProperty.
     */
    private String alliance;

    private int allianceId;

    private int alv;

    private int chatType;

    private long chatId;

    private String content;

    private int dataType;

    private long date;

    private String time;

    private boolean isKNotice;

    private boolean isVip;

    private int vipLv;

    private String nickName;

    private long playerId;

    private String chatIndex;
    
    private String avatarUrl;

    private int imageId;

    private boolean isSysMsg;

    private boolean isGM;

    private int readStatus;

    private boolean isShowTranslate;

    private boolean isTag;

    private boolean isTimeTag;

    /**
     * Any object the caller attaches; copy() shares the reference rather than cloning it.
     */
    private Object customData;

    private boolean isKing;

    private int bubbleId;

    private int avatarFrameId;

    private int headWearId;

    private boolean isReaded;

    private boolean isSelf;

    private int sendStatus;

    private int translateStatus;

    private TranslationInfo translation;

    private int kid;

    private int textType;

    private boolean isCoords;

    /**
     * Starts as an empty HashMap, so getCustomProperty is non-null unless setCustomProperty(null)
     * is called. The map is handed out and shared by reference, so changes made through
     * getCustomProperty alter this message.
     */
    private Map<String,Object> customProperty = new HashMap<>();

    private int aOfficer;

    private boolean isShowOriginal;

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    /**
     * Lucky pack here means the red packet data type, value 7.
     */
    public boolean isLuckyPack(){
        return dataType == DATA_TYPE_RED_PACKET;
    }

    public boolean isTag() {
        return isTag;
    }

    public boolean isSelf() {
        return isSelf;
    }

    public boolean isAudio(){
        return dataType == DATA_TYPE_AUDIO;
    }

    /**
     * Read means readStatus is READ_STATUS_DEFAULT (0). This is separate from the isReaded flag
     * set by setReaded.
     */
    public boolean isVoiceReaded() { return readStatus == READ_STATUS_DEFAULT; }

    public boolean isBattleReport() {
        return dataType == DATA_TYPE_FIGHTR_REPORT;
    }

    /**
     * Covers both the equipment create and share data types, 4 and 5.
     */
    public boolean isEquipment(){
        return dataType == DATA_TYPE_EQUIP_CREATE || dataType == DATA_TYPE_EQUIP_SHARE;
    }

    public boolean isKing(){
        return isKing;
    }

    /**
     * Returns the same isKNotice flag as isKNotice().
     */
    public boolean isHorn(){
        return isKNotice;
    }

    public boolean isKingdom(){
        return chatType == CHAT_TYPE_KINGDOM;
    }

    public boolean isAlliance(){
        return chatType == CHAT_TYPE_ALLIANCE;
    }

    /**
     * Unlike the translate checks, sendStatus can be set to any int through setSendStatus, so all
     * three of these checks can be false.
     */
    public boolean isSending() {
        return sendStatus == STATUS_SENDING;
    }

    public boolean isFailed(){
        return sendStatus == STATUS_FAILED;
    }

    public boolean isSuccess(){
        return sendStatus == STATUS_SUCCESS;
    }

    /**
     * Only true has an effect; passing false leaves sendStatus unchanged rather than resetting it.
     */
    public void setSending(boolean sending){
        if (sending){
            sendStatus = STATUS_SENDING;
        }
    }

    /**
     * As with setSending, false is ignored, so the status changes back only through setSendStatus.
     */
    public void setFailed(boolean failed){
        if (failed) {
            sendStatus = STATUS_FAILED;
        }
    }

    /**
     * Each of these three checks one translateStatus code. Exactly one is true at any time,
     * because setTranslateStatus only admits 0, 1 or 2.
     */
    public boolean isTranslating() {
        return translateStatus == TRANSLATING;
    }

    public boolean isTransalteFailed() {
        return translateStatus == TRANSLATE_FAILED;
    }

    public boolean isTranslateSuccess() {
        return translateStatus == TRANSLATE_SUCCESS;
    }

    /**
     * Accepts only 0 to 2, the three translate codes. Any other value, such as 3 or -1, is ignored
     * and the old status is kept.
     */
    public void setTranslateStatus(int translateStatus) {
        if (translateStatus >= TRANSLATE_SUCCESS && translateStatus <= TRANSLATE_FAILED) {
            this.translateStatus = translateStatus;
        }
    }

    public boolean isEmoticon(){
        return dataType == DATA_TYPE_EMOTION;
    }

    public boolean isTextMessage() { return dataType == DATA_TYPE_TEXT;}

    public boolean isSystem() {return isSysMsg;}

    /**
     * True only for a positive allianceId; 0 or a negative id means no alliance.
     */
    public boolean isHasAlliance(){ return allianceId > 0;}

    public String getAlliance() {
        return alliance;
    }

    public void setAlliance(String alliance) {
        this.alliance = alliance;
    }

    public int getAllianceId() {
        return allianceId;
    }

    public void setAllianceId(int allianceId) {
        this.allianceId = allianceId;
    }

    public long getChatId() {
        return chatId;
    }

    public void setChatId(long chatId) {
        this.chatId = chatId;
    }

    public int getChatType() {
        return chatType;
    }

    public void setChatType(int chatType) {
        this.chatType = chatType;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getDataType() {
        return dataType;
    }

    public void setDataType(int dataType) {
        this.dataType = dataType;
    }

    public long getDate() {
        return date;
    }


    public int getAlv() {
        return alv;
    }

    public void setAlv(int alv) {
        this.alv = alv;
    }

    /**
     * A value whose decimal form has exactly 13 characters is divided by 1000 before storing: for
     * example, 1234567890123 becomes 1234567890, while a 10-digit value is stored as is. copy()
     * reads the field directly, so it does not scale again.
     */
    public void setDate(long date) {
        if (String.valueOf(date).length() == 13) {
            date /= 1000;
        }
        this.date = date;
    }

    public int getImageId() {
        return imageId;
    }

    public void setImageId(int imageId) {
        this.imageId = imageId;
    }


    public boolean isKNotice() {
        return isKNotice;
    }

    public void setKNotice(boolean KNotice) {
        isKNotice = KNotice;
    }

    public boolean isShowTranslate() {
        return isShowTranslate;
    }

    public void setShowTranslate(boolean isShowTranslate) {
        this.isShowTranslate = isShowTranslate;
    }


    public boolean isSysMsg() {
        return isSysMsg;
    }

    public void setSysMsg(boolean isSysMsg) {
        this.isSysMsg = isSysMsg;
    }


    public boolean isVip() {
        return isVip;
    }

    public void setVip(boolean vip) {
        isVip = vip;
    }


    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }


    public long getPlayerId() {
        return playerId;
    }

    public void setPlayerId(long playerId) {
        this.playerId = playerId;
    }

    public int getReadStatus() {
        return readStatus;
    }

    public void setReadStatus(int readStatus) {
        this.readStatus = readStatus;
    }

    public String getChatIndex() {
        return chatIndex;
    }

    public void setChatIndex(String chatIndex) {
        this.chatIndex = chatIndex;
    }


    public String getTime() {
        return time;
    }

    public void setTimeTag(boolean isTimeTag) {
        this.isTimeTag = isTimeTag;
    }

    public boolean isTimeTag() {
        return isTimeTag;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public int getVipLv() {
        return vipLv;
    }

    public void setVipLv(int vipLv) {
        this.vipLv = vipLv;
    }

    public void setTag(boolean tag) {
        isTag = tag;
    }

    public Object getCustomData() {
        return customData;
    }

    public void setCustomData(Object customData) {
        this.customData = customData;
    }

    public void setKing(boolean king) {
        isKing = king;
    }

    public int getBubbleId() {
        return bubbleId;
    }

    public void setBubbleId(int bubbleId) {
        this.bubbleId = bubbleId;
    }

    public int getAvatarFrameId() {
        return avatarFrameId;
    }

    public void setAvatarFrameId(int avatarFrameId) {
        this.avatarFrameId = avatarFrameId;
    }

    public int getHeadWearId() {
        return headWearId;
    }

    public void setHeadWearId(int headWearId) {
        this.headWearId = headWearId;
    }

    public void setSelf(boolean self) {
        isSelf = self;
    }

    public int getSendStatus() {
        return sendStatus;
    }

    /**
     * Stores any int, unlike setTranslateStatus, which range-checks.
     */
    public void setSendStatus(int sendStatus) {
        this.sendStatus = sendStatus;
    }

    public TranslationInfo getTranslation() {
        return translation;
    }

    public void setTranslation(TranslationInfo translation) {
        this.translation = translation;
    }

    public int getKid() {
        return kid;
    }

    public void setKid(int kid) {
        this.kid = kid;
    }

    public void setReaded(boolean readed) {
        isReaded = readed;
    }

    public boolean isReaded() {
        return isReaded;
    }


    public int getTextType() {
        return textType;
    }

    public void setTextType(int textType) {
        this.textType = textType;
    }

    public Map<String, Object> getCustomProperty() {
        return  customProperty;
    }

    public void setCustomProperty(Map<String, Object> customProperty) {
        this.customProperty = customProperty;
    }

    public boolean isCoords() {
        return isCoords;
    }

    public void setCoords(boolean coords) {
        isCoords = coords;
    }

    public boolean isShowOriginal() {
        return isShowOriginal;
    }

    public void setShowOriginal(boolean showOriginal) {
        isShowOriginal = showOriginal;
    }

    public boolean isGM() {
        return isGM;
    }

    public void setGM(boolean GM) {
        isGM = GM;
    }

    public int getAOfficer() {
        return aOfficer;
    }

    public void setAOfficer(int aOfficer) {
        this.aOfficer = aOfficer;
    }

    /**
     * Two messages are equal only when both chatIds are positive and the same. Any chatId of 0 or
     * below makes the result false, including when a message is compared with itself.
     */
    @Override
    public boolean equals(Object obj) {
        boolean result = false;
        if (obj!=null && obj instanceof ChatMessageInfo){
            ChatMessageInfo info = (ChatMessageInfo) obj;
            long chatId = info.getChatId();
            // Unset ids (0) are treated as unknown, so two new messages are never equal even with
            // identical content.
            if (chatId>0 && this.chatId>0){
                result = this.chatId == chatId;
            }
        }
        return result;
    }

    /**
     * Folds the 64-bit chatId into an int with the usual high-xor-low step, then adds the constant
     * 248. Equal messages share a chatId and so share a hash.
     */
    @Override
    public int hashCode() {
        return (int) (chatId ^ (chatId >>> 32)) + 31 * 8;
    }

    /**
     * Overwrites this message with msg's values; a null msg throws NullPointerException.
     * isTimeTag, translateStatus, textType, isCoords and isShowOriginal are not copied and keep
     * this instance's values. translation, customData and customProperty are shared by reference
     * with msg.
     */
    public void copy(ChatMessageInfo msg) {
        this.alliance = msg.getAlliance();
        this.allianceId = msg.getAllianceId();
        this.chatId = msg.getChatId();
        this.chatIndex = msg.getChatIndex();
        this.chatType = msg.getChatType();
        this.content = msg.getContent();
        this.dataType = msg.getDataType();
        this.date = msg.getDate();
        this.imageId = msg.getImageId();
        this.isKNotice = msg.isKNotice();
        this.isShowTranslate = msg.isShowTranslate();
        this.isSysMsg = msg.isSysMsg();
        this.isVip = msg.isVip();
        this.isGM = msg.isGM();
        this.nickName = msg.getNickName();
        this.playerId = msg.getPlayerId();
        this.readStatus = msg.getReadStatus();
        this.time = msg.getTime();
        this.vipLv = msg.getVipLv();
        this.isTag = msg.isTag();
        this.customData = msg.getCustomData();
        this.isKing = msg.isKing();
        this.bubbleId = msg.getBubbleId();
        this.avatarFrameId = msg.getAvatarFrameId();
        this.headWearId = msg.getHeadWearId();
        this.sendStatus = msg.getSendStatus();
        this.isSelf = msg.isSelf();
        this.translation = msg.getTranslation();
        this.alv = msg.getAlv();
        this.kid = msg.getKid();
        this.isReaded = msg.isReaded();
        this.avatarUrl = msg.getAvatarUrl();
        this.customProperty = msg.getCustomProperty();
        this.aOfficer = msg.getAOfficer();
    }

    /**
     * Orders by date, descending: with this.date 100 and the other's 200 the result is 1, so a
     * sort places the 200 message first. Equal dates give 0 whatever the chatIds.
     */
    @Override
    public int compareTo(ChatMessageInfo chatMessageInfo) {
        if(date < chatMessageInfo.getDate()){
            //如果传入的大于它本身
            return 1;
        }else if(date > chatMessageInfo.getDate()){
            //如果传入的小于它本身
            return -1;
        }else{
            //equal;
            return 0;
        }
    }
}

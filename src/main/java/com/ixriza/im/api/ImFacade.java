/*
 * Gives the host one singleton entry point for passing string parameters, often URL-encoded, and
 * callbacks into the chat SDK. Most methods decode their parameter with decodeUrl and forward it
 * to the ImChatManager singleton. Others go to GameSdkManager, TranslationManager, the invitation
 * float window or RoomApi. init, setRequestServer, registerComponents, setRtVoiceParams, logout
 * and release all act on that same ImChatManager instance. showPreview depends on
 * hasActiveSession, which reads the SDK fragment back stack through UiUtils.
 */
package com.ixriza.im.api;

import android.content.Context;
import androidx.fragment.app.FragmentManager;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.ixriza.im.sdk.ImChatManager;
import com.ixriza.im.sdk.ImEventListener;
import com.ixriza.im.sdk.ImPageNavigator;
import com.ixriza.im.sdk.rtvoice.RoomApi;
import com.ixriza.im.sdk.rtvoice.core.engine.VoiceEngineManager;
import com.ixriza.im.sdk.rtvoice.invite.InvitationFloatWindow;
import com.ixriza.im.sdk.rtvoice.invite.JsonListAdapterFactory;
import com.ixriza.im.sdk.rtvoice.invite.SendInvitationInfo;
import com.ixriza.im.sdk.translation.TranslationManager;
import com.ixriza.im.http.ImBaseSubscriber;
import com.ixriza.im.ui.DialogFactory;
import com.ixriza.im.ui.ToastUtil;
import com.ixriza.sdk.component.effect.EffectType;
import com.ixriza.sdk.gamecore.GameSdkManager;
import com.ixriza.sdk.gamecore.request.IGameRequestServer;
import com.ixriza.sdk.im.base.common.UiUtils;
import com.ixriza.sdk.im.base.component.TipDialog;

import java.net.URLDecoder;
import java.util.List;

public class ImFacade {

    /**
     * The JVM initializes the holder class only on the first getInstance call, so the instance is
     * built then rather than when ImFacade loads.
     */
    private static class SingletonHolder {
        private static ImFacade instance = new ImFacade();
    }

    public static ImFacade getInstance() {
        return ImFacade.SingletonHolder.instance;
    }

    private ImFacade() {
        ImEventListener listener = new ImEventListener();
    }

    /**
     * Open a ChatRoom pages
     *
     * @param fragmentManager
     * @param param
     */
    public void openChat(FragmentManager fragmentManager, String param) {
        ImChatManager.getInstance().openChatPage(fragmentManager, param);
    }

    /**
     * Send a message
     *
     * @param param
     */
    public void sendMessage(String param) {
        // decodeUrl returns null when decoding throws, and postNotice then receives that null.
        String sendMessageParam = decodeUrl(param);
        ImChatManager.getInstance().postNotice(sendMessageParam);
    }

    /**
     * Call when delete some chat
     *
     * @param param
     */
    public void deleteMessage(String param) {
        // Null or empty parameters are ignored; otherwise the decoded channel id is handed to
        // saveChatId.
        if (!TextUtils.isEmpty(param)) {
            String channelId = decodeUrl(param);
            ImChatManager.getInstance().saveChatId(channelId);
        }
    }

    /**
     * Delete message by messageId
     *
     * @param param
     */
    public void recallMessage(String param) {
        String messageId = decodeUrl(param);
        ImChatManager.getInstance().removeMessageById(messageId);
    }

    /**
     * Forward the request to chat-sdk
     *
     * @param param
     */
    public void requestGame(String param) {
        // Unlike the message methods, this one forwards the raw parameter without URL decoding.
        GameSdkManager.handleResponse(param);
    }

    /**
     * Clear unread count
     *
     * @param param
     */
    public void clearUnread(String param) {
        // The parameter is not read; the unread count of the whole chat store is cleared.
        ImChatManager.getInstance().getChatStore().clearUnread();
    }

    /**
     * Forward player info
     *
     * @param param
     */
    public void forwardMessage(String param) {
        String playerInfo = decodeUrl(param);
        ImChatManager.getInstance().setPlayerInfo(playerInfo);
    }

    /**
     * 界面打开时显示提示信息
     *
     * @param param
     */
    public void showPreview(String param) {
        // The toast appears only while the SDK back stack has at least one entry; otherwise the
        // call does nothing.
        if (hasActiveSession()) {
            ToastUtil.showMessage(decodeUrl(param));
        }
    }

    /**
     * 设置实时语音聊天的参数
     *
     * @param appId
     * @param appKey
     * @param serverUrl
     */
    public void setRtVoiceParams(String appId, String appKey, String serverUrl) {
        // The app credentials and the server address are both set on the voice manager that
        // ImChatManager hands out.
        VoiceEngineManager voiceEngineManager = ImChatManager.getInstance().getVoiceManager();
        voiceEngineManager.setAppInfo(appId, appKey);
        voiceEngineManager.setServerInfo(serverUrl);
    }

    /**
     * im sdk初始化
     *
     * @param application
     */
    public void init(Context application) {
        // Hands the context to ImChatManager.release; this method does no other setup.
        ImChatManager.getInstance().release(application);
    }

    /**
     * 设置请求服务器地址
     *
     * @param requestAPI
     */
    public void setRequestServer(IGameRequestServer requestAPI) {
        ImChatManager.getInstance().setRequestServer(requestAPI);
    }

    /**
     * 注册需要使用的功能组件
     *
     * @param types
     */
    public void registerComponents(EffectType... types) {
        // The chosen effect types are forwarded to registerEvents on the chat manager; release
        // undoes this through unregisterEvents.
        ImChatManager.getInstance().registerEvents(types);
    }

    /**
     * 释放资源
     *
     */
    public void release() {
        ImChatManager.getInstance().unregisterEvents();
    }

    /**
     * Reset params when logout.
     *
     */
    public void logout() {
        GameSdkManager.postRequestRefreshEvent();
        ImChatManager.getInstance().reset();
    }

    /**
     *翻译
     *
     * @param param
     */
    public void translateText(String param) {
        // Null or empty settings are skipped; otherwise TranslationManager parses the raw,
        // undecoded string.
        if (!TextUtils.isEmpty(param)) {
            TranslationManager.getInstance().parseSetting(param);
        }
    }

    /**
     * Reports false on every call, whatever the SDK state.
     */
    public boolean isSupported() {
        return false;
    }

    public void reset() {

    }

    /**
     * 弹出 某某操作 确认对话框
     *
     * @param context
     * @param msg                     信息
     * @param negativeText            取消 文本
     * @param positiveText            确认 文本
     * @param positiveClickListener   确认 点击事件
     * @param negativeClickListener   取消 点击事件
     */
    public void showActionDialog(Context context, String msg, String negativeText, String positiveText,
                                 TipDialog.OnPositiveClickListener positiveClickListener,
                                 TipDialog.OnNegativeClickListener negativeClickListener) {
        // Each button is added only when its text is non-empty, so empty texts give a message-only
        // dialog, and a listener whose text is empty is never attached.
        TipDialog.TipDialogBuilder dialogBuilder = DialogFactory.createLightDialog(context).setMessage(msg);
        if (!TextUtils.isEmpty(positiveText)) {
            dialogBuilder.setPositiveButton(positiveText, positiveClickListener);
        }
        if (!TextUtils.isEmpty(negativeText)) {
            dialogBuilder.setNegativeButton(negativeText, negativeClickListener);
        }
        dialogBuilder.show();
    }

    /**
     * 是否具有激活的 SDK UI
     *
     * @return true or false
     */
    public boolean hasActiveSession() {
        // Checks for null before asking the same manager for its back-stack count.
        return UiUtils.getFragmentManager() != null && UiUtils.getFragmentManager().getBackStackEntryCount() > 0;
    }

    /**
     * Send a voice invitation
     *
     * @param fragmentManager
     * @param param
     */
    public void sendVoiceInvitation(FragmentManager fragmentManager, String param) {
        // The room page is shown before the parameter is parsed, so it opens even when the JSON
        // has no members or the send is skipped.
        ImPageNavigator.showRoomPage(fragmentManager);

        // Each call builds a fresh Gson with JsonListAdapterFactory registered and uses it to read
        // SendInvitationInfo.
        Gson invitationGson = new GsonBuilder()
                .registerTypeAdapterFactory(new JsonListAdapterFactory()).create();
        //  解析传递过来的参数
        final SendInvitationInfo sendInvitationInfo =
                invitationGson.fromJson(param, SendInvitationInfo.class);
        // An invite log is sent only when parsing gives an object with a non-empty member list and
        // at least one non-zero user id.
        if (sendInvitationInfo != null && sendInvitationInfo.getMembers() != null
                && !sendInvitationInfo.getMembers().isEmpty()) {

            final String invitedIds = buildMemberIds(sendInvitationInfo.getMembers());
            if (!TextUtils.isEmpty(invitedIds)) {
                // Only onSuccess is overridden, and it does nothing, so the result of this call is
                // not used here.
                RoomApi.sendInviteLog(sendInvitationInfo.getRoomId(), invitedIds, new ImBaseSubscriber() {

                    @Override
                    public void onSuccess(String s) {

                    }
                });
            }
        }

    }

    /**
     * 邀请提醒
     *
     * @param param
     */
    public void showInvitation(String param) {
        // The raw parameter goes to the float window singleton without URL decoding.
        InvitationFloatWindow.getInstance().showInvitation(param);
    }

    /**
     * 构建用户IDs
     *
     * @param members
     * @return
     */
    private String buildMemberIds(List<SendInvitationInfo.InvitationMember> members) {
        // Joins non-zero user ids with commas. For ids [12, 0, 34] the loop gives "12" then skips
        // 0, then appends ",34", so the result is "12,34".
        StringBuilder stringBuilder = new StringBuilder();
        // A null or empty list, or one where every id is 0, gives an empty string, and
        // sendVoiceInvitation then skips the log.
        if (members != null && !members.isEmpty()) {
            for (int i = 0; i < members.size(); i++) {
                if (members.get(i).getUserId() != 0) {
                    if (stringBuilder.length() > 0) {
                        stringBuilder.append(",");
                    }
                    stringBuilder.append("" + members.get(i).getUserId());
                }
            }
        }
        return stringBuilder.toString();
    }

    /**
     * 给的字符串可能是 URI 编码的字符串，需要反编码
     *
     * @param paramStr
     * @return
     */
    public String decodeUrl(String paramStr) {
        // Decodes as UTF-8, turning %XX escapes into characters and '+' into spaces; if decoding
        // throws, for example on null input or a malformed escape, the trace is printed and null
        // is returned.
        String retStr = null;
        try {
            retStr = URLDecoder.decode(paramStr, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return retStr;
    }
}

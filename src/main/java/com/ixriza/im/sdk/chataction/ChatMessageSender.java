/*
 * Takes JSON strings from the bridge on a single background thread. Each string either feeds chat
 * messages into the cache or is forwarded to the game as a request. dispatchMessage and
 * dispatchJsonMessage inject locally built messages on the caller's thread instead. Every path
 * that stores messages ends in sink.addMessages with the last argument true.
 */
package com.ixriza.im.sdk.chataction;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ixriza.im.api.ImFacade;
import com.ixriza.im.sdk.storage.ChatMessageCache;
import com.ixriza.im.sdk.entity.message.ChatMessageInfo;
import com.ixriza.im.sdk.entity.message.ChatMessageWrapper;
import com.ixriza.im.sdk.entity.message.ChatWrapper;
import com.ixriza.sdk.gamecore.request.GameDataWrapper;
import com.ixriza.sdk.gamecore.request.RequestUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ChatMessageSender {
    private final ThreadPoolExecutor executor;
    private ChatMessageCache sink;

    public ChatMessageSender(final ChatMessageCache sink) {
        this.sink = sink;
        // One core thread, one maximum thread and an unbounded queue mean requests run strictly in
        // submission order. The 10-second keep-alive plus core timeout lets that thread exit when
        // idle; a new one is created for the next request.
        this.executor = new ThreadPoolExecutor(1, 1, 10, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());
        this.executor.allowCoreThreadTimeOut(true);
    }

    public void dispatchRequest(final String rawString) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                ChatWrapper request = new Gson().fromJson(rawString, ChatWrapper.class);
                // A null parse result, which Gson returns for null or empty input, drops the
                // request.
                if (request != null) {
                    String requestId = request.getRequestId();
                    String parameter = request.getParameter();
                    // without a request id the parameter carries chat messages, otherwise it is passed on to the game
                    if (TextUtils.isEmpty(requestId)) {
                        ChatMessageWrapper wrapper = new Gson().fromJson(parameter, ChatMessageWrapper.class);
                        if (wrapper != null) {
                            List<ChatMessageInfo> msgList = wrapper.getMsgList();
                            int setType = wrapper.getSetType();
                            // The set type from the wrapper is passed to the cache unchanged.
                            dispatchMessages(msgList, setType);
                        }
                    } else {
                        // Forwarded requests keep their request id and parameter. They are
                        // re-wrapped, serialized, then encoded with RequestUtil.encode before
                        // being handed to requestGame.
                        GameDataWrapper responseWrapper = new GameDataWrapper();
                        responseWrapper.setRequestId(requestId);
                        responseWrapper.setParameter(parameter);
                        String json = new Gson().toJson(responseWrapper);
                        ImFacade.getInstance().requestGame(RequestUtil.encode(json));
                    }
                }
            }
        });
    }

    private void dispatchMessages(List<ChatMessageInfo> msgList, int setType) {
        // A null list is ignored, while an empty list is still passed to the cache.
        if (msgList != null) {
            sink.addMessages(msgList, setType, true);
        }
    }

    public void dispatchMessage(ChatMessageInfo info) {
        List<ChatMessageInfo> messagesOfCurrentPage = new ArrayList<>();
        messagesOfCurrentPage.add(info);
        // A single injected message always uses set type 1.
        dispatchMessages(messagesOfCurrentPage, 1);
    }

    public void dispatchJsonMessage(String raw) {
        // raw must be a JSON object. Gson's parser throws on malformed text or a non-object, and
        // nothing here catches it, so the exception reaches the caller. Objects lacking either key
        // are dropped.
        if (!TextUtils.isEmpty(raw)) {
            JsonParser parser = new JsonParser();
            JsonObject localMessageJson = parser.parse(raw).getAsJsonObject();
            if (localMessageJson.has("chatType") && localMessageJson.has("message")) {
                int chatType = localMessageJson.get("chatType").getAsInt();
                String message = localMessageJson.get("message").getAsString();
                ChatMessageInfo info = new ChatMessageInfo();
                // For example, {"chatType":2,"message":"hi"} becomes a tagged message with content
                // "hi", chat type 2 and the time tag off.
                info.setTag(true);
                info.setContent(message);
                info.setChatType(chatType);
                info.setTimeTag(false);
                dispatchMessage(info);
            }
        }
    }
}

/*
 * Holds the process-wide translation settings and sends batches of chat messages through a bridge
 * request for automatic translation, then writes the outcome back onto each message. parseSetting
 * replaces the settings from JSON, and turns off translation display in the chat store when the
 * target language changes; needsTranslation and getTargetLanguage read those settings.
 * translateMessages sends the messages with the target language on the io scheduler and handles
 * the reply on the main thread. On success it applies returned translations by chat id; on error
 * or a parse failure it marks every message in the batch untranslated, and each changed message is
 * dispatched as an UPDATED event.
 */
package com.ixriza.im.sdk.translation;

import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.ixriza.im.sdk.ImChatManager;
import com.ixriza.im.sdk.storage.ChatMessageCache;
import com.ixriza.im.sdk.entity.message.ChatMessageInfo;
import com.ixriza.im.sdk.entity.message.TranslationInfo;
import com.ixriza.im.sdk.event.ChangeType;
import com.ixriza.im.sdk.event.ChatMessageNotifier;
import com.ixriza.im.sdk.translation.listadapter.ListTypeAdapterFactory;
import com.ixriza.sdk.gamecore.request.GameRequestObservable;
import com.ixriza.sdk.gamecore.request.GameRequestObserver;
import com.ixriza.sdk.im.base.bridge.BridgeAction;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TranslationManager {
    private static final String TAG = "TranslationManager";
    /**
     * Volatile so the double-checked locking in getInstance never hands another thread a partly
     * built instance.
     */
    private static volatile TranslationManager instance;
    /**
     * Starts as a default object whose target language is null; parseSetting replaces the whole
     * reference rather than changing fields, and volatile lets other threads see the new one.
     */
    private volatile TranslationSetting setting = new TranslationSetting();

    public static TranslationManager getInstance() {
        if (instance == null) {
            synchronized (TranslationManager.class) {
                if (instance == null) {
                    instance = new TranslationManager();
                }
            }
        }
        return instance;
    }

    private TranslationManager() {

    }

    public TranslationSetting getSetting() {
        return setting;
    }

    /**
     * A null or empty string is ignored, and malformed JSON is logged while the previous settings
     * stay in place.
     */
    public void parseSetting(String jsonStr) {
        if (!TextUtils.isEmpty(jsonStr)) {
            try {
                // The old target language is captured before replacement so it can be compared
                // with the new one below.
                String targetLang = "";
                if(setting != null) {
                    targetLang = setting.getTargetLanguage();
                }
                // The list factory makes langsNeedToTrans tolerant: {"langsNeedToTrans":{}} parses
                // to an empty list instead of failing.
                Gson gson = new GsonBuilder().registerTypeAdapterFactory(new ListTypeAdapterFactory()).create();
                TranslationSetting parsed = gson.fromJson(jsonStr, TranslationSetting.class);
                // A literal JSON null parses to null; returning here keeps the previous settings.
                if (parsed == null) {
                    return;
                }
                setting = parsed;
                // Case-insensitive comparison, so "en" to "EN" changes nothing, while "en" to "fr"
                // or to a missing target turns display off; when the old target is null, as on the
                // first parse after the default, the check is skipped.
                if(setting != null && targetLang != null && !targetLang.equalsIgnoreCase(setting.getTargetLanguage())) {
                    ChatMessageCache cache = ImChatManager.getInstance().getChatStore();
                    if( cache != null) {
                        cache.setShowTranslate(false);
                    }
                }

            } catch (JsonSyntaxException exception) {
                Log.e(TAG, "parse translationSetting json failed.json = " + jsonStr);
            }
        }
    }

    /**
     * 检查消息是否需要翻译
     */
    public boolean needsTranslation(String sl) {
        // A null or empty source language is never treated as needing translation.
        if (TextUtils.isEmpty(sl)) {
            return false;
        }
        TranslationSetting setting = getSetting();
        if (setting != null) {
            List<String> langs = setting.getLangsNeedToTrans();
            if (langs != null) {
                // Matching ignores case, so source "JA" against ["ja","ko"] returns true.
                for (String lang : langs) {
                    if (sl.equalsIgnoreCase(lang)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    public String getTargetLanguage() {
        // A null target language becomes "", so the request always carries a non-null "tl" value.
        return !TextUtils.isEmpty(setting.getTargetLanguage()) ? setting.getTargetLanguage() : "";
    }

    public void translateMessages(int action, final List<ChatMessageInfo> messages) {
        Map<String,Object> param = new HashMap<>();
        // The request body is JSON shaped as {"message":[...], "tl":"<target>"}.
        param.put("message",messages);
        param.put("tl",getTargetLanguage());
        Log.d(TAG,"start request translate");
        // subscribeOn(io) keeps the request off the main thread; observeOn(mainThread) makes every
        // message change and notifier dispatch below run on the main thread.
        new GameRequestObservable().method(BridgeAction.autoTranslation.toString())
                .setParam(new Gson().toJson(param))
                .create()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new GameRequestObserver() {

                    @Override
                    public void onNext(Object result) {
                        handleResponse((String) result);
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.d(TAG,"request OnError "+e);
                        // Any request failure marks the whole batch as not translated so none is
                        // left waiting.
                        markMessagesUntranslated(messages);
                    }

                    private void handleResponse(String result) {
                        try {
                            Gson gson = new Gson();
                            // The anonymous TypeToken subclass keeps the generic element type so
                            // Gson builds TranslationInfo objects.
                            TypeToken<List<TranslationInfo>> typeToken = new TypeToken<List<TranslationInfo>>(){};
                            List<TranslationInfo> translations =gson.fromJson(result,typeToken.getType());
                            // A null or empty reply leaves the messages unchanged and dispatches
                            // no event.
                            if(translations != null && !translations.isEmpty()) {
                                Map<Long, TranslationInfo> dataMap = new HashMap<>();
                                for(TranslationInfo info:translations) {
                                    // Keyed by chat id; if two entries share an id, the later one
                                    // wins.
                                    dataMap.put(info.getChatId(), info);
                                    Log.d(TAG,"return msg chatID = "+info.getChatId());
                                }
                                for(ChatMessageInfo messageInfo: messages) {
                                    if(dataMap.containsKey(messageInfo.getChatId())) {
                                        Log.d(TAG,"find match msg chatID = "+messageInfo.getChatId());
                                        TranslationInfo info = dataMap.get(messageInfo.getChatId());
                                        if(info != null) {
                                            // A translation is stored either way; only a source
                                            // language listed in the settings gives status 0 with
                                            // display on, otherwise status 2 with display off.
                                            if(needsTranslation(info.getSl())) {
                                                Log.d(TAG,"sl = "+info.getSl()+",chatId = "+messageInfo.getChatId()+",need Trans");
                                                messageInfo.setTranslation(info);
                                                messageInfo.setTranslateStatus(0);
                                                messageInfo.setShowTranslate(true);
                                            } else {
                                                Log.d(TAG,"sl = "+info.getSl()+",chatId = "+messageInfo.getChatId()+",shouldNot Trans");
                                                messageInfo.setTranslation(info);
                                                messageInfo.setTranslateStatus(2);
                                                messageInfo.setShowTranslate(false);
                                                // 不需要的翻译的消息不用展示翻译内容
                                            }
                                        } else{
                                            // The id was present but mapped to a null entry, so
                                            // the message is treated like an unmatched one.
                                            messageInfo.setTranslateStatus(2);
                                            messageInfo.setShowTranslate(false);
                                        }
                                    } else {
                                        Log.d(TAG,"not find match msg chatID = "+messageInfo.getChatId());
                                        messageInfo.setTranslateStatus(2);
                                        messageInfo.setShowTranslate(false);
                                    }
                                    // One UPDATED event goes out for every message in the batch,
                                    // matched or not.
                                    ChatMessageNotifier.getInstance().dispatch(ChangeType.UPDATED,messageInfo, 1);
                                }
                            }
                        }catch (Exception e){
                            // Any exception here, including a JSON syntax error, falls back to
                            // marking the entire batch, including messages the loop had already
                            // updated and dispatched.
                            Log.e(TAG,"onNext Exception "+e.getLocalizedMessage());
                            Log.e(TAG,"result = "+result+",msg size = "+messages.size());
                            markMessagesUntranslated(messages);
                        }
                    }
                });
    }

    /**
     * 将当前的消息标记为不需要翻译
     */
    private void markMessagesUntranslated(List<ChatMessageInfo> messages) {
        // A null list is ignored; otherwise each message gets display off, status 2 and an UPDATED
        // event.
        if(messages != null) {
            for (ChatMessageInfo messageInfo : messages) {
                messageInfo.setShowTranslate(false);
                messageInfo.setTranslateStatus(2);
                ChatMessageNotifier.getInstance().dispatch(ChangeType.UPDATED,messageInfo, 1);
            }
        }
    }
}

/*
 * Holds one message's translation as read from JSON by Gson. tText maps a language key to its
 * translated text, and PopupItemHandler looks entries up using the target language from
 * TranslationManager. The androidx @Keep annotation stops shrinking from renaming the fields,
 * which Gson matches by name.
 */
package com.ixriza.im.sdk.entity.message;

import androidx.annotation.Keep;

import com.ixriza.im.sdk.translation.TranslationText;
import com.ixriza.sdk.component.annotation.NoProguard;

import java.util.Map;

@Keep
@NoProguard
public class TranslationInfo {
    private long chatId;
    private String sl;
    private Map<String, TranslationText> tText;
    private String translateInfo;

    public long getChatId() {
        return chatId;
    }

    public void setChatId(long chatId) {
        this.chatId = chatId;
    }

    public String getSl() {
        return sl;
    }

    public void setSl(String sl) {
        this.sl = sl;
    }

    public Map<String, TranslationText> gettText() {
        return tText;
    }

    public void settText(Map<String, TranslationText> tText) {
        this.tText = tText;
    }

    public String getTranslateInfo() {
        return translateInfo;
    }

    public void setTranslateInfo(String translateInfo) {
        this.translateInfo = translateInfo;
    }
}

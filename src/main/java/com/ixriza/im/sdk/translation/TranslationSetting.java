/*
 * Settings object that Gson fills by reflection in TranslationManager.parseSetting, using the
 * field names isAutoTranslation, langsNeedToTrans and targetLanguage as JSON keys.
 */
package com.ixriza.im.sdk.translation;

import androidx.annotation.Keep;

import java.util.List;

@Keep
public class TranslationSetting {
    /**
     * 自动翻译相关字段
     * 是否支持自动翻译
     */
    private boolean isAutoTranslation;

    /**
     * 需要翻译的语言
     */
    private List<String> langsNeedToTrans;

    /**
     * 目标翻译语言
     */
    private String targetLanguage;

    public String getTargetLanguage() {
        return targetLanguage;
    }

    public void setTargetLanguage(String targetLanguage) {
        this.targetLanguage = targetLanguage;
    }

    public boolean getIsAutoTranslation() {
        return isAutoTranslation;
    }

    public void setIsAutoTranslation(boolean autoTranslation) {
        isAutoTranslation = autoTranslation;
    }

    public List<String> getLangsNeedToTrans() {
        return langsNeedToTrans;
    }

    public void setLangsNeedToTrans(List<String> langsNeedToTrans) {
        this.langsNeedToTrans = langsNeedToTrans;
    }
}

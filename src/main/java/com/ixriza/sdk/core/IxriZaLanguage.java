package com.ixriza.sdk.core;

import android.content.Context;
import android.text.TextUtils;

/**
 * Languages the SDK can show. The Lua side names a language by its index (ordinal), in the same
 * order as gamecore.Language.
 */
public enum IxriZaLanguage {
    ARABIC("ar"),
    ENGLISH("en"),
    DEUTSCH("de"),
    ESPANOL("es"),
    FRENCH("fr"),
    RUSSIAN("ru"),
    ITALIAN("it"),
    PORTUGAL("pt"),
    FARSI("fa"),
    TURKISH("tr"),
    KOREAN("ko"),
    JAPANESE("ja"),
    THAI("th"),
    INDONESIAN("id"),
    POLISH("pl"),
    ROMANIAN("ro"),
    DUTCH("nl"),
    VIETNAMESE("vi"),
    SWEDISH("sv"),
    SIMPLIFIED_CHINESE("zh-CN"),
    TRADITIONAL_CHINESE("zh-TW");

    private static final String PREFS_NAME = "IxriZaLanguage";
    private static final String PREFS_KEY = "languageCode";

    private final String lang;

    IxriZaLanguage(String lang) {
        this.lang = lang;
    }

    public String getLang() {
        return lang;
    }

    /**
     * An index outside the list gives null.
     */
    public static IxriZaLanguage getLanguageByIndex(int index) {
        IxriZaLanguage[] languages = values();
        if (index < 0 || index >= languages.length) {
            return null;
        }
        return languages[index];
    }

    /**
     * Matches the code ignoring case; "zh" alone and unknown codes give null.
     */
    public static IxriZaLanguage getLanguageByLangCode(String langCode) {
        if (TextUtils.isEmpty(langCode)) {
            return null;
        }
        for (IxriZaLanguage language : values()) {
            if (language.lang.equalsIgnoreCase(langCode)) {
                return language;
            }
        }
        return null;
    }

    public static String getLanguageCodeByCache(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getString(PREFS_KEY, "");
    }

    public static void setLanguageCodeToCache(Context context, String langCode) {
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit().putString(PREFS_KEY, langCode).apply();
    }
}

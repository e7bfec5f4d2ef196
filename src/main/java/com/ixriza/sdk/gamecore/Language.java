/*
 * Supported SDK languages, each with a short code from getLang, such as "zh-CN" for
 * SIMPLIFIED_CHINESE; GameSdkManager.applyLocale picks Locales per constant rather than from these
 * codes.
 */
package com.ixriza.sdk.gamecore;

public enum Language {

    ARABIC("ar"),//0
    ENGLISH("en"),//1
    DEUTSCH("de"),//2
    ESPANOL("es"),//3
    FRENCH("fr"),//4
    RUSSIAN("ru"),//5
    ITALIAN("it"),//6
    PORTUGAL("pt"),//7
    FARSI("fa"),//8
    TURKISH("tr"),//9
    KOREAN("ko"),//10
    JAPANESE("ja"),//11
    THAI("th"),//12
    INDONESIAN("id"),//13
    POLISH("pl"),//14
    ROMANIAN("ro"),//15
    DUTCH("nl"),//16
    VIETNAMESE("vi"),//17
    SWEDISH("sv"),//18
    SIMPLIFIED_CHINESE("zh-CN"),//19
    TRADITIONAL_CHINESE("zh-TW");//20

    private String langCode;

    Language(String langCode) {
        this.langCode = langCode;
    }

    public String getLang() {
        return langCode;
    }
}

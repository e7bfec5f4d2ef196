package com.ixriza.sdk.core.util;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import com.ixriza.sdk.core.IxriZaLanguage;

import java.util.Locale;

public class LanguageUtil {

    /**
     * The Locale for a language code such as "ar" or "zh-TW"; null for a null language.
     */
    public static Locale getLocaleForLang(IxriZaLanguage language) {
        if (language == null) {
            return null;
        }
        String[] parts = language.getLang().split("-");
        return parts.length > 1 ? new Locale(parts[0], parts[1]) : new Locale(parts[0]);
    }

    /**
     * The device language as a code of IxriZaLanguage: "in" becomes "id", Chinese gets its region
     * (zh-CN or zh-TW).
     */
    public static String getDeviceLanguage() {
        Locale locale = Locale.getDefault();
        String language = locale.getLanguage();
        if ("in".equals(language)) {
            return "id";
        }
        if ("zh".equals(language)) {
            String country = locale.getCountry();
            return "CN".equalsIgnoreCase(country) ? "zh-CN" : "zh-TW";
        }
        return language;
    }

    /**
     * Applies the language's locale to the context's resources; a null language changes nothing.
     */
    public static void updateLanguage(Context context, IxriZaLanguage language) {
        Locale locale = getLocaleForLang(language);
        if (context == null || locale == null) {
            return;
        }
        Resources resources = context.getResources();
        Configuration configuration = resources.getConfiguration();
        configuration.setLocale(locale);
        configuration.setLayoutDirection(locale);
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
    }
}

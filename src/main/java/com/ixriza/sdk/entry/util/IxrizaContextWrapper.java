/*
 * Builds a context whose resources, default locale and layout direction follow the given locale.
 * wrap changes the process-wide default locale and copies the base configuration, so the base
 * context stays unchanged.
 */
package com.ixriza.sdk.entry.util;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Configuration;

import java.util.Locale;

/**
 * A context whose resources use the given locale.
 */
public class IxrizaContextWrapper extends ContextWrapper {

    public IxrizaContextWrapper(Context base) {
        super(base);
    }

    public static Context wrap(Context context, Locale locale) {
        Locale.setDefault(locale);
        Configuration configuration = new Configuration(context.getResources().getConfiguration());
        configuration.setLocale(locale);
        configuration.setLayoutDirection(locale);
        return new IxrizaContextWrapper(context.createConfigurationContext(configuration));
    }
}

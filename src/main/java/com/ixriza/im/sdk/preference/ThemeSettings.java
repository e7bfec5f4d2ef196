/*
 * Process-wide holder of the day/night theme flag, kept on disk through DayNightPreference. Reads
 * come from storage each time, and writes update both the field and storage.
 */
package com.ixriza.im.sdk.preference;

import android.content.Context;

public class ThemeSettings {

    /**
     * Serves as the cached value and as the default when there is no preference.
     */
    private boolean dayNightMode = true;

    private Context context;

    private DayNightPreference preference;

    private ThemeSettings(Context context) {
        this.context = context;

        preference = new DayNightPreference(this.context);
    }

    /**
     * Reads the stored value again on each call, so changes made through another
     * DayNightPreference show up here.
     */
    public boolean isDayNightMode() {
        if (preference != null) {
            dayNightMode = preference.getDayNightMode();
        }
        return dayNightMode;
    }

    public void setDayNightMode(boolean dayNightMode) {
        this.dayNightMode = dayNightMode;

        if (preference != null) {
            preference.setDayNightMode(dayNightMode);
        }
    }

    public static ThemeSettings mTheme;

    /**
     * Only the context from the first call is kept, and the contexts passed later are ignored.
     */
    public static ThemeSettings getInstance(Context context) {
        synchronized (ThemeSettings.class) {
            if (mTheme == null) {
                synchronized (ThemeSettings.class) {
                    mTheme = new ThemeSettings(context);
                }
            }
        }
        return mTheme;
    }
}

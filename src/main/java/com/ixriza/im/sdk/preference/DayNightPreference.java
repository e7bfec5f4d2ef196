/*
 * Saves and reads one boolean day/night flag through the shared chat preferences.
 */
package com.ixriza.im.sdk.preference;

import android.content.Context;

import com.ixriza.im.sdk.storage.ChatPreferences;

public class DayNightPreference extends ChatPreferences<Boolean> {


    public DayNightPreference(Context context) {
        super(context);
    }

    public void setDayNightMode(Boolean t) {
        // apply writes in the background, so a read straight afterwards still sees the new value
        // in memory.
        getPreferences().edit().putBoolean("day_night_mode", t).apply();
    }

    /**
     * Returns true when the key has never been written.
     */
    public Boolean getDayNightMode() {
        return getPreferences().getBoolean("day_night_mode", true);
    }
}

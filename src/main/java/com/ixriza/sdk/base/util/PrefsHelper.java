/*
 * Thin wrapper over one named SharedPreferences file. Writes use apply(), so they are
 * asynchronous. Typed getters take a default, with shortcut versions defaulting to "", -1 and
 * false.
 */
package com.ixriza.sdk.base.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Clss for using SharedPreferences
 */
public class PrefsHelper {
    private SharedPreferences prefs;

    public PrefsHelper(Context context, String name) {
        // Defaults to Context.MODE_PRIVATE.
        this(context, name, Context.MODE_PRIVATE);
    }

    public PrefsHelper(Context context, String name, int mode) {
        this.prefs = context.getSharedPreferences(name, mode);
    }

    public void putString(String key, String value) {
        // apply() returns before the write reaches disk; reads through the same instance see the
        // new value at once.
        prefs.edit().putString(key, value).apply();
    }

    public String getString(String key, String defValue) {
        return prefs.getString(key, defValue);
    }

    public String getStringOrEmpty(String key) {
        return getString(key, "");
    }

    public void putInt(String key, int value) {
        prefs.edit().putInt(key, value).apply();
    }

    public int getInt(String key, int defValue) {
        return prefs.getInt(key, defValue);
    }

    public int getIntOrDefault(String key) {
        // -1 marks a missing key, so a stored -1 cannot be told apart from an absent one.
        return getInt(key, -1);
    }

    public void putBoolean(String key, boolean value) {
        prefs.edit().putBoolean(key, value).apply();
    }

    public boolean getBoolean(String key, boolean defValue) {
        return prefs.getBoolean(key, defValue);
    }

    public boolean getBooleanOrFalse(String key) {
        return getBoolean(key, false);
    }

    public void remove(String key) {
        prefs.edit().remove(key).apply();
    }
}

/*
 * Thin wrapper over one named SharedPreferences file. Each write opens its own editor and calls
 * commit(), which writes to disk synchronously on the calling thread; its success result is
 * discarded. The OrDefault getters return -1 and getStringOrEmpty returns "" when a key is absent.
 */
package com.ixriza.sdk.identifier;

import android.content.Context;
import android.content.SharedPreferences;

class PrefsHelper {
    
    private SharedPreferences prefs;

    public PrefsHelper(Context context, String name) {
        // Private mode limits the file to this app's uid.
        this(context, name, Context.MODE_PRIVATE);
    }

    public PrefsHelper(Context context, String name, int mode) {
        prefs = context.getSharedPreferences(name, mode);
    }
        
    public void clearAll() {
        // Removes every key in this file, including those not written through this helper.
        prefs.edit().clear().commit();
    }
        
    public boolean contains(String key) {
        return prefs.contains(key);
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return prefs.getBoolean(key, defaultValue);
    }

    public boolean getBooleanOrFalse(String key) {
        return getBoolean(key, false);
    }   

    public float getFloat(String key, float defaultValue) {
        return prefs.getFloat(key, defaultValue);
    }

    public float getFloatOrDefault(String key) {
        // A stored -1 cannot be told apart from an absent key; use contains when that matters.
        return getFloat(key, -1);
    }

    public int getInt(String key, int defaultValue) {
        return prefs.getInt(key, defaultValue);
    }

    public int getIntOrDefault(String key) {
        return getInt(key, -1);
    }

    public long getLong(String key, long defaultValue) {
        return prefs.getLong(key, defaultValue);
    }

    public long getLongOrDefault(String key) {
        return getLong(key, -1);
    }

    /**
     * Exposes the underlying preferences for reads or listeners not covered here. Writes made
     * through it do not go through the commit calls of this class.
     */
    public SharedPreferences getPrefs() {
        return prefs;
    }

    public String getString(String key, String defaultValue) {
        // SharedPreferences throws ClassCastException if the key holds a value that is not a
        // string.
        return prefs.getString(key, defaultValue);
    }

    public String getStringOrEmpty(String key) {
        return getString(key, "");
    }

    public void putBoolean(String key, boolean value) {
        prefs.edit().putBoolean(key, value).commit();
    }

    public void putFloat(String key, float value) {
        prefs.edit().putFloat(key, value).commit();
    }

    public void putInt(String key, int value) {
        prefs.edit().putInt(key, value).commit();
    }

    public void putLong(String key, long value) {
        prefs.edit().putLong(key, value).commit();
    }

    public void putString(String key, String value) {
        prefs.edit().putString(key, value).commit();
    }

    public void remove(String key) {
        prefs.edit().remove(key).commit();
    }
}

package com.ixriza.sdk.avatar.common.cache;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * One long value kept across restarts under its own name; 0 until saved.
 */
public class AvatarCache {

    private static final String PREFS = "ixriza_avatar_cache";

    private final SharedPreferences prefs;
    private final String key;

    public AvatarCache(Context context, String key) {
        this.prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        this.key = key;
    }

    public long read() {
        return prefs.getLong(key, 0L);
    }

    public void save(long value) {
        prefs.edit().putLong(key, value).apply();
    }
}

package com.ixriza.sdk.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class UuidUtil {

    /** A random UUID made once per install and kept in prefs "UuidUtil". */
    public static synchronized String getUuid(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("UuidUtil", Context.MODE_PRIVATE);
        String uuid = prefs.getString("uuid", null);
        if (uuid == null) {
            uuid = UUID.randomUUID().toString();
            prefs.edit().putString("uuid", uuid).apply();
        }
        return uuid;
    }
}

package com.ixriza.sdk.core.gameplayer;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps the gender of the first role the player created (from the player extension).
 */
public class GamePlayerRoleManager {
    private static final String PREFS_NAME = "GamePlayerRole";
    private static final String GENDER_KEY = "firstCreateRoleGender";

    /**
     * Only the first gender is kept; later roles don't replace it.
     */
    public static void saveFirstCreateRoleGender(Context context, int gender) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        if (!prefs.contains(GENDER_KEY)) {
            prefs.edit().putInt(GENDER_KEY, gender).apply();
        }
    }

    public static int getFirstCreateRoleGender(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getInt(GENDER_KEY, -1);
    }
}

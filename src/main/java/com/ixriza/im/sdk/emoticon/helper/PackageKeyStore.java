/*
 * Stores the emoticon package list as a JSON string in chat preferences, under a key scoped to the
 * current user.
 */
package com.ixriza.im.sdk.emoticon.helper;

import android.content.Context;

import com.ixriza.im.sdk.storage.ChatPreferences;
import com.ixriza.sdk.im.base.helper.UserHelper;

public class PackageKeyStore extends ChatPreferences<String> {

    public PackageKeyStore(Context context) {
        super(context);
    }

    public String buildKey() {
        // The user id is read on every call, so a different signed-in user reads and writes a
        // separate entry.
        return "emoticon_package_key_" + UserHelper.getUserId();
    }

    public void savePackageJson(String json) {
        getPreferences().edit().putString(buildKey(), json).apply();
    }

    public String getPackageJson() {
        // The empty-string default is what callers get when the current user has nothing saved.
        return getPreferences().getString(buildKey(), "");
    }
}

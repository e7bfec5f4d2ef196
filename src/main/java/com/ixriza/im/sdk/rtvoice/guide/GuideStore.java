/*
 * Persists the seen-guide record as one comma-joined string in ChatPreferences, under a key that
 * includes the current user id. containsGuide and addGuide reload the whole string each time;
 * addGuide appends a comma and the key only when the string does not already contain it.
 */
package com.ixriza.im.sdk.rtvoice.guide;

import android.content.Context;

import com.ixriza.im.sdk.storage.ChatPreferences;
import com.ixriza.sdk.im.base.helper.UserHelper;
import com.ixriza.sdk.utils.StringUtils;

public class GuideStore extends ChatPreferences<String> {

    public GuideStore(Context context) {
        super(context);
    }

    public String guideRecordKey() {
        return "GuideRTV" + UserHelper.getUserId();
    }

    public void saveRecord(String record) {
        getPreferences()
            .edit()
            .putString(guideRecordKey(), record)
            .apply();
    }

    public String loadRecord() {
        return getPreferences().getString(guideRecordKey(), "");
    }

    public boolean containsGuide(String guide) {
        String record = loadRecord();
        // Membership is a substring test on the joined record, not a split on commas.
        if (!StringUtils.isEmpty(record) && record.contains(guide)) {
            return true;
        }
        return false;
    }

    public void addGuide(String guide) {
        String record = loadRecord();
        if (!record.contains(guide)) {
            // The whole new string is written back with apply, which commits in memory at once and
            // writes to disk asynchronously.
            saveRecord(new StringBuilder(record).append(",").append(guide).toString());
        }
    }
}

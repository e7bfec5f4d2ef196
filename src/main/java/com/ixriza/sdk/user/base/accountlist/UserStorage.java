/*
 * Persists login records as one JSON array string in UserCache, using Gson for both directions.
 * loadUsers parses that string and sorts the records newest login first. saveUsers serializes the
 * whole list and replaces the stored string. updateLoginTime loads the list, stamps the current
 * time on the first record whose name matches, and saves the list again.
 */
package com.ixriza.sdk.user.base.accountlist;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixriza.sdk.user.base.UserCache;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class UserStorage {

    public static List<LoginRecord> loadUsers() {
        // Returns null both when nothing is stored and when parsing or sorting throws, so callers
        // must handle null as well as an empty list.
        List<LoginRecord> users = null;
        try {
            String userList = UserCache.getInstance().getUserList();
            if (!TextUtils.isEmpty(userList)) {
                users = new Gson().fromJson(userList, new TypeToken<List<LoginRecord>>() {
                }.getType());
                Collections.sort(users, new LoginTimeComparator());
            }
        } catch (Exception e) {
            e.printStackTrace();
            users = null;
        }
        return users;
    }

    public static void saveUsers(List<LoginRecord> users) {
        Gson gson = new Gson();
        String userList = gson.toJson(users);
        UserCache.getInstance().saveUserList(userList);
    }

    public static void updateLoginTime(String name) {
        List<LoginRecord> users = loadUsers();
        if (users == null || users.isEmpty()) {
            return;
        }

        for (LoginRecord record : users) {
            if (record == null) {
                continue;
            }

            // Only the first matching record is stamped; any later duplicates with the same name
            // keep their old time.
            if (record.getName().equals(name)) {
                record.setLogintime(System.currentTimeMillis());
                break;
            }
        }
        // The list is saved even if no name matched, which rewrites the stored JSON in its sorted
        // order.
        saveUsers(users);
    }

    private static class LoginTimeComparator implements Comparator {
        @Override
        public int compare(Object o1, Object o2) {
            return compareRecords((LoginRecord) o1, (LoginRecord) o2);
        }

        // Most recent login first
        public int compareRecords(LoginRecord obj1, LoginRecord obj2) {
            // Arguments are swapped so larger times sort first: with times 100 and 200,
            // compare(100, 200) gives Long.compare(200, 100) = 1, placing 200 ahead. Long.compare
            // also avoids the overflow of subtracting two longs.
            return Long.compare(obj2.getLogintime(), obj1.getLogintime());
        }
    }
}

package com.ixriza.sdk.user.base;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixriza.sdk.user.base.account.AccountInfo;
import com.ixriza.sdk.user.base.model.UserListInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The accounts signed in through the Passport email / mobile sign-in on this device, newest first,
 * kept as one JSON string in UserCache; the sign-in inputs offer them as a drop-down.
 */
public class UserLoginCacheManager {

    private static final String KEY = "passport_user_list";

    public List<UserListInfo> getCachedUserList() {
        return load();
    }

    private static List<UserListInfo> load() {
        String json = UserCache.getInstance().getValueByKey(KEY);
        List<UserListInfo> list = null;
        if (!TextUtils.isEmpty(json)) {
            try {
                list = new Gson().fromJson(json, new TypeToken<List<UserListInfo>>() {
                }.getType());
            } catch (Exception ignored) {
            }
        }
        return list == null ? new ArrayList<>() : list;
    }

    /** Puts the account first in the list, replacing the entry of the same user id. */
    public static void updateUserOrAdd(AccountInfo account) {
        List<UserListInfo> list = load();
        for (int i = list.size() - 1; i >= 0; i--) {
            if (TextUtils.equals(list.get(i).getUserid(), account.getUserId())) {
                list.remove(i);
            }
        }
        list.add(0, new UserListInfo(account.getEmail() != null ? account.getEmail() : account.getName(),
                account.getUserId(), account.getMobile(), account.getEncryptMobile()));
        UserCache.getInstance().putValue(KEY, new Gson().toJson(list));
    }
}

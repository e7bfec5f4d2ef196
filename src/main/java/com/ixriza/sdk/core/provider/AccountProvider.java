package com.ixriza.sdk.core.provider;

import com.ixriza.sdk.base.provider.UserInfoHelper;

/**
 * The logged-in account.
 */
public class AccountProvider {

    public static String getUserId() {
        return UserInfoHelper.getUserId();
    }
}

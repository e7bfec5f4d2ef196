package com.ixriza.sdk.user.base.util;

import com.ixriza.sdk.utils.SignUtils;

/** The password as the account servers take it: signed, never plain. */
public class PwdUtil {

    public static String encryptSDKPwd(String password) {
        return password == null ? null : SignUtils.sign(password);
    }
}

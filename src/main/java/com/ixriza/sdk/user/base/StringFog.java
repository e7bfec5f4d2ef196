/*
 * Forwards decrypt, encrypt and overflow to a single shared vf1 instance, always passing the fixed
 * tag "account-base" as the second argument.
 */
package com.ixriza.sdk.user.base;

import com.ixriza.sdk.launch.base.vf1;

public final class StringFog {

    private static final vf1 IMPL = new vf1();

    public static String decrypt(String content) {
        return IMPL.decrypt(content, "account-base");
    }

    public static String encrypt(String content) {
        return IMPL.encrypt(content, "account-base");
    }

    public static boolean overflow(String content) {
        return IMPL.overflow(content, "account-base");
    }
}

package com.ixriza.sdk.user.base;

/**
 * Which sign-in types the game has.
 */
public class LoginTypeMananger {

    /** True when the passport (email) sign-in is registered. */
    public static boolean hasPassportIntegrated() {
        return UserInstanceManager.getInstance().getUserInstance(EmailApiManager.IDENTIFY_TYPE) != null;
    }
}

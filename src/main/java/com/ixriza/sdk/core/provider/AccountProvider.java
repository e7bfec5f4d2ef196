package com.ixriza.sdk.core.provider;

import com.ixriza.sdk.base.provider.UserInfoHelper;
import com.ixriza.sdk.core.IxriZaCore;
import com.ixriza.sdk.entry.IxriZaAccount;

/**
 * The logged-in account.
 */
public class AccountProvider {

    public static String getUserId() {
        return UserInfoHelper.getUserId();
    }

    /** The switch-account screen, over the game's activity. */
    public static void showSwitchAccountPage() {
        IxriZaAccount.showSwitchAccountView(IxriZaCore.getGameActivity());
    }
}

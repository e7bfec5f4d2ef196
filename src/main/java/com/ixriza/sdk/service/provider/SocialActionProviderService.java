package com.ixriza.sdk.service.provider;

import android.app.Activity;

/**
 * The social module's actions the account center asks for, found through ServiceLocator.
 */
public interface SocialActionProviderService {

    /** Opens the account deletion (logout) page of the social module. */
    void showAccountLogout(Activity activity, String source);
}

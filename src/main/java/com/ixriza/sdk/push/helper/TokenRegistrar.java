/*
 * Sends the device's push token to the server for a given user once PushCore can supply one.
 */
package com.ixriza.sdk.push.helper;

import com.ixriza.sdk.base.util.Logger;
import com.ixriza.sdk.push.PushCore;
import com.ixriza.sdk.push.TokenCallback;
import com.ixriza.sdk.push.http.PushRequestHelper;
import com.ixriza.sdk.utils.StringUtils;

public class TokenRegistrar {

    public static void registerToken(final String userId) {
        // An empty user id is skipped, and no request is kept for later.
        if(!StringUtils.isEmpty(userId)) {
            PushCore.getInstance().requestToken(new TokenCallback() {
                @Override
                public void onTokenReceived(String token) {
                    Logger.debug("registerToken" + " userId:" + userId + " token:" + token);
                    // May run only after an asynchronous fetch finishes, well after registerToken
                    // has returned.
                    PushRequestHelper.registerDeviceToken(userId, token);
                }
            });
        }
    }
}

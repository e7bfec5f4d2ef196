/*
 * Receives Firebase instance ID token changes, logs them and has the shared FirebasePushClient
 * refresh its token.
 */
package com.ixriza.push.firebase;

import com.google.firebase.iid.FirebaseInstanceIdService;
import com.ixriza.sdk.base.util.Logger;

public class InstanceIdService extends FirebaseInstanceIdService {

    @Override
    public void onTokenRefresh() {
        super.onTokenRefresh();
        Logger.debug("onTokenRefresh");
        //Refresh firebase token
        FirebasePushClient.getInstance().refreshToken();
    }

}

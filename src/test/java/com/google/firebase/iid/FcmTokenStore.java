package com.google.firebase.iid;

import android.content.Context;

import com.google.firebase.FirebaseApp;

/**
 * FCM's servers can't be reached here. When FCM gets a new token for the app it keeps it in
 * Firebase's token store (for the default app, the sender and the FCM scope) before it tells the
 * app's messaging service; this keeps a token there the same way, so FirebaseInstanceId.getToken
 * answers with it.
 */
public class FcmTokenStore {

    public static void keep(String senderId, String token) throws Exception {
        Context context = FirebaseApp.getInstance().getApplicationContext();
        String appVersion = String.valueOf(context.getPackageManager()
                .getPackageInfo(context.getPackageName(), 0).versionCode);
        new Store(context).saveToken("", senderId, "*", token, appVersion);
    }
}

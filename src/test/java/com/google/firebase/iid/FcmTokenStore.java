package com.google.firebase.iid;

import android.content.Context;

import com.google.firebase.FirebaseApp;

/**
 * FCM's servers can't be reached here. When FCM gets a new token for the app it keeps it in
 * Firebase's token store (for the default app, the project's sender, gcm_defaultSenderId, and the
 * scope "*") before it tells the app's messaging service; this keeps a token there the same way,
 * so FirebaseInstanceId.getToken(sender, "FCM") answers with it.
 */
public class FcmTokenStore {

    public static void keep(String token) throws Exception {
        FirebaseApp app = FirebaseApp.getInstance();
        Context context = app.getApplicationContext();
        String appVersion = String.valueOf(context.getPackageManager()
                .getPackageInfo(context.getPackageName(), 0).versionCode);
        new Store(context).saveToken("", app.getOptions().getGcmSenderId(), "*", token, appVersion);
    }
}

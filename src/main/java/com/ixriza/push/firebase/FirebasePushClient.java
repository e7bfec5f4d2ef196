/*
 * Firebase Cloud Messaging backend for the shared push service. updateToken stores the sender id
 * passed as its first argument and calls refreshToken from BasePushService, which gets the token
 * through loadToken; the token services call refreshToken directly when Firebase reports a change.
 * Tags become topic subscriptions, and the client counts as enabled only when Play services are
 * available.
 */
package com.ixriza.push.firebase;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.FirebaseMessaging;
import com.ixriza.sdk.push.playservices.PlayServicesChecker;
import com.ixriza.sdk.push.token.BasePushService;

public class FirebasePushClient extends BasePushService {

    private String senderId;

    public static FirebasePushClient getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private FirebasePushClient() {
    }

    @Override
    public void updateToken(String... params) {
        // With no arguments the earlier sender id is kept, and it stays null until first set.
        if (params != null && params.length > 0) {
            senderId = params[0];
        }
        refreshToken();
    }

    /**
     * Each tag becomes an FCM topic the device subscribes to.
     */
    @Override
    public void sendTags(String... tags) {
        if (tags == null) {
            return;
        }
        for (String tag : tags) {
            FirebaseMessaging.getInstance().subscribeToTopic(tag);
        }
    }

    @Override
    protected String loadToken() throws Exception {
        FirebaseInstanceId firebaseInstanceId = FirebaseInstanceId.getInstance();
        return firebaseInstanceId.getToken(senderId, "FCM");
    }

    @Override
    public boolean isEnabled() {
        return PlayServicesChecker.isPlayServicesAvailable(context);
    }

    private static class InstanceHolder {
        private static FirebasePushClient INSTANCE = new FirebasePushClient();
    }
}

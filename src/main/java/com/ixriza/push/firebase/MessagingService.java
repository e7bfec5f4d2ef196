/*
 * Firebase messaging entry point. A new token triggers a refresh on the shared push client, and
 * each incoming data message becomes a PushMessage handed to PushNotificationSender.
 */
package com.ixriza.push.firebase;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.ixriza.sdk.base.SdkContext;
import com.ixriza.sdk.base.util.Logger;
import com.ixriza.sdk.push.model.PushMessage;
import com.ixriza.sdk.push.notification.PushNotificationSender;

import java.util.Map;

public class MessagingService extends FirebaseMessagingService {

    /**
     * A new FCM token: the push client fetches and stores it (the token service of older Firebase
     * versions, InstanceIdService, did this).
     */
    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);
        Logger.debug("onNewToken");
        FirebasePushClient.getInstance().refreshToken();
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Logger.error("onMessageReceived:" + remoteMessage);
        // Messages that arrive before the SDK reports the application ready are dropped, not
        // queued here.
        if (SdkContext.isApplicationReady()) {
            Map<String, String> message = remoteMessage.getData();
            if (message != null) {
                PushMessage pushModel = new PushMessage();
                // Only the u and title data keys are copied; other keys are ignored, and a missing
                // key leaves its field unset.
                if (message.containsKey("u")) {
                    pushModel.setU(message.get("u"));
                }if (message.containsKey("title")) {
                    pushModel.setTitle(message.get("title"));
                }
                PushNotificationSender.send(pushModel);
            }
        }
    }
}

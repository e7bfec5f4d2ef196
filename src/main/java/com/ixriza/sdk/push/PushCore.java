/*
 * Keeps one process-wide push state around a PushService set through setService. It forwards tag,
 * token and enabled queries to that service, and answers with nothing, an empty string or false
 * while no service is set. Opening a notification takes two steps that share PushCache.
 * handleIntent copies the message JSON from the launching intent into the cache. handlePushMessage
 * later reads it, posts the parsed message on the EventBus, reports the open and empties the
 * cache, so between the two calls the message lives only in preferences.
 */
package com.ixriza.sdk.push;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.google.gson.Gson;
import com.ixriza.sdk.base.SdkContext;
import com.ixriza.sdk.base.util.Logger;
import com.ixriza.sdk.push.entity.PushInfoHolder;
import com.ixriza.sdk.push.helper.PushCache;
import com.ixriza.sdk.push.helper.PushIntentHelper;
import com.ixriza.sdk.push.http.PushRequestHelper;
import com.ixriza.sdk.push.model.PushMessage;
import com.ixriza.sdk.push.notification.PushNotificationBuilder;
import com.ixriza.sdk.utils.StringUtils;

import org.greenrobot.eventbus.EventBus;

import io.reactivex.functions.Consumer;

public class PushCore {

    /**
     * Null until setService runs; each public method that uses it checks for null first.
     */
    private PushService service;

    private Context context;


    private PushCore() {}

    public static PushCore getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public void setService(PushService pushService) {
        this.context = SdkContext.getContext();
        this.service = pushService;
    }

    public void sendTags(String... tags) {
        if(this.service != null) {
            this.service.sendTags(tags);
        }
    }

    /**
     * Does nothing without a callback or a service. If the stored token is empty, a fetch starts.
     * The callback fires only for a non-empty fetched value, and it gets that value. Fetch errors are only printed and the
     * callback is not called.
     */
    public void requestToken(final TokenCallback callback) {
        if(callback != null && this.service != null) {
            String token = service.getToken();
            if(!StringUtils.isEmpty(token)) {
                callback.onTokenReceived(service.getToken());
            }
            else {
                // The fetched value goes only to the callback; nothing here writes it back into
                // the service.
                service.fetchToken().subscribe(
                        new Consumer() {
                            @Override
                            public void accept(Object o) throws Exception {
                                handleToken((String) o);
                            }

                            public void handleToken(String value) throws Exception {
                                if(!StringUtils.isEmpty(value)) {
                                    callback.onTokenReceived(value);
                                }
                            }
                        },
                        new Consumer() {
                            @Override
                            public void accept(Object o) throws Exception {
                                handleError((Throwable) o);
                            }

                            public void handleError(Throwable error) throws Exception {
                                error.printStackTrace();
                            }
                        }
                );
            }
        }
    }

    public String getToken() {
        // Callers get an empty string, not null, while no service is set, but a set service may
        // itself return null.
        return this.service == null ? "" : service.getToken();
    }

    public boolean isEnabled() {
        return this.service != null && this.service.isEnabled();
    }


    void handleIntent(Intent intent, Activity activity) {
        // Only intents carrying the PushNotificationBuilder extra key are handled; any other
        // intent is left untouched.
        if(intent != null && intent.hasExtra(PushNotificationBuilder.pushInfoExtraKey)) {
            String pushJson = intent.getStringExtra(PushNotificationBuilder.pushInfoExtraKey);
            if(!StringUtils.isEmpty(pushJson)) {
                Logger.debug("onMessageReceive:" + pushJson);
                PushCache.getInstance().save(pushJson);
            }
            // Runs whenever the key is present, even if its value was empty and nothing was
            // cached.
            PushIntentHelper.clearIntent(activity);
        }
    }

    void handlePushMessage() {
        String value = PushCache.getInstance().load();
        // An empty cache means no notification is waiting to be delivered.
        if(!StringUtils.isEmpty(value)) {
            PushMessage pushMessage = null;
            try {
                // Parse errors are only printed; pushMessage then stays null, so nothing is posted
                // or reported.
                pushMessage = new Gson().fromJson(value, PushMessage.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if(pushMessage != null) {
                EventBus.getDefault().post(new PushInfoHolder(pushMessage));
                // Reads the token from the service stored by setService, so init must have run
                // before this point is reached.
                PushRequestHelper.reportMessageOpen(service.getToken(), pushMessage.getMsgInfo());
            }
            // Cleared whether or not parsing worked, so a broken payload is dropped instead of
            // being retried on every later event.
            PushCache.getInstance().clear();
        }
    }

    /**
     * Holder idiom: the single instance is created on the first getInstance call, guarded by the
     * JVM's class initialisation.
     */
    private static class InstanceHolder {
        private static PushCore INSTANCE = new PushCore();
    }

}

/*
 * Static entry point of the avatar feature. init attaches the EventBus subscriber and registers a
 * dispatcher group that exposes the avatar directory. The other methods forward to the AvatarFlow
 * and AvatarStatusManager singletons. getStatus packs the audit status and the remaining frozen
 * time into a JSON object string with the keys status and leftTime.
 */
package com.ixriza.sdk.avatar;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.ixriza.sdk.avatar.main.AvatarFlow;
import com.ixriza.sdk.avatar.main.AvatarStatusManager;
import com.ixriza.sdk.dispatch.Dispatcher;
import com.ixriza.sdk.dispatch.ProviderGroup;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AvatarModule {

    /**
     * Each call creates another EventBus subscriber and registers another ProviderGroup.
     */
    public static void init() {
        registerSubscriber();
        registerModule();
    }

    private static void registerSubscriber() {
        // The instance is not stored here; the EventBus registration made in its constructor keeps
        // it referenced.
        new AvatarEventSubscriber();
    }

    /**
     * This starts the avatar flow with the listener and does not touch AvatarConfig.
     */
    public static void setCallback(Context context, AvatarSuccessListener listener) {
        AvatarFlow.getInstance().start(context, listener);
    }

    public static void loadAvatar(String url, AvatarCallback callback) {
        AvatarStatusManager.getInstance().loadAvatarFile(url, callback);
    }

    public static void loadAvatarWithoutSize(String url, AvatarCallback callback) {
        // When stripSizeSuffix returns null, the original url is used unchanged.
        String format = stripSizeSuffix(url);
        if (!TextUtils.isEmpty(format)) {
            url = format;
        }
        loadAvatar(url, callback);
    }

    // Removes a size segment such as "120x120_" from the url; returns null when none is removed.
    private static String stripSizeSuffix(String url) {
        String value = null;
        if (!TextUtils.isEmpty(url)) {
            String regex = "\\d+x\\d+_";
            Pattern pattern = Pattern.compile(regex);
            Matcher matcher = pattern.matcher(url);
            if (matcher.find()) {
                int start = matcher.start();
                int end = matcher.end();
                // start > 0 rejects a match at the very start, so "64x64_a.jpg" yields null and is
                // loaded as given.
                if (start > 0 && end > 0 && end <= url.length()) {
                    value = url.substring(0, start) + url.substring(end, url.length());
                }
            }
        }
        return value;
    }

    public static void removeAvatar(String url) {
        // An avatar is removed by reporting its url through the status manager.
        AvatarStatusManager.getInstance().reportAvatar(url);
    }

    public static String getStatus() {
        Map<String, Object> map = new HashMap<>();
        map.put("status", AvatarStatusManager.getInstance().getAuditStatus());
        map.put("leftTime", AvatarStatusManager.getInstance().getRemainingFrozenTime());
        return new Gson().toJson(map);
    }

    public static void reset() {
        // Reset consists only of refetching the audit info.
        AvatarStatusManager.getInstance().fetchAuditInfo();
    }

    private static void registerModule() {
        // The group name and each provider's getKey are what a dispatcher Request names to reach
        // that provider.
        ProviderGroup module = new ProviderGroup("AvatarModule");
        module.addProvider(new AvatarPrefixProvider());
        Dispatcher.getInstance().register(module);
    }
}

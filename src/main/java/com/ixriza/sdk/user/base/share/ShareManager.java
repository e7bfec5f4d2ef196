/*
 * Holds the registered share platforms by name and routes share requests and activity results to
 * them. Until setPlatforms stores a non-empty set, share and handleActivityResult return without
 * acting.
 */
package com.ixriza.sdk.user.base.share;

import android.app.Activity;
import android.content.Intent;

import com.ixriza.sdk.user.base.share.content.ShareContent;

import java.util.LinkedHashMap;

public class ShareManager {
    private LinkedHashMap<String, SharePlatform> platforms;

    public static ShareManager getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * The JVM initializes this holder, and so the single instance, on the first getInstance call.
     */
    private static class InstanceHolder {
        private static ShareManager instance = new ShareManager();
    }

    private ShareManager() {
    }

    /**
     * Null or empty input keeps the previous registry; otherwise the registry is replaced. With
     * duplicate names the later platform wins, e.g. two platforms named x leave only the second.
     */
    public void setPlatforms(SharePlatform... platforms) {
        if (platforms == null || platforms.length == 0) {
            return;
        }

        this.platforms = new LinkedHashMap<>();
        for (SharePlatform platform : platforms) {
            this.platforms.put(platform.getName(), platform);
        }
    }

    private boolean isPlatformsEmpty() {
        return platforms == null || platforms.isEmpty();
    }

    public void share(Activity activity, String platform,
                      ShareContent shareContent, ShareListener listener) {
        if (isPlatformsEmpty()) {
            return;
        }

        // An unknown name yields null, which the overload below ignores without calling the
        // listener.
        share(activity, platforms.get(platform), shareContent, listener);
    }

    public void share(Activity activity, SharePlatform platform,
                      ShareContent shareContent, ShareListener listener) {
        if (activity == null || platform == null || shareContent == null) {
            return;
        }

        platform.setShareListener(listener);
        platform.startShare(activity, shareContent);
    }

    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (isPlatformsEmpty()) {
            return;
        }

        for (SharePlatform platform : platforms.values()) {
            platform.handleActivityResult(requestCode, resultCode, data);
        }
    }
}

/*
 * Singleton that forwards each social-screen request to one SocialModule, chosen lazily from the
 * list given to setHandlers. The first request makes the choice: normally the first module, but
 * the second one when the first is named "social-web" and the support settings do not report
 * social H5 as open. The choice is cached and never revisited. Each forwarding method does nothing
 * when no module is available.
 */
package com.ixriza.sdk;

import android.app.Activity;
import android.text.TextUtils;

import com.ixriza.sdk.base.syssettings.SupportSettings;
import com.ixriza.sdk.base.syssettings.SupportSettingsManager;

import java.util.Arrays;
import java.util.List;

public class SocialDispatcher {
    /**
     * The cached choice; it stays null until the first request finds a module.
     */
    private SocialModule currentHandler;

    /**
     * A fixed-size list view over the array passed to setHandlers.
     */
    private List<SocialModule> handlers;

    private static class SingletonHolder {
        /**
         * The holder class creates the instance on the first getInstance call, and JVM class
         * initialisation makes sure only one is built.
         */
        private static SocialDispatcher INSTANCE = new SocialDispatcher();
    }

    public static SocialDispatcher getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private SocialDispatcher() {
    }

    public void setHandlers(SocialModule... socialModules) {
        // A null or empty call keeps the previous list.
        if (socialModules == null || socialModules.length == 0) {
            return;
        }
        handlers = Arrays.asList(socialModules);
    }

    /**
     * Settings that are not loaded yet count as closed, so the second module is chosen.
     */
    private boolean isSocialH5Open() {
        SupportSettings supportSettings = SupportSettingsManager.getInstance().getSupportSettings();
        if (supportSettings != null) {
            return supportSettings.isOpenSocialH5();
        }
        return false;
    }

    /**
     * Example: with handlers [a module named "social-web", a native one], missing settings or H5
     * off give the native module, and H5 on gives the web module. With a single handler the first
     * is always used. A null at index 0 returns null without caching, so a later call can still
     * choose.
     */
    private SocialModule getHandler() {
        if (currentHandler != null) {
            return currentHandler;
        }
        if (handlers == null || handlers.isEmpty() || handlers.get(0) == null) {
            return null;
        }
        SocialModule socialWebModule = handlers.get(0);
        if (handlers.size() > 1) {
            boolean isSupport = isSocialH5Open();
            // 社区 H5 未开启时改用第二个模块
            if (!isSupport && TextUtils.equals(socialWebModule.getName(), "social-web")) {
                // Only index 1 is considered; modules beyond the second are never used.
                currentHandler = handlers.get(1);
            }
        }
        if (currentHandler == null) {
            // Once set, later setHandlers calls or settings changes no longer affect routing.
            currentHandler = socialWebModule;
        }
        return currentHandler;
    }

    public void open(Activity activity) {
        SocialModule socialModule = getHandler();
        if (socialModule != null) {
            socialModule.open(activity);
        }
    }

    public void close(Activity activity) {
        SocialModule socialModule = getHandler();
        if (socialModule != null) {
            socialModule.close(activity);
        }
    }

    public void openWithType(Activity activity, String url, String type) {
        SocialModule socialModule = getHandler();
        if (socialModule != null) {
            socialModule.openWithType(activity, url, type);
        }
    }

    public void closeWithType(Activity activity, String url, String type) {
        SocialModule socialModule = getHandler();
        if (socialModule != null) {
            socialModule.closeWithType(activity, url, type);
        }
    }

    public void openWithFlag(Activity activity, String url, boolean flag) {
        SocialModule socialModule = getHandler();
        if (socialModule != null) {
            socialModule.openWithFlag(activity, url, flag);
        }
    }

    public void openUrl(Activity activity, String url) {
        SocialModule socialModule = getHandler();
        if (socialModule != null) {
            socialModule.openUrl(activity, url);
        }
    }

    public void openForResult(Activity activity, int issueId) {
        SocialModule socialModule = getHandler();
        if (socialModule != null) {
            socialModule.openForResult(activity, issueId);
        }
    }

    public void openWithTypeForResult(Activity activity, int issueId, String type) {
        SocialModule socialModule = getHandler();
        if (socialModule != null) {
            socialModule.openWithTypeForResult(activity, issueId, type);
        }
    }

    public void openPostDetailByUrl(Activity currentActivity, String url, long postId, String moduleId) {
        SocialModule socialModule = getHandler();
        if (socialModule != null) {
            socialModule.openPostDetailByUrl(currentActivity, url, postId, moduleId);
        }
    }

    public void openPostDetail(Activity currentActivity, long postId, boolean needHand, String moduleId) {
        SocialModule socialModule = getHandler();
        if (socialModule != null) {
            socialModule.openPostDetail(currentActivity, postId, needHand, moduleId);
        }
    }
}

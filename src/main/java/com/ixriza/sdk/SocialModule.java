/*
 * Contract for a social screen that SocialDispatcher forwards requests to. getName lets the
 * dispatcher recognise "social-web" for its H5 fallback. The other methods open or close screens
 * for an activity, by issue id, post id, url or type.
 */
package com.ixriza.sdk;

import android.app.Activity;

public interface SocialModule {

    String getName();

    void open(Activity currentActivity);

    void openForResult(Activity currentActivity, int issueId);

    void openWithTypeForResult(Activity currentActivity, int issueId, String type);

    void openPostDetail(Activity currentActivity, long postId, boolean b, String moduleId);

    void openUrl(Activity currentActivity, String url);

    void openPostDetailByUrl(Activity currentActivity, String url, long issueId, String moduleId);

    void openWithType(Activity currentActivity, String url, String type);

    void openWithFlag(Activity currentActivity, String url, boolean flag);

    void close(Activity currentActivity);

    void closeWithType(Activity currentActivity, String url, String type);
}

/*
 * Lazily creates one shared launcher with double-checked locking on a volatile field, and opens
 * InstagramActivity with a given URL.
 */
package com.ixriza.sdk.user.instagram;

import android.content.Context;
import android.content.Intent;

import com.ixriza.sdk.user.base.BaseAccountActions;

public class InstagramLauncher extends BaseAccountActions {

    private static volatile InstagramLauncher instance;

    public static String callbackUrl = "http://instagram/callback";
    public static String sharedUrl;
    public static String sharedTitle;

    public static InstagramLauncher getInstance()
    {
        // The second null check inside the lock stops two threads that both saw null from creating
        // two instances.
        if (instance == null) {
            synchronized (InstagramLauncher.class) {
                if (instance == null) {
                    instance = new InstagramLauncher();
                }
            }
        }

        return instance;
    }

    /**
     * The URL goes under the "InsUrl" extra, which is the key InstagramActivity reads in
     * setupContent.
     */
    public void launch(Context context, String url){
        Intent intent = new Intent(context, InstagramActivity.class);
        intent.putExtra("InsUrl", url);
        context.startActivity(intent);
    }

}

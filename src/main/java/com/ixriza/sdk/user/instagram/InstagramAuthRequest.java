/*
 * Holds the URL and context used to open the Instagram login screen. It also exposes the static
 * redirect prefix that InstagramActivity matches URLs against.
 */
package com.ixriza.sdk.user.instagram;

import android.content.Context;

public class InstagramAuthRequest {
    private static int statusIdle = 0;
    private static int statusPending = 1;
    private static int statusDone = 2;

    public static String redirectPrefix = "";
    private String url;
    private Context context;
    private InstagramAuthListener listener;


    public interface InstagramAuthListener{

    }


    public void launch(){
        InstagramLauncher.getInstance().launch(context, url);
    }

    /**
     * Also clears the shared listener in InstagramLoginManager, so the listener is dropped there
     * too.
     */
    public void reset(){
        context = null;
        listener = null;
        InstagramLoginManager.getInstance().setListener(null);
    }



}

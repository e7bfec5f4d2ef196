package com.ixriza.sdk.social.web;

import android.content.Context;
import android.content.Intent;

public class SocialWebLauncher {
    static String urlExtraKey = "Url";

    static void launch(Context context, String url) {
        Intent intent = new Intent(context, SocialWebViewActivity.class);
        intent.putExtra(urlExtraKey, url);
        context.startActivity(intent);
    }
}

/*
 * Starts PictureSelectActivity from the given Context with an explicit intent, opening the avatar
 * picture screen.
 */
package com.ixriza.sdk.avatar.main;

import android.content.Context;
import android.content.Intent;

public class PictureSelectLauncher {

    public static void launch(Context context) {
        Intent intent = new Intent(context, PictureSelectActivity.class);
        context.startActivity(intent);
    }

}

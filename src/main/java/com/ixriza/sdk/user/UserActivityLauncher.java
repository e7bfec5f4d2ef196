/*
 * Starts the user centre, third-party login and account-type screens from a Context, passing
 * options as intent extras.
 */
package com.ixriza.sdk.user;

import android.content.Context;
import android.content.Intent;

import com.ixriza.sdk.user.activity.SelectAccountTypeActivity;
import com.ixriza.sdk.user.activity.ThirdPartyLoginActivity;
import com.ixriza.sdk.user.activity.UserCenterActivity;

public class UserActivityLauncher {

    public static void startUserCenter(Context context) {
        Intent intent = new Intent(context, UserCenterActivity.class);
        // No FLAG_ACTIVITY_NEW_TASK is set, so Android needs an Activity context here.
        context.startActivity(intent);
    }

    public static void startThirdPartyLogin(Context context, boolean byClick) {
        Intent intent = new Intent(context, ThirdPartyLoginActivity.class);
        // byClick is stored under "skip_from_login".
        intent.putExtra("skip_from_login", byClick);
        context.startActivity(intent);
    }

    public static void startSelectAccountType(Context context, int action) {
        Intent intent = new Intent(context, SelectAccountTypeActivity.class);
        // UserFacade passes 1 for login, 2 for register and 3 for bind.
        intent.putExtra("select_account_type_key", action);
        context.startActivity(intent);
    }

}

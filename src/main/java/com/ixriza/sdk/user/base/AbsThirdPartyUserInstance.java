package com.ixriza.sdk.user.base;

import android.app.Activity;

/**
 * A third-party way of signing in (Facebook, Google, ...) as the account center drives it: log in,
 * register, or bind to the current account with the platform's token.
 */
public abstract class AbsThirdPartyUserInstance extends AbstractUserInstance {

    public abstract void login(Activity activity, String token, UserApiActionCallback callback);

    public abstract void register(Activity activity, UserApiActionCallback callback);

    public abstract void bind(Activity activity, String otp, boolean remember, String token, UserApiActionCallback callback);
}

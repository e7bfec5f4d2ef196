package com.ixriza.sdk.user.base;

import com.ixriza.sdk.user.base.model.PassportAccountCheckResult;

/**
 * Steps of the passport account check: whether an account exists for an email or mobile.
 */
public abstract class PassportAccountCheckCallback {

    public void onStart() {
    }

    public void onComplete() {
    }

    public abstract void onSuccess(PassportAccountCheckResult result);

    public abstract void onFailed(Throwable throwable);
}

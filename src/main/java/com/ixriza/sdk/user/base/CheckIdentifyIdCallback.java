package com.ixriza.sdk.user.base;

/** Result of checking whether an email or mobile number can be bound, and what it is bound to. */
public abstract class CheckIdentifyIdCallback {

    public void onStart() {
    }

    public void onComplete() {
    }

    public abstract void onSuccess(boolean identityNeedVerifyEmail, boolean isPhoneBoundEmail,
                                   boolean isPhoneBoundMobile, boolean isSupportProtection);

    public abstract void onFailed(Throwable throwable);
}

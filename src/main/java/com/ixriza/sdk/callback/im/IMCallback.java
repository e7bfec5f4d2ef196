package com.ixriza.sdk.callback.im;

/**
 * Events of the IM service's connection (IMProviderService.init).
 */
public interface IMCallback {
    void onFailed(String code, String msg);

    void onForceClose();

    void onUnRead(int unReadSum);

    void onSuccess();
}

package com.ixriza.sdk.portrait.callback;

public interface OnReportAvatarCallback {
    void onError(int errorCode);

    void onSuccess();
}

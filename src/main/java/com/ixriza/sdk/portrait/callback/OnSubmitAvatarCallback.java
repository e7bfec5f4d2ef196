package com.ixriza.sdk.portrait.callback;

import com.ixriza.sdk.portrait.entity.SubmitAvatarResp;

public interface OnSubmitAvatarCallback {
    void onError(int errorCode);

    void onSuccess(SubmitAvatarResp resp);

    void onUploading();
}

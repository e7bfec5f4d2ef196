package com.ixriza.sdk.portrait.callback;

import com.ixriza.sdk.portrait.entity.GetLatestAvatarInfoResp;

public interface GetLatestAvatarInfoCallback {
    void onSuccess(GetLatestAvatarInfoResp resp);

    void onError(int errorCode);
}

package com.ixriza.sdk.portrait;

import android.app.Activity;

import com.google.gson.Gson;
import com.ixriza.sdk.avatar.AvatarModule;
import com.ixriza.sdk.avatar.AvatarSuccessListener;
import com.ixriza.sdk.avatar.bean.AvatarInfo;
import com.ixriza.sdk.avatar.main.AvatarStatusManager;
import com.ixriza.sdk.avatar.request.AvatarApi;
import com.ixriza.sdk.http.observer.ResultSubscriber;
import com.ixriza.sdk.portrait.callback.GetLatestAvatarInfoCallback;
import com.ixriza.sdk.portrait.callback.OnReportAvatarCallback;
import com.ixriza.sdk.portrait.callback.OnSubmitAvatarCallback;
import com.ixriza.sdk.portrait.entity.GetLatestAvatarInfoResp;
import com.ixriza.sdk.portrait.entity.SubmitAvatarResp;

/**
 * The player's avatar for the game's Lua bridge, handed to the avatar module: the picture screen
 * (camera or gallery, then upload), the audit state, the address of a player's avatar, reports.
 */
public class IxriZaAvatar {
    public static final int ERROR_REQUEST = -1;
    private static int avatarSize;
    private static boolean initialized;

    /**
     * size: the avatar's edge in pixels. The avatar module is started once.
     */
    public static synchronized void init(int size) {
        avatarSize = size;
        if (!initialized) {
            initialized = true;
            AvatarModule.init();
        }
    }

    public static int getAvatarSize() {
        return avatarSize;
    }

    public static void captureAvatar(Activity activity, OnSubmitAvatarCallback callback) {
        submit(activity, callback);
    }

    public static void pickAvatar(Activity activity, OnSubmitAvatarCallback callback) {
        submit(activity, callback);
    }

    /**
     * The picture screen offers camera and gallery; the callback hears the upload start, then the
     * new audit state, or ERROR_REQUEST when the screen closes without a submitted picture
     * (cancelled, or the upload or submit failed).
     */
    private static void submit(Activity activity, final OnSubmitAvatarCallback callback) {
        AvatarModule.setCallback(activity, new AvatarSuccessListener() {
            private boolean submitted;

            @Override
            public void onSuccess() {
                submitted = true;
                AvatarStatusManager manager = AvatarStatusManager.getInstance();
                callback.onSuccess(new SubmitAvatarResp(manager.getAuditStatus(), System.currentTimeMillis() / 1000));
            }

            @Override
            public void onUploading() {
                callback.onUploading();
            }

            @Override
            public void onClosed() {
                if (!submitted) {
                    callback.onError(ERROR_REQUEST);
                }
            }
        });
    }

    public static void getLatestAvatarInfo(final GetLatestAvatarInfoCallback callback) {
        AvatarApi.getFrozenTime(new ResultSubscriber() {
            @Override
            public void onSuccess(String result) {
                AvatarInfo info = new Gson().fromJson(result, AvatarInfo.class);
                if (info == null) {
                    callback.onError(ERROR_REQUEST);
                    return;
                }
                AvatarStatusManager.getInstance().saveStatus(info.getUploadTime(), info.getFrozenTimes(), info.getStatus());
                callback.onSuccess(new GetLatestAvatarInfoResp(info.getStatus(), info.getUploadTime()));
            }

            @Override
            public void onFailure(Throwable e) {
                super.onFailure(e);
                callback.onError(ERROR_REQUEST);
            }
        });
    }

    /**
     * The address of a player's avatar: the avatar directory followed by the player's id.
     */
    public static String getAvatarUrl(String userId) {
        return AvatarStatusManager.getInstance().getAvatarDir() + userId;
    }

    public static void reportAvatar(String url, final OnReportAvatarCallback callback) {
        AvatarApi.reportAvatar(url, new ResultSubscriber() {
            @Override
            public void onSuccess(String result) {
                callback.onSuccess();
            }

            @Override
            public void onFailure(Throwable e) {
                super.onFailure(e);
                callback.onError(ERROR_REQUEST);
            }
        });
    }
}

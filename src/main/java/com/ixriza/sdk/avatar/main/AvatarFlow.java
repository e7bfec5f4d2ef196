/*
 * Entry point for changing the avatar: it opens the picture screen only when no freeze time
 * remains, and it parks the caller's listener in AvatarConfig for that screen.
 */
package com.ixriza.sdk.avatar.main;

import android.content.Context;

import com.ixriza.sdk.avatar.AvatarConfig;
import com.ixriza.sdk.avatar.AvatarSuccessListener;

public class AvatarFlow {

    private AvatarFlow() {
    }

    private static class InstanceHolder {
        private static AvatarFlow instance = new AvatarFlow();
    }

    public static AvatarFlow getInstance() {
        return InstanceHolder.instance;
    }

    public void start(Context context, AvatarSuccessListener listener) {
        // The status fields stay zero until AvatarStatusManager loads its cache, so before that
        // this check always passes; while frozen, start does nothing and the listener is neither
        // stored nor called.
        long remainingFrozenTime = AvatarStatusManager.getInstance().getRemainingFrozenTime();
        if (remainingFrozenTime <= 0) {
            AvatarConfig.getInstance().setCallback(listener);
            PictureSelectLauncher.launch(context);
        }
    }

    public void clearListener() {
        AvatarConfig.getInstance().setCallback(null);
    }

}

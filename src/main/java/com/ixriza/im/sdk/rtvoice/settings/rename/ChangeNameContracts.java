package com.ixriza.im.sdk.rtvoice.settings.rename;

/**
 * onNameRejected carries a string resource for a locally rejected name. onFailure carries a failed
 * request.
 */
public class ChangeNameContracts {
    interface NameChangeCallback {
        void onSuccess();
        void onNameRejected(int descriptionId);
        void onFailure(Throwable t);
    }

    interface NameRequester {
        void requestChange(int roomId, String newName);
    }
}

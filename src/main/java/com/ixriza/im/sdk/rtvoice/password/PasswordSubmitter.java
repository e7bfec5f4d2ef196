/*
 * Checks a new room password and sends it to the server, reporting the outcome to a
 * PasswordResultListener. Invalid input produces onInvalid and no request; otherwise
 * RoomApi.setRoomPassword leads to onSuccess or onError.
 */
package com.ixriza.im.sdk.rtvoice.password;

import com.ixriza.im.http.ImBaseSubscriber;
import com.ixriza.im.sdk.rtvoice.RoomApi;
import com.ixriza.im.sdk.rtvoice.util.RoomValidator;
import com.ixriza.sdk.utils.StringUtils;

public class PasswordSubmitter implements PasswordContract.PasswordSubmitListener {
    /**
     * Upper length for the password field; the dialog applies it as an input filter.
     */
    public static int MAX_LENGTH = 4;

    private PasswordContract.PasswordResultListener resultListener;

    public PasswordSubmitter(PasswordContract.PasswordResultListener listener) {
        resultListener = listener;
    }

    /**
     * Only one listener callback runs per submit: onInvalid, onSuccess or onError.
     */
    @Override
    public void submit(int roomId, String password) {
        if (checkPassword(password)) {
            RoomApi.setRoomPassword(roomId, password, new ImBaseSubscriber() {
                @Override
                public void onSuccess(String s) {
                    resultListener.onSuccess();
                }

                @Override
                public void onFailure(Throwable e) {
                    // The base handling runs first, then the listener gets the same throwable.
                    super.onFailure(e);
                    resultListener.onError(e);
                }
            });
        }
    }

    /**
     * An empty password always passes and is sent as is; a non-empty one must satisfy
     * RoomValidator.isPasswordValid, or onInvalid fires and false is returned.
     */
    private boolean checkPassword(String password) {
        if (!StringUtils.isEmpty(password) && !RoomValidator.isPasswordValid(password)) {
            resultListener.onInvalid();
            return false;
        }
        return true;
    }
}

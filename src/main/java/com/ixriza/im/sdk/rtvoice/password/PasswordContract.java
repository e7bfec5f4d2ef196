/*
 * Links the password dialog and its submitter: the dialog calls submit, and the submitter reports
 * success, invalid input or an error.
 */
package com.ixriza.im.sdk.rtvoice.password;

public class PasswordContract {

    interface PasswordSubmitListener {
        void submit(int roomId, String password);
    }

    interface PasswordResultListener {
        void onSuccess();

        void onInvalid();

        void onError(Throwable throwable);
    }

}

/*
 * Receives the outcome of a Facebook link flow: success, cancel or error.
 */
package com.ixriza.sdk.user.social;

public interface FacebookLinkListener {

    void onLinkSuccess();

    void onLinkCancel();

    void onLinkError();

}

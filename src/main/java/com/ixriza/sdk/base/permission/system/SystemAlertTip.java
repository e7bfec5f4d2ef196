/*
 * Holds the message text shown by the overlay-permission dialog.
 */
package com.ixriza.sdk.base.permission.system;

public class SystemAlertTip {

    private String message;

    public String getMessage() {
        return message;
    }
}

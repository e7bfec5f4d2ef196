/*
 * A toast implementation that shows and cancels a message and exposes it.
 */
package com.ixriza.sdk.component.util.toast;

public interface IToast {
    void showToast(String msg, int duration);

    void cancelToast();

    boolean isCustomRules();

    String getMsg();
}

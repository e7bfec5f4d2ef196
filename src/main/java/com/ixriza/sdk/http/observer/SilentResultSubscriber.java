/*
 * Discards successful data, while errors still get the parent's toast and onFailure handling.
 */
package com.ixriza.sdk.http.observer;

import com.ixriza.sdk.http.option.Switch;

public class SilentResultSubscriber extends ResultSubscriber {
    public SilentResultSubscriber() {
    }

    public SilentResultSubscriber(Switch options) {
        super(options);
    }

    @Override
    public void onSuccess(String s) {

    }
}

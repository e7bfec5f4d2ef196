package com.ixriza.sdk.error;

import com.ixriza.sdk.net.Message;

/**
 * Holds a Message reference in a public field, replaceable through setWrapper.
 */
public class ErrorHolder {
    public Message wrapper;

    public void setWrapper(Message wrapper) {
        this.wrapper = wrapper;
    }
}

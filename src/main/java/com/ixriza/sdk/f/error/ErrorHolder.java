package com.ixriza.sdk.f.error;

import com.ixriza.sdk.net.Message2;

/**
 * Holds a Message2 reference in a public field, replaceable through setWrapper.
 */
public class ErrorHolder {
    public Message2 wrapper;

    public void setWrapper(Message2 wrapper) {
        this.wrapper = wrapper;
    }
}

/*
 * Implemented by popup views that display one item of type T.
 */
package com.ixriza.sdk.im.base.popup;

public interface PopupContent<T> {
    void setMessage(T item);
}

/*
 * Makes a PopupContent view for one item in a given context.
 */
package com.ixriza.sdk.im.base.popup;

import android.content.Context;

public interface PopupCreator<T> {
    PopupContent createContent(Context context, T item);
}

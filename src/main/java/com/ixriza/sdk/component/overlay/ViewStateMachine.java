/*
 * Contract OverlayController implements for switching a container between overlay states; the
 * default methods are aliases that forward to showContent and attach.
 */
package com.ixriza.sdk.component.overlay;

import android.view.ViewGroup;

public interface ViewStateMachine {
    void showContent();

    void attach(ViewGroup container);

    void restore();

    void showError();

    void showEmpty();

    void release();

    /** The factory's content view is the loading view. */
    default void showLoading() { showContent(); }

    default void attachContainer(ViewGroup container) { attach(container); }
}

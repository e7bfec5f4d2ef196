package com.ixriza.sdk.component.overlay;

import android.view.ViewGroup;

public interface ViewStateMachine {
    void showContent();

    void attach(ViewGroup container);

    void restore();

    void showError();

    void showEmpty();

    void release();
}

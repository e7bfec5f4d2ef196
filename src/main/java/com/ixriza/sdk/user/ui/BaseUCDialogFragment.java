/*
 * Gives UC fragments a shared dialog layout. The root view is inflated once from
 * uc_common_base_dialog and returned again on later onCreateView calls. The root consumes every
 * touch on it.
 */
package com.ixriza.sdk.user.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import kotlin.jvm.internal.Intrinsics;
import com.ixriza.sdk.user.base.StringFog;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class BaseUCDialogFragment extends BaseUCFragment {
    @Nullable
    @Override
    public View onCreateView(
            @NotNull LayoutInflater inflater,
            @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState
    ) {
        Intrinsics.checkNotNullParameter(inflater, StringFog.decrypt(""));
        // Inflation happens only when no root view is held, so recreating the view returns the
        // earlier hierarchy as it was. The root is not attached to the container here.
        if (getMRootView() == null) {
            setMRootView(inflater.inflate(com.ixriza.sdk.user.base.R.layout.uc_common_base_dialog, container, false));
            ViewGroup mRootView = (ViewGroup) getMRootView();
            if (mRootView != null) {
                // Consumes all touches so they do not reach views behind the dialog.
                mRootView.setOnTouchListener((v, event) -> {
                    // performClick keeps accessibility click handling tied to the touch before it
                    // is consumed.
                    v.performClick();
                    return true;
                });
            }
        }
        return getMRootView();
    }
}

package com.ixriza.sdk.user.ui;

import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.inputmethod.InputMethodManager;

import androidx.fragment.app.Fragment;

import com.ixriza.sdk.component.util.ViewFinder;
import com.ixriza.sdk.user.base.keyboardmonitor.KeyboardMonitor;
import com.ixriza.sdk.user.base.util.AnalyticsPVName;
import com.ixriza.sdk.user.base.util.RouteUtil;

/**
 * Base of the account-center pages: inflates the page once (kept across view re-creation), runs
 * setup() once, and tracks whether the soft keyboard is showing.
 */
public abstract class BaseFragment extends Fragment implements Animation.AnimationListener {

    /** The page's root view; FindViewLazy reads it before the fragment has a view. */
    @ViewFinder
    public View mRootView;

    private boolean keyboardVisible;
    private boolean initialized;
    private ViewTreeObserver.OnGlobalLayoutListener keyboardListener;

    private final KeyboardMonitor.IInputMonitor iInputMonitor = new KeyboardMonitor.IInputMonitor() {
        @Override
        public void onKeyboardChanged(boolean isShow) {
            keyboardVisible = isShow;
            keyboardChanged(isShow);
        }
    };

    public abstract int layoutId();

    public abstract void setup();

    public View inflateRootView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(layoutId(), container, false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (mRootView == null) {
            mRootView = inflateRootView(inflater, container);
        } else if (mRootView.getParent() instanceof ViewGroup) {
            ((ViewGroup) mRootView.getParent()).removeView(mRootView);
        }
        return mRootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (!isInitialized()) {
            setup();
            reportPagePV(true);
            setInitialized(true);
        }
        observeInputMethodStatus();
    }

    @Override
    public void onDestroyView() {
        if (keyboardListener != null && mRootView != null) {
            mRootView.getViewTreeObserver().removeOnGlobalLayoutListener(keyboardListener);
            keyboardListener = null;
        }
        super.onDestroyView();
    }

    public View getMRootView() {
        return mRootView;
    }

    public void setMRootView(View rootView) {
        this.mRootView = rootView;
    }

    public boolean getKeyboardVisible() {
        return keyboardVisible;
    }

    public void setKeyboardVisible(boolean keyboardVisible) {
        this.keyboardVisible = keyboardVisible;
    }

    public boolean isInitialized() {
        return initialized;
    }

    public void setInitialized(boolean initialized) {
        this.initialized = initialized;
    }

    public KeyboardMonitor.IInputMonitor getIInputMonitor() {
        return iInputMonitor;
    }

    /** A touch outside the input boxes hides the keyboard. */
    public void tapOutsideEditTextHideKeyBoard(View v) {
        if (keyboardVisible && v != null) {
            InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
            }
        }
    }

    /** Called when the keyboard watch of observeInputMethodStatus sees the keyboard open or close. */
    public void keyboardVisibleChanged(boolean visible) {
    }

    /** Called when KeyboardMonitor reports the keyboard open or close (landscape pages). */
    public void keyboardChanged(boolean visible) {
    }

    /**
     * Watches the root view's visible height: when more than a sixth of it is covered, the soft
     * keyboard counts as showing.
     */
    public void observeInputMethodStatus() {
        final View root = mRootView;
        if (root == null || keyboardListener != null) {
            return;
        }
        keyboardListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect visible = new Rect();
                root.getWindowVisibleDisplayFrame(visible);
                int height = root.getRootView().getHeight();
                boolean shown = height > 0 && height - visible.bottom > height / 6;
                if (shown != keyboardVisible) {
                    keyboardVisible = shown;
                    keyboardVisibleChanged(shown);
                }
            }
        };
        root.getViewTreeObserver().addOnGlobalLayoutListener(keyboardListener);
    }

    public void reportPagePV(boolean isResume) {
    }

    /** The page name from the class's AnalyticsPVName, else the class name. */
    public String getPageNameForPV() {
        AnalyticsPVName name = getClass().getAnnotation(AnalyticsPVName.class);
        return name != null ? name.pvName() : getClass().getSimpleName();
    }

    /** Opens the page registered under tag, with args, over the current one. */
    public void openFragment(String tag, Bundle args) {
        RouteUtil.open(requireActivity(), tag, args);
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}

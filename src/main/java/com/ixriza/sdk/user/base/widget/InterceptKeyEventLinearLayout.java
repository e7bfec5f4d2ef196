package com.ixriza.sdk.user.base.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.LinearLayout;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * A root layout that hands the back key (on release) to a listener before anything else.
 */
public class InterceptKeyEventLinearLayout extends LinearLayout {

    private Function0<Unit> onKeyBack;

    public InterceptKeyEventLinearLayout(Context context) {
        super(context);
    }

    public InterceptKeyEventLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Sets what the back key does while this layout has focus. */
    public void OnKeyBackListener(Function0<Unit> listener) {
        this.onKeyBack = listener;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (onKeyBack != null && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() == KeyEvent.ACTION_UP) {
                onKeyBack.invoke();
            }
            return true;
        }
        return super.dispatchKeyEvent(event);
    }
}

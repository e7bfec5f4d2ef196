/*
 * Edit text that intercepts the Back key before the soft keyboard sees it. When Back is released
 * and UiUtils holds a condition object, that object's onBackPressed result is returned, and per
 * onKeyPreIme true consumes the event. In every other case handling falls through to the
 * superclass.
 */
package com.ixriza.im.ui.input;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.EditText;

import com.ixriza.sdk.im.base.common.UiUtils;

/**
 * Input box
 */

@SuppressLint("AppCompatCustomView")
public class FocusHandleEditText extends EditText {
    public FocusHandleEditText(Context context) {
        super(context);
    }

    public FocusHandleEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FocusHandleEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            // Only the key-up is routed, so the key-down still reaches the superclass.
            if (event.getAction() == KeyEvent.ACTION_UP) {
                if (UiUtils.getCondition() != null) {
                    return UiUtils.getCondition().onBackPressed();
                }
            }
        }
        return super.onKeyPreIme(keyCode, event);
    }
}

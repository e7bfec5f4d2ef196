package com.ixriza.sdk.user.base.widget;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;

import java.util.ArrayList;
import java.util.List;

/**
 * The action button of the account-center pages: the SDK's loading button, enabled only while every
 * related input has text; start() and stop() show and hide its loading state.
 */
public class SendButton extends com.ixriza.sdk.base.component.widget.SendButton {

    private final List<EditText> relatedEditTexts = new ArrayList<>();

    public SendButton(Context context) {
        super(context);
    }

    public SendButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The button is enabled only while this (and every other related) input has text. */
    public void addRelatedEditText(EditText editText) {
        if (editText == null || relatedEditTexts.contains(editText)) {
            return;
        }
        relatedEditTexts.add(editText);
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                updateEnabled();
            }
        });
        updateEnabled();
    }

    private void updateEnabled() {
        boolean filled = true;
        for (EditText editText : relatedEditTexts) {
            if (TextUtils.isEmpty(editText.getText())) {
                filled = false;
                break;
            }
        }
        setEnabled(filled);
    }

    public void start() {
        startLoading();
    }

    public void stop() {
        stopLoading();
    }
}

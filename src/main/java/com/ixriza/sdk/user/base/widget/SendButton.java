package com.ixriza.sdk.user.base.widget;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * The action button of the account-center pages: enabled only while every related input has text,
 * and showing a spinner (and ignoring clicks) between start() and stop().
 */
public class SendButton extends LinearLayout {

    private final TextView label;
    private final ProgressBar progress;
    private final List<EditText> relatedEditTexts = new ArrayList<>();
    private boolean running;

    public SendButton(Context context) {
        this(context, null);
    }

    public SendButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        setBackgroundColor(0xFF1E88E5);
        progress = new ProgressBar(context);
        progress.setVisibility(GONE);
        addView(progress, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        label = new TextView(context);
        label.setTextColor(0xFFFFFFFF);
        CharSequence text = attrs == null ? null : attrs.getAttributeValue("http://schemas.android.com/apk/res/android", "text");
        label.setText(text);
        addView(label, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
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

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        setAlpha(enabled ? 1f : 0.5f);
    }

    /** Shows the spinner; clicks are ignored until stop(). */
    public void start() {
        running = true;
        progress.setVisibility(VISIBLE);
        setClickable(false);
    }

    public void stop() {
        running = false;
        progress.setVisibility(GONE);
        setClickable(true);
    }

    @Override
    public boolean performClick() {
        return !running && isEnabled() && super.performClick();
    }
}

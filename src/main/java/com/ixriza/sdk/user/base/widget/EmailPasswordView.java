/*
 * A horizontal row of a password EditText beside a show/hide CheckBox; the EditText takes the
 * width the box leaves. Checking the box switches the input type between visible and hidden
 * password while keeping the cursor in place. Text changes and focus changes are forwarded to the
 * BaseInputView listeners set on the view, and focus also repaints the background. The done key
 * clicks the linked SendButton when it is enabled.
 */
package com.ixriza.sdk.user.base.widget;

import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;

/**
 * A password box with a show/hide toggle.
 */
public class EmailPasswordView extends LinearLayout {

    private final EditText editText;
    private final CheckBox toggle;
    private BaseInputView.EditTextAfterTextChanged afterTextChanged;
    private BaseInputView.EditTextFocusChangeListener focusChangeListener;
    private SendButton relatedButton;
    private View scrollView;
    private View lastVisibleView;

    public EmailPasswordView(Context context) {
        this(context, null);
    }

    public EmailPasswordView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        editText = new EditText(context);
        editText.setSingleLine(true);
        // Width 0 with weight 1 lets the EditText fill whatever space the toggle does not take.
        addView(editText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        toggle = new CheckBox(context);
        addView(toggle, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        toggle.setOnCheckedChangeListener((button, checked) -> showPassword(checked));
        // The box starts hidden to match the unchecked toggle, because the toggle's listener only
        // runs on a later change.
        showPassword(false);
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (afterTextChanged != null) {
                    // A null Editable is passed on as null.
                    afterTextChanged.onAfterTextChanged(s == null ? null : s.toString());
                }
            }
        });
        editText.setOnFocusChangeListener((v, hasFocus) -> {
            // The highlight changes before the outside listener runs, both when focus is gained
            // and when it is lost.
            changeBoxFrameResource(hasFocus);
            if (focusChangeListener != null) {
                focusChangeListener.onFocusChange(v, hasFocus);
            }
        });
        editText.setOnEditorActionListener((v, actionId, event) -> {
            // Returns true to consume done only when it clicked the button; otherwise the key gets
            // default handling.
            if (actionId == EditorInfo.IME_ACTION_DONE && relatedButton != null && relatedButton.isEnabled()) {
                relatedButton.performClick();
                return true;
            }
            return false;
        });
    }

    private void showPassword(boolean visible) {
        // Changing the input type can move the cursor, so the selection end is saved and put back,
        // clamped to the text length. It is -1 when there is no selection, and then nothing is
        // restored.
        int selection = editText.getSelectionEnd();
        editText.setInputType(InputType.TYPE_CLASS_TEXT | (visible
                ? InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD : InputType.TYPE_TEXT_VARIATION_PASSWORD));
        if (selection >= 0) {
            editText.setSelection(Math.min(selection, editText.length()));
        }
    }

    public EditText getEditText() {
        return editText;
    }

    public String getPassword() {
        return editText.getText().toString();
    }

    public void setPassword(String password) {
        editText.setText(password);
    }

    public void setTextHint(String hint) {
        editText.setHint(hint);
    }

    /** Whether the password shows in plain text at first. */
    public void setDefaultVisible(boolean visible) {
        // setChecked triggers the listener only when the state changes, so showPassword is also
        // called directly to apply visible when the box was already in that state.
        toggle.setChecked(visible);
        showPassword(visible);
    }

    public void setToggleVisible(boolean visible) {
        // GONE frees the toggle's space, so the weighted EditText takes the full width.
        toggle.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setEditTextAfterTextChanged(BaseInputView.EditTextAfterTextChanged listener) {
        this.afterTextChanged = listener;
    }

    public void setEditTextFocusChangeListener(BaseInputView.EditTextFocusChangeListener listener) {
        this.focusChangeListener = listener;
    }

    public void setEditTextKeyListener(OnKeyListener listener) {
        editText.setOnKeyListener(listener);
    }

    /** The done key clicks button when it is enabled. */
    public void setImeActionDoneAndRelatedButton(SendButton button) {
        editText.setImeOptions(EditorInfo.IME_ACTION_DONE | EditorInfo.IME_FLAG_NO_EXTRACT_UI);
        this.relatedButton = button;
    }

    public void setImeActionDone(BaseInputView.EditTextImeActionListener listener) {
        editText.setImeOptions(EditorInfo.IME_ACTION_DONE | EditorInfo.IME_FLAG_NO_EXTRACT_UI);
        // With no related button, the editor-action listener returns false for done and leaves the
        // key to default handling.
        this.relatedButton = null;
    }

    /** Focused boxes are drawn highlighted. */
    public void changeBoxFrameResource(Boolean focused) {
        // The parameter is a Boolean, and Boolean.TRUE.equals treats null as unfocused without
        // unboxing it.
        setBackgroundColor(Boolean.TRUE.equals(focused) ? 0x221E88E5 : 0x00000000);
    }

    /** Marks the box as breaking the input rule (red). */
    public void setTextRuleError() {
        // The tint stays until the next focus change repaints the background through
        // changeBoxFrameResource.
        setBackgroundColor(0x33E53935);
    }

    /** The view to scroll, and the view to keep visible, while the keyboard is open. */
    public void setAutoScrollConfig(View scrollView, View lastVisibleView) {
        this.scrollView = scrollView;
        this.lastVisibleView = lastVisibleView;
    }
}

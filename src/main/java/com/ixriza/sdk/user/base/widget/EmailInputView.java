/*
 * A vertical LinearLayout holding one single-line EditText typed for email addresses. Subclasses
 * reach that EditText and the EmailSelectedListener through protected fields. Once
 * setImeActionDoneAndRelatedButton has run, the keyboard's done key clicks the linked SendButton
 * if it is enabled.
 */
package com.ixriza.sdk.user.base.widget;

import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.ixriza.sdk.user.base.model.UserListInfo;

/**
 * An email box; a user picked from a recent-users list is handed to its EmailSelectedListener.
 */
public class EmailInputView extends LinearLayout {

    public interface EmailSelectedListener {
        void onEmailSelected(UserListInfo userListInfo);
    }

    protected final EditText editText;
    protected EmailSelectedListener emailSelectedListener;
    private SendButton relatedButton;

    public EmailInputView(Context context) {
        this(context, null);
    }

    public EmailInputView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        editText = new EditText(context);
        editText.setSingleLine(true);
        editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        addView(editText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        // Returning true consumes the done action. Any other action, or a missing or disabled
        // button, falls through to default handling.
        editText.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_DONE && relatedButton != null && relatedButton.isEnabled()) {
                relatedButton.performClick();
                return true;
            }
            return false;
        });
    }

    public EditText getEditText() {
        return editText;
    }

    public String getEmail() {
        // The text is trimmed, so spaces typed or pasted around the address are not part of it.
        return editText.getText().toString().trim();
    }

    public void setEmailSelectedListener(EmailSelectedListener listener) {
        this.emailSelectedListener = listener;
    }

    public void setImeActionDoneAndRelatedButton(SendButton button) {
        // IME_FLAG_NO_EXTRACT_UI keeps the keyboard from opening a full-screen editor in
        // landscape.
        editText.setImeOptions(EditorInfo.IME_ACTION_DONE | EditorInfo.IME_FLAG_NO_EXTRACT_UI);
        this.relatedButton = button;
    }

    public void setTextRuleError() {
        setBackgroundColor(0x33E53935);
    }
}

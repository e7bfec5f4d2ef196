/*
 * Builds a horizontal row with two parts: a digit-only input box that takes the spare width, and a
 * clickable text that runs the action given to setSendVerifyAction. On the keyboard, the done key
 * clicks the related SendButton when that button is enabled, and the next key moves focus to the
 * given next input. start() disables the send text and shows the seconds left, updated each
 * second. When the countdown ends or the view leaves its window, the label from setSendText comes
 * back. A non-null timer marks a countdown in progress, and setSendText, setEnable and the detach
 * hook all check it.
 */
package com.ixriza.sdk.user.base.widget;

import android.content.Context;
import android.os.CountDownTimer;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * A verification-code box with its "send" button; after a send the button counts down 60 s.
 */
public class EmailVerifyCodeView extends LinearLayout {

    private static final long COUNT_DOWN_MILLIS = 60_000L;

    private final EditText editText;
    private final TextView sendView;
    /**
     * The label shown when no countdown runs. It is kept here so it can be restored when a
     * countdown ends, and it is never null.
     */
    private String sendText = "";
    private Function0<Unit> sendVerifyAction;
    private BaseInputView.EditTextFocusChangeListener focusChangeListener;
    private SendButton relatedButton;
    private EditText nextFocusEditText;
    private CountDownTimer timer;
    private View scrollView;

    public EmailVerifyCodeView(Context context) {
        this(context, null);
    }

    public EmailVerifyCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        editText = new EditText(context);
        editText.setSingleLine(true);
        editText.setInputType(InputType.TYPE_CLASS_NUMBER);
        // Zero width with weight 1 lets the input fill whatever width the send text leaves.
        addView(editText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        sendView = new TextView(context);
        sendView.setPadding(16, 8, 16, 8);
        addView(sendView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        // A disabled view gets no click, so while start() keeps the send text disabled the action
        // cannot run again.
        sendView.setOnClickListener(v -> {
            if (sendVerifyAction != null) {
                sendVerifyAction.invoke();
            }
        });
        editText.setOnFocusChangeListener((v, hasFocus) -> {
            if (focusChangeListener != null) {
                focusChangeListener.onFocusChange(v, hasFocus);
            }
        });
        editText.setOnEditorActionListener((v, actionId, event) -> {
            // Done only submits when a related button is set and enabled, which for SendButton
            // means every related input has text.
            if (actionId == EditorInfo.IME_ACTION_DONE && relatedButton != null && relatedButton.isEnabled()) {
                relatedButton.performClick();
                return true;
            }
            if (actionId == EditorInfo.IME_ACTION_NEXT && nextFocusEditText != null) {
                nextFocusEditText.requestFocus();
                return true;
            }
            // Returning false leaves any other action, such as done with no enabled button, to the
            // editor's default handling.
            return false;
        });
    }

    public EditText getEditText() {
        return editText;
    }

    public String getVerifyCode() {
        return editText.getText().toString();
    }

    public String getSendText() {
        return sendText;
    }

    public void setSendText(String text) {
        this.sendText = text == null ? "" : text;
        // During a countdown the label is only stored, and onFinish or the detach hook shows it
        // later.
        if (timer == null) {
            sendView.setText(sendText);
        }
    }

    public void setSendVerifyAction(Function0<Unit> action) {
        this.sendVerifyAction = action;
    }

    public void setEditTextFocusChangeListener(BaseInputView.EditTextFocusChangeListener listener) {
        this.focusChangeListener = listener;
    }

    public void setImeActionDoneAndRelatedButton(SendButton button) {
        // These options decide which action id the constructor's listener receives; the related
        // button is used only for the done action.
        editText.setImeOptions(EditorInfo.IME_ACTION_DONE | EditorInfo.IME_FLAG_NO_EXTRACT_UI);
        this.relatedButton = button;
    }

    public void setImeActionNext() {
        editText.setImeOptions(EditorInfo.IME_ACTION_NEXT | EditorInfo.IME_FLAG_NO_EXTRACT_UI);
    }

    public void setNextFocusEditText(EditText next) {
        this.nextFocusEditText = next;
    }

    /** Starts the countdown: the send button is disabled until it ends. */
    public void start() {
        // Cancelling the old timer first keeps two countdowns from writing the label at once.
        if (timer != null) {
            timer.cancel();
        }
        sendView.setEnabled(false);
        timer = new CountDownTimer(COUNT_DOWN_MILLIS, 1000L) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Seconds are whole and truncated, so 42,300 ms left shows as 42s.
                sendView.setText((millisUntilFinished / 1000L) + "s");
            }

            @Override
            public void onFinish() {
                // Clearing the field before re-enabling lets setEnable and setSendText treat the
                // view as idle again.
                timer = null;
                sendView.setEnabled(true);
                sendView.setText(sendText);
            }
        };
        timer.start();
    }

    public void setEnable(boolean enabled) {
        editText.setEnabled(enabled);
        // The send text stays disabled while a countdown runs, even when the whole view is
        // enabled.
        sendView.setEnabled(enabled && timer == null);
    }

    public void setTextRuleError() {
        setBackgroundColor(0x33E53935);
    }

    public void setAutoScrollConfig(View scrollView) {
        this.scrollView = scrollView;
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stopping the timer keeps its callbacks from touching a detached view and resets the
        // label, so a re-attached view starts idle.
        if (timer != null) {
            timer.cancel();
            timer = null;
            sendView.setEnabled(true);
            sendView.setText(sendText);
        }
        super.onDetachedFromWindow();
    }
}

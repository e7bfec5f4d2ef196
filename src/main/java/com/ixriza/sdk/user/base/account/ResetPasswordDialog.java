/*
 * Sets a new password for a fixed email using a verification code, with a countdown before the
 * code can be resent. A java.util.Timer ticks every second on its own thread and posts message 1
 * to a Handler made in the constructor. That Handler runs tickCountdown on the constructing
 * thread's Looper, so views are not touched from the timer thread. Resending restarts the
 * countdown, submitting validates before AccountManager.resetPassword, and the back button reopens
 * ForgotPasswordDialog; dismiss stops the timer.
 */
package com.ixriza.sdk.user.base.account;

import android.app.Activity;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.ixriza.sdk.base.component.widget.SendButton;
import com.ixriza.sdk.base.component.widget.dialog.BaseDialog;
import com.ixriza.sdk.base.font.FontManager;
import com.ixriza.sdk.gamecore.GameSdkManager;
import com.ixriza.sdk.gamecore.Language;
import com.ixriza.sdk.utils.ScreenUtils;
import com.ixriza.sdk.user.base.LifecycleCallback;
import com.ixriza.sdk.user.base.SdkResources;
import com.ixriza.sdk.user.base.validate.InputValidator;
import com.ixriza.sdk.user.base.validate.PasswordFieldHelper;

import java.lang.ref.WeakReference;
import java.util.Timer;
import java.util.TimerTask;

public class ResetPasswordDialog extends BaseDialog implements View.OnClickListener {

    public static ResetPasswordDialog create(Activity activity, String email, int mode) {
        return new ResetPasswordDialog(activity, email, mode);
    }

    public ResetPasswordDialog(Activity activity, String email, int mode) {
        super(activity);
        this.email = email;
        this.mode = mode;
        handler = new CountdownHandler(this);
    }

    private EditText newPasswordEdit;
    private EditText confirmPasswordEdit;
    private EditText codeEdit;
    private TextView countDownView;
    private SendButton doneButton;

    private TextView resendView;
    private String resendLabel;
    private Handler handler;
    private String email;
    private Button backButton;

    private int mode;

    private Timer timer;

    private final int maxCountdown = 60;

    /**
     * tickCountdown shows this value, then decrements it. It is reset to maxCountdown only when it
     * reaches zero, so a restarted timer continues from the current value.
     */
    private int remainingSeconds = maxCountdown;

    @Override
    protected int getLayoutResId() {
        return SdkResources.Layouts.ixriza_user_reset_password;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCanceledOnTouchOutside(false);

        resendLabel = activity.getString(SdkResources.Strings.sdk_resend_linkbutton);

        newPasswordEdit = (EditText) findViewById(SdkResources.Ids.etNewPassword);
        PasswordFieldHelper.setup(newPasswordEdit);

        confirmPasswordEdit = (EditText) findViewById(SdkResources.Ids.etReNewPassword);
        PasswordFieldHelper.setup(confirmPasswordEdit);

        codeEdit = (EditText) findViewById(SdkResources.Ids.etVCode);
        countDownView = (TextView) findViewById(SdkResources.Ids.tvCountDown);
        resendView = (TextView) findViewById(SdkResources.Ids.tvResend);
        resendView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        doneButton = (SendButton) findViewById(SdkResources.Ids.btnDone);
        backButton = (Button) findViewById(SdkResources.Ids.btnback);

        final TextView title = (TextView) findViewById(SdkResources.Ids.ivTitle);
        title.setText(activity.getString(SdkResources.Strings.sdk_reset_password_title));
        FontManager.getInstance().applyFont(backButton);

        // For the German language setting the input and countdown texts are shrunk; setTextSize
        // with a bare number uses scaled pixels.
        if (GameSdkManager.language == Language.DEUTSCH) {
            codeEdit.setTextSize(12);
            newPasswordEdit.setTextSize(12);
            confirmPasswordEdit.setTextSize(12);
            countDownView.setTextSize(11);
            resendView.setTextSize(11);
        }

        resendView.setOnClickListener(this);
        doneButton.setOnClickListener(this);
        backButton.setOnClickListener(this);

        startTimer();
    }

    @Override
    public void onClick(View v) {
        // On resend the countdown is shown again only from onStart of the request callback, not at
        // the click itself.
        if (v.getId() == SdkResources.Ids.tvResend) {
            // 重新发送验证码
            AccountManager.getInstance().requestEmailVerification(activity,
                    email,
                    new LifecycleCallback() {
                        @Override
                        public void onStart() {
                            super.onStart();
                            showCountdown();
                        }
                    });
        } else if (v.getId() == SdkResources.Ids.btnDone) {
            ScreenUtils.hideSoftKeyboard(getWindow().getDecorView());
            // 确认提交
            String newPassword = newPasswordEdit.getText().toString();
            String verifiyPassword = confirmPasswordEdit.getText().toString();
            String code = codeEdit.getText().toString();
            // The code and both passwords must pass validateResetPassword; doneButton is handed to
            // resetPassword rather than toggled here.
            if (InputValidator.validateResetPassword(getContext(), newPassword, verifiyPassword, code)) {
                AccountManager.getInstance().resetPassword(activity, email, code, newPassword, doneButton);
            }

        } else if (v.getId() == backButton.getId()) {
            // 重新输入邮件，获取验证码
            ForgotPasswordDialog forgotPasswordDialog = ForgotPasswordDialog.create(activity, mode);
            // The next dialog is shown before this one is dismissed, and mode is passed on
            // unchanged from the constructor.
            forgotPasswordDialog.show();
            dismiss();
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // timer is still null if dismiss runs before onCreate. Cancelling stops further ticks,
        // though a message already queued may still reach the handler.
        if (timer != null) {
            timer.cancel();
        }
    }

    public void showCountdown() {
        resendView.setVisibility(View.GONE);
        countDownView.setVisibility(View.VISIBLE);
        startTimer();
    }

    /**
     * Any previous timer is cancelled so two timers never post ticks at once. A cancelled Timer
     * cannot schedule again, hence a new one each time.
     */
    private void startTimer() {
        if (timer != null) {
            timer.cancel();
        }

        timer = new Timer();

        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                handler.sendEmptyMessage(1);
            }
        };
        timer.schedule(timerTask, 0, 1000);
    }

    private void tickCountdown() {
        // Example: with 60 left the label reads the resend text followed by (60) and the value
        // drops to 59. After ticks showing 60 down to 1, the next tick finds 0, stops the timer,
        // resets to 60 and puts the resend link back.
        if (remainingSeconds > 0) {
            countDownView.setText(resendLabel + "(" + remainingSeconds + ")");
            remainingSeconds--;
        } else {
            timer.cancel();
            remainingSeconds = maxCountdown;
            countDownView.setVisibility(View.GONE);
            resendView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Static and holding only a WeakReference, so queued ticks do not keep a dismissed dialog
     * reachable; once the dialog is collected, ticks are ignored.
     */
    private static class CountdownHandler extends Handler {

        private WeakReference<ResetPasswordDialog> dialogRef;

        public CountdownHandler(ResetPasswordDialog dialog) {
            this.dialogRef = new WeakReference<>(dialog);
        }

        @Override
        public void handleMessage(Message msg) {
            ResetPasswordDialog dialog = dialogRef.get();
            if (dialog != null) {
                if (msg.what == 1) {
                    dialog.tickCountdown();
                }
            }
        }
    }
}

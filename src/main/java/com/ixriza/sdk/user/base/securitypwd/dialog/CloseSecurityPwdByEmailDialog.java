/*
 * Lets the user turn off the security password with a code mailed to the account's email. Opening
 * the dialog sends the code at once, and each send that reaches onStart starts a 60-second
 * countdown that hides the resend link. A java.util.Timer thread posts message 1 every second to
 * ResendHandler, which runs tickCountdown on the handler's thread. resetCountdown stops the timer,
 * drops queued ticks and shows the resend link again. Confirm validates the typed code and passes
 * it to SecurityPwdManager, and back returns to CloseSecurityPwdDialog.
 */
package com.ixriza.sdk.user.base.securitypwd.dialog;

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
import com.ixriza.sdk.gamecore.GameSdkManager;
import com.ixriza.sdk.gamecore.Language;
import com.ixriza.sdk.utils.ScreenUtils;
import com.ixriza.sdk.utils.StringUtils;
import com.ixriza.sdk.user.base.AccountManager;
import com.ixriza.sdk.user.base.LifecycleCallback;
import com.ixriza.sdk.user.base.SdkResources;
import com.ixriza.sdk.user.base.SecurityCodeTracker;
import com.ixriza.sdk.user.base.account.AccountInfo;
import com.ixriza.sdk.user.base.securitypwd.SecurityPwdManager;
import com.ixriza.sdk.user.base.validate.InputValidator;

import java.lang.ref.WeakReference;
import java.util.Timer;
import java.util.TimerTask;

public class CloseSecurityPwdByEmailDialog extends BaseDialog implements View.OnClickListener {

    public static CloseSecurityPwdByEmailDialog newInstance(Activity activity) {
        return new CloseSecurityPwdByEmailDialog(activity);
    }

    /**
     * Carries each timer tick onto the handler's thread. It holds the dialog through a
     * WeakReference, so a queued message does not keep the dialog reachable. It ignores a message
     * when the dialog is gone, no countdown is running, or the what code is not 1.
     */
    private static class ResendHandler extends Handler {

        private WeakReference<CloseSecurityPwdByEmailDialog> dialogRef;

        public ResendHandler(CloseSecurityPwdByEmailDialog dialog) {
            dialogRef = new WeakReference<CloseSecurityPwdByEmailDialog>(dialog);
        }

        @Override
        public void handleMessage(Message msg) {
            CloseSecurityPwdByEmailDialog dialog = dialogRef.get();
            if (dialog != null && dialog.counting && msg.what == 1) {
                dialog.tickCountdown();
            }
        }
    }

    private EditText passwordField;
    private TextView resendView;
    private TextView countdownView;
    private SendButton confirmButton;
    private Button backButton;

    /**
     * The no-argument Handler binds to the Looper of the thread that constructs the dialog, so
     * tickCountdown runs there and not on the Timer thread.
     */
    private Handler handler = new ResendHandler(this);
    private int countdown = 60;
    private String resendText;
    /**
     * True only between startCountdown and the next resetCountdown. Both tickCountdown and
     * ResendHandler check it, so ticks that arrive after a reset are dropped.
     */
    private boolean counting = false;
    /**
     * A cancelled java.util.Timer cannot be scheduled again, so each startCountdown creates a new
     * one.
     */
    private Timer timer;

    public CloseSecurityPwdByEmailDialog(Activity activity) {
        super(activity);
    }

    @Override
    protected int getLayoutResId() {
        return SdkResources.Layouts.ixriza_close_security_pwd_by_email;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        TextView title = (TextView) findViewById(SdkResources.Ids.title);
        title.setText(activity.getString(SdkResources.Strings.sdk_close_security_pwd_title));

        resendText = activity.getString(SdkResources.Strings.sdk_resend_linkbutton);
        AccountInfo accountInfo = AccountManager.getInstance().getCurrentAccount();
        // With no current account, the hint is formatted with an empty address.
        String email = accountInfo != null ? accountInfo.getEmail() : "";

        String hint = StringUtils.format(
                activity.getString(SdkResources.Strings.sdk_close_security_pwd_by_email_hint),
                email);

        TextView emailHint = (TextView) findViewById(SdkResources.Ids.close_security_pwd_by_email_hint);
        emailHint.setText(hint);

        passwordField = (EditText) findViewById(SdkResources.Ids.security_pwd);
        resendView = (TextView) findViewById(SdkResources.Ids.resend_security_pwd_email);
        resendView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        countdownView = (TextView) findViewById(SdkResources.Ids.countdown_resend_security_pwd_email);
        confirmButton = (SendButton) findViewById(SdkResources.Ids.confirm_btn);
        backButton = (Button) findViewById(SdkResources.Ids.back_btn);

        resendView.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        backButton.setOnClickListener(this);

        if (GameSdkManager.language == Language.DEUTSCH) {
            passwordField.setTextSize(12.0f);
            resendView.setTextSize(11.0f);
            countdownView.setTextSize(11.0f);
        }

        resendView.setVisibility(View.VISIBLE);
        countdownView.setVisibility(View.GONE);

        // The code is requested as soon as the dialog is created, but the countdown only begins if
        // the send callback reaches onStart.
        sendResendEmail();
    }

    @Override
    public void dismiss() {
        // Resetting here cancels the Timer thread and any pending messages, so no ticks reach a
        // closed dialog.
        super.dismiss();
        resetCountdown();
    }

    /**
     * 发送验证码到邮箱
     */
    private void sendResendEmail() {
        SecurityPwdManager.getInstance().sendEmailVc(activity, new LifecycleCallback() {
            @Override
            public void onStart() {
                super.onStart();
                startCountdown();
            }
        });
    }

    /**
     * Clears counting before cancelling, so a message already in the queue is ignored by
     * ResendHandler. It then shows the resend link and restores the start value of 60.
     */
    private void resetCountdown() {
        counting = false;

        if (timer != null) {
            timer.cancel();
        }
        if (handler != null) {
            handler.removeMessages(1);
        }

        resendView.setVisibility(View.VISIBLE);
        countdownView.setVisibility(View.GONE);

        countdown = 60;
    }

    private void startCountdown() {
        // Resetting first cancels any running timer, so a second send restarts from 60 rather than
        // leaving two timers that each decrement countdown.
        resetCountdown();

        counting = true;
        timer = new Timer();
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                handler.sendEmptyMessage(1);
            }
        };
        // A delay of 0 gives the first tick at once, showing 60, then one tick every 1000 ms.
        timer.schedule(task, 0, 1000);

        resendView.setVisibility(View.GONE);
        countdownView.setVisibility(View.VISIBLE);
    }

    /**
     * Ticks show 60, 59, … 1, and countdown is decremented after each display. After 1 is shown,
     * countdown is 0, so the 61st tick, about 60 seconds in, takes the else branch and
     * resetCountdown brings the resend link back.
     */
    private void tickCountdown() {
        if (counting && countdown > 0) {
            //最后一次刷新完时，countdown为0， Timer 会再做一次 run
            if (resendView.getVisibility() != View.GONE) {
                resendView.setVisibility(View.GONE);
            }
            if (countdownView.getVisibility() != View.VISIBLE) {
                countdownView.setVisibility(View.VISIBLE);
            }

            countdownView.setText(resendText + " (" + countdown + ")");
            countdown--;
        } else {
            resetCountdown();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == SdkResources.Ids.resend_security_pwd_email) {
            // The resend link is hidden while a countdown runs, so this branch is only reached
            // after the previous countdown has ended.
            sendResendEmail();
        } else if (v.getId() == SdkResources.Ids.confirm_btn) {
            ScreenUtils.hideKeyboard(getWindow().getDecorView());
            String vc = passwordField.getText().toString();
            // Only status 1 submits the code. A status of -1 records tracker result 1, and any
            // other value ends here.
            int status = InputValidator.checkVerificationCode(getContext(), vc);
            if (status == 1) {
                // The dialog dismisses in onStart. The SendButton starts loading in onFinish and
                // stops in onStop.
                SecurityPwdManager.getInstance().closeByEmailVc(activity, vc, new LifecycleCallback() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        dismiss();
                    }

                    @Override
                    public void onStop() {
                        super.onStop();
                        confirmButton.stopLoading();
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        confirmButton.startLoading();
                    }
                });
            } else if (status == -1) {
                SecurityCodeTracker.getInstance().trackCloseByMailResult(1);
            }
        } else if (v.getId() == SdkResources.Ids.back_btn) {
            CloseSecurityPwdDialog.newInstance(activity).show();

            dismiss();
        }
    }
}

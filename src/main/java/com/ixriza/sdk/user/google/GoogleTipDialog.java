/*
 * Shows a non-cancelable dialog with two choices. Continue reconnects GoogleApi and closes. Switch
 * fetches a Google auth code on a background thread and hands it to a main-thread handler. With a
 * code, the handler signs in through GoogleAccountService.loginWithGoogle; without one, it
 * reconnects and closes as continue does. The constructor is private, so instances come from
 * DialogFactory.
 */
package com.ixriza.sdk.user.google;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import com.ixriza.sdk.base.component.widget.dialog.BaseDialog;
import com.ixriza.sdk.base.component.widget.dialog.LoadingManager;
import com.ixriza.sdk.base.util.Logger;
import com.ixriza.sdk.user.R;
import com.ixriza.sdk.user.base.AccountManager;

class GoogleTipDialog extends BaseDialog {

    /**
     * Progress indicator created in onCreate and shown while the auth code is fetched; the handler
     * dismisses it on both outcomes.
     */
    private LoadingManager loader;

    /**
     * Bound to the main looper, so the background thread's result is handled on the UI thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Bundle data = msg.getData();
            String authCode = data.getString("AuthCode");
            if (!TextUtils.isEmpty(authCode)) {
                // The dialog is passed to loginWithGoogle and not dismissed here; only the loader
                // closes.
                GoogleAccountService.getInstance().loginWithGoogle(activity, authCode, true, GoogleTipDialog.this);
                GoogleTipDialog.this.loader.dismiss();
                Logger.debug("handleMessage(GoogleTipDialog.java:40)-->>切换，使用新进度账号登录");
            } else {
                Logger.debug("handleMessage(GoogleTipDialog.java:44)-->>AuthCode为空：无法登录, 使用原账号登录");
                // With no code, this falls back to the current account the same way btnContinue
                // does, then closes both dialog and loader.
                GoogleApi.getInstance().reconnect();
                GoogleTipDialog.this.dismiss();
                GoogleTipDialog.this.loader.dismiss();
            }
        }
    };

    private GoogleTipDialog(Activity activity) {
        super(activity);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.ixriza_user_login_google_tip;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Button btnContinue = (Button) findViewById(R.id.btnContinue);
        Button btnSwitch = (Button) findViewById(R.id.btnSwitch);
        this.loader = new LoadingManager();
        // Back presses cannot close it, so one of the two buttons decides.
        setCancelable(false);
        btnContinue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GoogleApi.getInstance().reconnect();
                Logger.debug("onClick(GoogleTipDialog.java:87)-->>不切换，使用原账号："+
                        AccountManager.getInstance().getCurrentAccount().getGoogleName()+"登录");
                dismiss();
            }
        });
        btnSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GoogleTipDialog.this.loader.show(activity);
                // getAuthCode runs off the main thread; its result, which may be empty, travels in
                // a Message bundle under AuthCode.
                new Thread(){
                    @Override
                    public void run() {
                        super.run();
                        String authCode = GoogleApi.getInstance().getAuthCode();
                        Message message = Message.obtain();
                        Bundle data = new Bundle();
                        data.putString("AuthCode", authCode);
                        message.setData(data);
                        handler.sendMessage(message);
                    }
                }.start();
            }
        });
    }

    public static class DialogFactory {

        private Activity activity;

        /**
         * Package-private, so only classes in this package can build the factory; create returns a
         * new dialog on each call.
         */
        DialogFactory(Activity activity) {
            this.activity = activity;
        }

        public Dialog create() {
            return new GoogleTipDialog(activity);
        }
    }
}

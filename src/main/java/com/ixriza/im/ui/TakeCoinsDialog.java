/*
 * Confirmation dialog showing a text, an amount and a confirm label, created through a builder
 * that copies its values into a params holder for the constructor. onCreate fills the views from
 * the fields set in the constructor. A click on the content area tracks an action and calls the
 * confirm listener, and every click handled here dismisses the dialog.
 */
package com.ixriza.im.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.ixriza.sdk.im.R;
import com.ixriza.sdk.im.base.component.widget.BaseDialog;
import com.ixriza.sdk.im.base.tracker.ActionTracker;

import java.lang.ref.WeakReference;

public class TakeCoinsDialog extends BaseDialog implements View.OnClickListener {

    private OnConfirmListener listener;

    private TextView contentView;
    private TextView moneyView;
    private TextView confirmView;
    private View contentLayout;

    private String contentText;
    private String confirmText;
    private int money;

    public TakeCoinsDialog(Activity activity, DialogParams params) {
        super(activity);
        // With null params every field keeps its default: null texts, zero money and no listener.
        if (params != null) {
            contentText = params.contentText;
            confirmText = params.confirmText;
            listener = params.listener;
            money = params.money;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.ixriza_im_message_take_coins_dialog;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        contentView = (TextView) findViewById(R.id.tv_content);
        moneyView = (TextView) findViewById(R.id.money_tv);
        confirmView = (TextView) findViewById(R.id.sure_tv);
        contentLayout = findViewById(R.id.content_layout);
        contentView.setText(contentText);
        // The amount is shown as plain decimal text, e.g. 150 becomes "150".
        moneyView.setText(String.valueOf(money));
        confirmView.setText(confirmText);
        contentLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The listener fires only for the content area and only when one was set; dismiss runs in
        // every case.
        if (v == contentLayout && listener != null) {
            ActionTracker.getInstance(getContext()).track();
            listener.onConfirm(v);
        }
        dismiss();
    }


    private static class DialogParams {
        String contentText;
        String confirmText;
        int money;
        OnConfirmListener listener;
    }

    public static class TakeCoinsDialogBuilder {

        /**
         * activityRef.get() in build returns null once the activity has been collected.
         */
        private WeakReference<Activity> activityRef;
        private String contentText;
        private String confirmText;
        private int money;
        /**
         * Neither flag has a setter in this builder, so every built dialog can be cancelled by
         * back and by an outside touch.
         */
        private boolean cancelable = true;
        private boolean canceledOnTouchOutside = true;
        private OnConfirmListener listener;

        public TakeCoinsDialogBuilder(Activity activity) {
            activityRef = new WeakReference<>(activity);
        }

        public TakeCoinsDialogBuilder setContentText(String contentText) {
            this.contentText = contentText;
            return this;
        }

        public TakeCoinsDialogBuilder setConfirmText(String confirmText) {
            this.confirmText = confirmText;
            return this;
        }


        public TakeCoinsDialogBuilder setMoney(int money) {
            this.money = money;
            return this;
        }

        public TakeCoinsDialogBuilder setListener(OnConfirmListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * Each build makes a fresh params holder and dialog, so one builder can produce several
         * dialogs with the same values.
         */
        public TakeCoinsDialog build() {
            DialogParams params = new DialogParams();
            params.contentText = contentText;
            params.confirmText = confirmText;
            params.money = money;
            params.listener = listener;

            TakeCoinsDialog dialog = new TakeCoinsDialog(activityRef.get(), params);
            dialog.setCancelable(cancelable);
            dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);

            return dialog;
        }
    }

    public interface OnConfirmListener {
        void onConfirm(View view);
    }
}

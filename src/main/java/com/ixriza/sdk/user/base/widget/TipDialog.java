/*
 * Builds and shows a modal tip dialog with an optional title, a message and up to two buttons.
 * Builder collects texts, colors, drawables, listeners and cancel flags, resolving resource ids
 * through a weakly held Activity. build copies them into an Options object, and the private
 * constructor copies that into the dialog's own fields. When onCreateDialog runs, initViews first
 * looks up the views and initDatas then pushes the fields into them, so the two must stay in that
 * order. A click on a shown button calls its listener, if one is set, and then dismisses the
 * dialog.
 */
package com.ixriza.sdk.user.base.widget;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ixriza.sdk.core.widget.dialog.BaseDialog;
import com.ixriza.sdk.user.base.R;

import java.lang.ref.WeakReference;

public class TipDialog extends BaseDialog implements View.OnClickListener {
    public interface OnNegativeButtonClickListener {
        void onClick(View view);
    }

    public interface OnPositiveButtonClickListener {
        void onClick(View view);
    }

    /**
     * Carries values from Builder to the dialog; its private constructor means only code inside
     * TipDialog can create one.
     */
    public static class Options {
        public String message;
        public String title;
        public String positiveBtnText;
        public String negativeBtnText;
        public int titleTextColor;
        public int messageTextColor;
        public int positiveDrawableResId;
        public int negativeDrawableResId;
        public int backgroundResId;
        public OnPositiveButtonClickListener onPositiveButtonClickListener;
        public OnNegativeButtonClickListener onNegativeButtonClickListener;
        public WeakReference<Activity> weakReference;

        private Options() {}
    }

    /**
     * Setters return this so calls can be chained. Colors default to -1, which initDatas reads as
     * keeping the layout's color; drawable ids default to 0, which it reads as keeping the
     * layout's background.
     */
    public static class Builder {
        private String title;
        private String message;
        private String positiveBtnText;
        private String negativeBtnText;
        private OnPositiveButtonClickListener okBtnClickListener;
        private OnNegativeButtonClickListener cancelBtnClickListener;
        /**
         * A weak reference does not keep the Activity alive on its own; every resource-based
         * setter and build call get(), so the Activity must still be reachable when they run.
         */
        private WeakReference<Activity> weakReference;
        private boolean isCancelable = true;
        private boolean isCanceledOnTouchOutside = true;
        private int titleTextColor = -1;
        private int messageTextColor = -1;
        private int negativeDrawableResId;
        private int positiveDrawableResId;
        private int backgroundResId;

        public Builder(Activity activity) {
            weakReference = new WeakReference(activity);
        }

        /**
         * Each call makes a new dialog from the current settings, so one Builder can produce
         * several dialogs; the two cancel flags are set on the dialog directly instead of going
         * through Options.
         */
        public TipDialog build() {
            Options options = new Options();
            options.message = message;
            options.onPositiveButtonClickListener = okBtnClickListener;
            options.positiveBtnText = positiveBtnText;
            options.onNegativeButtonClickListener = cancelBtnClickListener;
            options.negativeBtnText = negativeBtnText;
            options.weakReference = weakReference;
            options.title = title;
            options.titleTextColor = titleTextColor;
            options.messageTextColor = messageTextColor;
            options.negativeDrawableResId = negativeDrawableResId;
            options.positiveDrawableResId = positiveDrawableResId;
            options.backgroundResId = backgroundResId;

            TipDialog tipDialog = new TipDialog(weakReference.get(), options);
            tipDialog.setCanceledOnTouchOutside(isCanceledOnTouchOutside);
            tipDialog.setCancelable(isCancelable);
            return tipDialog;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setMessage(int messageRes) {
            // The string is looked up at once, and get() is dereferenced without a null check, so
            // the Activity must still exist.
            this.message = weakReference.get().getString(messageRes);
            return this;
        }

        public Builder setMessage(int messageRes, int messageColorRes) {
            this.message = weakReference.get().getString(messageRes);
            // getColor turns the color resource into an ARGB int right away, and that int replaces
            // the -1 default.
            this.messageTextColor = weakReference.get().getResources().getColor(messageColorRes);
            return this;
        }

        /**
         * Null or empty text makes initDatas hide the negative button, even if a listener is
         * passed.
         */
        public Builder setNegativeButton(String text, OnNegativeButtonClickListener listener) {
            this.negativeBtnText = text;
            this.cancelBtnClickListener = listener;
            return this;
        }

        public Builder setNegativeButton(int textRes, OnNegativeButtonClickListener listener) {
            this.negativeBtnText = weakReference.get().getString(textRes);
            this.cancelBtnClickListener = listener;
            return this;
        }

        public Builder setPositiveButton(String text, OnPositiveButtonClickListener listener) {
            this.positiveBtnText = text;
            this.okBtnClickListener = listener;
            return this;
        }

        public Builder setPositiveButton(int textRes, OnPositiveButtonClickListener listener) {
            this.positiveBtnText = weakReference.get().getString(textRes);
            this.okBtnClickListener = listener;
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setTitle(int titleRes) {
            this.title = weakReference.get().getString(titleRes);
            return this;
        }

        public Builder setTitle(int titleRes, int colorRes) {
            this.title = weakReference.get().getString(titleRes);
            this.titleTextColor = weakReference.get().getResources().getColor(colorRes);
            return this;
        }

        /**
         * Values of 0 or less keep the layout's own container background.
         */
        public Builder setBackgroudResId(int resId) {
            this.backgroundResId = resId;
            return this;
        }

        public Builder setCancelable(boolean isCancelable) {
            this.isCancelable = isCancelable;
            return this;
        }

        public Builder setCanceledOnTouchOutside(boolean isCanceledOnTouchOutside) {
            this.isCanceledOnTouchOutside = isCanceledOnTouchOutside;
            return this;
        }

        /**
         * Takes a color resource id, while TipDialog.setMessageTextColor takes an already resolved
         * color int.
         */
        public Builder setMessageColor(int resId) {
            this.messageTextColor = weakReference.get().getResources().getColor(resId);
            return this;
        }

        public Builder setNegativeDrawableResId(int resId) {
            this.negativeDrawableResId = resId;
            return this;
        }

        public Builder setPositiveDrawableResId(int resId) {
            this.positiveDrawableResId = resId;
            return this;
        }

        /**
         * Builds a fresh dialog and shows it; the dialog is not returned, so its setters can't be
         * reached from here afterwards.
         */
        public void show() {
            build().show();
        }
    }

    /**
     * Filled from Options in the constructor; the public setters at the end only change these
     * fields, which reach the views only when initDatas runs.
     */
    private String title;
    private String message;
    private String positiveBtnText;
    private String negativeBtnText;
    private Button negativeButton;
    private Button positiveButton;
    private TextView title_tv;
    private TextView message_tv;
    private OnPositiveButtonClickListener onPositiveButtonClickListener;
    private OnNegativeButtonClickListener onNegativeButtonClickListener;
    private int titleTextColor;
    private int messageTextColor;
    private int negativeDrawableResId;
    private int positiveDrawableResId;
    private int backgroundResId;
    private View container;

    /**
     * Needs initViews to have run first, since every view field is null before that.
     */
    private void initDatas() {
        message_tv.setText(message);
        // Null or empty text hides the button and skips attaching the click listener, so a hidden
        // button never reaches onClick; for example, setPositiveButton("OK", l) with no negative
        // button shows only OK.
        if (!TextUtils.isEmpty(positiveBtnText)) {
            positiveButton.setVisibility(View.VISIBLE);
            positiveButton.setText(positiveBtnText);
            positiveButton.setOnClickListener(this);
        } else {
            positiveButton.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(negativeBtnText)) {
            negativeButton.setVisibility(View.VISIBLE);
            negativeButton.setText(negativeBtnText);
            negativeButton.setOnClickListener(this);
        } else {
            negativeButton.setVisibility(View.GONE);
        }
        if (positiveDrawableResId > 0) {
            positiveButton.setBackgroundResource(positiveDrawableResId);
        }
        if (negativeDrawableResId > 0) {
            negativeButton.setBackgroundResource(negativeDrawableResId);
        }
        // An empty title hides the title view and also clears any text it had.
        title_tv.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
        title_tv.setText(TextUtils.isEmpty(title) ? "" : title);
        // -1 is the value Builder uses for "not set"; any other int, including 0, is applied as
        // the text color.
        if (messageTextColor != -1) {
            message_tv.setTextColor(messageTextColor);
        }
        if (titleTextColor != -1) {
            title_tv.setTextColor(titleTextColor);
        }
        if (backgroundResId > 0) {
            container.setBackgroundResource(backgroundResId);
        }
    }

    /**
     * The layout from getContentViewResId must hold all five ids; a missing one leaves its field
     * null, and initDatas then fails on it.
     */
    private void initViews() {
        container = findViewById(R.id.container);
        positiveButton = findViewById(R.id.positive_btn);
        negativeButton = findViewById(R.id.negative_btn);
        message_tv = findViewById(R.id.message_tv);
        title_tv = findViewById(R.id.title_tv);
    }

    @Override
    public void onClick(View v) {
        // Only the positive button's id is matched; any other view that reports a click here is
        // handled as the negative button.
        if (v.getId() == positiveButton.getId()) {
            if (onPositiveButtonClickListener != null) {
                onPositiveButtonClickListener.onClick(v);
            }
        } else {
            if (onNegativeButtonClickListener != null) {
                onNegativeButtonClickListener.onClick(v);
            }
        }
        // Runs after the listener returns, whether or not one was set, so every shown button
        // closes the dialog.
        dismiss();
    }

    @Override
    public void onCreateDialog(Bundle savedInstanceState) {
        // The base call comes first, then initViews, then initDatas, because initDatas writes into
        // the views initViews finds.
        super.onCreateDialog(savedInstanceState);
        initViews();
        initDatas();
    }

    /**
     * Reached only through Builder.build; the Activity passed in is whatever the weak reference
     * held at build time.
     */
    private TipDialog(Activity activity, Options options) {
        super(activity);
        message = options.message;
        positiveBtnText = options.positiveBtnText;
        negativeBtnText = options.negativeBtnText;
        onPositiveButtonClickListener = options.onPositiveButtonClickListener;
        onNegativeButtonClickListener = options.onNegativeButtonClickListener;
        titleTextColor = options.titleTextColor;
        messageTextColor = options.messageTextColor;
        positiveDrawableResId = options.positiveDrawableResId;
        negativeDrawableResId = options.negativeDrawableResId;
        backgroundResId = options.backgroundResId;
        title = options.title;
    }

    @Override
    public int getContentViewResId() {
        return R.layout.ixriza_tip_dialog;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setMessageTextColor(int messageTextColor) {
        this.messageTextColor = messageTextColor;
    }

    public void setNegativeBtnText(String negativeBtnText) {
        this.negativeBtnText = negativeBtnText;
    }

    public void setNegativeDrawableResId(int negativeDrawableResId) {
        this.negativeDrawableResId = negativeDrawableResId;
    }

    public void setOnNegativeButtonClickListener(OnNegativeButtonClickListener onNegativeButtonClickListener) {
        this.onNegativeButtonClickListener = onNegativeButtonClickListener;
    }

    public void setOnPositiveButtonClickListener(OnPositiveButtonClickListener onPositiveButtonClickListener) {
        this.onPositiveButtonClickListener = onPositiveButtonClickListener;
    }

    public void setPositiveBtnText(String positiveBtnText) {
        this.positiveBtnText = positiveBtnText;
    }

    public void setPositiveDrawableResId(int positiveDrawableResId) {
        this.positiveDrawableResId = positiveDrawableResId;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTitleTextColor(int titleTextColor) {
        this.titleTextColor = titleTextColor;
    }
}

/*
 * A tip dialog with an optional title, a message, and up to two buttons. It is built through
 * Builder: create copies the builder's values into TipParams, and the private constructor copies
 * them into fields. onCreate inflates the tip layout itself, then setupViews shows, hides and
 * styles each view from those fields. Clicking either button calls its listener, if one is set,
 * and then dismisses the dialog.
 */
package com.ixriza.sdk.base.component.widget.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.ixriza.sdk.base.R;

import java.lang.ref.WeakReference;

/**
 * TipDialog
 */
public class TipDialog extends BaseDialog implements View.OnClickListener {

    private TextView titleView;
    private TextView messageView;
    private Button positiveBtn;
    private Button negativeBtn;

    private String message;
    private String positiveText;
    private String negativeText;
    private String title;
    private View container;
    /**
     * A value of -1, the Builder default, means the layout's own text color is kept.
     */
    private int titleColor;
    private int messageColor;
    /**
     * Backgrounds are drawable resource ids, and 0 means the layout's background is kept.
     */
    private int positiveBackground;
    private int negativeBackground;
    private int containerBackground;

    private OnNegativeClickListener negativeListener;
    private OnPositiveClickListener positiveListener;

    private TipDialog(Activity activity, TipParams params) {
        super(activity);
        this.message = params.message;
        this.positiveText = params.positiveText;
        this.negativeText = params.negativeText;
        this.positiveListener = params.positiveListener;
        this.negativeListener = params.negativeListener;
        this.titleColor = params.titleColor;
        this.messageColor = params.messageColor;
        this.positiveBackground = params.positiveBackground;
        this.negativeBackground = params.negativeBackground;
        this.containerBackground = params.containerBackground;
        this.title = params.title;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getLayoutResId returns 0, so super.onCreate skips inflation and the layout is set here,
        // before the views are looked up.
        setContentView(R.layout.ixriza_base_dialog_tip);
        initViews();
        setupViews();
    }

    @Override
    protected int getLayoutResId() {
        return 0;
    }

    /**
     * Sets dim 0.85 again, then caches the views that setupViews needs, so it must run after
     * setContentView.
     */
    private void initViews() {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        final float SETTINGS_DIM_LEVEL = 0.85f;
        lp.dimAmount = SETTINGS_DIM_LEVEL;
        getWindow().setAttributes(lp);

        container = findViewById(R.id.container);
        positiveBtn = (Button) findViewById(R.id.positive_btn);
        negativeBtn = (Button) findViewById(R.id.negative_btn);
        messageView = (TextView) findViewById(R.id.message_tv);
        titleView = (TextView) findViewById(R.id.title_tv);
    }

    private void setupViews() {
        messageView.setText(message);
        // A button shows only when its text is non-empty, and only a visible button gets this
        // dialog as its click listener. For example, a dialog with just a positive text shows one
        // button.
        if (!TextUtils.isEmpty(positiveText)) {
            positiveBtn.setVisibility(View.VISIBLE);
            positiveBtn.setText(positiveText);
            positiveBtn.setOnClickListener(this);
        } else {
            positiveBtn.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(negativeText)) {
            negativeBtn.setVisibility(View.VISIBLE);
            negativeBtn.setText(negativeText);
            negativeBtn.setOnClickListener(this);
        } else {
            negativeBtn.setVisibility(View.GONE);
        }

        // The check is > 0 because resource ids are positive, and 0 means none was given.
        if (positiveBackground > 0) {
            positiveBtn.setBackgroundResource(positiveBackground);
        }

        if (negativeBackground > 0) {
            negativeBtn.setBackgroundResource(negativeBackground);
        }

        // An empty or null title hides the title view and clears its text.
        titleView.setVisibility(!TextUtils.isEmpty(title) ? View.VISIBLE : View.GONE);
        titleView.setText(TextUtils.isEmpty(title) ? "" : title);

        if (messageColor != -1) {
            messageView.setTextColor(messageColor);
        }

        if (titleColor != -1) {
            titleView.setTextColor(titleColor);
        }

        if (containerBackground > 0) {
            container.setBackgroundResource(containerBackground);
        }
    }

    @Override
    public void onClick(View v) {
        // Any click that is not on the positive button is treated as negative. Only these two
        // buttons have this listener.
        if (v.getId() == positiveBtn.getId()) {
            if (null != positiveListener) {
                positiveListener.onPositiveClick(v);
            }
        } else {
            if (null != negativeListener) {
                negativeListener.onNegativeClick(v);
            }
        }

        // The dialog dismisses after every button click, whether or not a listener is set.
        dismiss();
    }


    /**
     * A snapshot of the Builder's values, passed to the private constructor.
     */
    private static class TipParams {
        String message;

        String positiveText;
        String negativeText;

        OnPositiveClickListener positiveListener;
        OnNegativeClickListener negativeListener;

        WeakReference<Activity> activity;
        String title;
        int titleColor;
        int messageColor;
        int positiveBackground;
        int negativeBackground;
        int containerBackground;
    }

    /**
     * Collects settings through chained setters. The activity is held weakly, so resource-based
     * setters and create need it to still exist.
     */
    public static class Builder {

        private WeakReference<Activity> activity;
        private String message;
        private OnPositiveClickListener positiveListener;
        private String positiveText;
        private String negativeText;
        private OnNegativeClickListener negativeListener;
        /**
         * Both cancel flags default to true and are applied to the dialog in create.
         */
        private boolean cancelable = true;
        private boolean canceledOnTouchOutside = true;
        private String title;
        /**
         * Colors default to -1 so setupViews leaves the layout's colors in place.
         */
        private int titleColor = -1;
        private int messageColor = -1;
        private int positiveBackground;
        private int negativeBackground;
        private int containerBackground;


        public Builder(Activity activity) {
            this.activity = new WeakReference<>(activity);
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setMessage(int resId) {
            // Resolves the string right away, so it uses the activity's current resources.
            this.message = activity.get().getString(resId);
            return this;
        }

        public Builder setCancelable(boolean fullScreen) {
            this.cancelable = fullScreen;
            return this;
        }

        public Builder setNegativeButton(int resId, OnNegativeClickListener listener) {
            this.negativeText = activity.get().getString(resId);
            this.negativeListener = listener;
            return this;
        }

        public Builder setPositiveButton(int resId, OnPositiveClickListener listener) {
            this.positiveText = activity.get().getString(resId);
            this.positiveListener = listener;
            return this;
        }

        public Builder setTitle(int resId) {
            this.title = activity.get().getString(resId);
            return this;
        }

        public Builder setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
            this.canceledOnTouchOutside = canceledOnTouchOutside;
            return this;
        }

        /**
         * Each call builds a new TipDialog from the builder's current values. The cancel flags are
         * set after construction because they are Dialog settings, not TipParams fields.
         */
        public TipDialog create() {
            TipParams params = new TipParams();
            params.message = message;
            params.positiveListener = positiveListener;
            params.positiveText = positiveText;
            params.negativeListener = negativeListener;
            params.negativeText = negativeText;
            params.activity = activity;
            params.title = title;
            params.titleColor = titleColor;
            params.messageColor = messageColor;
            params.negativeBackground = negativeBackground;
            params.positiveBackground = positiveBackground;
            params.containerBackground = containerBackground;
            TipDialog dialog = new TipDialog(activity.get(), params);
            dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
            dialog.setCancelable(cancelable);
            return dialog;
        }

        public void show() {
            // Builds and shows a new dialog without returning it, so the caller cannot dismiss it
            // directly.
            create().show();
        }
    }

    public interface OnNegativeClickListener {
        public void onNegativeClick(View view);
    }

    /**
     * Extends OnPositiveClickListener without adding methods, so an instance can be passed
     * wherever a positive listener is expected.
     */
    public interface OnButtonClickListener extends OnPositiveClickListener {
    }

    public interface OnPositiveClickListener {
        public void onPositiveClick(View view);
    }
}

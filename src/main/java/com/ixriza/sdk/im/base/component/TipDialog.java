/*
 * Builds and shows a small message dialog with an optional title and up to two buttons.
 * TipDialogBuilder collects text, listeners, colors and backgrounds, resolving resource ids
 * through an activity it holds weakly. build copies those values into a DialogParams, which the
 * private constructor unpacks into fields. onCreate then inflates the tip layout, looks up its
 * views and binds the stored values, hiding any button whose text is empty. A click records a
 * tracked click, calls the matching listener and dismisses the dialog, and each window focus
 * change fits the window height to the content.
 */
package com.ixriza.sdk.im.base.component;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.ixriza.sdk.im.base.ResourceIds;
import com.ixriza.sdk.im.base.component.widget.BaseDialog;
import com.ixriza.sdk.im.base.tracking.ActionTracker;

import java.lang.ref.WeakReference;

public class TipDialog extends BaseDialog implements View.OnClickListener {
    private String message;
    private String positiveText;
    private String negativeText;
    private View container;
    private Button positiveButton;
    private Button negativeButton;
    private TextView messageView;
    private TextView titleView;

    private OnPositiveClickListener positiveListener;
    private OnNegativeClickListener negativeListener;
    private String title;
    /**
     * A value of -1 for either color means the color from the layout is kept.
     */
    private int titleColor;
    private int messageColor;
    /**
     * Drawable resource ids, where 0 or less keeps the layout's own background.
     */
    private int positiveBackground;
    private int negativeBackground;
    private int containerBackground;

    /**
     * The constructor is private, so instances come only from TipDialogBuilder; the activity
     * reference inside params is not read here.
     */
    private TipDialog(Activity activity, DialogParams params) {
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
        // The views exist only after setContentView, and bindData reads the fields that initViews
        // fills, so these three steps must run in this order.
        super.onCreate(savedInstanceState);
        setContentView(ResourceIds.RLayout.ixriza_im_base_dialog_tip);

        initViews();

        bindData();
    }

    @Override
    protected int getLayoutId() {
        return 0;
    }

    private void initViews() {
        // The low dim amount keeps the backdrop light. The height starts at MATCH_PARENT and is
        // narrowed in onWindowFocusChanged once the content has been measured.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.dimAmount = 0.2f;
        getWindow().setAttributes(lp);
        getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);

        container = findViewById(ResourceIds.RId.container);
        positiveButton = (Button) findViewById(ResourceIds.RId.positive_btn);
        negativeButton = (Button) findViewById(ResourceIds.RId.negative_btn);

        messageView = (TextView) findViewById(ResourceIds.RId.message_tv);
        titleView = (TextView) findViewById(ResourceIds.RId.ixriza_im_title_tv);
    }

    private void bindData() {
        // A null message shows as empty text.
        messageView.setText(message);

        // A button with null or empty text is hidden and gets no click listener, so its listener
        // can never fire even if one was given.
        if (!TextUtils.isEmpty(positiveText)) {
            positiveButton.setVisibility(View.VISIBLE);
            positiveButton.setText(positiveText);
            positiveButton.setOnClickListener(this);
        } else {
            positiveButton.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(negativeText)) {
            negativeButton.setVisibility(View.VISIBLE);
            negativeButton.setText(negativeText);
            negativeButton.setOnClickListener(this);
        } else {
            negativeButton.setVisibility(View.GONE);
        }

        // Background resource ids are applied only when positive, so the builder default of 0
        // leaves the layout's drawables in place.
        if (positiveBackground > 0) {
            positiveButton.setBackgroundResource(positiveBackground);
        }

        if (negativeBackground > 0) {
            negativeButton.setBackgroundResource(negativeBackground);
        }

        // An empty title hides the title view and also sets its text to an empty string.
        titleView.setVisibility(!TextUtils.isEmpty(title) ? View.VISIBLE : View.GONE);
        titleView.setText(TextUtils.isEmpty(title) ? "" : title);

        // -1 is the builder default, meaning no color was chosen.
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
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        Window window = getWindow();
        // container is null until onCreate has run, and the window may be absent, so the resize is
        // skipped in either case.
        if (window != null && container != null) {
            // shrink the window to the measured content height
            int windowHeight = container.getHeight()
                    + container.getPaddingBottom()
                    + container.getPaddingTop();
            // Example: a container 300 px high with 16 px top and bottom padding gives a window
            // height of 332.
            window.setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, windowHeight);
        }
    }

    @Override
    public void onClick(View v) {
        // Any click that is not on the positive button is treated as the negative one, since only
        // the two buttons have this listener.
        if (v.getId() == positiveButton.getId()) {
            ActionTracker.getInstance(getContext()).trackClick();
            if (positiveListener != null) {
                positiveListener.onClick(v);
            }
        } else {
            ActionTracker.getInstance(getContext()).trackClick();
            if (negativeListener != null) {
                negativeListener.onClick(v);
            }
        }
        // The dialog dismisses after the listener returns, whichever button was pressed, so a
        // listener cannot keep it open.
        dismiss();
    }

    public interface OnPositiveClickListener {
        void onClick(View view);
    }

    public interface OnNegativeClickListener {
        void onClick(View view);
    }

    /** A listener that may be given for either button. */
    public interface OnButtonClickListener extends OnPositiveClickListener, OnNegativeClickListener {
    }

    /**
     * Carries values from the builder to the constructor.
     */
    private static class DialogParams {
        String message;
        String positiveText;
        String negativeText;
        OnPositiveClickListener positiveListener;
        OnNegativeClickListener negativeListener;

        WeakReference<Activity> activityRef;

        String title;
        int titleColor;
        int messageColor;
        int positiveBackground;
        int negativeBackground;
        int containerBackground;
    }

    /**
     * Defaults: the dialog is cancelable and closes on an outside touch, both colors are -1 (keep
     * the layout's color) and all backgrounds are 0 (keep the layout's background).
     */
    public static class TipDialogBuilder {
        private WeakReference<Activity> activityRef;
        private String title;
        private String message;
        private boolean cancelable = true;
        private boolean canceledOnTouchOutside = true;

        private OnPositiveClickListener positiveListener;
        private String positiveText;
        private String negativeText;
        private OnNegativeClickListener negativeListener;
        private int titleColor = -1;
        private int messageColor = -1;
        private int positiveBackground;
        private int negativeBackground;
        private int containerBackground;

        /**
         * The resource-based setters dereference this weak reference, so the activity must still
         * be alive when they are called.
         */
        public TipDialogBuilder(Activity activity) {
            activityRef = new WeakReference<Activity>(activity);
        }

        public TipDialogBuilder setMessage(String message) {
            this.message = message;
            return this;
        }

        /**
         * The int overloads resolve the string immediately through the activity, so the resource
         * is turned into text when the setter is called.
         */
        public TipDialogBuilder setMessage(int msgRes) {
            return setMessageResource(msgRes);
        }

        public TipDialogBuilder setMessageResource(int msgRes) {
            this.message = activityRef.get().getString(msgRes);
            return this;
        }

        public TipDialogBuilder setCancelable(boolean cancel) {
            cancelable = cancel;
            return this;
        }

        /**
         * Passing null or empty text hides this button even when a listener is given.
         */
        public TipDialogBuilder setPositiveButton(String positiveText, OnPositiveClickListener listener) {
            this.positiveText = positiveText;

            positiveListener = listener;
            return this;
        }

        public TipDialogBuilder setPositiveButton(int positiveRes, OnPositiveClickListener listener) {
            return setPositiveButtonResource(positiveRes, listener);
        }

        public TipDialogBuilder setPositiveButtonResource(int positiveRes, OnPositiveClickListener listener) {
            this.positiveText = activityRef.get().getString(positiveRes);

            positiveListener = listener;
            return this;
        }

        public TipDialogBuilder setNegativeButton(String negativeText, OnNegativeClickListener listener) {
            this.negativeText = negativeText;

            negativeListener = listener;
            return this;
        }

        public TipDialogBuilder setNegativeButton(int negativeRes, OnNegativeClickListener listener) {
            return setNegativeButtonResource(negativeRes, listener);
        }

        public TipDialogBuilder setNegativeButtonResource(int negativeRes, OnNegativeClickListener listener) {
            this.negativeText = activityRef.get().getString(negativeRes);

            negativeListener = listener;
            return this;
        }

        public TipDialogBuilder setMessageColor(int color) {
            // Takes a color resource id, not a color value, and stores the resolved color.
            messageColor = activityRef.get().getResources().getColor(color);
            return this;
        }

        /**
         * Each call creates a new, unshown dialog from the builder's current values.
         */
        public TipDialog build() {
            DialogParams params = new DialogParams();
            params.message = message;
            params.positiveListener = positiveListener;
            params.positiveText = positiveText;
            params.negativeListener = negativeListener;
            params.negativeText = negativeText;
            params.activityRef = activityRef;
            params.title = title;
            params.titleColor = titleColor;
            params.messageColor = messageColor;
            params.negativeBackground = negativeBackground;
            params.positiveBackground = positiveBackground;
            params.containerBackground = containerBackground;

            // The cancel flags are applied to the dialog after it is constructed.
            TipDialog dialog = new TipDialog(activityRef.get(), params);
            dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
            dialog.setCancelable(cancelable);

            return dialog;
        }

        public TipDialog create() {
            return build();
        }

        /**
         * Builds and shows a dialog in one call, returning it so the caller can dismiss it later.
         */
        public TipDialog show() {
            TipDialog dialog = build();
            dialog.show();
            return dialog;
        }

    }
}

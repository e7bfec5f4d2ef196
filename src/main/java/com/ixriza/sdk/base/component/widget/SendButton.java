/*
 * A button that switches into a loading state: startLoading disables it, shows an image spinning
 * once per second, and can hide the label or swap its text. stopLoading reverses each of these
 * steps. Styling comes from the SendButtonStyle XML attributes at construction and can be changed
 * later through the setters. The loading flag makes repeated start or stop calls do nothing until
 * the opposite call is made.
 */
package com.ixriza.sdk.base.component.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixriza.sdk.base.R;

/**
 * 有发送功效的按钮，开始加载后，变为不可点击，并显示加载动画
 */
public class SendButton extends LinearLayout {
    /**
     * Guards startLoading and stopLoading so each acts only on a real state change.
     */
    private boolean loading = false;
    private ImageView loadingImage;
    private TextView contentText;
    private RotateAnimation loadingAnimation;
    private int textColor = 0xffff0000;
    private String text;
    private float textSize;
    private boolean textBold;

    private int loadingDrawablePadding;

    /**
     * When non-null, startLoading shows this text. Otherwise the current label stays.
     */
    private String loadingText = null;
    /**
     * When non-null, stopLoading restores this text. Otherwise the label is left as it is.
     */
    private String normalText = null;
    /**
     * When true, startLoading hides the label so only the spinner shows in the centre.
     */
    private boolean loadDrawableCenter = false;

    public SendButton(Context context) {
        this(context, null);
    }

    public SendButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SendButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyAttributes(attrs);
    }

    /**
     * Without attrs the fields keep their defaults: red text, null text, 0 px size, no bold, 0 px
     * margin.
     */
    private void applyAttributes(AttributeSet attrs) {
        if (null != attrs) {
            TypedArray ta = getContext().obtainStyledAttributes(attrs, R.styleable.SendButtonStyle);

            try {
                textColor = ta.getColor(R.styleable.SendButtonStyle_buttonTextColor, 0xffff0000);
                text = ta.getString(R.styleable.SendButtonStyle_buttonText);
                textSize = ta.getDimensionPixelSize(R.styleable.SendButtonStyle_buttonTextSize, 0);
                textBold = ta.getBoolean(R.styleable.SendButtonStyle_buttonTextIsBold, false);
                loadDrawableCenter = ta.getBoolean(R.styleable.SendButtonStyle_buttonLoadingCenter, false);
                // The attribute defaults differ from the field defaults: with attrs but no padding
                // attribute the margin is 10 px, and with no attrs at all it is 0 px.
                loadingDrawablePadding = ta.getDimensionPixelSize(R.styleable.SendButtonStyle_buttonDrawablePadding, 10);
            } finally {
                // In finally, so the TypedArray is recycled even if reading an attribute throws.
                ta.recycle();
            }
        }

        setGravity(Gravity.CENTER);
        // Inflating into this view adds the spinner and label as children of this LinearLayout, so
        // the layout params of loadingImage are LinearLayout.LayoutParams.
        inflate(getContext(), R.layout.ixriza_base_widget_send_button, this);

        loadingImage = (ImageView) findViewById(R.id.loading_iv);
        contentText = (TextView) findViewById(R.id.content_tv);
        // Rotates from 0 to 359 degrees around the image's own centre, so it spins in place.
        // Stopping at 359 keeps the first and last frames from repeating on each loop.
        loadingAnimation = new RotateAnimation(0, 359f, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        loadingAnimation.setDuration(1000);
        loadingAnimation.setRepeatCount(Animation.INFINITE);
        loadingAnimation.setFillAfter(false);
        loadingAnimation.setInterpolator(new LinearInterpolator());

        // These calls must come after inflation and the view lookups, because every setter writes
        // to a child view.
        setTextColor(textColor);
        setText(text);
        setTextSize(textSize);
        setTextBold(textBold);
        setLoadingDrawablePadding(loadingDrawablePadding);
        setLoadDrawableCenter(loadDrawableCenter);
    }

    public void setLoadingImageResource(int resId) {
        loadingImage.setImageResource(resId);
    }

    public void setText(CharSequence text) {
        contentText.setText(text);
    }

    public CharSequence getText() {
        return contentText.getText();
    }

    public void setTextSize(float textSize) {
        // The size is in raw pixels because the attribute was read with getDimensionPixelSize,
        // which avoids scaling it a second time. A size of 0 comes from the no-attrs default.
        contentText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
    }

    public void setTextBold(boolean isBold) {
        this.textBold = isBold;
        contentText.getPaint().setFakeBoldText(this.textBold);
    }

    public void setTextColor(int textColor) {
        contentText.setTextColor(textColor);
    }

    public void setLoadingDrawablePadding(int padding) {
        // This cast holds because loadingImage is a child of this LinearLayout. The right margin
        // is the gap between the spinner and the label.
        LinearLayout.LayoutParams lp = (LayoutParams) loadingImage.getLayoutParams();
        lp.setMargins(0, 0, padding, 0);
        loadingImage.setLayoutParams(lp);
    }

    public void startLoading() {
        if (!loading) {
            // Disabling first means the button ignores clicks for as long as it is loading.
            setEnabled(false);
            loading = !loading;
            if (null != loadingText) {
                contentText.setText(loadingText);
            }
            loadingImage.setVisibility(View.VISIBLE);
            loadingImage.startAnimation(loadingAnimation);
            if (loadDrawableCenter) {
                contentText.setVisibility(View.GONE);
            } else {
                contentText.setVisibility(View.VISIBLE);
            }
        }
    }

    public void setLoadDrawableCenter(boolean loadDrawableCenter) {
        // Only stored here. It takes effect the next time startLoading runs.
        this.loadDrawableCenter = loadDrawableCenter;
    }

    public void stopLoading() {
        if (loading) {
            setEnabled(true);
            // Inside this branch loading is true, so this sets it to false.
            loading = !loading ? true : false;
            if (null != normalText) {
                contentText.setText(normalText);
            }
            contentText.setVisibility(View.VISIBLE);
            // The animation is cleared before the image is hidden so the infinite rotation does
            // not keep running.
            loadingImage.clearAnimation();
            loadingImage.setVisibility(View.GONE);
        }
    }
}

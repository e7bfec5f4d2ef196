/*
 * Loading overlay with a tip text and a spinning icon. setup inflates the layout and builds the
 * rotation. Attaching starts the spin and detaching clears it, so it only runs while the view is
 * in a window.
 */
package com.ixriza.sdk.im.base.component.state;

import android.content.Context;
import androidx.annotation.ColorInt;
import androidx.annotation.StringRes;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixriza.sdk.component.overlay.OverlayView;
import com.ixriza.sdk.im.base.ResourceIds;

/**
 * LoadingStateView 加载中 页面提示
 */

public class LoadingStateView extends OverlayView {

    public LoadingStateView(Context context) {
        super(context);
    }

    private TextView loadingText;
    private ImageView loadingIcon;
    private Animation spinAnimation;

    @Override
    public void setup() {
        inflate(getContext(), ResourceIds.LayoutRes.ixriza_im_base_load_page_loading, this);
        loadingText = (TextView) findViewById(ResourceIds.IdRes.loading_tv);
        loadingIcon = (ImageView) findViewById(ResourceIds.IdRes.loadingIv);
        // A full turn about the icon's own centre (0.5 of its width and height), one turn every
        // 500 ms at constant speed, repeated without end.
        spinAnimation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        spinAnimation.setInterpolator(new LinearInterpolator());
        spinAnimation.setDuration(500);
        spinAnimation.setFillAfter(true);
        spinAnimation.setRepeatCount(Animation.INFINITE);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // loadingIcon and spinAnimation come from setup, which must run before the view is
        // attached.
        loadingIcon.startAnimation(spinAnimation);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Clearing on detach stops the endless animation from running on a view that is no longer
        // shown.
        loadingIcon.clearAnimation();
    }

    public void setTips(String tips) {
        loadingText.setText(tips);
    }


    public void setTips(@StringRes int res) {
        loadingText.setText(res);
    }


    public void setTipsColor(@ColorInt int color) {
        loadingText.setTextColor(color);
    }
}

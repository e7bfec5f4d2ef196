/*
 * A full-width guide panel with an avatar and a text bubble, inflated from a layout into itself,
 * that slides both parts in on animateIn and out on animateOut. The animating flag lets animateOut
 * run once per showing, and animateIn clears it. The caller's adapter is attached only to the
 * avatar's slide-out, so its end callback marks when the exit finishes.
 */
package com.ixriza.im.sdk.rtvoice.guide;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixriza.sdk.gamecore.GameSdkManager;
import com.ixriza.sdk.im.R;
import com.ixriza.sdk.im.base.util.ViewUtils;

public class MadelynGuideView extends RelativeLayout {

    private static int animDuration = 800;

    private Context context;
    private ViewGroup contentGroup;
    private TextView contentText;
    private ImageView avatar;

    private boolean animating = false;

    public MadelynGuideView(Context context) {
        super(context);
        initViews();
    }

    private void initViews() {
        // Inflation and string lookup use GameSdkManager.activity, not the constructor's context,
        // so that activity must be set before this view is built.
        context = GameSdkManager.activity;
        LayoutInflater.from(context).inflate(R.layout.ixriza_im_rtvoice_madelyn_guide, this, true);
        setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        contentGroup = findViewById(R.id.ixriza_im_rtvoice_guide_content);
        contentText = findViewById(R.id.tv_content);
        avatar = findViewById(R.id.iv_madelyn);
    }

    public void setContent(String text) {
        contentText.setText(text);
    }

    public void setContent(int id) {
        String text = context.getString(id);
        setContent(text);
    }

    public void animateIn() {
        animating = false;

        float[] contentParams = new float[]{1.5f, 0, 0, 0};
        float[] avatarParams = new float[]{-1.5f, 0, 0, 0};

        ViewUtils.slideIn(avatar, avatarParams, animDuration);
        ViewUtils.slideIn(contentGroup, contentParams, animDuration);
    }

    /**
     * Taps that arrive while the exit is running return here, so the adapter's end callback, and
     * with it step.proceed in GuideOverlay, fires only once.
     */
    public void animateOut(ViewUtils.AnimationAdapter animationAdapter) {
        if (animating) {
            return;
        }

        animating = true;

        float[] avatarParams = new float[]{0, -1.5f, 0, 0};
        float[] contentParams = new float[] {0, 1.5f, 0, 0};

        ViewUtils.slideOutWithListener(avatar, avatarParams, animDuration, animationAdapter);
        ViewUtils.slideOut(contentGroup, contentParams, animDuration);
    }
}

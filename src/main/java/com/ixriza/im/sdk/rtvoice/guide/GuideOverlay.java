/*
 * Adds guide decorations into a mask view: a light animation and a bobbing hand placed at a point,
 * and a character text panel whose tap plays an exit animation and then advances the step. Each
 * added view carries one of the public tag strings, so it can be found among the mask's children.
 */
package com.ixriza.im.sdk.rtvoice.guide;

import android.content.Context;
import android.graphics.RectF;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.ixriza.im.ui.FrameAnimationView;
import com.ixriza.sdk.im.R;
import com.ixriza.sdk.im.base.component.guide.HighlightStep;
import com.ixriza.sdk.im.base.component.guide.MaskView;
import com.ixriza.sdk.im.base.util.ViewUtils;
import com.ixriza.sdk.utils.ScreenUtils;

public class GuideOverlay {

    public static String lightViewTag = "tag_light_view";
    public static String handViewTag = "tag_hand_view";
    public static String madelynViewTag = "tag_madelyn_view";

    /**
     * Takes the centre of the step's first hole; without a hole the point stays at (0, 0), the
     * mask's top-left.
     */
    public static void showLightAndHand(HighlightStep step, MaskView maskView) {
        float[] center = new float[2];
        RectF bounds = step.getFirstHoleBounds();
        if (bounds != null) {
            center[0] = bounds.centerX();
            center[1] = bounds.centerY();
        }
        showLightAndHandOverlay(maskView.getContext(), maskView, center);
    }

    /**
     * Returns quietly on a null context or mask; a null or one-element centre array falls back to
     * (0, 0).
     */
    public static void showLightAndHandOverlay(Context context, ViewGroup maskView, float[] center) {
        if (context == null || maskView == null) {
            return;
        }

        float x = 0;
        float y = 0;
        if (center != null && center.length > 1) {
            x = center[0];
            y = center[1];
        }

        // Create and setup light view with animation
        FrameAnimationView lightView = new FrameAnimationView(context);
        lightView.setTag(lightViewTag);
        lightView.setBackgroundResource(R.drawable.ixriza_im_anim_rtvoice_guide_light);
        lightView.startAnimation();
        int[] size = ViewUtils.measureSize(lightView);
        // Centres the light on the point: a 120 by 120 light at (500, 800) gets X 440 and Y 740.
        lightView.setX(x - size[0]/2);
        lightView.setY(y - size[1]/2);

        maskView.addView(lightView, new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));

        // Create and setup hand view with animation
        ImageView holdView = new ImageView(context);
        holdView.setTag(handViewTag);
        holdView.setImageResource(R.drawable.ixriza_im_rtvoice_guide_hand);
        int[] handSize = ViewUtils.measureSize(holdView);
        // The hand's right edge sits on the point and its top at the point's height, placing it
        // left of and below the target.
        holdView.setX(x - handSize[0]);
        holdView.setY(y);

        // the hand moves back and forth by a tenth of its size
        TranslateAnimation anim = new TranslateAnimation(0, handSize[0] * .1f, 0, -.1f * handSize[1]);
        anim.setRepeatCount(TranslateAnimation.INFINITE);
        anim.setRepeatMode(TranslateAnimation.REVERSE);
        anim.setDuration(600);
        holdView.startAnimation(anim);

        maskView.addView(holdView, new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
    }

    /**
     * Places the panel at half the screen height and slides it in. Its tap listener replaces any
     * tap listener already on the step, and proceed runs only after the slide-out ends, so the
     * step does not advance mid-animation.
     */
    public static void showMadelynGuide(HighlightStep step, MaskView maskView, int res) {
        Context context = maskView.getContext();
        MadelynGuideView madelynGuideView = new MadelynGuideView(context);
        madelynGuideView.setTag(madelynViewTag);
        madelynGuideView.setContent(res);

        int screenHeight = ScreenUtils.getScreenHeight(context);
        madelynGuideView.setY(screenHeight/2);

        madelynGuideView.animateIn();

        step.setOnTapListener(new HighlightStep.HighlightTapListener() {
            @Override
            public void onTap(HighlightStep step, MaskView mask) {
                madelynGuideView.animateOut(new ViewUtils.AnimationAdapter() {
                    @Override
                    public void onAnimationEnd(Animation animation) {
                        super.onAnimationEnd(animation);
                        step.proceed();
                    }
                });
            }
        });

        maskView.addView(madelynGuideView);
    }

}

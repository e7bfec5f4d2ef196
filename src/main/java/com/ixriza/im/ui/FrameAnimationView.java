/*
 * An image view that plays the AnimationDrawable set as its background, and does nothing if the
 * background is any other drawable. The animating flag records whether startAnimation was called
 * and is cleared only by stopAnimation. Detaching pauses the animation and reattaching resumes it,
 * but only when it was started.
 */
package com.ixriza.im.ui;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import androidx.appcompat.widget.AppCompatImageView;
import android.util.AttributeSet;

public class FrameAnimationView extends AppCompatImageView {
    /**
     * True from startAnimation until stopAnimation; pause and resume read it but never change it.
     */
    protected boolean animating = false;

    public FrameAnimationView(Context context,AttributeSet attrs,int defStyleAttr){
        super(context,attrs,defStyleAttr);
    }
    public FrameAnimationView(Context context){
        this(context,null,0);
    }

    public FrameAnimationView(Context context,AttributeSet attrs){
        this(context,attrs,0);
    }

    /**
     * A second call while already animating does nothing, so start is not repeated.
     */
    public void startAnimation(){
        if(getBackground() instanceof AnimationDrawable){
            AnimationDrawable frameAnimation = (AnimationDrawable)getBackground();
            if(frameAnimation != null && !animating){
                frameAnimation.start();
                animating = true;
            }
        }
    }

    /**
     * Rewinds to frame 0 before stopping, so a stopped view shows the first frame.
     */
    public void stopAnimation(){
        if(getBackground() instanceof AnimationDrawable){
            AnimationDrawable frameAnimation = (AnimationDrawable)getBackground();
            if(frameAnimation != null && animating){
                frameAnimation.selectDrawable(0);
                frameAnimation.stop();
                animating = false;
            }
        }
    }

    /**
     * Rewinds and stops like stopAnimation but keeps animating true, so resumeAnimation can
     * restart.
     */
    public void pauseAnimation(){
        if(getBackground() instanceof AnimationDrawable){
            AnimationDrawable frameAnimation = (AnimationDrawable)getBackground();
            if(frameAnimation != null && animating){
                frameAnimation.selectDrawable(0);
                frameAnimation.stop();
            }
        }
    }

    public void resumeAnimation(){
        if(getBackground() instanceof AnimationDrawable){
            AnimationDrawable frameAnimation = (AnimationDrawable)getBackground();
            if(frameAnimation != null && animating){
                frameAnimation.start();
            }
        }
    }

    /**
     * Restarts only animations that were running when the view was detached.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        resumeAnimation();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        pauseAnimation();
    }
}

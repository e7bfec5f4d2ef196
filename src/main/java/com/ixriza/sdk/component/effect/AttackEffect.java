/*
 * Effect worker that makes its view blink. start shows the view with the attack drawable and
 * animates its alpha endlessly, pause freezes it, and stop hides it. The running flag keeps start
 * from stacking animators and lets it run again after pause or stop.
 */
package com.ixriza.sdk.component.effect;

import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.graphics.Color;
import android.view.View;

import com.ixriza.sdk.base.R;
import com.ixriza.sdk.component.effect.widget.BaseView;
import com.ixriza.sdk.component.effect.widget.Worker;

import java.util.List;

public class AttackEffect implements Worker {

  private BaseView view;

  private boolean running;

  private ValueAnimator animator;

  @Override
  public EffectType getType() {
    return attackType();
  }

  public AttackEffect(BaseView view) {
    this.view = view;
  }

  public void start() {
    if (running) {
      return;
    }

    view.setVisibility(View.VISIBLE);
    view.setBackgroundResource(R.drawable.ixriza_effect_attack);

    // A 1000 ms run from alpha 0 to 1, reversed forever, gives a two-second fade-in and fade-out
    // cycle.
    animator = new ValueAnimator();
    animator.setDuration(1000);

    PropertyValuesHolder pvhA =
        PropertyValuesHolder.ofFloat("ALPHA", 0f, 1f);
    animator.setValues(pvhA);
    animator.setRepeatMode(ValueAnimator.REVERSE);
    animator.setRepeatCount(ValueAnimator.INFINITE);
    animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
      @Override
      public void onAnimationUpdate(ValueAnimator animation) {
        float alpha = (float) animation.getAnimatedValue("ALPHA");
        view.setAlpha(alpha);
      }
    });

    animator.start();

    running = true;
  }

  @Override
  public void stop() {
    // Does nothing before the first start; otherwise it clears the background and takes the view
    // out of layout.
    if (animator != null) {
      animator.cancel();
      view.setBackgroundColor(Color.TRANSPARENT);
      view.setVisibility(View.GONE);

      running = false;
    }
  }

  @Override
  public void pause() {
    if (animator == null || !running) {
      return;
    }

    // Cancel leaves the view visible at its current alpha, and the next start builds a new
    // animator.
    animator.cancel();

    running = false;
  }

  @Override
  public void apply(List args) {
    // Unchecked cast; each ATTACK entry calls start, and repeated entries are absorbed by the
    // running check.
    for (EffectType key : (List<EffectType>) args) {
      if (key == EffectType.ATTACK) {
        start();
      }
    }
  }

  public EffectType attackType() {
    return EffectType.ATTACK;
  }
}

/*
 * View that runs the attack effect through one AttackEffect worker, created on first use and
 * cached in the base view's worker map under ATTACK; start, stop and update all reach that same
 * worker.
 */
package com.ixriza.sdk.component.effect;

import android.content.Context;
import android.util.AttributeSet;

import com.ixriza.sdk.component.effect.widget.BaseView;
import com.ixriza.sdk.component.effect.widget.Worker;

import java.util.List;

public class AttackEffectView extends BaseView<EffectType> {

  public AttackEffectView(Context context) {
    this(context, null, 0);
  }

  public AttackEffectView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  @Override
  public void start() {
    ((AttackEffect) getAvailableWorker()).start();
  }

  @Override
  public void stop() {
    getAvailableWorker().stop();
  }

  @Override
  public void update(List<EffectType> args) {
      getAvailableWorker().apply(args);
  }

  /**
   * After stopAll empties the map, the next call creates a fresh worker.
   */
  public Worker getAvailableWorker() {
    AttackEffect worker = (AttackEffect) getWorker(EffectType.ATTACK);
    if (worker == null) {
      worker = new AttackEffect(this);
      putWorker(EffectType.ATTACK, worker);
    }
    return worker;
  }
}

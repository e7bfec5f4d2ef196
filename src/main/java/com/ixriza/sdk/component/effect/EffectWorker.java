/*
 * Worker that lets the base class attach the widget on ADD and then starts it once per ATTACK
 * entry; with AttackEffectView, repeated starts are absorbed by AttackEffect's running check.
 */
package com.ixriza.sdk.component.effect;

import com.ixriza.sdk.component.effect.EffectManager.Action;
import com.ixriza.sdk.component.effect.widget.BaseWorker;

public class EffectWorker extends BaseWorker<EffectType> {

  public EffectWorker(EffectHost host) {
    super(host);
  }

  @Override
  public void onChange(EffectType[] types, Action action) {
    super.onChange(types, action);

    if (action == Action.ADD) {
      for (EffectType t : types) {
        if (t == EffectType.ATTACK) {
          if (widget != null) {
            widget.start();
          }
        }
      }
    }
  }
}

/*
 * Listener that mirrors effect changes into the shared ObservableStore so the current list can be
 * read back later: ADD appends the items, REMOVE deletes them, and CLEAR empties the store and
 * ignores args, which may be null.
 */
package com.ixriza.sdk.component.effect;

import com.ixriza.sdk.component.effect.EffectManager.Action;
import com.ixriza.sdk.component.effect.EffectManager.Listener;
import com.ixriza.sdk.component.effect.store.ObservableStore;

import java.util.Arrays;

public class DefaultListener<T> implements Listener<T> {

  protected ObservableStore<T> store;

  public DefaultListener() {
    ObservableStore<T> store = this.store;

    this.store = ObservableStore.getInstance();
  }

  @Override
  public void onChange(T[] args, Action action) {
    if (action == Action.ADD) {
      store.addAll(Arrays.asList(args));
    } else if (action == Action.REMOVE) {
      store.removeAll(Arrays.asList(args));
    } else if (action == Action.CLEAR) {
      store.clear();
    }
  }
}

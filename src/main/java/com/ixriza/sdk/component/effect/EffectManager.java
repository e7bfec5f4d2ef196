/*
 * Singleton that sends effect changes to registered listeners in registration order. Its
 * constructor registers a DefaultListener first, so the shared store is already updated before any
 * later listener reacts.
 */
package com.ixriza.sdk.component.effect;

import java.util.ArrayList;
import java.util.List;

public class EffectManager {

  private List<Listener> listeners = new ArrayList<>();

  private EffectManager() {
    addListener(new DefaultListener<>());
  }

  public static EffectManager getInstance() {
    return ManagerHolder.INSTANCE;
  }

  public void addListener(Listener listener) {
    // contains compares with equals, so registering the same listener twice keeps a single entry.
    if (listeners != null && !listeners.contains(listener)) {
      listeners.add(listener);
    }
  }

  public void removeListener(Listener listener) {
    if (listeners != null && !listeners.isEmpty() && listener != null) {
      listeners.remove(listener);
    }
  }

  /**
   * Called with no arguments, listeners receive an empty array.
   */
  public void notifyAdded(EffectType... types) {
    if (listeners == null || listeners.isEmpty()) {
      return;
    }

    for (Listener l : listeners) {
      if (l != null) {
        l.onChange(types, Action.ADD);
      }
    }
  }

  public void notifyCleared() {
    if (listeners == null || listeners.isEmpty()) {
      return;
    }

    for (Listener l : listeners) {
      if (l != null) {
        // A clear carries no items, so listeners get null args.
        l.onChange(null, Action.CLEAR);
      }
    }
  }

  public enum Action {
    ADD, REMOVE, CLEAR
  }

  public interface Listener<T> {

    void onChange(T[] args, Action action);
  }

  public static class ManagerHolder {
    private static EffectManager INSTANCE = new EffectManager();
  }
}

/*
 * View-side contract for running, updating and stopping effect workers keyed by T.
 */
package com.ixriza.sdk.component.effect.widget;

import java.util.List;

public interface Widget<T> {

  void start();

  void update(List<T> args);

  void removeWorkers(T[] keys);

  void stop();

  void stopAll();
}

/*
 * One effect unit that reacts to a list of args and reports its type, which BaseView compares with
 * its key.
 */
package com.ixriza.sdk.component.effect.widget;

import java.util.List;

public interface Worker<T> {

  void apply(List<T> args);

  void stop();

  void pause();

  T getType();
}

/*
 * Contract for a mutable list of items: bulk add, bulk remove, clear and read.
 */
package com.ixriza.sdk.component.effect.store;

import java.util.List;

public interface Store<T> {

  void addAll(List<T> items);

  List<T> getItems();

  void removeAll(List<T> items);

  void clear();
}

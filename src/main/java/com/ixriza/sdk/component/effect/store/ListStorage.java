/*
 * List-backed Store kept in a LinkedList; null or empty inputs are ignored, addAll keeps
 * duplicates and removeAll drops every equal occurrence.
 */
package com.ixriza.sdk.component.effect.store;

import java.io.Serializable;
import java.util.LinkedList;
import java.util.List;

public class ListStorage<T> implements Store<T>, Serializable {

  private List<T> items = new LinkedList<>();

  @Override
  public void addAll(List<T> items) {
    if (items != null && !items.isEmpty()) {
      this.items.addAll(items);
    }
  }

  @Override
  public List<T> getItems() {
    // Returns the live list rather than a copy, so callers see later changes and can modify it.
    return items;
  }

  @Override
  public void removeAll(List<T> items) {
    if (items != null && !items.isEmpty()) {
      this.items.removeAll(items);
    }
  }

  @Override
  public void clear() {
    items.clear();
  }
}

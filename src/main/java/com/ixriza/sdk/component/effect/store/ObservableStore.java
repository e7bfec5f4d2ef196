/*
 * Process-wide Store that forwards to a ListStorage and calls the notifyChanged hook after addAll
 * and clear; removeAll passes straight through without calling it.
 */
package com.ixriza.sdk.component.effect.store;

import java.util.List;

public class ObservableStore<T> implements Store<T> {

  private Store<T> delegate = new ListStorage<>();

  private ObservableStore() {
  }

  /**
   * Raw type: every caller shares this one instance whatever element type it expects.
   */
  public static ObservableStore getInstance() {
    return ObservableStoreHolder.INSTANCE;
  }

  @Override
  public void addAll(List<T> items) {
    delegate.addAll(items);

    notifyChanged(delegate);
  }

  @Override
  public List<T> getItems() {
    // Exposes the delegate's live list.
    return delegate.getItems();
  }

  @Override
  public void removeAll(List<T> items) {
    delegate.removeAll(items);
  }

  @Override
  public void clear() {
    delegate.clear();

    notifyChanged(delegate);
  }

  // Called after items are added or cleared; does nothing by default.
  public void notifyChanged(Store store) {
  }

  private static class ObservableStoreHolder {
    private static ObservableStore INSTANCE = new ObservableStore();
  }
}

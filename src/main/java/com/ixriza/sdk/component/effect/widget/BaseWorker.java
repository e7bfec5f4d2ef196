/*
 * Connects EffectManager notifications to a host's widget view. start registers the worker as a
 * listener and replays effects already in the shared store. ADD attaches the widget, REMOVE and
 * CLEAR forward to it, and stop unregisters and stops it if attached. The container is read at
 * construction and the widget lazily on first attach.
 */
package com.ixriza.sdk.component.effect.widget;

import android.view.View;
import android.view.ViewGroup;

import com.ixriza.sdk.component.effect.EffectHost;
import com.ixriza.sdk.component.effect.EffectManager;
import com.ixriza.sdk.component.effect.EffectManager.Action;
import com.ixriza.sdk.component.effect.EffectManager.Listener;
import com.ixriza.sdk.component.effect.store.ObservableStore;

import java.util.List;

public abstract class BaseWorker<T> implements Listener<T> {

  protected EffectHost host;

  protected Widget widget;
  protected ViewGroup container;

  public BaseWorker(EffectHost host) {
    this.container = host.getContainer();
    this.host = host;
  }

  /**
   * After release, host and container are null, so the worker must not be started again.
   */
  public void release() {
    stop();
    widget = null;
    container = null;
    host = null;
  }

  public void start() {
    EffectManager.getInstance().addListener(this);

    loadStored();
  }

  public void stop() {
    EffectManager.getInstance().removeListener(this);

    if (isAttached()) {
      widget.stop();
    }
  }

  protected void attachView() {
    if (widget == null) {
      widget = host.getWidget();
    }

    View view = (View) widget;
    // Adding only a view with no parent keeps repeated ADD or replay from adding it twice, which
    // addView would reject.
    if (view.getParent() == null) {
      ViewGroup.LayoutParams params =
          new ViewGroup.LayoutParams(
              ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

      container.addView(view, params);
    }
  }

  protected boolean isAttached() {
    View view = (View) widget;
    return widget != null && view.getParent() != null;
  }

  @Override
  public void onChange(T[] types, Action action) {
    if (action == Action.ADD) {
      attachView();
    } else if (action == Action.REMOVE) {
      if (widget != null) {
        widget.removeWorkers(types);
      }
    } else if (action == Action.CLEAR) {
      if (widget != null) {
        widget.stopAll();
      }
    }
  }

  protected void loadStored() {
    List<T> types = ObservableStore.getInstance().getItems();
    // With AttackEffectView, a store holding [ATTACK] attaches the view and passes the list to
    // update, which starts the attack effect.
    if (types != null && !types.isEmpty()) {
      attachView();

      widget.update(types);
    }
  }
}

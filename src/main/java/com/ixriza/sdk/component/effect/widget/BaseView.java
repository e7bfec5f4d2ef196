/*
 * Abstract effect view that owns a WorkerMap; subclasses create workers, register them with
 * putWorker and look them up with getWorker.
 */
package com.ixriza.sdk.component.effect.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.ixriza.sdk.component.effect.store.WorkerMap;

public abstract class BaseView<T> extends View implements Widget<T> {

  private WorkerMap<T> workers;

  public BaseView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    init();
  }

  private final void init() {
    workers = new WorkerMap<>();
  }

  @Override
  public void stopAll() {
    workers.stopAll();
  }

  @Override
  public void removeWorkers(T[] keys) {
    // Stops and removes the worker for the first key whose mapped worker reports that same type,
    // then breaks, so the remaining keys are not processed.
    for (T key : keys) {
      Worker worker = workers.getWorker(key);
      if (worker != null && worker.getType() == key) {
        worker.stop();
        workers.remove(key);
        break;
      }
    }
  }

  protected void putWorker(T key, Worker worker) {
    if (workers != null) {
      workers.put(key, worker);
    }
  }

  protected Worker getWorker(T key) {
    return workers == null ? null : workers.find(key);
  }
}

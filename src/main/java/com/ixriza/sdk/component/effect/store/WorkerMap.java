/*
 * HashMap of workers keyed by effect type, with lookups that return null rather than failing.
 */
package com.ixriza.sdk.component.effect.store;

import com.ixriza.sdk.component.effect.widget.Worker;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public class WorkerMap<T> {

  private Map<T, Worker> workers = new HashMap<>();

  public Collection<Worker> getWorkers() {
    // A live view of the map's values, so it reflects later puts and removes.
    return workers == null ? null : workers.values();
  }

  public void clear() {
    if (workers != null) {
      workers.clear();
    }
  }

  public Worker getWorker(T key) {
    return workers == null ? null : workers.get(key);
  }

  public void remove(T key) {
    if (workers != null) {
      workers.remove(key);
    }
  }

  public void put(T key, Worker worker) {
    if (workers != null) {
      workers.put(key, worker);
    }
  }

  public Worker find(T key) {
    // Gives the same result as getWorker, reached through explicit empty-map and missing-key
    // checks.
    return workers == null || workers.isEmpty() || !workers.containsKey(key)
        ? null : workers.get(key);
  }

  /**
   * Stops every non-null worker and then empties the map, so later lookups return null and callers
   * create new workers.
   */
  public void stopAll() {
    Collection<Worker> workers = getWorkers();
    for (Worker w : workers) {
      if (w != null) {
        w.stop();
      }
    }

    clear();
  }
}

/*
 * Keeps one process-wide player profile and lets a caller ask the game for a fresh copy of it.
 * getAndUpdateGamePlayerInfo registers a one-shot callback, asks the registered listener to
 * refresh, and blocks for up to one second. The game answers by calling updateGamePlayer, which
 * writes the fields, then runs and removes every pending callback. Access to the callback list is
 * synchronized on the singleton instance.
 */
package com.ixriza.sdk.core.gameplayer;

import android.util.Log;

import com.ixriza.sdk.callback.support.GamePlayerInfoUpdateListener;
import com.ixriza.sdk.component.util.LogUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class GamePlayerInfoManager {

  /**
   * Static and volatile so that a replacement made by clearGamePlayerInfo is seen by other
   * threads; references handed out earlier keep pointing to the old object.
   */
  private static volatile GamePlayerInfo sharedPlayerInfo = new GamePlayerInfo();
  private GamePlayerInfoUpdateListener updateListener;
  private final List<GamePlayerInfoUpdateCallback> callbacks = new ArrayList<>(1);

  private GamePlayerInfoManager() {
  }

  public static GamePlayerInfoManager getInstance() {
    return InstanceHolder.getInstance();
  }


  public void clearGamePlayerInfo() {
    GamePlayerInfoManager.sharedPlayerInfo = new GamePlayerInfo();
  }

  public GamePlayerInfo getGamePlayerInfo() {
    return sharedPlayerInfo;
  }

  private void addCallback(GamePlayerInfoUpdateCallback callback) {
    if (callback != null) {
      synchronized (InstanceHolder.getInstance()) {
        callbacks.add(callback);
      }
    }
  }

  /**
   * Each pending callback runs once and is then removed, so a later update never releases the same
   * waiter twice.
   */
  private void notifyCallbacks() {
    synchronized (InstanceHolder.getInstance()) {
      final Iterator<GamePlayerInfoUpdateCallback> iterator = callbacks.iterator();
      while (iterator.hasNext()) {
        final GamePlayerInfoUpdateCallback callback = iterator.next();
        callback.onUpdateComplete();
        iterator.remove();
      }
    }
  }

  public void updateGamePlayer(final String playerName,final String playerId, final String serverId,
                               final String sysPhoto, final String extension) {
    sharedPlayerInfo.setPlayerName(playerName);
    sharedPlayerInfo.setPlayerId(playerId);
    sharedPlayerInfo.setServerId(serverId);
    sharedPlayerInfo.setSysPhoto(sysPhoto);
    sharedPlayerInfo.setExtension(extension);
    notifyCallbacks();
  }

  public void setUpdateGameUserInfoListener(
          GamePlayerInfoUpdateListener updateListener) {
    this.updateListener = updateListener;
  }

  /**
   * Without a listener the current info is returned at once. Otherwise the latch is released by
   * the next updateGamePlayer call. If no update arrives within 1000 ms, the await returns and the
   * existing info is returned unchanged. If the listener calls updateGamePlayer on this same
   * thread, the latch is already zero and await returns immediately.
   */
  public GamePlayerInfo getAndUpdateGamePlayerInfo() {
    if (updateListener != null) {
      final CountDownLatch latch = new CountDownLatch(1);
      // Registered before the listener is invoked, so an update that arrives during
      // onUpdateGamePlayerInfo still finds the callback.
      addCallback(new GamePlayerInfoUpdateCallback(){
        @Override
        public void onUpdateComplete() {
          latch.countDown();
        }
      });
      try {
        updateListener.onUpdateGamePlayerInfo();
        latch.await(1000, TimeUnit.MILLISECONDS);
      } catch (Exception e) {
        LogUtil.e(Log.getStackTraceString(e));
      }
    }
    return sharedPlayerInfo;
  }

  public interface GamePlayerInfoUpdateCallback {
    void onUpdateComplete();
  }

  public static class InstanceHolder {
    private final static GamePlayerInfoManager instance = new GamePlayerInfoManager();

    private InstanceHolder() {
    }

    public static GamePlayerInfoManager getInstance() {
      return instance;
    }
  }

}

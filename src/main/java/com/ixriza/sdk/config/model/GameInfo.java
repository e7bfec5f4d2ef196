/*
 * Gson model of the cached game-info JSON. ConfigManager reads gameInfoUpdateTime from it for the
 * update check, and missing keys stay 0 or null.
 */
package com.ixriza.sdk.config.model;

import com.ixriza.sdk.component.annotation.Keep;

@Keep
public class GameInfo {
  /** 最后更新时间 */
  private long gameInfoUpdateTime;

  /** 是否推荐app */
  private int isPromoteApp;

  /** app下载链接 */
  private String gameDownloadUrl;

  /** app名 */
  private String gameName;

  /**
   * Sent as a decimal string in the update check; 0 when absent.
   */
  public long getGameInfoUpdateTime() {
    return gameInfoUpdateTime;
  }

  public void setGameInfoUpdateTime(long gameInfoUpdateTime) {
    this.gameInfoUpdateTime = gameInfoUpdateTime;
  }

  /**
   * Kept as a raw int; nothing here turns it into a boolean.
   */
  public int getIsPromoteApp() {
    return isPromoteApp;
  }

  public void setIsPromoteApp(int isPromoteApp) {
    this.isPromoteApp = isPromoteApp;
  }

  public String getGameDownloadUrl() {
    return gameDownloadUrl;
  }

  public void setGameDownloadUrl(String gameDownloadUrl) {
    this.gameDownloadUrl = gameDownloadUrl;
  }

  public String getGameName() {
    return gameName;
  }

  public void setGameName(String gameName) {
    this.gameName = gameName;
  }
}

/*
 * Gson model of the cached settings JSON: an update time and a nested Settings object holding
 * URLs, regexes and a poll interval. Gson matches fields to JSON keys by name, ignores unknown
 * keys and leaves missing ones at Java defaults (0 or null). ConfigManager parses the whole cached
 * string into this type on every read.
 */
package com.ixriza.sdk.config.model;

import com.ixriza.sdk.component.annotation.Keep;

@Keep
public class ConfigResponse {
  /** settings最后更新时间 */
  private long settingsUpdateTime;

  /** 客户端settings配置 */
  private Settings settings;

  /**
   * ConfigManager sends this value back to the server when checking for updates; it is 0 when the
   * key is absent.
   */
  public long getSettingsUpdateTime() {
    return settingsUpdateTime;
  }

  public void setSettingsUpdateTime(long settingsUpdateTime) {
    this.settingsUpdateTime = settingsUpdateTime;
  }

  /**
   * Null when the JSON has no settings key, and ConfigManager.getSettings passes that null on to
   * its callers.
   */
  public Settings getSettings() {
    return settings;
  }

  public void setSettings(Settings settings) {
    this.settings = settings;
  }

  @Keep
  public static class Settings {
    /** app下载链接 */
    private String appDownloadUrl;

    /** 抽奖链接 */
    private String lotteryUrl;
    /** 消息数量的轮询间隔 */
    private long msgCountPollInterval;

    /** 跳转to post链接正则 */
    private String postUrlReg;
    /** 跳转to board链接正则 */
    private String boardUrlReg;

    /** 游戏支持域名配置 */
    private String gameSupportDomain;

    /** 分享链接 */
    private String shareUrl;

    public String getLotteryUrl() {
      return lotteryUrl;
    }

    public void setLotteryUrl(String lotteryUrl) {
      this.lotteryUrl = lotteryUrl;
    }

    public String getAppDownloadUrl() {
      return appDownloadUrl;
    }

    public void setAppDownloadUrl(String appDownloadUrl) {
      this.appDownloadUrl = appDownloadUrl;
    }

    /**
     * 0 when absent; ConfigManager substitutes 300 only when the whole settings object is missing.
     */
    public long getMsgCountPollInterval() {
      return msgCountPollInterval;
    }

    public void setMsgCountPollInterval(long msgCountPollInterval) {
      this.msgCountPollInterval = msgCountPollInterval;
    }

    public String getPostUrlReg() {
      return postUrlReg;
    }

    public void setPostUrlReg(String postUrlReg) {
      this.postUrlReg = postUrlReg;
    }

    public String getBoardUrlReg() {
      return boardUrlReg;
    }

    public void setBoardUrlReg(String boardUrlReg) {
      this.boardUrlReg = boardUrlReg;
    }

    /**
     * Returned raw; ConfigManager adds the trailing slash or the fallback URL.
     */
    public String getGameSupportDomain() {
      return gameSupportDomain;
    }

    public void setGameSupportDomain(String gameSupportDomain) {
      this.gameSupportDomain = gameSupportDomain;
    }

    public String getShareUrl() {
      return shareUrl;
    }

    public void setShareUrl(String shareUrl) {
      this.shareUrl = shareUrl;
    }
  }
}

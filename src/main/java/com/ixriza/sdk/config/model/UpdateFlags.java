/*
 * Gson model of the update-check reply. Each int flag counts as true only when it is exactly 1, so
 * 0, 2 or a missing key all skip that refresh.
 */
package com.ixriza.sdk.config.model;

import com.ixriza.sdk.component.annotation.Keep;

@Keep
public class UpdateFlags {
  private int isGameInfoUpdate;
  private int isSettingsUpdate;

  public boolean getIsGameInfoUpdate() {
    return isGameInfoUpdate == 1;
  }

  public void setIsGameInfoUpdate(int isGameInfoUpdate) {
    this.isGameInfoUpdate = isGameInfoUpdate;
  }

  public boolean getIsSettingsUpdate() {
    return isSettingsUpdate == 1;
  }

  public void setIsSettingsUpdate(int isSettingsUpdate) {
    this.isSettingsUpdate = isSettingsUpdate;
  }
}

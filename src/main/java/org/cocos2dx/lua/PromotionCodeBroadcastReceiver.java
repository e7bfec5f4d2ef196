package org.cocos2dx.lua;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Hears the store's broadcast that purchases changed outside the game (a promotion code redeemed
 * in the store) and hands it to AndroidPayment.
 */
public class PromotionCodeBroadcastReceiver extends BroadcastReceiver {

  public static final String ACTION = "com.android.vending.billing.PURCHASES_UPDATED";

  @Override
  public void onReceive(Context context, Intent intent) {
    AndroidPayment.receivedBroadcast();
  }
}

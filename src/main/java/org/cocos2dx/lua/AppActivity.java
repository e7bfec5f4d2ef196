package org.cocos2dx.lua;

import android.content.Intent;
import android.os.Bundle;

import com.ixriza.push.firebase.FirebasePushClient;
import com.ixriza.sdk.SdkFacade;
import com.ixriza.sdk.push.PushManager;
import com.ixriza.sdk.social.web.SocialWebLauncher2;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * The game's main screen. It starts the Lua-bridge classes that the game's Lua code calls and
 * hands them the activity's lifecycle calls.
 */
public class AppActivity extends Cocos2dxActivity {

  private static GoogleObbManager obbManager;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    TargetConfigure.init(this);
    AndroidPayment.init(this, savedInstanceState);
    JavaUtils.init(this);
    obbManager = new GoogleObbManager();
    obbManager.init(this);
    obbManager.checkAndDownloadExpansion();
    PushManager.init(FirebasePushClient.getInstance());
    PushManager.handleIntent(getIntent(), this);
    SdkFacade.registerSocialModules(SocialWebLauncher2.getInstance());
  }

  public static GoogleObbManager getObbManager() {
    return obbManager;
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    if (AndroidPayment.getHelper() != null) {
      AndroidPayment.getHelper().handleActivityResult(requestCode, resultCode, data);
    }
  }

  @Override
  protected void onResume() {
    super.onResume();
    AndroidPayment.onResume();
  }

  @Override
  protected void onDestroy() {
    AndroidPayment.distoryObj();
    super.onDestroy();
  }

  /**
   * A notification tap or a deep link brings the running activity to the front with a new intent;
   * JavaUtils.getAppLink reads the link from getIntent().
   */
  @Override
  protected void onNewIntent(Intent intent) {
    super.onNewIntent(intent);
    setIntent(intent);
    PushManager.handleIntent(intent, this);
  }
}

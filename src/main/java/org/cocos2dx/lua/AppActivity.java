package org.cocos2dx.lua;

import and.onemt.boe.tr.R;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

import com.ixriza.im.api.ImFacade;
import com.ixriza.push.firebase.FirebasePushClient;
import com.ixriza.sdk.push.PushManager;

import com.ixriza.sdk.component.util.AppUtil;
import com.ixriza.sdk.core.IxriZaCore;
import com.ixriza.sdk.entry.OneMTSDK;
import com.ixriza.sdk.entry.callback.SdkInitCallback;
import com.ixriza.sdk.SdkEntry;
import com.ixriza.sdk.gamecore.GameSdkManager;
import com.ixriza.sdk.user.UserFacade;
import com.ixriza.sdk.user.base.share.ShareHelper;
import com.ixriza.sdk.user.social.FacebookManager;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * The game's main screen. It starts the Lua-bridge classes that the game's Lua code calls and
 * hands them the activity's lifecycle calls.
 */
public class AppActivity extends Cocos2dxActivity {

  private static GoogleObbManager obbManager;
  private static boolean sdkStarted;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    TargetConfigure.init(this);
    startSdk();
    UserSDKManager.init(this, savedInstanceState);
    AchievementModule.init(this, savedInstanceState);
    AndroidPayment.init(this, savedInstanceState);
    JavaUtils.init(this);
    VoiceChatSDKManager.init(this);
    obbManager = new GoogleObbManager();
    obbManager.init(this);
    obbManager.checkAndDownloadExpansion();
    PushManager.init(FirebasePushClient.getInstance());
    FirebasePushClient.getInstance().updateToken(getString(R.string.gcm_defaultSenderId));
    PushManager.handleIntent(getIntent(), this);
    // The IM chat (after GameSdkManager.init in startSdk): the game's calls come in through
    // ChatSDKManager, the IM's requests go to Lua through ChatGameCallback.
    ChatSDKManager.init(this);
    ImFacade.getInstance().setRequestServer(new ChatGameCallback(this));
    // The voice rooms' engine settings (manifest meta-data).
    ImFacade.getInstance().setRtVoiceParams(metaData("GVOICE_APP_ID"), metaData("GVOICE_APP_KEY"), metaData("GVOICE_SERVER"));
  }

  /**
   * Starts the SDK in the order its parts need: the environment before the core, the core (app id,
   * key and channel from the manifest meta-data) before prepare, prepare's callback (identifiers
   * ready, STAGE 1) before the third-party init (STAGE 2), and the support SDK's state.
   */
  private void startSdk() {
    if (TargetConfigure.isBeta()) {
      OneMTSDK.setBetaHttpEnvironment();
    }
    OneMTSDK.setChinaVersion(false);
    String appId = metaData("APP_ID");
    String appKey = metaData("APP_KEY");
    String channel = TargetConfigure.getChannel();
    String version = AppUtil.getAppVersion(this);
    IxriZaCore.initSdk(this, appId, appKey, channel, version, null);
    IxriZaCore.initGameLanguage(this);
    GameSdkManager.init(this, appId, IxriZaCore.getGameAppKey(), channel);
    if (sdkStarted) {
      // A re-created activity only becomes the SDK's current activity; the SDK's stages and
      // subscribers are set up once per process.
      return;
    }
    sdkStarted = true;
    OneMTSDK.prepare(this);
    OneMTSDK.registerSdkInitCallback(new SdkInitCallback() {
      @Override
      public void onComplete() {
        OneMTSDK.initThirdParty(AppActivity.this, null, new SdkInitCallback() {
          @Override
          public void onComplete() {
            Log.i("AppActivity", "SDK stage " + OneMTSDK.getSdkStatus());
            GameSdkManager.postSdkReadyEvent();
          }
        });
      }
    });
    SdkEntry.initApplication(this, version);
    // The server client id for which Play Games gives the account server its auth code.
    UserFacade.reportEvent(metaData("GOOGLE_SERVER_CLIENT_ID"));
    SdkEntry.init(this);
  }

  private String metaData(String key) {
    try {
      Bundle metaData = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA).metaData;
      Object value = metaData == null ? null : metaData.get(key);
      return value == null ? null : value.toString();
    } catch (PackageManager.NameNotFoundException e) {
      return null;
    }
  }

  @Override
  protected void attachBaseContext(Context base) {
    super.attachBaseContext(OneMTSDK.attachBaseContext(base));
  }

  public static GoogleObbManager getObbManager() {
    return obbManager;
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    AchievementModule.onShareResult(requestCode, resultCode, data);
    if (AndroidPayment.getHelper() != null) {
      AndroidPayment.getHelper().handleActivityResult(requestCode, resultCode, data);
    }
    // Google sign-in (9001/9002), Facebook login and the share platforms report back here.
    UserFacade.onActivityResult(requestCode, resultCode, data);
    FacebookManager.getInstance().onActivityResult(requestCode, resultCode, data);
    ShareHelper.handleActivityResult(requestCode, resultCode, data);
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

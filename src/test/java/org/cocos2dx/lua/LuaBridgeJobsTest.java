package org.cocos2dx.lua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Looper;

import com.ixriza.sdk.avatar.main.PictureSelectActivity;
import com.ixriza.sdk.entry.IxriZaAccount;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class LuaBridgeJobsTest {

  private static List<String> luaSince(int from) {
    shadowOf(Looper.getMainLooper()).idle();
    List<String> out = new ArrayList<>();
    List<String[]> calls = Cocos2dxLuaJavaBridge.getCalls();
    for (String[] call : calls.subList(from, calls.size())) {
      out.add(call[0] + " " + call[1]);
    }
    return out;
  }

  @Test
  public void deviceAndAppInfoReachLua() {
    Robolectric.buildActivity(AppActivity.class).setup();
    assertEquals("1.0.0", UserSDKManager.getAppVersion());
    assertEquals("a+b%26c", UserSDKManager.encodeParameter("a b&c"));
    assertEquals("a b&c", UserSDKManager.decodeParameter("a+b%26c"));
    assertTrue(AchievementModule.getDocumentPath().length() > 0);
    assertEquals(false, AchievementModule.judgeGooglePlay());
  }

  @Test
  public void muteFlagAndVoiceRoomEventsReachLua() {
    Robolectric.buildActivity(AppActivity.class).setup();
    int from = Cocos2dxLuaJavaBridge.getCalls().size();
    ChatSDKManager.setIsVolumeTurnOff(true);
    VoiceChatSDKManager.joinChannel("room1", "42");
    List<String> lua = luaSince(from);
    assertEquals("UserSDKManager_ControlMuteVar true", lua.get(0));
    assertTrue(lua.toString(), lua.contains(
        "VoiceChatSDKManager_Common_Callback {\"method\":\"onJoinChannelSuccess\",\"arg0\":\"room1\",\"arg1\":\"42\"}"));
  }

  @Test
  public void whatsAppShareCarriesTheGameLogoAndAChooserShareReportsBack() {
    Activity activity = Robolectric.buildActivity(AppActivity.class).setup().get();
    PackageInfo whatsApp = new PackageInfo();
    whatsApp.packageName = "com.whatsapp";
    shadowOf(activity.getPackageManager()).installPackage(whatsApp);

    AchievementModule.sendWhatsApp("Join my kingdom");
    shadowOf(Looper.getMainLooper()).idle();
    Intent sent = shadowOf(activity).getNextStartedActivity();
    assertEquals("image/jpg", sent.getType());
    Uri logo = sent.getParcelableExtra(Intent.EXTRA_STREAM);
    assertEquals(activity.getPackageName() + ".provider", logo.getAuthority());

    int from = Cocos2dxLuaJavaBridge.getCalls().size();
    ShadowActivity shadow = shadowOf(activity);
    activity.startActivityForResult(new Intent(Intent.ACTION_SEND), AchievementModule.SHARE_RESPONSE_POST2APP_RESULT);
    shadow.receiveResult(shadow.getNextStartedActivity(), Activity.RESULT_OK, null);
    assertEquals("[userSDKManager_commonShare_callBack shareSuccess]", luaSince(from).toString());
  }

  @Test
  public void playGamesSignsInTheGuestSoAchievementsUnlockAndTheirScreenStarts() throws Exception {
    Activity activity = Robolectric.buildActivity(AppActivity.class).setup().get();
    UserSDKManager.login();
    waitFor(IxriZaAccount::isGoogleAchievementUnlockable);
    int from = Cocos2dxLuaJavaBridge.getCalls().size();
    AchievementModule.isConnect();
    assertEquals("[achievementModule_adnroid_callBackisConnect true]", luaSince(from).toString());

    AchievementModule.unlockAchi("ach_first_win");
    AchievementModule.showGoogleAchi();
    shadowOf(Looper.getMainLooper()).idle();
    Intent screen = shadowOf(activity).getNextStartedActivity();
    assertEquals("com.google.android.gms.games.VIEW_ACHIEVEMENTS", screen.getAction());
    assertEquals(Collections.singletonList("ach_first_win"), screen.getStringArrayListExtra("unlocked"));
  }

  @Test
  public void whatsAppLinkShareAnswersLuaAndWithoutTheAppTheToastNamesIt() {
    Activity activity = Robolectric.buildActivity(AppActivity.class).setup().get();
    UserSDKManager.shareWhatsappLinkContent("https://game.example/i/42");
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals("WhatsApp is not installed", ShadowToast.getTextOfLatestToast());

    PackageInfo whatsApp = new PackageInfo();
    whatsApp.packageName = "com.whatsapp";
    shadowOf(activity.getPackageManager()).installPackage(whatsApp);
    int from = Cocos2dxLuaJavaBridge.getCalls().size();
    UserSDKManager.shareWhatsappLinkContent("https://game.example/i/42");
    assertEquals("[userSDKManager_sdkWhatsAppShareCallBack unknown]", luaSince(from).toString());
  }

  @Test
  public void closingTheAvatarPickerWithoutAPictureAnswersLua() {
    Activity activity = Robolectric.buildActivity(AppActivity.class).setup().get();
    UserSDKManager.pickAvatar();
    shadowOf(Looper.getMainLooper()).idle();
    Intent picker = shadowOf(activity).getNextStartedActivity();
    ActivityController<PictureSelectActivity> screen = Robolectric.buildActivity(PictureSelectActivity.class, picker).setup();
    int from = Cocos2dxLuaJavaBridge.getCalls().size();

    screen.get().findViewById(com.ixriza.sdk.avatar.R.id.view_main).performClick();
    screen.pause().stop().destroy();
    assertEquals("[userSDKManager_popSelectAvatarMenuSuccess {\"errorCode\":-1,\"isSuccess\":false}]", luaSince(from).toString());
  }

  private static void waitFor(Callable<Boolean> condition) throws Exception {
    for (int i = 0; i < 200 && !condition.call(); i++) {
      shadowOf(Looper.getMainLooper()).idle();
      Thread.sleep(25);
    }
    assertTrue(condition.call());
  }
}

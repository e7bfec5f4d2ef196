/*
 * Calls the static entry points that Lua uses on a started AppActivity and checks what each one
 * reports back through Cocos2dxLuaJavaBridge's recorded calls. Most tests note the call count
 * before acting, so luaSince returns only the calls that follow. Flows that open other screens are
 * driven by building those activities from the intents that were started and feeding their results
 * back by hand. answerPrompt answers the SDK's permission screen, and waitFor polls for work that
 * finishes off the main thread.
 */
package org.cocos2dx.lua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;

import com.facebook.FacebookActivity;
import com.ixriza.sdk.avatar.common.ucrop.CropActivity;
import com.ixriza.sdk.avatar.main.PictureSelectActivity;
import com.ixriza.sdk.entry.IxriZaAccount;
import com.ixriza.sdk.permission.PermissionActivity;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
// real image decoding, as the saved image's MediaStore insert needs
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LuaBridgeJobsTest {

  /**
   * Idles the main looper first so that callbacks posted there are recorded, then joins each call
   * from index from onward as name, space, argument; for example, the pair {"a","b"} becomes "a
   * b". If from is larger than the current count, subList throws.
   */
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
    // Encoding follows form rules: a space becomes + and & becomes %26, and decodeParameter turns
    // the result back into the original text.
    assertEquals("a+b%26c", UserSDKManager.encodeParameter("a b&c"));
    assertEquals("a b&c", UserSDKManager.decodeParameter("a+b%26c"));
    assertTrue(AchievementModule.getDocumentPath().length() > 0);
    // Reports false in this test environment.
    assertEquals(false, AchievementModule.judgeGooglePlay());
  }

  @Test
  public void muteFlagAndVoiceRoomEventsReachLua() {
    Robolectric.buildActivity(AppActivity.class).setup();
    // Counting here keeps the calls made during startup out of the list.
    int from = Cocos2dxLuaJavaBridge.getCalls().size();
    ChatSDKManager.setIsVolumeTurnOff(true);
    VoiceChatSDKManager.joinChannel("room1", "42");
    List<String> lua = luaSince(from);
    // The mute flag must be the first call after the count, while the join event only has to
    // appear somewhere in the list.
    assertEquals("UserSDKManager_ControlMuteVar true", lua.get(0));
    assertTrue(lua.toString(), lua.contains(
        "VoiceChatSDKManager_Common_Callback {\"method\":\"onJoinChannelSuccess\",\"arg0\":\"room1\",\"arg1\":\"42\"}"));
  }

  @Test
  public void whatsAppShareCarriesTheGameLogoAndAChooserShareReportsBack() {
    Activity activity = Robolectric.buildActivity(AppActivity.class).setup().get();
    PackageInfo whatsApp = new PackageInfo();
    // Adding a package named com.whatsapp to the shadow package manager makes that app look
    // installed.
    whatsApp.packageName = "com.whatsapp";
    shadowOf(activity.getPackageManager()).installPackage(whatsApp);

    AchievementModule.sendWhatsApp("Join my kingdom");
    shadowOf(Looper.getMainLooper()).idle();
    Intent sent = shadowOf(activity).getNextStartedActivity();
    assertEquals("image/jpg", sent.getType());
    Uri logo = sent.getParcelableExtra(Intent.EXTRA_STREAM);
    // The image is shared as a content URI from the app's own provider, whose authority is the
    // package name plus ".provider".
    assertEquals(activity.getPackageName() + ".provider", logo.getAuthority());

    int from = Cocos2dxLuaJavaBridge.getCalls().size();
    ShadowActivity shadow = shadowOf(activity);
    // Starting with AchievementModule's share request code and returning RESULT_OK through
    // receiveResult runs the activity's result handling, which must report shareSuccess.
    activity.startActivityForResult(new Intent(Intent.ACTION_SEND), AchievementModule.SHARE_RESPONSE_POST2APP_RESULT);
    shadow.receiveResult(shadow.getNextStartedActivity(), Activity.RESULT_OK, null);
    assertEquals("[userSDKManager_commonShare_callBack shareSuccess]", luaSince(from).toString());
  }

  @Test
  public void aFacebookLinkShareHandsOverToFacebooksScreenAndItsCancelReachesLua() {
    Activity activity = Robolectric.buildActivity(AppActivity.class).setup().get();
    int from = Cocos2dxLuaJavaBridge.getCalls().size();
    // The share must start FacebookActivity, which is then built from that same intent.
    UserSDKManager.shareFacebookLinkContent("https://game.example/i/42");
    shadowOf(Looper.getMainLooper()).idle();
    Intent share = shadowOf(activity).getNextStartedActivity();
    assertEquals(FacebookActivity.class.getName(), share.getComponent().getClassName());

    // the player closes Facebook's share page
    FacebookActivity facebook = Robolectric.buildActivity(FacebookActivity.class, share).setup().get();
    // Cancelling the newest dialog plays the part of closing the share page. Idle lets the cancel
    // set FacebookActivity's result, which is then passed back to the game activity and must reach
    // Lua as cancel.
    ShadowDialog.getLatestDialog().cancel();
    shadowOf(Looper.getMainLooper()).idle();
    shadowOf(activity).receiveResult(share, shadowOf(facebook).getResultCode(), shadowOf(facebook).getResultIntent());
    assertEquals("[userSDKManager_sdkFaceBookShareCallBack cancel]", luaSince(from).toString());
  }

  @Test
  public void aPlayerWhoAllowsThePromptsUploadsAnAvatarAndSavesAnImage() throws Exception {
    Activity activity = Robolectric.buildActivity(AppActivity.class).setup().get();
    UserSDKManager.login();
    File picture = new File(activity.getFilesDir(), "picture.png");
    // Copies a real PNG from the app's resources, so the picker returns a file that can be
    // decoded.
    Files.copy(Paths.get("src/main/res/drawable-mdpi/ixriza_im_avatar_man_1.png"), picture.toPath());
    int from = Cocos2dxLuaJavaBridge.getCalls().size();

    UserSDKManager.pickAvatar();
    shadowOf(Looper.getMainLooper()).idle();
    Intent started = shadowOf(activity).getNextStartedActivity();
    PictureSelectActivity select = Robolectric.buildActivity(PictureSelectActivity.class, started).setup().get();
    // Choosing the library button starts the gallery, whose result is faked with the copied file's
    // URI.
    select.findViewById(com.ixriza.sdk.avatar.R.id.tv_open_library).performClick();
    Intent gallery = shadowOf(select).getNextStartedActivity();
    shadowOf(select).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
    // The SDK asks for a permission after the gallery result, and that request is granted here.
    answerPrompt(true);
    Intent crop = shadowOf(select).getNextStartedActivity();
    CropActivity cropper = Robolectric.buildActivity(CropActivity.class, crop).setup().get();
    // Hands the crop screen's own result code back to the picture screen. Only the code is passed
    // here; no result intent comes with it.
    shadowOf(select).receiveResult(crop, shadowOf(cropper).getResultCode(), null);
    // The upload reports asynchronously, so the test polls for its callback and then checks
    // isSuccess in its JSON argument.
    waitFor(() -> luaSince(from).toString().contains("userSDKManager_popSelectAvatarMenuSuccess"));
    assertTrue(luaSince(from).toString(), luaSince(from).toString().contains("\"isSuccess\":true"));

    // A separate count keeps the avatar callbacks out of the result of saving the image.
    int saved = Cocos2dxLuaJavaBridge.getCalls().size();
    AchievementModule.copyToPicturesDoucument(picture.getPath(), "picture.png");
    assertEquals("[userSDKManager_commonShare_callBack saveSuccess]", luaSince(saved).toString());
  }

  @Test
  public void savingAFileThatIsNoImageToThePicturesAnswersLuaWithAFailure() throws Exception {
    Activity activity = Robolectric.buildActivity(AppActivity.class).setup().get();
    // Write permission is granted first, so the failure can only come from the text file not being
    // a picture.
    shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    File notes = new File(activity.getFilesDir(), "notes.txt");
    Files.write(notes.toPath(), "no picture".getBytes());
    int from = Cocos2dxLuaJavaBridge.getCalls().size();

    AchievementModule.copyToPicturesDoucument(notes.getPath(), "notes.txt");
    assertEquals("[userSDKManager_commonShare_callBack saveFail]", luaSince(from).toString());
  }

  @Test
  public void aRefusedNotificationPromptReachesLua() {
    Robolectric.buildActivity(AppActivity.class).setup();
    int from = Cocos2dxLuaJavaBridge.getCalls().size();
    // Asks for notification permission through the SDK's prompt; refusing it must reach Lua as
    // denied.
    UserSDKManager.setSDKNoticeEnable();
    shadowOf(Looper.getMainLooper()).idle();
    answerPrompt(false);
    assertEquals("[userSDKManager_notifyPermissionOnGranted denied]", luaSince(from).toString());
  }

  /** The permission screen the SDK started, answered as the player would. */
  private static void answerPrompt(boolean allow) {
    // Idling first makes sure the SDK's start of the permission screen has been recorded.
    shadowOf(Looper.getMainLooper()).idle();
    // The start is read from the application's shadow, so a start from any context in the app is
    // found.
    Intent asking = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    PermissionActivity prompt = Robolectric.buildActivity(PermissionActivity.class, asking).setup().get();
    ShadowActivity.PermissionsRequest request = shadowOf(prompt).getLastRequestedPermission();
    if (allow) {
      // Granting at the app level keeps later permission checks in line with the results passed
      // below.
      shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
    }
    // Gives one result per requested permission, either all granted or all denied.
    int[] results = new int[request.requestedPermissions.length];
    Arrays.fill(results, allow ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
    // Passes the prompt's own request code back, so the result is matched to the request it
    // answers.
    prompt.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
    shadowOf(Looper.getMainLooper()).idle();
  }

  @Test
  public void playGamesSignsInTheGuestSoAchievementsUnlockAndTheirScreenStarts() throws Exception {
    Activity activity = Robolectric.buildActivity(AppActivity.class).setup().get();
    UserSDKManager.login();
    // Sign-in finishes asynchronously, so the test waits until the account can unlock achievements
    // before asking for the connection state.
    waitFor(IxriZaAccount::isGoogleAchievementUnlockable);
    int from = Cocos2dxLuaJavaBridge.getCalls().size();
    AchievementModule.isConnect();
    assertEquals("[achievementModule_adnroid_callBackisConnect true]", luaSince(from).toString());

    AchievementModule.unlockAchi("ach_first_win");
    AchievementModule.showGoogleAchi();
    shadowOf(Looper.getMainLooper()).idle();
    Intent screen = shadowOf(activity).getNextStartedActivity();
    assertEquals("com.google.android.gms.games.VIEW_ACHIEVEMENTS", screen.getAction());
    // The achievements screen intent must list the ids unlocked so far, which here is only
    // ach_first_win.
    assertEquals(Collections.singletonList("ach_first_win"), screen.getStringArrayListExtra("unlocked"));
  }

  @Test
  public void whatsAppLinkShareAnswersLuaAndWithoutTheAppTheToastNamesIt() {
    Activity activity = Robolectric.buildActivity(AppActivity.class).setup().get();
    UserSDKManager.shareWhatsappLinkContent("https://game.example/i/42");
    shadowOf(Looper.getMainLooper()).idle();
    // With no com.whatsapp package installed, the share shows a toast instead.
    assertEquals("WhatsApp is not installed", ShadowToast.getTextOfLatestToast());

    PackageInfo whatsApp = new PackageInfo();
    whatsApp.packageName = "com.whatsapp";
    shadowOf(activity.getPackageManager()).installPackage(whatsApp);
    int from = Cocos2dxLuaJavaBridge.getCalls().size();
    UserSDKManager.shareWhatsappLinkContent("https://game.example/i/42");
    // Once the package is installed, the share result reaches Lua as unknown.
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

    // Tapping view_main and then destroying the screen without choosing a picture must report
    // errorCode -1 with isSuccess false.
    screen.get().findViewById(com.ixriza.sdk.avatar.R.id.view_main).performClick();
    screen.pause().stop().destroy();
    assertEquals("[userSDKManager_popSelectAvatarMenuSuccess {\"errorCode\":-1,\"isSuccess\":false}]", luaSince(from).toString());
  }

  /**
   * Tries the condition up to 200 times, idling the main looper and sleeping 25 ms between tries,
   * which is about 5 seconds at most. The final assert makes a timeout fail the test.
   */
  private static void waitFor(Callable<Boolean> condition) throws Exception {
    for (int i = 0; i < 200 && !condition.call(); i++) {
      shadowOf(Looper.getMainLooper()).idle();
      Thread.sleep(25);
    }
    assertTrue(condition.call());
  }
}

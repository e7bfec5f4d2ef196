/*
 * Checks two things: payment calls made without Play Billing, and the expansion-file (OBB) check
 * that AppActivity starts. The OBB tests write files at the downloader's save path and run
 * checkAndDownloadExpansion again, reading the SoraDObbDownloadCallBack messages sent to Lua. A
 * missing file and a file of the wrong size both report DownloadError. A valid file is validated
 * and unzipped, and a one-bit change in the content makes validation fail.
 */
package org.cocos2dx.lua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.google.android.vending.expansion.downloader.Helpers;
import com.google.android.vending.expansion.downloader.IDownloaderClient;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class PaymentAndObbTest {

  /** The Lua calls made since index from, as "name value". */
  private static List<String> luaSince(int from) {
    // Idles first so that callbacks posted to the main looper are recorded before the list is
    // read.
    shadowOf(Looper.getMainLooper()).idle();
    List<String> out = new ArrayList<>();
    List<String[]> calls = Cocos2dxLuaJavaBridge.getCalls();
    for (String[] call : calls.subList(from, calls.size())) {
      out.add(call[0] + " " + call[1]);
    }
    return out;
  }

  @Test
  public void withoutPlayBillingTheStoreIsNeverReadyAndABuyFails() {
    Robolectric.buildActivity(AppActivity.class).setup();
    int from = Cocos2dxLuaJavaBridge.getCalls().size();

    // Initialising, listing two products and buying one must give an empty product list and end
    // with a failure whose argument is err.
    AndroidPayment.initIabHelp();
    AndroidPayment.requestForProducts("gem_pack_1,vip_sub_month");
    AndroidPayment.toBuy("gem_pack_1", "order-1");

    List<String> lua = luaSince(from);
    // A start-to-post call with an empty argument would be formatted with this trailing space, so
    // it must not appear.
    assertFalse(lua.toString(), lua.contains("paymentManager_android_callBackStartToPost "));
    assertTrue(lua.toString(), lua.contains("paymentManager_android_reqListCallBack {}"));
    assertEquals("paymentManager_android_googlePayFailed err", lua.get(lua.size() - 1));
  }

  @Test
  public void obbIsReportedMissingThenValidatedAndUnzippedOnceInPlace() throws Exception {
    // The count is taken before setup because the OBB check starts while the activity is being
    // created.
    int start = Cocos2dxLuaJavaBridge.getCalls().size();
    AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();
    // the OBB check runs off the UI thread
    waitFor(() -> luaSince(start).contains("SoraDObbDownloadCallBack {msgCode='DownloadError', errorCode="
        + IDownloaderClient.STATE_FAILED_FETCHING_URL + "}"));

    // The file is named main.1.<package name>.obb inside the downloader's save directory.
    File obb = new File(Helpers.getSaveFilePath(activity), "main.1." + activity.getPackageName() + ".obb");
    obb.getParentFile().mkdirs();
    // A file of 100 zero bytes has the right name but the wrong size.
    Files.write(obb.toPath(), new byte[100]);
    int wrongSize = Cocos2dxLuaJavaBridge.getCalls().size();
    AppActivity.getObbManager().checkAndDownloadExpansion();
    waitFor(() -> !luaSince(wrongSize).isEmpty());
    // a file of the wrong size is no OBB: it is still to be downloaded
    assertEquals("[SoraDObbDownloadCallBack {msgCode='DownloadError', errorCode="
        + IDownloaderClient.STATE_FAILED_FETCHING_URL + "}]", luaSince(wrongSize).toString());
    // Copies the real expansion file from test resources in 4096-byte chunks over the wrong file.
    try (InputStream in = getClass().getResourceAsStream("/obb/main.1.and.onemt.boe.tr.obb");
         OutputStream out = new FileOutputStream(obb)) {
      byte[] buffer = new byte[4096];
      int n;
      while ((n = in.read(buffer)) > 0) {
        out.write(buffer, 0, n);
      }
    }
    int valid = Cocos2dxLuaJavaBridge.getCalls().size();
    // The unzipped content is expected under updateObb/res in the Cocos2d-x writable path.
    File unzipped = new File(Cocos2dxHelper.getCocos2dxWritablePath() + "/updateObb/res/obb_version.txt");
    AppActivity.getObbManager().checkAndDownloadExpansion();
    // Unzipping and reporting finish at different times, so the test waits for both before it
    // checks the message.
    waitFor(() -> unzipped.isFile() && !luaSince(valid).isEmpty());
    assertEquals("[SoraDObbDownloadCallBack {msgCode='validateObbStart'}]", luaSince(valid).toString());

    // Marks the unzip as done, so the next check reports validateObbSuccess instead of validating
    // and unzipping again.
    GoogleObbManager.uncompressObbSuccess();
    int exported = Cocos2dxLuaJavaBridge.getCalls().size();
    AppActivity.getObbManager().checkAndDownloadExpansion();
    waitFor(() -> !luaSince(exported).isEmpty());
    assertEquals("[SoraDObbDownloadCallBack {msgCode='validateObbSuccess'}]", luaSince(exported).toString());
  }

  @Test
  public void anObbOfTheRightSizeButWrongContentIsReportedAsFailingValidation() throws Exception {
    Context app = RuntimeEnvironment.getApplication();
    File obb = new File(Helpers.getSaveFilePath(app), "main.1." + app.getPackageName() + ".obb");
    obb.getParentFile().mkdirs();
    byte[] content;
    try (InputStream in = getClass().getResourceAsStream("/obb/main.1.and.onemt.boe.tr.obb")) {
      content = in.readAllBytes();
    }
    // Flipping one bit at the middle byte keeps the size correct but breaks the content.
    content[content.length / 2] ^= 1;
    Files.write(obb.toPath(), content);
    int start = Cocos2dxLuaJavaBridge.getCalls().size();

    // No further call is made, because building the activity is enough to start the check.
    Robolectric.buildActivity(AppActivity.class).setup();
    waitFor(() -> luaSince(start).contains("SoraDObbDownloadCallBack {msgCode='validateObbFail'}"));
  }

  private static void waitFor(Callable<Boolean> condition) throws Exception {
    // Polls up to 200 times with 25 ms sleeps, about 5 seconds at most, then asserts the condition
    // so that a timeout fails the test.
    for (int i = 0; i < 200 && !condition.call(); i++) {
      shadowOf(Looper.getMainLooper()).idle();
      Thread.sleep(25);
    }
    assertTrue(condition.call());
  }
}

/*
 * Starts the game activity under Robolectric and checks the channel values TargetConfigure
 * reports. It then delivers a view intent through newIntent and has JavaUtils read and forward it,
 * expecting the newest recorded bridge call to carry that link to Lua.
 */
package org.cocos2dx.lua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AppActivityTest {

  @Test
  public void startsTheLuaBridgeAndHandsANewDeepLinkToLua() {
    // setup() takes the activity through create, start and resume, so the bridge and channel
    // settings exist before anything is asserted.
    ActivityController<AppActivity> controller = Robolectric.buildActivity(AppActivity.class).setup();
    assertEquals("googleplay", TargetConfigure.getChannel());
    assertEquals("fortrpublish", TargetConfigure.getAppChannel());

    controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("game://open/mail")));
    // getAppLink and post2luaAppLink must run after newIntent, or they would see no link.
    JavaUtils.getAppLink();
    JavaUtils.post2luaAppLink();
    // The Lua call is read only after queued main-looper work has run.
    shadowOf(Looper.getMainLooper()).idle();

    List<String[]> calls = Cocos2dxLuaJavaBridge.getCalls();
    // Only the newest call is checked, because startup records calls of its own.
    String[] last = calls.get(calls.size() - 1);
    assertEquals("DeepLinking_Android_CallBackisDeepLinking", last[0]);
    assertEquals("game://open/mail", last[1]);
    assertTrue(JavaUtils.getDeviceModel().length() > 0);
  }
}

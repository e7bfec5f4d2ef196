/*
 * Opens TestActivity with an "html" extra and clicks the menu item whose id is Menu.FIRST. It then
 * expects the first item of the primary clip on the clipboard to hold exactly that HTML text.
 */
package org.cocos2dx.lua;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.Menu;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TestActivityTest {

  @Test
  public void copyMenuItemCopiesTheHtmlItWasOpenedWith() {
    Intent intent = new Intent(RuntimeEnvironment.getApplication(), TestActivity.class)
        .putExtra("html", "<b>hello</b>");
    TestActivity activity = Robolectric.buildActivity(TestActivity.class, intent).setup().get();

    // The copy item must have the id Menu.FIRST for this click to reach it.
    shadowOf(activity).clickMenuItem(Menu.FIRST);

    ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
    assertEquals("<b>hello</b>", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
  }
}

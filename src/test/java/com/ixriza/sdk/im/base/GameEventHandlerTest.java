/*
 * Checks that GameEventHandler.instance is rebuilt by main-looper work after a reset, and that its
 * cached value follows each GameCoreEvent posted on the default EventBus. The test clears any
 * earlier handler, drains the main looper, then posts two events and reads the cache after each
 * one.
 */
package com.ixriza.sdk.im.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.ixriza.sdk.gamecore.event.GameCoreEvent;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The game-event cache starts from the application's start broadcast and keeps the last value. */
@RunWith(RobolectricTestRunner.class)
public class GameEventHandlerTest {

    @Test
    public void theAppStartBroadcastStartsTheCacheWhichKeepsTheLastGameValue() {
        // An earlier test may have left a registered handler. Unregistering it stops it from also
        // receiving the posts below, and nulling the field makes the next assert prove that a new
        // instance was made.
        GameEventHandler earlier = GameEventHandler.instance;
        if (earlier != null) {
            EventBus.getDefault().unregister(earlier);
        }
        GameEventHandler.instance = null;
        // the application's "ixriza.app.create" broadcast is delivered to the IM receiver
        shadowOf(Looper.getMainLooper()).idle();
        GameEventHandler handler = GameEventHandler.instance;
        assertNotNull(handler);
        assertNull(handler.getEventValue());

        // No looper drain follows the post, so the assert depends on delivery on the posting
        // thread. Here the cached value is the first argument.
        EventBus.getDefault().post(new GameCoreEvent("8001", "s12", "3", "1.0"));
        assertEquals("8001", handler.getEventValue());
        // With this constructor the cached value is the second argument, and it replaces the
        // earlier one.
        EventBus.getDefault().post(new GameCoreEvent("openChat", "{\"chatType\":1}", 7, "u-1"));
        assertEquals("{\"chatType\":1}", handler.getEventValue());
    }
}

/*
 * Runs the application under Robolectric and checks two of its start-up effects. First, the
 * application installs itself as GameSdkManager.context, and once the main looper drains,
 * SdkVersion is initialized with version 1.0.0. Second, ActivityTracker follows the resumed
 * activity, and a full stop and restart of the only activity flips getFromBackground and posts a
 * PlaceholderEvent and then a ReservedEvent. The test instance subscribes to both event types on
 * the default EventBus and collects them in one list in delivery order. tearDown unregisters it so
 * later tests do not feed events into a stale instance.
 */
package com.ixriza.sdk.component.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.ixriza.sdk.base.config.SdkVersion;
import com.ixriza.sdk.component.event.PlaceholderEvent;
import com.ixriza.sdk.component.event.ReservedEvent;
import com.ixriza.sdk.gamecore.GameSdkManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class IxriZaApplicationTest {

    /**
     * Events in the order the bus delivered them. The second test reads indexes 0 and 1, so an
     * extra event of either type posted earlier would shift them.
     */
    private final List<Object> events = new ArrayList<>();

    @Subscribe
    public void on(ReservedEvent event) {
        events.add(event);
    }

    @Subscribe
    public void on(PlaceholderEvent event) {
        events.add(event);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
    }

    @Test
    public void appStartSetsContextAndTheCreateBroadcastLoadsTheSdkVersion() {
        // The cast only holds when the application Robolectric built from the manifest is an
        // IxriZaApplication or a subclass of it.
        IxriZaApplication app = (IxriZaApplication) RuntimeEnvironment.getApplication();
        assertSame(app, GameSdkManager.context);
        // AppCreateReceiver gets "ixriza.app.create" and reads the version xml.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(SdkVersion.isInitialized());
        assertEquals("1.0.0", SdkVersion.getVersion());
    }

    @Test
    public void tracksTheShownActivityAndReportsTheReturnFromBackground() {
        // Registered before the activity is built so that any event posted during setup would be
        // caught, which the emptiness check below rules out.
        EventBus.getDefault().register(this);
        IxriZaApplication app = (IxriZaApplication) RuntimeEnvironment.getApplication();
        // setup() drives the activity through create, start and resume, so the tracker has already
        // seen it come to the front.
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
        assertSame(controller.get(), ActivityTracker.getInstance().getActivity());
        assertTrue(events.isEmpty());

        // Stopping the only started activity is what the application treats as going to the
        // background, as the flag and the first event show.
        controller.pause().stop();
        assertTrue(app.getFromBackground());
        assertTrue(events.get(0) instanceof PlaceholderEvent);

        // Restarting and resuming brings the app back to the foreground, so the flag drops and the
        // second recorded event is a ReservedEvent.
        controller.restart().start().resume();
        assertFalse(app.getFromBackground());
        assertTrue(events.get(1) instanceof ReservedEvent);
    }
}

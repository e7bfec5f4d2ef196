package com.ixriza.sdk.identifier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The device identifiers: the completion callback comes once the background lookups are done; the
 * uuid stays the same; the device id is the md5 of the auth id, which copies the sdid.
 */
@RunWith(RobolectricTestRunner.class)
public class IdentifiersTest {

    @Test
    public void identifiersAreReadyAfterTheCallbackAndStable() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        IxriZaIdentifier identifier = IxriZaIdentifier.getInstance(context);
        identifier.init();
        final boolean[] done = {false};
        identifier.setCompletionCallback(() -> done[0] = true);
        for (int i = 0; i < 500 && !done[0]; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(done[0]);

        String uuid = identifier.getUUID();
        assertEquals(36, uuid.length());
        assertEquals(uuid, identifier.getUUID());
        String sdid = identifier.getSdIdSync();
        assertFalse(sdid == null || sdid.isEmpty());
        assertEquals(sdid, identifier.getAuthIdSync());
        assertEquals(IdUtil.md5(sdid), identifier.getDeviceIdSync());
    }
}

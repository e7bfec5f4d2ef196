package com.ixriza.sdk.longlink;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.protobuf.CodedOutputStream;
import com.ixriza.sdk.core.IxriZaCore;
import com.ixriza.sdk.entry.OneMTSDK;

import kotlin.Unit;

import org.cocos2dx.lua.AppActivity;
import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The player online starts the notification long link: the broker list from the notification web
 * server, the MQTT link to the broker (the setting "sdk.mqtt.server"), the app's topics, and each
 * notice's action handed to the handlers registered for it.
 */
@RunWith(RobolectricTestRunner.class)
public class LongLinkTest {

    @Test
    public void thePlayerOnlineStartsTheLinkWhoseNoticesReachTheActionHandlers() throws Exception {
        Robolectric.buildActivity(AppActivity.class).setup();
        List<Object> got = new CopyOnWriteArrayList<>();
        LongLinkManager.Companion.getInstance().registerActionHandler("OpenMail", (topic, data) -> {
            got.add(topic);
            got.add(data.get("mailId"));
            return Unit.INSTANCE;
        });
        // retained: the broker hands it on when the link subscribes
        String topic = IxriZaCore.getGameAppId() + "_notification_all";
        MqttClient publisher = new MqttClient("tcp://" + System.getProperty("sdk.mqtt.server"), "publisher", new MemoryPersistence());
        publisher.connect();
        publisher.publish(topic, notice("res://action=OpenMail&data={\"mailId\":\"m3\"}"), 1, true);
        publisher.disconnect();

        OneMTSDK.gameOnline("Ali", "p1", "s1", "3", "1.2");
        long end = System.currentTimeMillis() + 15000;
        while (got.size() < 2 && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals(2, got.size());
        assertEquals(topic, got.get(0));
        assertEquals("m3", got.get(1));
    }

    /** A player change while the link's connect awaits its answer: the answer finds its client open. */
    @Test
    public void aPlayerChangeWhileTheLinkConnectsLeavesTheConnectItsClient() throws Exception {
        Robolectric.buildActivity(AppActivity.class).setup();
        OneMTSDK.gameOnline("Ali", "p2", "s1", "3", "1.2");
        Field connecting = LongLinkManager.class.getDeclaredField("isConnecting");
        connecting.setAccessible(true);
        long end = System.currentTimeMillis() + 15000;
        while (!connecting.getBoolean(LongLinkManager.Companion.getInstance()) && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        Thread.sleep(1500); // the connect succeeds on the service's threads; its answer waits on the main looper
        OneMTSDK.gameOnline("Ali", "p3", "s1", "3", "1.2");
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle(); // a subscribe on a closed client throws here
            Thread.sleep(20);
        }
    }

    /** A LongLink.Notice on the wire: its custom text is field 1. */
    private static byte[] notice(String custom) throws Exception {
        byte[] out = new byte[CodedOutputStream.computeStringSize(1, custom)];
        CodedOutputStream.newInstance(out).writeString(1, custom);
        return out;
    }
}

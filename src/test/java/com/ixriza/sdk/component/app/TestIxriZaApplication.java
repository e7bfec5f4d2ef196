package com.ixriza.sdk.component.app;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ComponentName;
import android.content.Intent;

import com.google.android.gms.measurement.AppMeasurementService;
import com.google.firebase.FirebaseApp;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.provider.FirebaseInitProvider;

import io.moquette.broker.Server;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.Properties;

import org.eclipse.paho.android.service.MqttService;
import org.robolectric.Robolectric;

import standin.server.StandInServer;

/**
 * Robolectric runs the tests with this application (its name is "Test" + the manifest's
 * application class): the stand-in server and the MQTT notification broker start first, so no
 * test reaches a host the SDK names. Robolectric binds no service by itself, so binding the
 * Paho MqttService (the long link's client) or Firebase Analytics' AppMeasurementService gets a
 * created one, as the system would, and it grants
 * the manifest's install-time permissions, as the system does at install. The system also starts
 * the manifest's Firebase init provider before the application; Robolectric starts none.
 */
public class TestIxriZaApplication extends IxriZaApplication {

    private static Server broker;

    @Override
    public void onCreate() {
        try {
            StandInServer.start();
            startBroker();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        shadowOf(this).grantPermissions(Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE);
        // each test's application is a new process to Firebase
        FirebaseApp.clearInstancesForTest();
        FirebaseInstanceId.clearInstancesForTest();
        Robolectric.setupContentProvider(FirebaseInitProvider.class, getPackageName() + ".firebaseinitprovider");
        MqttService mqttService = Robolectric.setupService(MqttService.class);
        shadowOf(this).setComponentNameAndServiceForBindService(
                new ComponentName(this, MqttService.class), mqttService.onBind(new Intent()));
        Intent measurement = new Intent("com.google.android.gms.measurement.START")
                .setComponent(new ComponentName(this, AppMeasurementService.class));
        shadowOf(this).setComponentNameAndServiceForBindServiceForIntent(measurement, measurement.getComponent(),
                Robolectric.setupService(AppMeasurementService.class).onBind(measurement));
        super.onCreate();
    }

    /** Once per process, on 127.0.0.1; the setting "sdk.mqtt.server" gives its address. */
    private static synchronized void startBroker() throws IOException {
        if (broker != null) {
            return;
        }
        int port;
        try (ServerSocket free = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            port = free.getLocalPort();
        }
        Properties config = new Properties();
        config.setProperty("host", "127.0.0.1");
        config.setProperty("port", String.valueOf(port));
        config.setProperty("websocket_port", "disabled");
        config.setProperty("persistence_enabled", "false");
        config.setProperty("telemetry_enabled", "false");
        config.setProperty("allow_anonymous", "true");
        broker = new Server();
        broker.startServer(config);
        System.setProperty("sdk.mqtt.server", "127.0.0.1:" + port);
    }
}

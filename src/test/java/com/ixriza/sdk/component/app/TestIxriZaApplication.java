package com.ixriza.sdk.component.app;

import java.io.IOException;

import standin.server.StandInServer;

/**
 * Robolectric runs the tests with this application (its name is "Test" + the manifest's
 * application class): the stand-in server starts first, so no test reaches a host the SDK names.
 */
public class TestIxriZaApplication extends IxriZaApplication {

    @Override
    public void onCreate() {
        try {
            StandInServer.start();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        super.onCreate();
    }
}

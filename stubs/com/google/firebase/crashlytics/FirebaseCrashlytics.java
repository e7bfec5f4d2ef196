// Stand-in for Firebase Crashlytics (com.google.firebase:firebase-crashlytics, not served): prints
// what the game hands it — log lines, custom keys, recorded exceptions — while collection is on,
// instead of uploading crash reports.
package com.google.firebase.crashlytics;

public class FirebaseCrashlytics {

    private static final FirebaseCrashlytics INSTANCE = new FirebaseCrashlytics();

    private boolean collectionEnabled = true;

    public static FirebaseCrashlytics getInstance() {
        return INSTANCE;
    }

    public synchronized void setCrashlyticsCollectionEnabled(boolean enabled) {
        collectionEnabled = enabled;
    }

    public synchronized void log(String message) {
        if (collectionEnabled) {
            System.out.println("crashlytics log " + message);
        }
    }

    public synchronized void setCustomKey(String key, String value) {
        if (collectionEnabled) {
            System.out.println("crashlytics key " + key + "=" + value);
        }
    }

    public synchronized void recordException(Throwable throwable) {
        if (collectionEnabled) {
            System.out.println("crashlytics exception " + throwable);
        }
    }
}

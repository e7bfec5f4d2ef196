/*
 * Provides one UUID per install. getUuid looks first in memory, then in the preferences, then in
 * the SD-card backup. Only if all three are empty does it make a random UUID, and it saves
 * whatever it finds or makes back to the preferences. init runs that lookup on IdExecutor's
 * executor so a later getCachedUuid can answer without waiting.
 */
package com.ixriza.sdk.identifier;

import android.content.Context;
import android.text.TextUtils;

import com.ixriza.sdk.component.util.SdCardUtil;

import java.util.UUID;

/**
 * A random UUID made once per install, kept in the "OMTUUID" preferences and restored from the
 * SD-card backup that IxriZaIdentifier writes when the app goes to the background.
 */
class UuidProvider {
    private static final String PREFS_NAME = "OMTUUID";
    private static final String UUID_KEY = "UUID";
    static final String BACKUP_FILE = "ef7c876f00f3acddd00fa671f52d0b1f";
    private static volatile UuidProvider instance;
    private final PrefsHelper prefs;
    private String uuid;

    private UuidProvider(Context context) {
        prefs = new PrefsHelper(context.getApplicationContext(), PREFS_NAME);
    }

    /**
     * Double-checked locking over a volatile field creates one instance. The first caller's
     * application context is the one kept.
     */
    static UuidProvider getInstance(Context context) {
        if (instance == null) {
            synchronized (UuidProvider.class) {
                if (instance == null) {
                    instance = new UuidProvider(context);
                }
            }
        }
        return instance;
    }

    void init() {
        IdExecutor.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                getUuid();
            }
        });
    }

    /**
     * Returns null until some getUuid call has finished.
     */
    String getCachedUuid() {
        return uuid;
    }

    /**
     * synchronized, so two first calls cannot make two different UUIDs.
     */
    synchronized String getUuid() {
        if (TextUtils.isEmpty(uuid)) {
            uuid = prefs.getStringOrEmpty(UUID_KEY);
        }
        if (TextUtils.isEmpty(uuid)) {
            try {
                // Any failure while reading the backup is treated as no backup.
                uuid = SdCardUtil.readFromSdWithCheck("", BACKUP_FILE, new SdCardUtil.DefaultEncryptor());
            } catch (Throwable ignored) {
                uuid = null;
            }
            if (TextUtils.isEmpty(uuid)) {
                uuid = UUID.randomUUID().toString();
            }
            // Reached whenever the preferences were empty, so a UUID restored from the backup is
            // written back too.
            prefs.putString(UUID_KEY, uuid);
        }
        return uuid;
    }
}

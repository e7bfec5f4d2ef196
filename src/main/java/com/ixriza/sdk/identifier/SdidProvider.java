/*
 * Base class for the two sdid providers. getInstance picks the China or global singleton from the
 * current flag. init() looks for a stored sdid through a fallback chain and only asks the subclass
 * to generate one if none is found. A found or generated value goes through normalizeAndPersist,
 * which uppercases it and stores it in the "OMTSDID" preferences. Unless the value was read from
 * external storage, it is also written to an external-storage file named by the md5 of the package
 * name. sdidSource stays "cache" unless the external-storage load or the global generator sets it.
 */
package com.ixriza.sdk.identifier;

import android.content.Context;
import android.text.TextUtils;

import com.ixriza.sdk.component.util.EncryptUtil;
import com.ixriza.sdk.component.util.SdCardUtil;

abstract class SdidProvider {
    public static final String SOURCE_SD = "sd";
    public static final String SOURCE_CACHE = "cache";
    public static final String SOURCE_UUID = "uuid";
    public static final String SOURCE_ADID = "adid";
    public static final String SOURCE_ANDROID_ID = "androidid";

    private static final String PREFS_NAME = "OMTSDID";
    private static final String SDID_KEY = "SDID";
    private static final String ORIGINAL_PREFS_NAME = "SdkOriginalId";
    private static final String DATA_REPORTS_PREFS_NAME = "DataReports";
    public static final String ORIGINAL_ID_KEY = "OriginalId";
    public volatile String sdid;
    public Context appContext;
    /**
     * Static but set by every constructor. Both subclasses compute it from the same package name,
     * so the value stays the same.
     */
    private static String fileName;
    public String sdidSource = SOURCE_CACHE;
    private PrefsHelper prefs;
    /**
     * Stops a value just read from external storage from being written back. It stays false when
     * the value came from preferences or was generated.
     */
    private boolean loadedFromSdCard;

    public static SdidProvider getInstance(Context context) {
        if (IxriZaIdentifier.isChinaVersion()) {
            return ChinaSdidProvider.getInstance(context);
        } else {
            return GlobalSdidProvider.getInstance(context);
        }
    }

    public SdidProvider(Context context) {
        appContext = context.getApplicationContext();
        fileName = EncryptUtil.md5(context.getPackageName());
        prefs = new PrefsHelper(appContext, PREFS_NAME);
    }

    public abstract String getSdId();

    public abstract void generateSdid();

    public String getSdidValue() {
        return sdid;
    }

    public String getSdidSource() {
        return sdidSource;
    }

    public void init() {
        loadSdid();
    }

    // Looks up a stored id in preferences, legacy preferences and external storage before generating one
    private void loadSdid() {
        // A value found here keeps sdidSource at its default "cache".
        sdid = prefs.getStringOrEmpty(SDID_KEY);
        if (TextUtils.isEmpty(sdid)) {
            // The legacy files are only read, never cleared. A value found in either is uppercased
            // and saved to the current preferences further down.
            String originalId = new PrefsHelper(appContext, ORIGINAL_PREFS_NAME).getStringOrEmpty(ORIGINAL_ID_KEY);
            if (TextUtils.isEmpty(originalId)) {
                originalId = new PrefsHelper(appContext, DATA_REPORTS_PREFS_NAME).getStringOrEmpty(ORIGINAL_ID_KEY);
            }
            if (!TextUtils.isEmpty(originalId)) {
                sdid = originalId.toUpperCase();
            }
        }
        if (TextUtils.isEmpty(sdid)) {
            // Reached only when all preferences are empty, for example after cleared app data, and
            // only if the external-storage copy is still there.
            sdid = SdCardUtil.readFromSdWithCheck("", fileName, new SdCardUtil.DefaultEncryptor());
            loadedFromSdCard = !TextUtils.isEmpty(sdid);
            if (loadedFromSdCard) {
                sdidSource = SOURCE_SD;
            }
        }
        if (TextUtils.isEmpty(sdid)) {
            // For the global provider generation is asynchronous, so sdid can still be empty when
            // init() returns.
            generateSdid();
        } else {
            normalizeAndPersist();
        }
    }

    public void normalizeAndPersist() {
        // An empty sdid is ignored, so a generation that produced nothing leaves both stores
        // untouched.
        if (!TextUtils.isEmpty(sdid)) {
            sdid = sdid.toUpperCase();
            saveToPrefs();
            if (!loadedFromSdCard) {
                saveToSdCard();
            }
        }
    }

    private void saveToSdCard() {
        SdCardUtil.saveToSdWithCheckBeforeAndroid10("", fileName, sdid, new SdCardUtil.DefaultEncryptor());
    }

    private void saveToPrefs() {
        prefs.putString(SDID_KEY, sdid);
    }

    public String getSavedSdid() {
        return prefs.getStringOrEmpty(SDID_KEY);
    }
}

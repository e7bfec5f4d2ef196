/*
 * Stores and reads single string values as files under the external storage root, passing each
 * through a caller-supplied Encryptor. init must run first: without the application context every
 * permission check fails, so saves return false and reads return null. Writing is refused from
 * Android 10 on. Reading works on any version that has the read permission.
 */
package com.ixriza.sdk.component.util;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.util.Base64;

import androidx.core.content.ContextCompat;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;

/** Keeps small values in files on shared storage, so they outlive a reinstall. */
public class SdCardUtil {

    /**
     * Application context, so the static field does not hold an activity.
     */
    private static Context appContext;

    /**
     * decrypt must undo encrypt, because a read only recovers the value written when it does.
     */
    public interface Encryptor {
        String encrypt(String plain);

        String decrypt(String stored);
    }

    /** Base64 over UTF-8. */
    public static class DefaultEncryptor implements Encryptor {
        @Override
        public String encrypt(String plain) {
            return Base64.encodeToString(plain.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
        }

        @Override
        public String decrypt(String stored) {
            return new String(Base64.decode(stored, Base64.NO_WRAP), StandardCharsets.UTF_8);
        }
    }

    public static void init(Context context) {
        appContext = context.getApplicationContext();
    }

    private static boolean granted(String permission) {
        return appContext != null
                && ContextCompat.checkSelfPermission(appContext, permission) == PackageManager.PERMISSION_GRANTED;
    }

    private static File file(String dir, String fileName) {
        return new File(new File(Environment.getExternalStorageDirectory(), dir), fileName);
    }

    /** Writes only before Android 10 (scoped storage) and with the write permission. */
    public static boolean saveToSdWithCheckBeforeAndroid10(String dir, String fileName, String value, Encryptor encryptor) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q || value == null
                || !granted(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            return false;
        }
        File f = file(dir, fileName);
        // The mkdirs result is ignored; if the folder is missing, opening the stream throws and
        // the save returns false.
        f.getParentFile().mkdirs();
        // The stream overwrites the file rather than appending, so it holds only the last saved
        // value.
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(encryptor.encrypt(value).getBytes(StandardCharsets.UTF_8));
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /** The stored value, or null without the read permission or the file. */
    public static String readFromSdWithCheck(String dir, String fileName, Encryptor encryptor) {
        if (!granted(Manifest.permission.READ_EXTERNAL_STORAGE)) {
            return null;
        }
        File f = file(dir, fileName);
        if (!f.isFile()) {
            return null;
        }
        try (FileInputStream in = new FileInputStream(f)) {
            byte[] data = new byte[(int) f.length()];
            int n = in.read(data);
            // A negative read count is clamped to 0, so decrypt gets an empty string instead of an
            // exception.
            return encryptor.decrypt(new String(data, 0, Math.max(n, 0), StandardCharsets.UTF_8));
        } catch (Exception e) {
            // Decoding failures land here too, so corrupt content reads as null, like a missing
            // file.
            return null;
        }
    }
}

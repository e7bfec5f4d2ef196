// Stand-in for the Google Play APK Expansion Downloader Library (not on Maven): file names and
// places of expansion files, and string lookups by name.
package com.google.android.vending.expansion.downloader;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.util.Locale;

public class Helpers {

    public static String getExpansionAPKFileName(Context c, boolean mainFile, int versionCode) {
        return (mainFile ? "main." : "patch.") + versionCode + "." + c.getPackageName() + ".obb";
    }

    public static String getSaveFilePath(Context c) {
        // Without external storage (e.g. under Robolectric) there is no OBB folder: use files/obb.
        File obbDir = c.getObbDir();
        return (obbDir != null ? obbDir : new File(c.getFilesDir(), "obb")).toString();
    }

    public static String generateSaveFileName(Context c, String fileName) {
        return getSaveFilePath(c) + File.separator + fileName;
    }

    /** True when the file is there with exactly fileSize bytes; a wrong size may delete it. */
    public static boolean doesFileExist(Context c, String fileName, long fileSize, boolean deleteFileOnMismatch) {
        File file = new File(generateSaveFileName(c, fileName));
        if (file.exists()) {
            if (file.length() == fileSize) {
                return true;
            }
            if (deleteFileOnMismatch) {
                file.delete();
            }
        }
        return false;
    }

    /** 0 when the expansion file has been delivered to its place, -1 otherwise. */
    public static int getFileStatus(Context c, String fileName) {
        return new File(generateSaveFileName(c, fileName)).isFile() ? 0 : -1;
    }

    public static int getStringResource(Context c, String name) {
        return c.getResources().getIdentifier(name, "string", c.getPackageName());
    }

    public static String getDownloadProgressString(long overallProgress, long overallTotal) {
        if (overallTotal == 0) {
            return "";
        }
        return String.format(Locale.US, "%.2fMB / %.2fMB", overallProgress / (1024.0f * 1024.0f),
                overallTotal / (1024.0f * 1024.0f));
    }
}

package com.ixriza.sdk.component.daemon;

import android.app.Application;
import android.os.Build;
import android.os.Debug;
import android.util.Base64;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Holds the app key, checks the runtime environment (debugger, emulator, su binary) for the
 * registered callback, and decrypts the packets the SDK's servers send encrypted with the app key
 * (Base64 of AES/ECB/PKCS5Padding, key = MD5 of the app key).
 */
public class IxriZaDaemonUtil {
    private static Application application;
    private static byte[] appKey;

    public static void init(Application app, byte[] key) {
        application = app;
        appKey = key;
    }

    public static void registerCallback(SDKDaemonCallback callback) {
        if (callback == null) {
            return;
        }
        StringBuilder result = new StringBuilder();
        int level = 0;
        if (Debug.isDebuggerConnected()) {
            level++;
            result.append("debugger;");
        }
        if (Build.FINGERPRINT != null && (Build.FINGERPRINT.startsWith("generic") || Build.FINGERPRINT.contains("emulator"))) {
            level++;
            result.append("emulator;");
        }
        for (String path : new String[]{"/system/bin/su", "/system/xbin/su", "/sbin/su"}) {
            if (new File(path).exists()) {
                level++;
                result.append("su;");
                break;
            }
        }
        callback.onResult(level, result.toString());
    }

    /**
     * The plain text of a packet, or null when there is no key or the packet doesn't decrypt.
     */
    public static String decryptPacketForUC(String packet) {
        if (appKey == null || packet == null) {
            return null;
        }
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(MessageDigest.getInstance("MD5").digest(appKey), "AES"));
            return new String(cipher.doFinal(Base64.decode(packet, Base64.NO_WRAP)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }
}

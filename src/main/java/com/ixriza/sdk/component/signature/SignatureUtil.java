/*
 * Computes request signatures as the MD5 hex of the key-sorted parameter map serialised to JSON
 * with the client key appended. sortByKey copies the map into a TreeMap so Gson writes keys in a
 * stable order. toJson disables HTML escaping, so characters such as < and = are written as-is
 * rather than as unicode escapes.
 */
package com.ixriza.sdk.component.signature;

import com.google.gson.GsonBuilder;
import com.ixriza.sdk.gamecore.GameSdkManager;
import com.ixriza.sdk.utils.SignUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.NoSuchAlgorithmException;
import java.util.Comparator;
import java.util.Map;
import java.util.TreeMap;

public class SignatureUtil {

    private static class KeyComparator implements Comparator<String> {
        public int compare(String key1, String key2) {
            return compareKeys(key1, key2);
        }

        public int compareKeys(String key1, String key2) {
            // Plain String.compareTo orders by UTF-16 code unit, so uppercase keys sort before
            // lowercase, e.g. Version comes before appid.
            return key1.compareTo(key2);
        }
    }

    public static String toJson(Map<String, Object> paramsMap) {
        return new GsonBuilder().disableHtmlEscaping().create().toJson(paramsMap);
    }

    public static String sign(Map<String, Object> paramsMap) throws NoSuchAlgorithmException {
        paramsMap = sortByKey(paramsMap);
        String result = toJson(paramsMap);
        // The key is appended after the closing brace of the JSON, not added as a field.
        result += GameSdkManager.clientKey;
        return SignUtils.md5Hex(result);
    }

    public static Map<String, Object> sortByKey(Map<String, Object> originMap) {
        // A null or empty map becomes null, which Gson writes as the text null, so sign then
        // hashes null followed by the client key.
        if (originMap == null || originMap.isEmpty()) {
            return null;
        } else {
            Map<String, Object> result = new TreeMap<>(new KeyComparator());
            result.putAll(originMap);
            return result;
        }
    }

    /**
     * Serialises without sorting, then percent-encodes the JSON as UTF-8 form data, turning spaces
     * into plus signs.
     */
    public static String urlEncode(Map<String, Object> paramsMap) throws UnsupportedEncodingException {
        String result = toJson(paramsMap);
        return URLEncoder.encode(result, "utf-8");
    }
}

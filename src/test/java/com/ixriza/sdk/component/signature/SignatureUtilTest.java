/*
 * Checks SignParamsSource. signParams must equal the lowercase hex MD5 of the parameters
 * serialized as JSON with keys in ascending order, followed directly by GameSdkManager.clientKey.
 * The signature must change when the key changes. getCommonParams must carry platform, securemode
 * MD5, the package name and a timestamp in seconds.
 */
package com.ixriza.sdk.component.signature;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import com.ixriza.sdk.gamecore.GameSdkManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class SignatureUtilTest {

    /**
     * Reference MD5. A BigInteger with signum 1 reads the 16 digest bytes as unsigned, and %032x
     * restores the leading zeros that BigInteger drops.
     */
    private static String md5(String s) throws Exception {
        byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
        return String.format("%032x", new BigInteger(1, d));
    }

    @Test
    public void signsTheKeySortedJsonWithTheClientKey() throws Exception {
        GameSdkManager.clientKey = "secret";
        // HashMap iteration is not sorted, so the expected string only comes out if signParams
        // orders the keys itself.
        Map<String, Object> params = new HashMap<>();
        params.put("timestamp", "1700000000");
        params.put("appid", "42");
        params.put("lang", "en");
        String sign = new SignParamsSource().signParams(params);
        assertEquals(md5("{\"appid\":\"42\",\"lang\":\"en\",\"timestamp\":\"1700000000\"}secret"), sign);

        // clientKey is a static field, so this value stays in place for any signing done later in
        // the same process.
        GameSdkManager.clientKey = "other";
        assertNotEquals(sign, new SignParamsSource().signParams(params));
    }

    @Test
    public void commonParamsCarryPlatformPackageAndASecondsTimestamp() {
        Map<String, Object> common = new SignParamsSource().getCommonParams();
        assertEquals("android", common.get("platform"));
        assertEquals("MD5", common.get("securemode"));
        assertEquals("and.onemt.boe.tr", common.get("packagename"));
        long ts = Long.parseLong((String) common.get("timestamp"));
        // Compares in seconds with a 5-second tolerance, so a millisecond timestamp would miss by
        // a wide margin.
        assertEquals(System.currentTimeMillis() / 1000, ts, 5);
    }
}

/*
 * Checks that FormUrls.buildSignedUrl puts appid, entry, the old URL's id, the language code and a
 * timestamp on the form address in that order, and recomputes the sign that follows them.
 */
package com.ixriza.sdk.signing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ixriza.sdk.core.IxriZaCore;
import com.ixriza.sdk.core.IxriZaLanguage;
import com.ixriza.sdk.gamecore.GameSdkManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * A game-mail form URL is re-based on the form address and signed with the client key; its
 * language is the one the game set on the SDK core.
 */
@RunWith(RobolectricTestRunner.class)
public class SignedFormUrlTest {

    @Test
    public void theFormUrlCarriesTheIdTheGameLanguageAndAnMd5SignWithTheClientKey() throws Exception {
        GameSdkManager.appId = "1001";
        GameSdkManager.clientKey = "secret";
        IxriZaCore.setGameLanguage(IxriZaLanguage.FARSI);

        String signed = FormUrls.buildSignedUrl("http://old.example/form?x=1&id=42&y=2", "GameMail", "http://forms.example/form?");

        assertTrue(signed, signed.startsWith("http://forms.example/form?appid=1001&entry=GameMail&id=42&lang=fa&timestamp="));
        String query = signed.substring("http://forms.example/form?".length(), signed.indexOf("&sign="));
        String sign = signed.substring(signed.indexOf("&sign=") + "&sign=".length());
        // The expected sign is the MD5 of the query between the form address and "&sign=", with
        // the client key appended. %032x restores leading zeros that BigInteger drops, giving 32
        // lowercase hex digits.
        byte[] digest = MessageDigest.getInstance("MD5").digest((query + "secret").getBytes(StandardCharsets.UTF_8));
        assertEquals(String.format("%032x", new BigInteger(1, digest)), sign);
    }
}

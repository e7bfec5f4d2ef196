package com.ixriza.sdk.core;

/**
 * The code hides some of its strings behind decode(...). Their plain text is not restored here:
 * decode returns what it is given.
 */
public class StringDecoder {

    public static String decode(String encoded) {
        return encoded;
    }
}

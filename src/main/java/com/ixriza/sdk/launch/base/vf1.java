package com.ixriza.sdk.launch.base;

/**
 * What StringFog hands its hidden strings to. The ciphertexts were stripped from the code, and no
 * decoding is done here: each method gives back what it is given (overflow: never).
 */
public final class vf1 {

    public String decrypt(String data, String key) {
        return data;
    }

    public String encrypt(String data, String key) {
        return data;
    }

    public boolean overflow(String data, String key) {
        return false;
    }
}

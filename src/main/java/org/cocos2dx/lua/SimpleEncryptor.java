package org.cocos2dx.lua;

/**
 * Holds back the build's hidden text. It has no working decoding here: decrypt returns what it is
 * given, so the Play public key stays unreadable and purchase signatures stay unverifiable.
 */
public class SimpleEncryptor {

  public static String decrypt(String text) {
    return text;
  }
}

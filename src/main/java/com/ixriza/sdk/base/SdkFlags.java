/*
 * Holds one process-wide mutable switch, false until set.
 */
package com.ixriza.sdk.base;

public class SdkFlags {
  public static boolean enabled = false;
}

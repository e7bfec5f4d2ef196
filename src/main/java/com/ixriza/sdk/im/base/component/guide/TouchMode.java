/*
 * Which taps end a highlight step: any tap, a tap inside the first hole, or none.
 */
package com.ixriza.sdk.im.base.component.guide;

public enum TouchMode {
  TAP_UP,
  OBJECT_TAP_UP,
  NONE
}

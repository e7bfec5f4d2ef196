/*
 * Effect kinds, used both as worker keys and as the items kept in the effect store.
 */
package com.ixriza.sdk.component.effect;

public enum EffectType {

  ATTACK
}

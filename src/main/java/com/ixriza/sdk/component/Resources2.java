package com.ixriza.sdk.component;

import com.ixriza.sdk.base.R;

/** Drawables of the effect overlay, from the generated R. */
public final class Resources2 {

    public static final class Drawable2 {
        public static final int ixriza_effect_attack = R.drawable.ixriza_effect_attack;
    }
}

/*
 * Holds one process-wide stage, which starts as DEBUG.
 */
package com.ixriza.sdk.im.base.common;

public class Environment {

    public enum Stage {
        DEBUG, BETA, RELEASE
    }

    public static Stage current = Stage.DEBUG;

    /**
     * Only switches between BETA and RELEASE.
     */
    public static void setBetaMode(boolean beta) {
        if (beta) {
            current = Stage.BETA;
        } else {
            current = Stage.RELEASE;
        }
    }
}

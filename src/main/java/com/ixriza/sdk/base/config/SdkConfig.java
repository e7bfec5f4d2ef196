/*
 * Keeps the SDK environment in one static field. The field starts null, so isRelease is false
 * until setBetaMode(false) runs.
 */
package com.ixriza.sdk.base.config;

public class SdkConfig {
    public static Environment environment;

    public static void setBetaMode(boolean b) {
        if (b) {
            environment = Environment.BETA;
        } else {
            environment = Environment.RELEASE;
        }
    }

    public static boolean isRelease() {
        return environment == Environment.RELEASE;
    }
}

package com.ixriza.sdk.base.config;

public class SdkConfig {
    public static Environment2 environment;

    public static void setBetaMode(boolean b) {
        if (b) {
            environment = Environment2.BETA;
        } else {
            environment = Environment2.RELEASE;
        }
    }

    public static boolean isRelease() {
        return environment == Environment2.RELEASE;
    }
}

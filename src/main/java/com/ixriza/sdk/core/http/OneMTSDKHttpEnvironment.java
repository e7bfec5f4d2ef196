/*
 * Names four HTTP server environments: DEV, DEBUG, BETA and RELEASE.
 */
package com.ixriza.sdk.core.http;

public enum OneMTSDKHttpEnvironment {
    DEV,
    DEBUG,
    BETA,
    RELEASE
}

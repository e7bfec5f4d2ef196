// Stand-in for Google Play Games services' GamesActivityResultCodes (play-services-games is not served by the registry).
package com.google.android.gms.games;

public final class GamesActivityResultCodes {
    public static final int RESULT_RECONNECT_REQUIRED = 10001;

    private GamesActivityResultCodes() {
    }
}

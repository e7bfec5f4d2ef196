/*
 * Contract a push provider fulfils for PushCore: enabled state, tag sending, a stored token and an
 * asynchronous fetch of a fresh one.
 */
package com.ixriza.sdk.push;

import io.reactivex.Observable;

public interface PushService {

    boolean isEnabled();

    void sendTags(String... tags);

    Observable<String> fetchToken();

    String getToken();

}

/*
 * JSON bean that holds only the numeric app user id parsed from the cached game-user response.
 */
package com.ixriza.sdk.gameuser;

import com.ixriza.sdk.component.annotation.Keep;

@Keep
class AppUserInfo {

    private long appUserId;

    long getAppUserId() {
        return appUserId;
    }

    void setAppUserId(long appUserId) {
        this.appUserId = appUserId;
    }
}

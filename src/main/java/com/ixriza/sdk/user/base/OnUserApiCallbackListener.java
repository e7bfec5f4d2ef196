package com.ixriza.sdk.user.base;

import java.util.Map;

/** Result of a user action: code 0 success, 1 failure, 2 cancelled, with the result fields. */
public interface OnUserApiCallbackListener {

    void onUserActionResult(int resultCode, Map<String, Object> result);
}

/*
 * A handler reached through Dispatcher; getKey gives the name ProviderGroup stores it under.
 */
package com.ixriza.sdk.dispatch;

import android.content.Context;

public interface Provider<T> {
    Result<T> provide(Context context, Request request);

    String getKey();
}

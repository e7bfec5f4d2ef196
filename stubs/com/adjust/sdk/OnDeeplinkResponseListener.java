// Stand-in for the Adjust Android SDK 4.x (not served on Maven Central): keeps what it is given.
package com.adjust.sdk;

import android.net.Uri;

public interface OnDeeplinkResponseListener {
    boolean launchReceivedDeeplink(Uri deeplink);
}

/*
 * Builds the empty, content and error overlay views that OverlayController caches and shows.
 */
package com.ixriza.sdk.component.overlay;

import android.content.Context;
import android.view.View;

public interface ViewFactory {

    View createEmptyView(Context context);

    View createContentView(Context context);

    View createErrorView(Context context);
}

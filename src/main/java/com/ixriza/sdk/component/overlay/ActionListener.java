/*
 * OverlayController calls onClose when its error or empty view is tapped.
 */
package com.ixriza.sdk.component.overlay;

public interface ActionListener {
    void onClose();
}

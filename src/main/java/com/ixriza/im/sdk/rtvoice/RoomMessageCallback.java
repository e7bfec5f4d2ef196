/*
 * Callback that receives a text message for a given room id.
 */
package com.ixriza.im.sdk.rtvoice;

public interface RoomMessageCallback {
    public void onMessage(String roomId, String message);
}

/*
 * Pairs the request that dissolves a room with the callback reporting its success or a failure's
 * message resource.
 */
package com.ixriza.im.sdk.rtvoice.settings.action;

import com.ixriza.im.sdk.rtvoice.rlist.room.RoomSummary;

public class DissolveContracts {
    public interface RoomDissolver {
        void dissolve(RoomSummary room);
    }

    public interface DissolveCallback {
        void onSuccess();
        void onError(int descriptionId);
    }
}

/*
 * Sends a dissolve request for a room's id through RoomApi and turns the reply into a
 * RoomDissolvedEvent plus the success or error callback.
 */
package com.ixriza.im.sdk.rtvoice.settings.action;

import com.ixriza.im.http.ImBaseSubscriber;
import com.ixriza.im.sdk.rtvoice.RoomApi;
import com.ixriza.im.sdk.rtvoice.event.RoomDissolvedEvent;
import com.ixriza.im.sdk.rtvoice.rlist.room.RoomSummary;

import org.greenrobot.eventbus.EventBus;

public class RoomDissolverImpl implements DissolveContracts.RoomDissolver {
    private DissolveContracts.DissolveCallback callback;

    public RoomDissolverImpl(DissolveContracts.DissolveCallback callback) {
        this.callback = callback;
    }

    @Override
    public void dissolve(RoomSummary room) {
        RoomApi.dissolveRoom(room.getId(), new ImBaseSubscriber() {
            @Override
            public void onSuccess(String response) {
                // Posted before the callback, so EventBus subscribers learn of the dissolution
                // before the caller handles success.
                EventBus.getDefault().post(new RoomDissolvedEvent());
                callback.onSuccess();
            }

            @Override
            public void onFailure(Throwable t) {
                super.onFailure(t);
                // 0 carries no message resource, so the settings fragment shows no toast for it.
                callback.onError(0);
            }
        });
    }
}

/*
 * Sends a room rename to the server through RoomApi after a local check, and reports to the
 * callback it was built with. The report is success, an out-of-range message id, or the request's
 * error.
 */
package com.ixriza.im.sdk.rtvoice.settings.rename;

import com.ixriza.im.http.ImBaseSubscriber;
import com.ixriza.im.sdk.rtvoice.RoomApi;
import com.ixriza.sdk.im.R;
import com.ixriza.sdk.utils.StringUtils;

public class RemoteNameChanger implements ChangeNameContracts.NameRequester {
    /**
     * Shared with ChangeNameDialog's input length filter.
     */
    public static int MAX_NAME_LENGTH = 15;

    private ChangeNameContracts.NameChangeCallback callback;

    public RemoteNameChanger(ChangeNameContracts.NameChangeCallback callback) {
        this.callback = callback;
    }

    @Override
    public void requestChange(int roomId, String newName) {
        // A rejected name sends no request. Only an over-long name is reported, through onNameRejected.
        // An empty one reports nothing.
        if (isValidName(newName)) {
            RoomApi.editRoomName(roomId, newName, new ImBaseSubscriber() {
                @Override
                public void onSuccess(String response) {
                    callback.onSuccess();
                }

                @Override
                public void onFailure(Throwable t) {
                    // The base subscriber's handling runs before the callback receives the error.
                    super.onFailure(t);
                    callback.onFailure(t);
                }
            });
        }
    }

    /**
     * Example: a 16-character name fails with the out-of-range message, while a 15-character one
     * passes. length counts the UTF-16 chars of the name as given.
     */
    private boolean isValidName(String name) {
        if (StringUtils.isEmpty(name)) {
            return false;
        }

        if (name.length() > MAX_NAME_LENGTH) {
            this.callback.onNameRejected(R.string.game_rtvoice_room_name_out_of_range_message);
            return false;
        }

        return true;
    }
}

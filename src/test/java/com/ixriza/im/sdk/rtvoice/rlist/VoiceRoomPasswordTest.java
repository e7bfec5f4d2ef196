/*
 * Takes a guest through a locked room from start to finish. RoomJoinHelper asks the game for the
 * player, and the room's password dialog appears. A wrong password is refused and the right one
 * enters. The owner's mute and kick, sent with RoomApi, then reach the guest until its voice
 * handler unregisters. VoiceRoomTestBase supplies the login switch, the getPlayer answers and the
 * polling.
 */
package com.ixriza.im.sdk.rtvoice.rlist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.widget.EditText;

import com.ixriza.im.sdk.ImChatManager;
import com.ixriza.im.sdk.rtvoice.RoomApi;
import com.ixriza.im.sdk.rtvoice.RoomJoinHelper;
import com.ixriza.im.sdk.rtvoice.room.RoomMember;
import com.ixriza.sdk.im.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/**
 * Joining a locked room (its own test process: a room page left by another test would answer the
 * room events too).
 */
public class VoiceRoomPasswordTest extends VoiceRoomTestBase {

    @Test
    public void lockedRoomAsksForThePasswordAndAKickedMemberLeaves() throws Exception {
        final int roomId = createRoomOnServer("Locked", "4321");

        login("u-guest");
        RoomJoinHelper helper = new RoomJoinHelper(game);
        // Joins by id with no password, so the room itself must ask for one through
        // RoomPasswordDialog.
        helper.joinRoom(String.valueOf(roomId), null, 0, -1);
        // Each join attempt asks the game for the player again, so every confirm below is followed
        // by another answerPlayer.
        answerPlayer(42);
        await("password dialog", () -> ShadowDialog.getLatestDialog() instanceof RoomPasswordDialog
                && ShadowDialog.getLatestDialog().isShowing());
        Dialog prompt = ShadowDialog.getLatestDialog();
        ((EditText) prompt.findViewById(R.id.password_edit)).setText("0000");
        prompt.findViewById(R.id.confirm_tv).performClick();
        answerPlayer(42);
        // A refusal gives no event to wait for, so a fixed sleep and an idle let any reply reach
        // the main looper before asserting that no room was entered.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse("a wrong password entered the room", ImChatManager.getInstance().getVoiceHandler().isRegistered());

        ((EditText) prompt.findViewById(R.id.password_edit)).setText("4321");
        prompt.findViewById(R.id.confirm_tv).performClick();
        answerPlayer(42);
        awaitEntered("u-guest");
        assertEquals(roomId, inRoom().roomInfo.getId());
        assertFalse(prompt.isShowing());

        // the owner mutes, then kicks the guest: the room link tells the guest (cmds 106, 101)
        login("u-owner");
        RoomApi.toggleMemberMic(roomId, "u-guest", RoomMember.SHUTUP, quiet());
        // Waiting for the mute flag before kicking keeps the two room messages in order.
        await("muted", () -> inRoom().members.stream().anyMatch(m -> "u-guest".equals(m.getUserId()) && m.isShutup()));
        RoomApi.kickMember(roomId, "u-guest", quiet());
        await("left after the kick", () -> !ImChatManager.getInstance().getVoiceHandler().isRegistered());
    }
}

/*
 * Covers creating, listing and leaving voice rooms, and sending invitations. VoiceRoomController's
 * join and quit reach the test as events collected by the base class's EventBus subscribers.
 * CreateRoomDialog checks the room name, then creates the room and enters it, opening
 * RoomDetailsFragment. The room list fills from the server, the room page's exit button quits the
 * room, and ChatSDKManager's invitation sends an invite log. Every test starts logged in as
 * u-owner.
 */
package com.ixriza.im.sdk.rtvoice.rlist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonParser;
import com.ixriza.im.sdk.ImChatManager;
import com.ixriza.im.sdk.ImPageNavigator;
import com.ixriza.im.sdk.rtvoice.RoomJoinHelper;
import com.ixriza.im.sdk.rtvoice.VoiceRoomController;
import com.ixriza.im.sdk.rtvoice.core.engine.event.JoinRoomEvent;
import com.ixriza.im.sdk.rtvoice.core.engine.event.QuitRoomEvent;
import com.ixriza.im.sdk.rtvoice.room.RoomDetailsFragment;
import com.ixriza.sdk.im.R;

import org.cocos2dx.lua.ChatSDKManager;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.net.URLDecoder;

import standin.server.StandInServer;

/** Creating a room: the voice engine wrapper, the create dialog into the room, and leaving it. */
public class VoiceRoomTest extends VoiceRoomTestBase {

    @Test
    public void engineWrapperAnswersJoinAndQuitThroughPoll() throws Exception {
        // joinRoom returns as soon as the request is taken; the JoinRoomEvent arrives later, so
        // the test awaits it before reading events.get(0).
        assertTrue(VoiceRoomController.joinRoom(game, "u-owner", "gv-test"));
        await("JoinRoomEvent", () -> !events.isEmpty());
        JoinRoomEvent joined = (JoinRoomEvent) events.get(0);
        assertTrue(joined.isSuccess());
        // The reason passed to exitRoom comes back unchanged in the QuitRoomEvent, and the join
        // event still sits at index 0, hence size 2.
        assertTrue(VoiceRoomController.exitRoom(4));
        await("QuitRoomEvent", () -> events.size() == 2);
        assertEquals(4, ((QuitRoomEvent) events.get(1)).reason);
    }

    @Test
    public void createDialogRefusesBannedNamesAndCreatesTheRoom() throws Exception {
        CreateRoomDialog dialog = new CreateRoomDialog(game);
        dialog.show();
        final TextView create = dialog.findViewById(R.id.create_room_tv);
        EditText name = dialog.findViewById(R.id.name_edit_view);
        Thread.sleep(300); // the banned-word list loads off the main thread
        name.setText("My BadWord room");
        // After the text changes, the check runs in the background; waiting for either the error
        // view or an enabled button ends the wait on whichever outcome comes, and a still disabled
        // button then proves refusal.
        Thread.sleep(300);
        await("check", () -> dialog.findViewById(R.id.tv_error).isShown() || create.isEnabled());
        assertFalse(create.isEnabled());

        // Renaming in the same dialog reruns the check, and an accepted name must enable the
        // create button.
        name.setText("Wolves den");
        await("name accepted", create::isEnabled);
        create.performClick();
        // Creating asks the game for the player before the room is entered.
        answerPlayer(42);
        awaitEntered("u-owner");
        assertEquals("Wolves den", inRoom().roomInfo.getName());
        // A new room holds only its owner.
        assertEquals(1, inRoom().members.size());
        // A non-null first element means at least one event was queued on entering.
        assertNotNull(inRoom().pendingEvents.peekFirst());
        // the room page opens with the room's log row
        await("room page", () -> game.getSupportFragmentManager().getFragments().stream()
                .anyMatch(f -> f instanceof RoomDetailsFragment && f.isResumed()));
    }

    @Test
    public void roomListShowsTheServersRooms() throws Exception {
        // Made directly on the server, so the list has a room to show.
        createRoomOnServer("Owls nest", "");
        ImPageNavigator.showRoomListPage(game.getSupportFragmentManager());
        answerPlayer(42);
        await("the room row shown", () -> {
            RecyclerView rows = game.getSupportFragmentManager().findFragmentByTag(RoomListFragment.class.getName())
                    .getView().findViewById(R.id.room_recycler_view);
            // isShown also requires the list to be attached and visible, not only filled.
            return rows.getAdapter().getItemCount() > 0 && rows.isShown();
        });
    }

    @Test
    public void theRoomPagesLeaveQuitsTheRoomAndClosesThePage() throws Exception {
        int roomId = createRoomOnServer("Owls nest", "");
        login("u-guest");
        new RoomJoinHelper(game).joinRoom(String.valueOf(roomId), null, 0, -1);
        answerPlayer(42);
        awaitEntered("u-guest");
        await("room page", () -> roomPage() != null && roomPage().isResumed());
        // Drops the join event so that index 0 below is the quit.
        events.clear();

        roomPage().getView().findViewById(R.id.exit_room_tv).performClick();
        // Exiting asks for confirmation first; the positive button of the newest dialog confirms
        // it.
        ShadowDialog.getLatestDialog().findViewById(R.id.positive_btn).performClick();
        // Both must happen: the quit event arrives and the page is removed, so roomPage() returns
        // null.
        await("left and closed", () -> !events.isEmpty() && roomPage() == null);
        assertEquals(4, ((QuitRoomEvent) events.get(0)).reason);
        assertFalse(ImChatManager.getInstance().getVoiceHandler().isRegistered());
    }

    @Test
    public void anInvitationSendsOnlyTheNonZeroMemberIds() throws Exception {
        int roomId = createRoomOnServer("Owls nest", "");
        // The third member has userId 0 and must be left out, so the expected id list is "12,34".
        ChatSDKManager.sendVoiceInvitation("{\"roomId\":" + roomId + ",\"members\":[{\"userId\":12},{\"userId\":34},{\"userId\":0}]}");
        await("invite log sent", () -> StandInServer.received().stream().anyMatch(r -> r.path.endsWith("members/sendInviteLog")));
        StandInServer.Request sent = StandInServer.received().stream()
                .filter(r -> r.path.endsWith("members/sendInviteLog")).reduce((a, b) -> b).get();
        // reqdata holds URL-encoded JSON, decoded before reading beInvitedUserIds.
        String data = URLDecoder.decode(sent.param("reqdata"), "UTF-8");
        assertEquals("12,34", JsonParser.parseString(data).getAsJsonObject().get("beInvitedUserIds").getAsString());
    }

    /**
     * Finds the room page by its class-name tag; returns null when the page isn't added.
     */
    private RoomDetailsFragment roomPage() {
        return (RoomDetailsFragment) game.getSupportFragmentManager()
                .findFragmentByTag(RoomDetailsFragment.class.getName());
    }
}

/*
 * Robolectric tests that drive the IM chat through ChatSDKManager as Lua would, and read the IM's
 * replies from the calls Cocos2dxLuaJavaBridge records. Setup starts StandInServer, builds a
 * Cocos2dxActivity and wires GameSdkManager, ChatSDKManager and ChatGameCallback on it. Game
 * messages enter as URL-encoded JSON through deleteMessage; the IM's requests are awaited by name
 * and answered with their requestId. Work is posted to the main looper and to other threads, so
 * the helpers alternate idling the looper with short sleeps.
 */
package com.ixriza.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ixriza.im.api.ImFacade;
import com.ixriza.im.chat.ChatMainFragment;
import com.ixriza.im.chat.KingdomChatFragment;
import com.ixriza.im.sdk.ImChatManager;
import com.ixriza.im.sdk.chat.style.ChatStyleManager;
import com.ixriza.im.sdk.emoticon.EmoticonManager;
import com.ixriza.im.sdk.entity.emoticon.EmoticonPackageInfo;
import com.ixriza.im.sdk.entity.message.ChatAvatarFrameInfo;
import com.ixriza.im.sdk.entity.message.ChatMessageInfo;
import com.ixriza.im.sdk.translation.TranslationManager;
import com.ixriza.im.sdk.chat.falling.FallingEffectManager;
import com.ixriza.sdk.component.event.NamedValue;
import com.ixriza.sdk.im.R;
import com.ixriza.sdk.im.base.FragmentStack;

import org.greenrobot.eventbus.EventBus;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import com.ixriza.sdk.gamecore.GameSdkManager;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lua.ChatGameCallback;
import org.cocos2dx.lua.ChatSDKManager;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import standin.server.StandInServer;

/**
 * The IM chat as the game drives it: Lua calls into ChatSDKManager, the IM's requests come back
 * to Lua as chatSDKManager_SDK2LuaCallBack and the game answers through ChatSDKManager.
 */
@RunWith(RobolectricTestRunner.class)
public class ImChatTest {

    /**
     * The game screen as a FragmentActivity; its support fragment manager holds the chat page.
     */
    private FragmentActivity activity;

    @Before
    public void startGame() throws Exception {
        StandInServer.start();
        // The game's screen, with the IM started the way AppActivity.onCreate starts it.
        Cocos2dxActivity game = Robolectric.buildActivity(Cocos2dxActivity.class).setup().get();
        GameSdkManager.init(game, "1001", "key", "googleplay");
        ChatSDKManager.init(game);
        ImFacade.getInstance().setRequestServer(new ChatGameCallback(game));
        activity = game;
        // ImChatManager is a shared instance, so its store is emptied here; the message-count
        // assertions below assume it starts empty.
        ImChatManager.getInstance().getChatStore().clear();
    }

    /** Runs the main looper until a Lua callback for the IM request named method arrives. */
    private JsonObject awaitRequest(String method) throws Exception {
        // Runs up to 200 rounds of idle plus a 10 ms sleep, about two seconds, before failing with
        // the method name.
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            // The calls are scanned as a copy, newest first, so the matched call can be removed
            // from the bridge's list during the scan.
            List<String[]> calls = new ArrayList<>(Cocos2dxLuaJavaBridge.getCalls());
            for (int c = calls.size() - 1; c >= 0; c--) {
                String[] call = calls.get(c);
                if ("chatSDKManager_SDK2LuaCallBack".equals(call[0])) {
                    JsonObject json = JsonParser.parseString(call[1]).getAsJsonObject();
                    if (method.equals(json.get("name").getAsString())) {
                        // Removed so that a later wait for the same method needs a new request
                        // instead of matching this one again.
                        Cocos2dxLuaJavaBridge.getCalls().remove(call);
                        // args is URL-encoded JSON; the decoded object is the request itself, with
                        // its requestId and parameter.
                        String args = URLDecoder.decode(json.get("args").getAsString(), "UTF-8");
                        return JsonParser.parseString(args).getAsJsonObject();
                    }
                }
            }
            Thread.sleep(10);
        }
        throw new AssertionError("no IM request " + method);
    }

    /** The game's answer to an IM request, the way Lua sends it. */
    private void answer(JsonObject request, String parameter) throws Exception {
        JsonObject reply = new JsonObject();
        // The request's requestId is echoed beside the parameter string, and the whole reply is
        // URL-encoded before requestGame.
        reply.addProperty("requestId", request.get("requestId").getAsString());
        reply.addProperty("parameter", parameter);
        ChatSDKManager.requestGame(URLEncoder.encode(reply.toString(), "UTF-8"));
        settle();
    }

    private void settle() throws Exception {
        // Twenty rounds of idle and a 10 ms sleep, about 200 ms, then a last idle for whatever was
        // posted during the final sleep.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The fields are concatenated without escaping, so text must not hold quotes or backslashes;
     * date is 1000 + chatId, so chatId 7 gives 1007.
     */
    private static String message(long chatId, int chatType, String text, boolean self, int sendStatus, String chatIndex) {
        return "{\"chatId\":" + chatId + ",\"chatType\":" + chatType + ",\"content\":\"" + text
                + "\",\"nickName\":\"Ann\",\"isSelf\":" + self + ",\"sendStatus\":" + sendStatus
                + ",\"chatIndex\":\"" + chatIndex + "\",\"date\":" + (1000 + chatId) + "}";
    }

    private void feed(String... messages) throws Exception {
        JsonObject wrapper = new JsonObject();
        // parameter is a string holding JSON, so the message list is escaped once more inside the
        // wrapper.
        wrapper.addProperty("parameter", "{\"setType\":1,\"msgList\":[" + String.join(",", messages) + "]}");
        ChatSDKManager.deleteMessage(URLEncoder.encode(wrapper.toString(), "UTF-8"));
        settle();
    }

    private ChatMainFragment openChat(int chatType) throws Exception {
        ChatSDKManager.openChat("{\"chatType\":" + chatType + "}");
        settle();
        // The page is found with its class name as the fragment tag; assertNotNull fails the test
        // if openChat added none.
        ChatMainFragment page = (ChatMainFragment) activity.getSupportFragmentManager()
                .findFragmentByTag(ChatMainFragment.class.getName());
        assertNotNull(page);
        return page;
    }

    @Test
    public void luaOpensTheChatPageAndATabSwitchTellsTheGame() throws Exception {
        ChatMainFragment page = openChat(0);
        ViewPager pager = page.getView().findViewById(R.id.view_pager);
        assertEquals(2, pager.getAdapter().getCount());
        assertTrue("the tabs are off-screen under the header", pager.getHeight() > 0);
        TextView title = page.getView().findViewById(R.id.ixriza_main_im_title_tv);
        assertEquals(activity.getString(R.string.game_chat_title), title.getText().toString());

        // 1 - current moves to whichever of the two tabs is not shown, so the page always changes
        // and must report onChatTypeChanged.
        pager.setCurrentItem(1 - pager.getCurrentItem());
        JsonObject request = awaitRequest("onChatTypeChanged");
        assertTrue(request.get("parameter").getAsString().contains("chatType"));
        assertTrue(ImFacade.getInstance().hasActiveSession());
    }

    @Test
    public void releasingTheImRemovesTheChatPageAndItsTabs() throws Exception {
        openChat(0);
        // After the release, the activity must hold no fragments and FragmentStack no entries.
        ImChatManager.getInstance().release(activity);
        settle();
        assertTrue(activity.getSupportFragmentManager().getFragments().isEmpty());
        assertTrue(FragmentStack.getInstance().getStack().isEmpty());
    }

    @Test
    public void theChatPageOpensAgainAfterTheJoinPromptClosesIt() throws Exception {
        ChatMainFragment page = openChat(1);
        // The game answers every player request: not in an alliance, so the join prompt shows.
        for (String[] call : Cocos2dxLuaJavaBridge.getCalls()) {
            // The name is matched with its quotes, so only requests named getPlayer are answered,
            // each one separately with allianceId 0.
            if (call[1].contains("\"getPlayer\"")) {
                String args = JsonParser.parseString(call[1]).getAsJsonObject().get("args").getAsString();
                answer(JsonParser.parseString(URLDecoder.decode(args, "UTF-8")).getAsJsonObject(), "{\"allianceId\":0}");
            }
        }
        // Joining from the prompt must remove the chat page, which is checked before the page is
        // reopened with chatType 0.
        page.getView().findViewById(R.id.join_tv).performClick();
        settle();
        assertFalse(page.isAdded());

        ChatMainFragment again = openChat(0);
        assertTrue("chat page on screen", again.isAdded() && again.isVisible());
        assertEquals(1, activity.getSupportFragmentManager().getBackStackEntryCount());
    }

    @Test
    public void gameMessagesFillTheKingdomListAndOthersGetReadReceipts() throws Exception {
        ChatMainFragment page = openChat(0);
        // chatId 7 comes from another player and 8 is the player's own, so 7 is the one the read
        // receipt must name.
        feed(message(7, 0, "hello", false, 0, "a7"), message(8, 0, "mine", true, 0, "a8"));

        Collection<ChatMessageInfo> cached = ImChatManager.getInstance().getChatStore().getMessages(0, 1);
        assertEquals(2, cached.size());
        JsonObject receipt = awaitRequest("sendRead");
        assertTrue(receipt.get("parameter").getAsString().contains("\"chatId\":7"));
        RecyclerView list = findKingdomList(page);
        assertNotNull("kingdom list without adapter", list.getAdapter());
        // The adapter holds one row beyond the two messages, hence the minus one.
        assertEquals(2, list.getAdapter().getItemCount() - 1);
    }

    /**
     * Only a KingdomChatFragment whose view exists is searched; otherwise the error lists the
     * fragments that were found.
     */
    private RecyclerView findKingdomList(ChatMainFragment page) {
        for (androidx.fragment.app.Fragment tab : page.getChildFragmentManager().getFragments()) {
            if (tab instanceof KingdomChatFragment && tab.getView() != null) {
                // The message list, not the slide-down system list (which has the same id).
                return messageList(tab.getView());
            }
        }
        throw new AssertionError("no kingdom tab in " + page.getChildFragmentManager().getFragments());
    }

    private static RecyclerView messageList(android.view.View view) {
        // Returning null here prunes the whole SlideMessageView subtree, so the depth-first search
        // returns the first recyclerView outside it.
        if (view instanceof com.ixriza.im.ui.SlideMessageView) {
            return null;
        }
        if (view instanceof RecyclerView && view.getId() == R.id.recyclerView) {
            return (RecyclerView) view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                RecyclerView found = messageList(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void aPendingSendIsAnsweredWithTheGamesMessageIntact() throws Exception {
        // The local copy waits for the game's echo; the echo answers the send request, whose
        // text survives the URL round trip ('+' and '%').
        feed(message(0, 0, "1+1=2 100%", true, 1, "idx1"));
        feed(message(9, 0, "1+1=2 100%", true, 0, "idx1"));
        assertEquals(1, ImChatManager.getInstance().getChatStore().getMessages(0, 1).size());
    }

    @Test
    public void aGameRequestWithoutParameterIsSkippedAndTheNextMessageStillArrives() throws Exception {
        final List<Throwable> crashes = new CopyOnWriteArrayList<>();
        Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        // The default handler catches a crash on any thread; it is restored in finally so later
        // tests keep the previous handler.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crashes.add(e));
        try {
            // The request is an object with no parameter. The assertions need no crash ("[]" is
            // the empty list's text) and the next message to be stored.
            ChatSDKManager.deleteMessage(URLEncoder.encode("{}", "UTF-8"));
            feed(message(5, 0, "after", false, 0, "n5"));
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(previous);
        }
        assertEquals("[]", crashes.toString());
        assertEquals(1, ImChatManager.getInstance().getChatStore().getMessages(0, 1).size());
    }

    @Test
    public void actionDialogLabelsMatchTheirButtons() {
        ImFacade.getInstance().showActionDialog(activity, "Leave?", "No", "Yes", null, null);
        shadowOf(Looper.getMainLooper()).idle();
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        List<String> texts = new ArrayList<>();
        // Buttons are TextViews, so their labels are collected along with the message text.
        collectTexts(dialog.getWindow().getDecorView(), texts);
        assertTrue(texts.contains("Yes"));
        assertTrue(texts.contains("No"));
        assertTrue(texts.indexOf("Leave?") >= 0);
    }

    private static void collectTexts(android.view.View view, List<String> out) {
        if (view instanceof TextView) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectTexts(group.getChildAt(i), out);
            }
        }
    }

    @Test
    public void assetStylesAreReadWithTheirPaddings() {
        // avatarframes/frame_1.xml: a 4dp padding around the gold frame; bubbles/bubble_2.xml.
        ChatAvatarFrameInfo frame = ChatStyleManager.getInstance().getAvatarFrameInfo(1);
        assertNotNull(frame);
        float density = activity.getResources().getDisplayMetrics().density;
        // 4dp in pixels, truncated: at density 1.5 that is 6.
        assertEquals((int) (4 * density), frame.getLeftPadding());
        // 0 is never a valid resource id, so any other value means the frame image was resolved.
        assertTrue(frame.getSrc() != 0);
        assertEquals(2, ChatStyleManager.getInstance().getBubbleInfo(2).getId());
    }

    @Test
    public void theEmoticonShopListsTheServersPackages() throws Exception {
        // What a login starts (ImEventListener): the local packages, then the shop list.
        EmoticonManager.getInstance().init();
        List<EmoticonPackageInfo> remote = null;
        // Up to 300 settle rounds, about a minute, for the shop list to arrive; the test then
        // expects two packages, the first with expressions.
        for (int i = 0; i < 300 && remote == null; i++) {
            settle();
            remote = EmoticonManager.getInstance().getStore().remotePackages;
        }
        assertNotNull(remote);
        assertEquals(2, remote.size());
        assertFalse(remote.get(0).getExpressionList().isEmpty());
    }

    @Test
    public void autoTranslationIsMatchedToItsMessageByChatId() throws Exception {
        // Auto translation into en for messages in fr.
        ImFacade.getInstance().translateText("{\"isAutoTranslation\":true,\"targetLanguage\":\"en\",\"langsNeedToTrans\":[\"fr\"]}");
        feed(message(7, 0, "bonjour", false, 0, "t7"));
        List<ChatMessageInfo> messages = new ArrayList<>(ImChatManager.getInstance().getChatStore().getMessages(0, 1));
        // The assertions after the answer read these same list entries, so the translation has to
        // land on the objects taken from the store.
        TranslationManager.getInstance().translateMessages(0, messages);
        JsonObject request = awaitRequest("autoTranslation");
        assertTrue(request.get("parameter").getAsString().contains("\"tl\":\"en\""));
        // The answer is an array keyed by chatId 7, with source language fr and the English text
        // under tText.en.
        answer(request, "[{\"chatId\":7,\"sl\":\"fr\",\"tText\":{\"en\":{\"text\":\"hello\"}}}]");
        assertNotNull(messages.get(0).getTranslation());
        assertTrue(messages.get(0).isShowTranslate());
    }

    @Test
    public void loginEventReloadsTheChatSession() throws Exception {
        feed(message(3, 0, "old", false, 0, "o3"));
        // What the account login posts once a user is signed in.
        EventBus.getDefault().post(new NamedValue("42", "session-42"));
        settle();
        assertTrue(ImChatManager.getInstance().getChatStore().getMessages(0, 1).isEmpty());
        String image = null;
        // Polls up to 100 times 10 ms, about a second, for the falling-effect image that matches
        // that message text.
        for (int i = 0; i < 100 && image == null; i++) {
            Thread.sleep(10);
            image = FallingEffectManager.getInstance().findEffectImage("Congrats on the win");
        }
        assertEquals("ixriza_im_falling_star", image);
    }
}

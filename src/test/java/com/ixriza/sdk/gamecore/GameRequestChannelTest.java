/*
 * The test plays the game's part. setUp installs an IGameRequestServer that queues each method and
 * param pair it receives, and replaces RxJava's computation scheduler with a TestScheduler so the
 * timeout runs on a clock advanced by hand. send builds a GameRequest whose callback stores the
 * reply or counts timeouts, then hands it to GameRequestProvider's client. The param reaches the
 * game as RequestUtil-encoded GameDataWrapper JSON carrying the request id. The game answers by
 * passing an encoded wrapper with the same id to GameSdkManager.handleResponse. tearDown resets
 * RxJavaPlugins so other tests run on real schedulers.
 */
package com.ixriza.sdk.gamecore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.gson.Gson;
import com.ixriza.sdk.gamecore.request.GameDataWrapper;
import com.ixriza.sdk.gamecore.request.GameRequest;
import com.ixriza.sdk.gamecore.request.GameRequestCallback;
import com.ixriza.sdk.gamecore.request.GameRequestProvider;
import com.ixriza.sdk.gamecore.request.IGameRequestServer;
import com.ixriza.sdk.gamecore.request.RequestUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

/**
 * The SDK asks the game through GameSdkManager's request server and gets the game's reply through
 * GameSdkManager.handleResponse; a request unanswered for 6 s times out.
 */
@RunWith(RobolectricTestRunner.class)
public class GameRequestChannelTest {
    /**
     * A blocking queue, because the request may reach the game on another thread; poll waits up to
     * 5 s for it.
     */
    private final BlockingQueue<String[]> gameSide = new LinkedBlockingQueue<>();
    /**
     * A virtual clock: no timer on the computation scheduler fires until advanceTimeBy moves it.
     */
    private final TestScheduler clock = new TestScheduler();
    /**
     * Set by onComplete; it stays null until a reply is delivered, which settle and the late-reply
     * check rely on.
     */
    private String completed;
    private int timeouts;

    @Before
    public void setUp() {
        // Installed before any request is sent so the timeout timer is scheduled on the virtual
        // clock.
        RxJavaPlugins.setComputationSchedulerHandler(s -> clock);
        GameSdkManager.setRequestServer(new IGameRequestServer() {
            @Override
            public void onReceiveGameRequest(String method, String param) {
                gameSide.add(new String[]{method, param});
            }
        });
    }

    @After
    public void tearDown() {
        RxJavaPlugins.reset();
    }

    private GameRequest send(String method, String param) throws Exception {
        GameRequest request = new GameRequest.Builder().method(method).setParam(param).callBack(new GameRequestCallback() {
            @Override
            public void onComplete(String reply) {
                completed = reply;
            }

            @Override
            public void onTimeOut() {
                timeouts++;
            }
        }).build();
        GameRequestProvider.getRequestClient().request(request);
        return request;
    }

    /**
     * Drains the main looper for up to about 1 s until a reply is stored. It returns early once
     * completed is set and never fails by itself.
     */
    private void settle() throws Exception {
        for (int i = 0; i < 40 && completed == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
    }

    @Test
    public void theGameGetsTheRequestAndItsReplyReachesTheCallback() throws Exception {
        // The uid contains a space and an ampersand, so the round trip shows that RequestUtil
        // encoding and decoding preserve them.
        GameRequest request = send("getPlayerInfo", "{\"uid\":\"7 & 8\"}");
        String[] received = gameSide.poll(5, TimeUnit.SECONDS);
        assertEquals("getPlayerInfo", received[0]);
        GameDataWrapper asked = new Gson().fromJson(RequestUtil.decode(received[1]), GameDataWrapper.class);
        // The request id in the wrapper matches the GameRequest's id, and the reply must carry it
        // back to be matched.
        assertEquals(request.getId(), asked.getRequestId());
        assertEquals("{\"uid\":\"7 & 8\"}", asked.getParameter());

        GameDataWrapper reply = new GameDataWrapper();
        reply.setRequestId(asked.getRequestId());
        reply.setParameter("{\"name\":\"Ali\"}");
        GameSdkManager.handleResponse(RequestUtil.encode(new Gson().toJson(reply)));
        settle();
        assertEquals("{\"name\":\"Ali\"}", completed);

        // Moving the clock past the 6 s limit after the reply must not fire the timeout, so
        // answering cancels it.
        clock.advanceTimeBy(7, TimeUnit.SECONDS);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, timeouts);
    }

    @Test
    public void anUnansweredRequestTimesOutAfterSixSecondsAndALateReplyIsDropped() throws Exception {
        send("getHornPrice", "{}");
        String[] received = gameSide.poll(5, TimeUnit.SECONDS);
        GameDataWrapper asked = new Gson().fromJson(RequestUtil.decode(received[1]), GameDataWrapper.class);

        // One millisecond short of 6 s, so the timeout must not have fired yet.
        clock.advanceTimeBy(5999, TimeUnit.MILLISECONDS);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, timeouts);
        // The last millisecond reaches 6 s. The timeout callback may arrive through the main
        // looper, so the loop below waits for it.
        clock.advanceTimeBy(1, TimeUnit.MILLISECONDS);
        for (int i = 0; i < 40 && timeouts == 0; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        assertEquals(1, timeouts);

        GameDataWrapper late = new GameDataWrapper();
        late.setRequestId(asked.getRequestId());
        late.setParameter("late");
        // A reply with the timed-out request's id must not reach onComplete.
        GameSdkManager.handleResponse(RequestUtil.encode(new Gson().toJson(late)));
        settle();
        assertNull(completed);
    }
}

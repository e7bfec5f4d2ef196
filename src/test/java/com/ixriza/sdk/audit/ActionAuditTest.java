/*
 * Starts StandInServer and an AppActivity, audits one issue visit, and polls the requests the
 * server received for user/actionaudit. It then decodes that request's reqdata and checks the
 * action, the source, the post id inside customParam and the device JSON.
 */
package com.ixriza.sdk.audit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.cocos2dx.lua.AppActivity;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;

import standin.server.StandInServer;

/**
 * An issue visit is audited on the support server with the action, its source, the post id and
 * the device description.
 */
@RunWith(RobolectricTestRunner.class)
public class ActionAuditTest {

    @Test
    public void anIssueVisitReachesTheSupportServerWithTheDeviceInfo() throws Exception {
        StandInServer.start();
        Robolectric.buildActivity(AppActivity.class).setup();

        ActionAuditor.getInstance().auditIssueVisit(42, "Push");

        StandInServer.Request audit = null;
        // Up to 250 rounds of 20 ms (about 5 s); each round idles the main looper so posted work
        // runs, and the last matching request wins.
        for (int i = 0; i < 250 && audit == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
            for (StandInServer.Request request : StandInServer.received()) {
                if (request.path.endsWith("user/actionaudit")) {
                    audit = request;
                }
            }
        }
        // reqdata is URL-encoded JSON; customParam and device are JSON strings nested inside it,
        // so each is parsed again below.
        JSONObject data = new JSONObject(URLDecoder.decode(audit.param("reqdata"), StandardCharsets.UTF_8.name()));
        assertEquals("ACTION_ISSUE_VISIT", data.getString("action"));
        assertEquals("Push", data.getString("source"));
        assertEquals(42, new JSONObject(data.getString("customParam")).getInt("postId"));
        JSONObject device = new JSONObject(data.getString("device"));
        assertEquals("android", device.getString("platform"));
        assertTrue(device.getString("bundleid").length() > 0);
    }
}

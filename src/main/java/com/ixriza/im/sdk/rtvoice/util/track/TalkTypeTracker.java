/*
 * Sends one talkTypeChoose event through EventReporter, with the alliance, room, uid and chosen
 * type in its extra map.
 */
package com.ixriza.im.sdk.rtvoice.util.track;

import com.ixriza.sdk.im.base.helper.EventReporter;

import java.util.HashMap;
import java.util.Map;

public class TalkTypeTracker {
    public static void trackTalkTypeChoose(int allianceId, int roomId, String uid, String pushToTalkKey) {
        Map<String, Object> extra = new HashMap<>();
        extra.put("allianceId", allianceId);
        extra.put("roomId", roomId);
        // The uid argument is reported under the key roomOwnerUserId.
        extra.put("roomOwnerUserId", uid);
        extra.put("type", pushToTalkKey);
        EventReporter.reportEvent("talkTypeChoose", extra);
    }
}

// Stand-in endpoints of the SDK services' servers (not rebuilt): push device registration and
// message opens, the avatar server (freeze status, upload, submit, report), the data report
// server (behaviour reports and signed named reports) and the notice badge poll. Answers are
// computed from the requests and the state kept here.
package standin.server;

import static standin.server.StandInServer.fail;
import static standin.server.StandInServer.ok;
import static standin.server.StandInServer.reqdata;

import com.google.gson.Gson;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ServicesEndpoints {

    /** Push tokens by user id. */
    public static final Map<String, String> pushDevices = new ConcurrentHashMap<>();
    /** msginfo of each opened push message. */
    public static final List<String> openedMessages = Collections.synchronizedList(new ArrayList<String>());
    /** Behaviour reports: "<kind> <field>=<value>..." of each accepted report. */
    public static final List<Map<String, String>> behaviorReports = Collections.synchronizedList(new ArrayList<Map<String, String>>());
    /** Named data reports (report/data): name -> url-encoded body. */
    public static final List<Map<String, String>> dataReports = Collections.synchronizedList(new ArrayList<Map<String, String>>());
    /** Avatar state by user id. */
    static final Map<String, AvatarState> avatars = new ConcurrentHashMap<>();
    /** Notice badge counts by game server id: {event, notice, other}. */
    static final Map<String, int[]> notices = new ConcurrentHashMap<>();

    static class AvatarState {
        final List<String> uploaded = new ArrayList<>();
        String submitted;
        long uploadTime;
        int frozenTimes;
        int status;
    }

    /** The time field each behaviour report must carry. */
    private static final String[][] BEHAVIOR = {
            {"launch", "launchtime"}, {"activate", "activatetime"}, {"login", "logintime"},
            {"online", "logintime"}, {"guide", "finishtime"}, {"event", "logtime"},
            {"error", "logtime"}, {"emulator", null}, {"bigdata", "eventname"}, {"channel", "ext_deviceid"}};

    private static final Gson gson = new Gson();

    static void install() {
        StandInServer.route("device/register", r -> {
            Map<String, String> data = reqdata(r);
            if (isEmpty(data.get("userid")) || isEmpty(data.get("devicetoken")) || isEmpty(data.get("deviceid"))) {
                return fail("40001", "userid, deviceid and devicetoken are required");
            }
            pushDevices.put(data.get("userid"), data.get("devicetoken"));
            return ok(Collections.singletonMap("registered", true));
        });
        StandInServer.route("message/open", r -> {
            Map<String, String> data = reqdata(r);
            String token = data.get("devicetoken");
            if (isEmpty(token) || !pushDevices.containsValue(token)) {
                return fail("40002", "unknown device token");
            }
            if (isEmpty(data.get("msginfo"))) {
                return fail("40001", "msginfo is required");
            }
            openedMessages.add(data.get("msginfo"));
            return ok(Collections.emptyMap());
        });

        StandInServer.route("avatar/getFrozenTime", r -> {
            AvatarState state = avatar(r);
            if (state == null) {
                return fail("50001", "userId is required");
            }
            Map<String, Object> info = new LinkedHashMap<>();
            info.put("uploadTime", state.uploadTime);
            info.put("frozenTimes", state.frozenTimes);
            info.put("status", state.status);
            return ok(info);
        });
        StandInServer.route("avatar/upload", r -> {
            AvatarState state = avatar(r);
            String body = new String(r.body, StandardCharsets.ISO_8859_1);
            Matcher part = Pattern.compile("name=\"media\"; filename=\"([^\"]+)\"").matcher(body);
            if (state == null || !part.find()) {
                return fail("50002", "a media part and userId are required");
            }
            String name = "/avatar/" + userId(r) + "/" + part.group(1);
            synchronized (state) {
                state.uploaded.add(name);
            }
            return ok(Collections.singletonMap("fileName", Collections.singletonList(name)));
        });
        StandInServer.route("avatar/submit", r -> {
            AvatarState state = avatar(r);
            String picture = reqdata(r).get("picture");
            if (state == null || isEmpty(picture)) {
                return fail("50001", "userId and picture are required");
            }
            synchronized (state) {
                if (!state.uploaded.contains(picture)) {
                    return fail("50003", "picture was not uploaded");
                }
                state.submitted = picture;
                state.uploadTime = System.currentTimeMillis() / 1000;
                state.status = 1;
            }
            Map<String, Object> info = new LinkedHashMap<>();
            info.put("uploadTime", state.uploadTime);
            info.put("frozenTimes", state.frozenTimes);
            info.put("status", state.status);
            return ok(info);
        });
        StandInServer.route("avatar/report", r -> {
            String url = reqdata(r).get("avatarUrl");
            for (AvatarState state : avatars.values()) {
                synchronized (state) {
                    if (url != null && (url.equals(state.submitted) || state.uploaded.contains(url))) {
                        state.frozenTimes++;
                        return ok(Collections.emptyMap());
                    }
                }
            }
            return fail("50004", "no such avatar");
        });

        for (String[] kind : BEHAVIOR) {
            StandInServer.route("behavior/" + kind[0], r -> {
                Map<String, String> data = reqdata(r);
                if (kind[1] != null && isEmpty(data.get(kind[1]))) {
                    return fail("60001", kind[1] + " is required");
                }
                data.put("kind", kind[0]);
                behaviorReports.add(data);
                return ok(Collections.emptyMap());
            });
        }
        StandInServer.route("report/data", r -> {
            for (String field : new String[]{"appid", "name", "body", "timestamp", "sign"}) {
                if (isEmpty(r.param(field))) {
                    return fail("60001", field + " is required");
                }
            }
            Map<String, String> report = new LinkedHashMap<>();
            report.put("name", r.param("name"));
            report.put("body", r.param("body"));
            dataReports.add(report);
            return ok(Collections.emptyMap());
        });

        // notification web (newer SDK format): the MQTT brokers, from the setting "sdk.mqtt.server"
        StandInServer.route("notification/getIpList", r -> {
            List<Map<String, Object>> hosts = new ArrayList<>();
            String broker = System.getProperty("sdk.mqtt.server");
            if (!isEmpty(broker) && broker.contains(":")) {
                Map<String, Object> host = new LinkedHashMap<>();
                host.put("ip", broker.substring(0, broker.lastIndexOf(':')));
                host.put("port", Integer.parseInt(broker.substring(broker.lastIndexOf(':') + 1)));
                host.put("status", 1);
                host.put("retryCount", 0);
                hosts.add(host);
            }
            Map<String, Object> answer = new LinkedHashMap<>();
            answer.put("rtnCode", "0");
            answer.put("rtnMsg", "");
            answer.put("data", hosts);
            return answer;
        });
        // the social pages' picture upload (the URL a page gives its H5 commands). Its two callers
        // send the same request but read different envelopes, so the answer carries both:
        // {rtncode, rspdata} for SocialWebBridge's uploadImage, {rtnCode, data} for the H5 handlers.
        StandInServer.route("social/upload", r -> {
            byte[] media = ImEndpoints.part(r, "media");
            if (media == null || media.length == 0 || ImEndpoints.part(r, "request") == null) {
                Map<String, Object> answer = fail("40001", "media and request are required");
                answer.put("rtnCode", "40001");
                answer.put("rtnMsg", "media and request are required");
                return answer;
            }
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("url", System.getProperty("sdk.server") + r.host + "/social/files/" + media.length + ".jpg");
            Map<String, Object> answer = ok(data);
            answer.put("rtnCode", "0");
            answer.put("rtnMsg", "");
            answer.put("data", data);
            return answer;
        });
        StandInServer.route("ajax/notice/init", r -> {
            for (String field : new String[]{"guid", "sid", "appid", "time", "sign"}) {
                if (isEmpty(r.param(field))) {
                    return fail("70001", field + " is required");
                }
            }
            int[] counts = notices.getOrDefault(r.param("sid"), new int[3]);
            String show = counts[0] > 0 ? "event" : counts[1] > 0 ? "notice" : counts[2] > 0 ? "other" : "none";
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("event", counts[0]);
            data.put("notice", counts[1]);
            data.put("other", counts[2]);
            Map<String, Object> answer = new LinkedHashMap<>();
            answer.put("show", show);
            answer.put("data", data);
            return ok(answer);
        });
    }

    /** Adds unread notices of one kind (0 event, 1 notice, 2 other) for a game server. */
    public static void postNotice(String serverId, int kind) {
        notices.computeIfAbsent(serverId, k -> new int[3])[kind]++;
    }

    private static AvatarState avatar(StandInServer.Request r) {
        String userId = userId(r);
        return isEmpty(userId) ? null : avatars.computeIfAbsent(userId, k -> new AvatarState());
    }

    /** A form field, or the JSON's (the upload's "request" part). */
    private static String userId(StandInServer.Request r) {
        String userId = r.param("userId");
        if (isEmpty(userId)) {
            Matcher field = Pattern.compile("\"userId\"\\s*:\\s*\"([^\"]+)\"").matcher(new String(r.body, StandardCharsets.UTF_8));
            userId = field.find() ? field.group(1) : null;
        }
        return userId;
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }
}

// Stand-in endpoints of the SDK core's and the social/support servers used at start (not rebuilt):
// server configuration, the SDK log (push and file upload), remote game config/settings/info, the
// game user -> app user id, action audit, unread counts and the aid switch. Answers are computed
// from the requests and the server's state here.
package standin.server;

import static standin.server.StandInServer.fail;
import static standin.server.StandInServer.ok;
import static standin.server.StandInServer.reqdata;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public class StartEndpoints {

    /** SDK log records pushed so far (JSON objects). */
    static final List<JsonObject> logRecords = Collections.synchronizedList(new ArrayList<JsonObject>());
    /** Uploaded log files by id. */
    static final Map<String, byte[]> uploadedFiles = new ConcurrentHashMap<>();
    /** App user ids by "serverId/gameUserId". */
    static final Map<String, Long> appUsers = new ConcurrentHashMap<>();
    /** Action audits received: action, source, userId. */
    static final List<Map<String, String>> audits = Collections.synchronizedList(new ArrayList<Map<String, String>>());
    /** Times of the server's current game settings and game info; a client with older copies refetches. */
    static long settingsUpdateTime = 1700000100000L;
    static long gameInfoUpdateTime = 1700000200000L;
    private static final AtomicLong nextAppUserId = new AtomicLong(100001);
    private static final AtomicLong nextFileId = new AtomicLong(1);
    private static final Gson gson = new Gson();

    static void install() {
        // SDK core (ServerConfigManager): {"rtnCode","rtnMsg","data"}
        StandInServer.route("sdk/serverConfig", request -> {
            if (isEmpty(request.param("appId")) || "null".equals(request.param("appId"))) {
                return core("1", "appId is required", null);
            }
            JsonObject config = new JsonObject();
            config.addProperty("logSwitch", true);
            config.addProperty("apiLogRate", 0);
            config.add("apiLogList", new JsonObject());
            config.add("excludeApiList", new JsonObject());
            return core("0", "", config);
        });
        StandInServer.route("sdklog/push", request -> {
            JsonElement body = JsonParser.parseString(new String(request.body, StandardCharsets.UTF_8));
            if (!body.isJsonArray()) {
                return core("1", "a JSON array of records is expected", null);
            }
            JsonArray records = body.getAsJsonArray();
            for (JsonElement record : records) {
                logRecords.add(record.getAsJsonObject());
            }
            JsonObject data = new JsonObject();
            data.addProperty("received", records.size());
            return core("0", "", data);
        });
        StandInServer.route("log/upload", request -> {
            String text = new String(request.body, StandardCharsets.ISO_8859_1);
            if (!text.contains("name=\"file\"")) {
                return core("1", "no file part", null);
            }
            String id = "log-" + nextFileId.getAndIncrement();
            uploadedFiles.put(id, request.body);
            JsonObject data = new JsonObject();
            data.addProperty("url", System.getProperty("sdk.server") + request.host + "/files/" + id);
            return core("0", "", data);
        });

        // Social server (ConfigApi, GameUserRequest, MessageFetcher): the SDK envelope with the
        // caller's fields URL-encoded in "reqdata".
        StandInServer.route("app/getGameConfig", request -> {
            Map<String, String> data = reqdata(request);
            Map<String, Object> flags = new LinkedHashMap<>();
            flags.put("isSettingsUpdate", String.valueOf(settingsUpdateTime).equals(data.get("settingsUpdateTime")) ? 0 : 1);
            flags.put("isGameInfoUpdate", String.valueOf(gameInfoUpdateTime).equals(data.get("gameInfoUpdateTime")) ? 0 : 1);
            return ok(flags);
        });
        StandInServer.route("app/getGameSettings", request -> {
            String server = System.getProperty("sdk.server");
            Map<String, Object> settings = new LinkedHashMap<>();
            settings.put("appDownloadUrl", server + request.host + "/download");
            settings.put("lotteryUrl", server + request.host + "/lottery/index.html?");
            settings.put("msgCountPollInterval", 300);
            settings.put("postUrlReg", "post/(\\d+)");
            settings.put("boardUrlReg", "board/(\\d+)");
            settings.put("gameSupportDomain", server + request.host + "/support/");
            settings.put("shareUrl", server + request.host + "/share");
            Map<String, Object> answer = new LinkedHashMap<>();
            answer.put("settingsUpdateTime", settingsUpdateTime);
            answer.put("settings", settings);
            return ok(answer);
        });
        StandInServer.route("app/getGameInfo", request -> {
            Map<String, Object> info = new LinkedHashMap<>();
            info.put("gameInfoUpdateTime", gameInfoUpdateTime);
            info.put("isPromoteApp", 0);
            info.put("gameDownloadUrl", System.getProperty("sdk.server") + request.host + "/game");
            info.put("gameName", "game");
            return ok(info);
        });
        StandInServer.route("appuser/updateGameUser", request -> {
            Map<String, String> data = reqdata(request);
            String gameUserId = data.get("gameUserId");
            if (isEmpty(gameUserId)) {
                return fail("1", "gameUserId is required");
            }
            String key = data.get("serverId") + "/" + gameUserId;
            long appUserId = appUsers.computeIfAbsent(key, k -> nextAppUserId.getAndIncrement());
            Map<String, Object> answer = new LinkedHashMap<>();
            answer.put("appUserId", appUserId);
            answer.put("gameUserId", gameUserId);
            answer.put("role", data.get("role"));
            answer.put("avatar", data.get("avatar"));
            return ok(answer);
        });
        StandInServer.route("main/getUnreadMsgCount", request -> ok(Collections.singletonMap("count", 0)));

        // Support server (ActionAuditor, MessageFetcher, SupportManager)
        StandInServer.route("user/actionaudit", request -> {
            Map<String, String> data = reqdata(request);
            if (isEmpty(data.get("action"))) {
                return fail("1", "action is required");
            }
            Map<String, String> audit = new LinkedHashMap<>();
            audit.put("action", data.get("action"));
            audit.put("source", data.get("source"));
            audit.put("userId", data.get("userId"));
            audits.add(audit);
            return ok(Collections.singletonMap("audited", audits.size()));
        });
        StandInServer.route("message/getsupportunreadcount", request -> ok(Collections.singletonMap("count", 0)));
        StandInServer.route("aid/isShowAid", request -> ok(Collections.singletonMap("isShowAid", !isEmpty(reqdata(request).get("userId")) || !isEmpty(request.param("sessionid")))));
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }

    private static Map<String, Object> core(String code, String msg, JsonElement data) {
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("rtnCode", code);
        answer.put("rtnMsg", msg);
        answer.put("data", data);
        return answer;
    }
}

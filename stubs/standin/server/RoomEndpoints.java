// Stand-in for the voice-room HTTP server (room/*, members/*): rooms, members and invitation logs
// kept in memory. A created room is listed; a locked room asks for its password and refuses a
// wrong one; owner actions (mute, kick, transfer, rename, password, dissolve) are refused to
// others; a kicked or quitting member is gone. The room link's address is the room TCP stand-in's
// (standin.room.RoomServer); member changes are also pushed over that link (cmd 105/106/102/103).
package standin.server;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import standin.room.RoomServer;

public class RoomEndpoints {

    static class Room {
        int id;
        String name, gvRoomName, password = "", ownerUserId, ownerName, alliance, allianceId, serverId;
        String ownerDefaultAvatar, ownerAvatar;
        int ownerAvatarFrameId;
        long createTime = System.currentTimeMillis();
        final Map<String, Map<String, Object>> members = new LinkedHashMap<>();
    }

    static final Map<Integer, Room> rooms = new ConcurrentHashMap<>();
    /** join ticket (memberId) -> the member waiting for its engine callback. */
    static final Map<String, Map<String, Object>> pendingJoins = new ConcurrentHashMap<>();
    /** invitation logs as sent: "inviter>invitee@room". */
    static final List<String> inviteLog = new ArrayList<>();
    private static final AtomicInteger ids = new AtomicInteger(1000);

    static void install() {
        StandInServer.route("room/create", r -> call(r, RoomEndpoints::create));
        StandInServer.route("members/joinRoom", r -> call(r, RoomEndpoints::join));
        StandInServer.route("room/callback", r -> call(r, RoomEndpoints::callback));
        StandInServer.route("members/quitRoom", r -> call(r, RoomEndpoints::quit));
        StandInServer.route("room/getList", r -> call(r, RoomEndpoints::list));
        StandInServer.route("members/getList", r -> call(r, d -> {
            Room room = room(d);
            return room == null ? notFound() : ok("list", new ArrayList<>(room.members.values()));
        }));
        StandInServer.route("room/getServer", r -> call(r, d -> ok(server())));
        StandInServer.route("members/toggleMic", r -> call(r, RoomEndpoints::toggleMic));
        StandInServer.route("members/kick", r -> call(r, RoomEndpoints::kick));
        StandInServer.route("room/transfer", r -> call(r, RoomEndpoints::transfer));
        StandInServer.route("room/editName", r -> call(r, d -> ownerAction(d, room -> {
            String name = str(d, "name");
            if (name.trim().isEmpty()) {
                return StandInServer.fail("BUSINESS_PARAM_ERROR", "empty name");
            }
            room.name = name;
            return ok(new LinkedHashMap<>());
        })));
        StandInServer.route("room/setPassword", r -> call(r, d -> ownerAction(d, room -> {
            String password = str(d, "password");
            if (!password.isEmpty() && password.length() < 4) {
                return StandInServer.fail("BUSINESS_PARAM_ERROR", "password too short");
            }
            room.password = password;
            return ok(new LinkedHashMap<>());
        })));
        StandInServer.route("room/dissolve", r -> call(r, d -> ownerAction(d, room -> {
            rooms.remove(room.id);
            return ok(new LinkedHashMap<>());
        })));
        StandInServer.route("room/reportGuide", r -> call(r, d -> ok(new LinkedHashMap<>())));
        StandInServer.route("members/sendInviteLog", r -> call(r, d -> {
            Room room = room(d);
            if (room == null) {
                return notFound();
            }
            for (String invitee : str(d, "beInvitedUserIds").split(",")) {
                inviteLog.add(ImChatEndpoints.user(d) + ">" + invitee.trim() + "@" + room.id);
            }
            return ok(new LinkedHashMap<>());
        }));
        StandInServer.route("members/inviteLog", r -> call(r, d -> {
            inviteLog.add(str(d, "inviteUserId") + ">" + str(d, "beInvitedUserId") + "@" + str(d, "roomId") + "=" + str(d, "result"));
            return ok(new LinkedHashMap<>());
        }));
    }

    interface Action {
        Object run(JsonObject data) throws Exception;
    }

    interface RoomAction {
        Object run(Room room) throws Exception;
    }

    private static Object call(StandInServer.Request r, Action action) throws Exception {
        JsonObject data = ImChatEndpoints.reqdata(r);
        if (data == null) {
            return StandInServer.fail("SIGN_ERROR", "bad sign");
        }
        synchronized (rooms) {
            return action.run(data);
        }
    }

    private static Object create(JsonObject d) {
        String name = str(d, "name");
        String password = str(d, "password");
        if (name.trim().isEmpty() || (!password.isEmpty() && password.length() < 4)) {
            return StandInServer.fail("BUSINESS_PARAM_ERROR", "bad name or password");
        }
        Room room = new Room();
        room.id = ids.incrementAndGet();
        room.name = name;
        room.gvRoomName = "gv" + room.id;
        room.password = password;
        room.ownerUserId = ImChatEndpoints.user(d);
        room.ownerName = str(d, "ownerName");
        room.alliance = str(d, "alliance");
        room.allianceId = str(d, "allianceId");
        room.serverId = str(d, "serverId");
        room.ownerDefaultAvatar = str(d, "ownerDefaultAvatar");
        room.ownerAvatar = str(d, "ownerAvatar");
        room.ownerAvatarFrameId = d.has("ownerAvatarFrameId") ? d.get("ownerAvatarFrameId").getAsInt() : 0;
        rooms.put(room.id, room);
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("roomId", String.valueOf(room.id));
        out.put("GVRoomName", room.gvRoomName);
        out.put("openId", room.ownerUserId);
        pendingJoins.put("c" + room.id, member(d, room.ownerUserId, str(d, "ownerName"), str(d, "ownerDefaultAvatar"),
                str(d, "ownerAvatar"), room.ownerAvatarFrameId, room.id));
        return ok(out);
    }

    private static Object join(JsonObject d) {
        Room room = room(d);
        if (room == null) {
            return notFound();
        }
        String password = str(d, "password");
        boolean ignore = d.has("ignorePassword") && d.get("ignorePassword").getAsInt() == 1;
        if (!room.password.isEmpty() && !ignore) {
            if (password.isEmpty()) {
                return StandInServer.fail("BUSINESS_ROOM_HAS_PASSWORD", "password needed");
            }
            if (!password.equals(room.password)) {
                return StandInServer.fail("BUSINESS_ROOM_PASSWORD_ERROR", "wrong password");
            }
        }
        String userId = ImChatEndpoints.user(d);
        String ticket = "m" + ids.incrementAndGet();
        pendingJoins.put(ticket, member(d, userId, str(d, "gameRole"), str(d, "userDefaultAvatar"), str(d, "userAvatar"),
                d.has("userAvatarFrameId") ? d.get("userAvatarFrameId").getAsInt() : 0, room.id));
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("memberId", ticket);
        out.put("GVRoomName", room.gvRoomName);
        out.put("openId", userId);
        return ok(out);
    }

    private static Object callback(JsonObject d) {
        String action = str(d, "action");
        JsonObject params = JsonParser.parseString(str(d, "params")).getAsJsonObject();
        String ticket = "create".equals(action) ? "c" + str(params, "roomId") : str(params, "memberId");
        Map<String, Object> member = pendingJoins.remove(ticket);
        Room room = member == null ? null : rooms.get((Integer) member.remove("roomId"));
        if (room == null || !ImChatEndpoints.user(d).equals(member.get("userId"))) {
            return notFound();
        }
        member.put("GVMemberId", str(params, "GVMemberId"));
        member.put("isOwner", room.ownerUserId.equals(member.get("userId")) ? 1 : 0);
        room.members.put((String) member.get("userId"), member);
        Map<String, Object> log = log(room, 1, (String) member.get("userId"));
        log.put("member", member);
        push(room, 105, log);
        Map<String, Object> out = server();
        out.put("list", new ArrayList<>(room.members.values()));
        out.put("room", summary(room));
        out.put("log", log);
        return ok(out);
    }

    private static Object quit(JsonObject d) {
        Room room = room(d);
        String userId = ImChatEndpoints.user(d);
        if (room == null || room.members.remove(userId) == null) {
            return notFound();
        }
        if (room.members.isEmpty()) {
            rooms.remove(room.id);
        } else {
            // only the members who stay hear that the player left
            pushToMembers(room, 105, log(room, 2, userId));
            if (userId.equals(room.ownerUserId)) {
                room.ownerUserId = room.members.keySet().iterator().next();
                push(room, 105, log(room, 4, room.ownerUserId));
            }
        }
        return ok(new LinkedHashMap<>());
    }

    private static Object list(JsonObject d) {
        List<Object> list = new ArrayList<>();
        String serverId = str(d, "serverId");
        for (Room room : rooms.values()) {
            boolean locked = !room.password.isEmpty();
            if ((serverId.isEmpty() || serverId.equals(room.serverId)) && (!locked || !"0".equals(str(d, "isShowEncryptRoom")))) {
                list.add(summary(room));
            }
        }
        return ok("list", list);
    }

    private static Object toggleMic(JsonObject d) throws Exception {
        return ownerAction(d, room -> {
            String target = str(d, "targetUserId");
            String action = str(d, "action");
            Map<String, Object> member = room.members.get(target);
            if (member == null || !("shutup".equals(action) || "releaseShutup".equals(action))) {
                return notFound();
            }
            member.put("status", action);
            Map<String, Object> body = new LinkedHashMap<>();
            body.put("targetUserId", target);
            body.put("memberStatus", action);
            push(room, 106, body);
            RoomServer.push(String.valueOf(room.id), target, "{\"cmd\":" + ("shutup".equals(action) ? 102 : 103) + "}");
            return ok(new LinkedHashMap<>());
        });
    }

    private static Object kick(JsonObject d) throws Exception {
        return ownerAction(d, room -> {
            String target = str(d, "targetUserId");
            if (target.equals(room.ownerUserId) || room.members.remove(target) == null) {
                return notFound();
            }
            // the kicked member hears cmd 101, the others the room log (cmd 105)
            RoomServer.push(String.valueOf(room.id), target, "{\"cmd\":101}");
            pushToMembers(room, 105, log(room, 3, target));
            return ok(new LinkedHashMap<>());
        });
    }

    private static Object transfer(JsonObject d) throws Exception {
        return ownerAction(d, room -> {
            String target = str(d, "targetUserId");
            if (!room.members.containsKey(target) || target.equals(room.ownerUserId)) {
                return notFound();
            }
            room.members.get(room.ownerUserId).put("isOwner", 0);
            room.members.get(target).put("isOwner", 1);
            room.ownerUserId = target;
            Map<String, Object> log = log(room, 4, target);
            log.put("password", room.password);
            push(room, 105, log);
            return ok(new LinkedHashMap<>());
        });
    }

    private static Object ownerAction(JsonObject d, RoomAction action) throws Exception {
        Room room = room(d);
        if (room == null) {
            return notFound();
        }
        if (!ImChatEndpoints.user(d).equals(room.ownerUserId)) {
            return StandInServer.fail("BUSINESS_NOT_ROOM_OWNER", "only the owner may do this");
        }
        return action.run(room);
    }

    private static Map<String, Object> member(JsonObject d, String userId, String role, String defAvatar, String avatar, int frame, int roomId) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("userId", userId);
        m.put("alliance", str(d, "alliance"));
        m.put("gameRole", role);
        m.put("userDefaultAvatar", defAvatar);
        m.put("userAvatar", avatar);
        m.put("userAvatarFrameId", frame);
        m.put("joinRoomTime", System.currentTimeMillis());
        m.put("status", "releaseShutup");
        m.put("playerId", d.has("playerId") ? d.get("playerId").getAsInt() : 0);
        m.put("roomId", roomId);
        return m;
    }

    private static Map<String, Object> summary(Room room) {
        Map<String, Object> s = new LinkedHashMap<>();
        s.put("id", room.id);
        s.put("alliance", room.alliance);
        s.put("name", room.name);
        s.put("GVRoomName", room.gvRoomName);
        s.put("ownerName", room.ownerName);
        s.put("ownerDefaultAvatar", room.ownerDefaultAvatar);
        s.put("ownerAvatar", room.ownerAvatar);
        s.put("ownerAvatarFrameId", room.ownerAvatarFrameId);
        s.put("ownerUserId", room.ownerUserId);
        s.put("onlineNum", room.members.size());
        s.put("createTime", room.createTime);
        s.put("isEncrypt", room.password.isEmpty() ? 0 : 1);
        s.put("type", "alliance");
        s.put("capacity", 20);
        s.put("password", room.password);
        return s;
    }

    private static Map<String, Object> log(Room room, int type, String target) {
        Map<String, Object> log = new LinkedHashMap<>();
        // msg: the text by language; msgTime: seconds
        JsonObject msg = new JsonObject();
        msg.addProperty("en", (type == 1 ? "joined: " : type == 2 ? "left: " : type == 3 ? "kicked out: " : "new owner: ") + target);
        log.put("msg", msg.toString());
        log.put("msgType", type);
        log.put("msgTime", System.currentTimeMillis() / 1000);
        log.put("targetUserId", target);
        return log;
    }

    private static Map<String, Object> server() {
        Map<String, Object> out = new LinkedHashMap<>();
        try {
            String[] address = RoomServer.start().split(":");
            out.put("ip", address[0]);
            out.put("port", Integer.parseInt(address[1]));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        return out;
    }

    /** Sends a room message to every connection of the room. */
    private static void push(Room room, int cmd, Map<String, Object> data) {
        RoomServer.push(String.valueOf(room.id), null, body(cmd, data));
    }

    /** Sends a room message to each member of the room, not to a connection that has left it. */
    private static void pushToMembers(Room room, int cmd, Map<String, Object> data) {
        String body = body(cmd, data);
        for (String member : room.members.keySet()) {
            RoomServer.push(String.valueOf(room.id), member, body);
        }
    }

    private static String body(int cmd, Map<String, Object> data) {
        JsonObject body = new JsonObject();
        body.addProperty("cmd", cmd);
        body.addProperty("data", new Gson().toJson(data));
        return body.toString();
    }

    private static Room room(JsonObject d) {
        try {
            return rooms.get(Integer.parseInt(str(d, "roomId").trim()));
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static Object notFound() {
        return StandInServer.fail("BUSINESS_ROOM_NOT_FOUND", "no such room or member");
    }

    private static Object ok(String key, Object value) {
        Map<String, Object> out = new LinkedHashMap<>();
        out.put(key, value);
        return StandInServer.ok(out);
    }

    private static Object ok(Object data) {
        return StandInServer.ok(data);
    }

    private static String str(JsonObject d, String key) {
        return d.has(key) && !d.get(key).isJsonNull() ? d.get(key).getAsString() : "";
    }
}

// Stand-in for the RT-voice room server (not rebuilt): a TCP server on 127.0.0.1 speaking the
// room link's frames (4-byte big-endian length, then a UTF-8 JSON body). It answers heartbeats
// (cmd 1) with {"cmd":1001}, registers a member (cmd 3: userId, appId, customData {"roomId"}) and
// acks it with cmd 4, and for any other command acks the sender with cmd 4 and passes the
// message on to the other members of the sender's room as cmd 105. start() sets the setting
// "sdk.room.server" to "127.0.0.1:<port>"; the room API stand-in hands that address out.
package standin.room;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class RoomServer {

    private static ServerSocket server;
    /** Members by room id. */
    private static final Map<String, List<Member>> rooms = new ConcurrentHashMap<>();
    /** Bodies received so far, oldest first. */
    private static final List<String> received = Collections.synchronizedList(new ArrayList<String>());

    private static class Member {
        final DataOutputStream out;
        String userId;
        String roomId;

        Member(DataOutputStream out) {
            this.out = out;
        }

        synchronized void send(String body) throws IOException {
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            out.writeInt(bytes.length);
            out.write(bytes);
            out.flush();
        }
    }

    /** Starts the server once; returns "127.0.0.1:port". */
    public static synchronized String start() throws IOException {
        if (server == null) {
            server = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
            Thread accept = new Thread(RoomServer::acceptLoop, "room-server");
            accept.setDaemon(true);
            accept.start();
            System.setProperty("sdk.room.server", "127.0.0.1:" + server.getLocalPort());
        }
        return System.getProperty("sdk.room.server");
    }

    /** Sends a body to one member of a room (by user id), or to every member when userId is null. */
    public static void push(String roomId, String userId, String body) {
        List<Member> room = new ArrayList<>(rooms.getOrDefault(roomId, Collections.<Member>emptyList()));
        for (Member member : room) {
            if (userId == null || userId.equals(member.userId)) {
                try {
                    member.send(body);
                } catch (IOException e) {
                    // the member went away
                }
            }
        }
    }

    public static List<String> received() {
        synchronized (received) {
            return new ArrayList<>(received);
        }
    }

    private static void acceptLoop() {
        while (true) {
            try {
                Socket socket = server.accept();
                Thread t = new Thread(() -> serve(socket), "room-member");
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    private static void serve(Socket socket) {
        Member member = null;
        try (Socket s = socket) {
            DataInputStream in = new DataInputStream(s.getInputStream());
            member = new Member(new DataOutputStream(s.getOutputStream()));
            while (true) {
                int length = in.readInt();
                if (length < 0 || length > 1048576) {
                    return;
                }
                byte[] bytes = new byte[length];
                in.readFully(bytes);
                String body = new String(bytes, StandardCharsets.UTF_8);
                received.add(body);
                handle(member, body);
            }
        } catch (Exception e) {
            // the member went away
        } finally {
            if (member != null && member.roomId != null) {
                List<Member> room = rooms.get(member.roomId);
                if (room != null) {
                    room.remove(member);
                }
            }
        }
    }

    private static void handle(Member member, String body) throws IOException {
        JsonObject json = JsonParser.parseString(body).getAsJsonObject();
        int cmd = json.has("cmd") ? json.get("cmd").getAsInt() : -1;
        if (cmd == 1) {
            member.send("{\"cmd\":1001}");
            return;
        }
        if (cmd == 3) {
            member.userId = string(json, "userId");
            String custom = string(json, "customData");
            JsonElement roomId = custom == null ? null : JsonParser.parseString(custom).getAsJsonObject().get("roomId");
            if (member.userId == null || roomId == null) {
                member.send("{\"cmd\":4,\"data\":\"{\\\"code\\\":1}\"}");
                return;
            }
            member.roomId = roomId.getAsString();
            rooms.computeIfAbsent(member.roomId, k -> Collections.synchronizedList(new ArrayList<Member>())).add(member);
            member.send("{\"cmd\":4,\"data\":\"{\\\"code\\\":0}\"}");
            return;
        }
        member.send("{\"cmd\":4,\"data\":\"{\\\"code\\\":0}\"}");
        if (member.roomId == null) {
            return;
        }
        JsonObject relay = new JsonObject();
        relay.addProperty("cmd", 105);
        relay.addProperty("data", json.has("data") ? (json.get("data").isJsonPrimitive() ? json.get("data").getAsString() : json.get("data").toString()) : body);
        List<Member> room = new ArrayList<>(rooms.getOrDefault(member.roomId, Collections.<Member>emptyList()));
        for (Member other : room) {
            if (other != member) {
                other.send(relay.toString());
            }
        }
    }

    private static String string(JsonObject json, String key) {
        JsonElement v = json.get(key);
        return v == null || v.isJsonNull() ? null : v.getAsString();
    }
}

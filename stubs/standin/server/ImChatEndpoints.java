// Stand-in for the IM chat's HTTP servers: the emoticon shop (expression/*) and the voice-room
// server (room/*, members/*). The shop keeps a small catalogue of emoticon packages whose pictures
// it serves itself, and one download record per user and package: a reported download marks the
// package downloaded for that user, a delete clears it. Requests carry the SDK's signed body
// {reqdata: URL-encoded JSON, sign, sessionid, ...}; unsigned requests are refused. Replies use
// the SDK envelope {rtncode, rtnmsg, rspdata} with rspdata as URL-encoded JSON.
package standin.server;

import static standin.server.StandInServer.fail;
import static standin.server.StandInServer.ok;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

public class ImChatEndpoints {

    /** package id -> item ids, in display order. */
    static final Map<String, List<String>> catalogue = new LinkedHashMap<>();
    /** user id -> downloaded package ids. */
    static final Map<String, Set<String>> downloads = new ConcurrentHashMap<>();

    static {
        List<String> cats = new ArrayList<>();
        cats.add("cat_1");
        cats.add("cat_2");
        catalogue.put("pack_cats", cats);
        List<String> dogs = new ArrayList<>();
        dogs.add("dog_1");
        dogs.add("dog_2");
        dogs.add("dog_3");
        catalogue.put("pack_dogs", dogs);
    }

    static void install() {
        StandInServer.route("expression/getListByShop", ImChatEndpoints::shopList);
        StandInServer.route("expression/getExpressionItemById", ImChatEndpoints::item);
        StandInServer.route("expression/reportDownloadRecord", r -> record(r, true));
        StandInServer.route("expression/deleteExpression", r -> record(r, false));
        StandInServer.route("expression.png", r -> {
            // .../expression/<item or package id>/expression.png
            String[] parts = r.path.split("/");
            String id = parts.length >= 2 ? parts[parts.length - 2] : "";
            if (!catalogue.containsKey(id) && packageOf(id) == null) {
                throw new IllegalArgumentException("no such picture");
            }
            return png(Math.abs(id.hashCode()));
        });
    }

    /** The reqdata JSON of a signed request, or null when the request is not signed. */
    static JsonObject reqdata(StandInServer.Request r) {
        String sign = r.param("sign");
        String data = r.param("reqdata");
        if (sign == null || sign.isEmpty() || data == null) {
            return null;
        }
        return JsonParser.parseString(URLDecoder.decode(data, StandardCharsets.UTF_8)).getAsJsonObject();
    }

    static String user(JsonObject data) {
        return data.has("userId") && !data.get("userId").isJsonNull() ? data.get("userId").getAsString() : "";
    }

    private static Object shopList(StandInServer.Request r) {
        JsonObject data = reqdata(r);
        if (data == null) {
            return fail("SIGN_ERROR", "bad sign");
        }
        Set<String> mine = downloads.getOrDefault(user(data), ConcurrentHashMap.newKeySet());
        List<Map<String, Object>> packages = new ArrayList<>();
        int order = 1;
        for (Map.Entry<String, List<String>> pack : catalogue.entrySet()) {
            String id = pack.getKey();
            Map<String, Object> p = new LinkedHashMap<>();
            p.put("id", id);
            p.put("name", id.substring(id.indexOf('_') + 1));
            p.put("displayOrder", order++);
            p.put("icon", pictureUrl(r, id));
            p.put("previewUrl", pictureUrl(r, id));
            p.put("previewWidth", 96);
            p.put("previewHeight", 96);
            p.put("intro", "Emoticons: " + id);
            p.put("price", 0);
            p.put("isDownloaded", mine.contains(id));
            List<Map<String, Object>> items = new ArrayList<>();
            for (String itemId : pack.getValue()) {
                items.add(itemJson(r, id, itemId, items.size() + 1));
            }
            p.put("expressionItemList", new Gson().toJson(items));
            packages.add(p);
        }
        Map<String, Object> wrapper = new LinkedHashMap<>();
        wrapper.put("expressionList", packages);
        return ok(wrapper);
    }

    private static Object item(StandInServer.Request r) {
        JsonObject data = reqdata(r);
        if (data == null) {
            return fail("SIGN_ERROR", "bad sign");
        }
        String itemId = data.has("expressionItemId") ? data.get("expressionItemId").getAsString() : "";
        String pack = packageOf(itemId);
        if (pack == null) {
            return fail("NOT_FOUND", "no such emoticon");
        }
        return ok(itemJson(r, pack, itemId, catalogue.get(pack).indexOf(itemId) + 1));
    }

    private static Object record(StandInServer.Request r, boolean add) {
        JsonObject data = reqdata(r);
        if (data == null) {
            return fail("SIGN_ERROR", "bad sign");
        }
        String pack = data.has("expressionId") ? data.get("expressionId").getAsString() : "";
        if (!catalogue.containsKey(pack)) {
            return fail("NOT_FOUND", "no such emoticon package");
        }
        Set<String> mine = downloads.computeIfAbsent(user(data), k -> ConcurrentHashMap.newKeySet());
        if (add) {
            mine.add(pack);
        } else {
            mine.remove(pack);
        }
        return ok(new LinkedHashMap<String, Object>());
    }

    private static Map<String, Object> itemJson(StandInServer.Request r, String pack, String itemId, int order) {
        Map<String, Object> item = new LinkedHashMap<>();
        item.put("id", itemId);
        item.put("name", itemId);
        item.put("displayOrder", order);
        item.put("expressionId", pack);
        item.put("url", pictureUrl(r, itemId));
        item.put("width", 96);
        item.put("height", 96);
        return item;
    }

    private static String packageOf(String itemId) {
        for (Map.Entry<String, List<String>> pack : catalogue.entrySet()) {
            if (pack.getValue().contains(itemId)) {
                return pack.getKey();
            }
        }
        return null;
    }

    private static String pictureUrl(StandInServer.Request r, String id) {
        return System.getProperty("sdk.server") + r.host + "/expression/" + id + "/expression.png";
    }

    /** A 16x16 PNG of one colour. */
    static byte[] png(int seed) throws Exception {
        int w = 16;
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        for (int y = 0; y < w; y++) {
            raw.write(0);
            for (int x = 0; x < w; x++) {
                raw.write(seed & 0xFF);
                raw.write((seed >> 8) & 0xFF);
                raw.write((seed >> 16) & 0xFF);
            }
        }
        Deflater deflater = new Deflater();
        deflater.setInput(raw.toByteArray());
        deflater.finish();
        byte[] buf = new byte[8192];
        int n = deflater.deflate(buf);
        byte[] idat = java.util.Arrays.copyOf(buf, n);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        chunk(out, "IHDR", new byte[]{0, 0, 0, (byte) w, 0, 0, 0, (byte) w, 8, 2, 0, 0, 0});
        chunk(out, "IDAT", idat);
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws Exception {
        byte[] t = type.getBytes(StandardCharsets.ISO_8859_1);
        out.write(new byte[]{(byte) (data.length >>> 24), (byte) (data.length >>> 16), (byte) (data.length >>> 8), (byte) data.length});
        out.write(t);
        out.write(data);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        long c = crc.getValue();
        out.write(new byte[]{(byte) (c >>> 24), (byte) (c >>> 16), (byte) (c >>> 8), (byte) c});
    }
}

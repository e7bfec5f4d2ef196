// Stand-in for the IM voice file server (file/upload, file/download): stores each uploaded voice
// (multipart part "mFile") under a file id made from its content, answers a download request for a
// known file id with the URL the file is served from, and serves the stored bytes there. Requests
// must carry appid, timestamp and a 32-digit hex sign. Replies use the SDK envelope
// {rtncode, rtnmsg, rspdata} with rspdata as URL-encoded JSON.
package standin.server;

import static standin.server.StandInServer.fail;
import static standin.server.StandInServer.ok;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ImEndpoints {

    static final Map<String, byte[]> voices = new ConcurrentHashMap<>();

    static void install() {
        StandInServer.route("file/upload", ImEndpoints::upload);
        StandInServer.route("file/download", ImEndpoints::download);
        StandInServer.route("voicefile.amr", r -> {
            String[] parts = r.path.split("/");
            byte[] data = parts.length >= 2 ? voices.get(parts[parts.length - 2]) : null;
            if (data == null) {
                throw new IllegalArgumentException("no such voice file");
            }
            return data;
        });
    }

    private static Object upload(StandInServer.Request r) throws Exception {
        if (!signed(r)) {
            return fail("SIGN_ERROR", "bad sign");
        }
        byte[] file = part(r, "mFile");
        if (file == null || file.length == 0) {
            return fail("FILE_EMPTY", "no file");
        }
        String fileid = hex(MessageDigest.getInstance("MD5").digest(file));
        voices.put(fileid, file);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("fileid", fileid);
        return ok(data);
    }

    private static Object download(StandInServer.Request r) {
        if (!signed(r)) {
            return fail("SIGN_ERROR", "bad sign");
        }
        String fileid = r.param("fileid");
        if (fileid == null || !voices.containsKey(fileid)) {
            return fail("FILE_NOT_FOUND", "no such file");
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("url", System.getProperty("sdk.server") + r.host + "/voice/" + fileid + "/voicefile.amr");
        return ok(data);
    }

    private static boolean signed(StandInServer.Request r) {
        String sign = r.param("sign");
        return r.param("appid") != null && r.param("timestamp") != null && sign != null && sign.matches("[0-9a-f]{32}");
    }

    /** The bytes of the multipart part with the given name, or null. */
    static byte[] part(StandInServer.Request r, String name) {
        String type = String.valueOf(r.headers.get("content-type"));
        int b = type.indexOf("boundary=");
        if (b < 0) {
            return null;
        }
        byte[] boundary = ("--" + type.substring(b + 9).replace("\"", "")).getBytes(StandardCharsets.ISO_8859_1);
        String body = new String(r.body, StandardCharsets.ISO_8859_1);
        String sep = new String(boundary, StandardCharsets.ISO_8859_1);
        for (String section : body.split(java.util.regex.Pattern.quote(sep))) {
            int headerEnd = section.indexOf("\r\n\r\n");
            if (headerEnd < 0 || !section.substring(0, headerEnd).contains("name=\"" + name + "\"")) {
                continue;
            }
            String content = section.substring(headerEnd + 4);
            if (content.endsWith("\r\n")) {
                content = content.substring(0, content.length() - 2);
            }
            return content.getBytes(StandardCharsets.ISO_8859_1);
        }
        return null;
    }

    private static String hex(byte[] bytes) {
        StringBuilder s = new StringBuilder();
        for (byte x : bytes) {
            s.append(String.format("%02x", x));
        }
        return s.toString();
    }
}

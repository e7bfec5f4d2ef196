// Stand-in for the game's and the SDK's HTTP servers (not rebuilt): one small HTTP server on
// 127.0.0.1 that answers each endpoint the code calls, computing the answer from the request.
// start() runs it once per process and sets the system property "sdk.server" to its address;
// the SDK's base URLs are routed to it through that setting (the original host becomes the first
// path segment, so each service keeps its own paths). Each area's endpoints live in their own
// class in this package and are installed from start().
package standin.server;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class StandInServer {

    /** One request: the service host it was meant for, its path, and every parameter it carries. */
    public static class Request {
        public String host;
        public String path;
        public String method;
        public Map<String, String> headers = new LinkedHashMap<>();
        /** Query, form and top-level JSON fields (JSON values as their JSON text unless strings). */
        public Map<String, String> params = new LinkedHashMap<>();
        public byte[] body = new byte[0];

        public String param(String name) {
            return params.get(name);
        }
    }

    public interface Handler {
        /** Returns the response body: a String, a byte[], or an object written as JSON. */
        Object handle(Request request) throws Exception;
    }

    private static final Map<String, Handler> routes = new ConcurrentHashMap<>();
    private static final List<Request> received = Collections.synchronizedList(new ArrayList<Request>());
    private static final Gson gson = new Gson();
    private static HttpServer server;

    /** Answers requests whose path ends with pathSuffix (e.g. "user/login"). */
    public static void route(String pathSuffix, Handler handler) {
        routes.put(pathSuffix.replaceAll("^/+", ""), handler);
    }

    /** Starts the server once and points the SDK at it; returns its base URL. */
    public static synchronized String start() throws IOException {
        if (server == null) {
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            server.createContext("/", StandInServer::serve);
            server.start();
            System.setProperty("sdk.server", "http://127.0.0.1:" + server.getAddress().getPort() + "/");
            installEndpoints();
        }
        return System.getProperty("sdk.server");
    }

    private static void installEndpoints() {
        AccountEndpoints.install();
        ThirdPartyEndpoints.install();
        ImEndpoints.install();
        BaseEndpoints.install();
        StartEndpoints.install();
        ServicesEndpoints.install();
        ImChatEndpoints.install();
        RoomEndpoints.install();
    }

    /** The SDK's answer: rtncode "0" and rspdata, the data as URL-encoded JSON (text as it is). */
    public static Map<String, Object> ok(Object data) {
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("rtncode", "0");
        answer.put("rtnmsg", "");
        String text = data instanceof String ? (String) data : gson.toJson(data);
        answer.put("rspdata", URLEncoder.encode(text, StandardCharsets.UTF_8));
        return answer;
    }

    /** A refusal in the SDK's answer envelope. */
    public static Map<String, Object> fail(String code, String message) {
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("rtncode", code);
        answer.put("rtnmsg", message);
        answer.put("rspdata", "");
        return answer;
    }

    /** The caller's fields in the SDK's request: the JSON in "reqdata" (URL-encoded), as plain texts. */
    public static Map<String, String> reqdata(Request request) {
        Map<String, String> fields = new LinkedHashMap<>();
        String raw = request.param("reqdata");
        if (raw == null || raw.isEmpty()) {
            return fields;
        }
        JsonElement json = JsonParser.parseString(URLDecoder.decode(raw, StandardCharsets.UTF_8));
        if (json.isJsonObject()) {
            for (Map.Entry<String, JsonElement> field : json.getAsJsonObject().entrySet()) {
                JsonElement v = field.getValue();
                fields.put(field.getKey(), v.isJsonNull() ? null : v.isJsonPrimitive() ? v.getAsString() : v.toString());
            }
        }
        return fields;
    }

    /** The requests answered so far, oldest first. */
    public static List<Request> received() {
        synchronized (received) {
            return new ArrayList<>(received);
        }
    }

    private static void serve(HttpExchange exchange) throws IOException {
        Request request = parse(exchange);
        received.add(request);
        Handler handler = null;
        String key = null;
        for (Map.Entry<String, Handler> route : routes.entrySet()) {
            if (request.path.endsWith(route.getKey()) && (key == null || route.getKey().length() > key.length())) {
                key = route.getKey();
                handler = route.getValue();
            }
        }
        int status = 200;
        byte[] out;
        try {
            Object answer = handler == null ? null : handler.handle(request);
            if (handler == null) {
                status = 404;
                out = ("no stand-in for " + request.path).getBytes(StandardCharsets.UTF_8);
            } else if (answer instanceof byte[]) {
                out = (byte[]) answer;
            } else if (answer instanceof String) {
                out = ((String) answer).getBytes(StandardCharsets.UTF_8);
            } else {
                out = gson.toJson(answer).getBytes(StandardCharsets.UTF_8);
                exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            }
        } catch (Exception e) {
            status = 500;
            out = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
        }
        System.out.println("server " + request.method + " /" + request.host + "/" + request.path + " -> " + status);
        exchange.sendResponseHeaders(status, out.length == 0 ? -1 : out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }

    private static Request parse(HttpExchange exchange) throws IOException {
        Request request = new Request();
        request.method = exchange.getRequestMethod();
        String raw = exchange.getRequestURI().getRawPath().replaceAll("^/+", "");
        int slash = raw.indexOf('/');
        request.host = slash < 0 ? raw : raw.substring(0, slash);
        request.path = slash < 0 ? "" : raw.substring(slash + 1);
        for (Map.Entry<String, List<String>> header : exchange.getRequestHeaders().entrySet()) {
            request.headers.put(header.getKey().toLowerCase(), String.join(",", header.getValue()));
        }
        addForm(request.params, exchange.getRequestURI().getRawQuery());
        try (InputStream in = exchange.getRequestBody()) {
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            in.transferTo(buffer);
            request.body = buffer.toByteArray();
        }
        String type = String.valueOf(request.headers.get("content-type"));
        String text = new String(request.body, StandardCharsets.UTF_8);
        if (type.contains("json") || text.trim().startsWith("{")) {
            try {
                JsonElement json = JsonParser.parseString(text);
                if (json.isJsonObject()) {
                    for (Map.Entry<String, JsonElement> field : ((JsonObject) json).entrySet()) {
                        JsonElement v = field.getValue();
                        request.params.put(field.getKey(), v.isJsonPrimitive() ? v.getAsString() : v.toString());
                    }
                }
            } catch (RuntimeException notJson) {
                // keep the raw body only
            }
        } else if (type.contains("x-www-form-urlencoded")) {
            addForm(request.params, text);
        }
        return request;
    }

    private static void addForm(Map<String, String> params, String form) {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }
}

// Stand-in for the account ("UC") server: sign-up, login, guest accounts, sessions, email codes,
// passwords, email binding, recent logins and the security password. Answers are computed from
// the request and what earlier requests stored: a registered name can log in, a wrong password is
// refused, a session id is valid only for the user it was issued to, an email code must match the
// one last sent. Each account answer carries the third-party names ThirdPartyEndpoints keeps for
// the user (fbname, ggname, igname). Replies use the SDK envelope {rtncode, rtnmsg, rspdata} with
// rspdata as URL-encoded JSON.
package standin.server;

import static standin.server.StandInServer.fail;
import static standin.server.StandInServer.ok;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public class AccountEndpoints {

    /** One account: guest ("01") or normal ("02"); password and security password as sent (signed). */
    static class User {
        String userid;
        String usertype;
        String name;
        String email;
        String password;
        String safePassword;
        boolean safePassOn;
        String deviceid;
    }

    private static final Gson gson = new Gson();
    private static final AtomicLong nextId = new AtomicLong(100001);
    static final Map<String, User> usersById = new ConcurrentHashMap<>();
    private static final Map<String, String> sessions = new ConcurrentHashMap<>();
    private static final Map<String, String> emailCodes = new ConcurrentHashMap<>();
    private static final Map<String, String> safePassCodes = new ConcurrentHashMap<>();
    private static final Map<String, String> safePassTokens = new ConcurrentHashMap<>();
    /** device id -> (user id -> last login time) */
    private static final Map<String, Map<String, Long>> latestLogins = new ConcurrentHashMap<>();

    static void install() {
        on("user/reg", AccountEndpoints::userReg);
        on("user/login", AccountEndpoints::userLogin);
        on("user/getInfo", r -> {
            User u = sessionUser(r, data(r).get("userid"));
            return u == null ? fail("INVALID_AUTHFAIL", "session invalid") : ok(account(u, head(r, "sessionid")));
        });
        on("visitor/reg", r -> {
            Map<String, String> d = data(r);
            User u = byDevice(d.get("deviceid"));
            if (u == null) {
                u = newUser("01", null, null);
                u.deviceid = d.get("deviceid");
            }
            return ok(account(u, issueSession(u)));
        });
        on("visitor/login", r -> {
            Map<String, String> d = data(r);
            User u = usersById.get(String.valueOf(d.get("userid")));
            if (u == null) {
                u = byDevice(d.get("deviceid"));
            }
            if (u == null || !"01".equals(u.usertype)) {
                return fail("BUSINESS_USER_NOT_EXIST", "no such guest");
            }
            return ok(account(u, issueSession(u)));
        });
        on("visitor/bind", r -> {
            Map<String, String> d = data(r);
            User u = sessionUser(r, d.get("userid"));
            if (u == null) {
                return fail("INVALID_AUTHFAIL", "session invalid");
            }
            String name = d.get("name");
            if (isEmpty(name) || isEmpty(d.get("password"))) {
                return fail("INVALID_PARAMS", "name and password required");
            }
            if (byName(name) != null) {
                return fail("BUSINESS_EMAIL_BINDED", "email already used");
            }
            u.usertype = "02";
            u.name = name;
            u.password = d.get("password");
            return ok(account(u, head(r, "sessionid")));
        });
        on("user/getEmailVc", r -> {
            String email = data(r).get("email");
            if (byName(email) == null) {
                return fail("BUSINESS_USER_NOT_EXIST", "no account with this email");
            }
            emailCodes.put(email, code(email));
            return ok(new LinkedHashMap<>());
        });
        on("user/resetPassword", r -> {
            Map<String, String> d = data(r);
            User u = byName(d.get("email"));
            if (u == null) {
                return fail("BUSINESS_USER_NOT_EXIST", "no account with this email");
            }
            String sent = emailCodes.get(u.name);
            if (sent == null || !sent.equals(d.get("emailvc"))) {
                return fail("BUSINESS_EMAILVC_ERROR", "wrong verification code");
            }
            emailCodes.remove(u.name);
            u.password = d.get("password");
            sessions.values().removeIf(id -> id.equals(u.userid));
            return ok(new LinkedHashMap<>());
        });
        on("user/modifyPassword", r -> {
            Map<String, String> d = data(r);
            User u = sessionUser(r, d.get("userid"));
            if (u == null) {
                return fail("INVALID_AUTHFAIL", "session invalid");
            }
            if (u.password == null || !u.password.equals(d.get("oldpassword"))) {
                return fail("BUSINESS_PASSWORD_ERROR", "wrong password");
            }
            u.password = d.get("password");
            sessions.values().removeIf(id -> id.equals(u.userid));
            return ok(account(u, issueSession(u)));
        });
        on("user/emailBind", r -> {
            Map<String, String> d = data(r);
            User u = sessionUser(r, d.get("userid"));
            if (u == null) {
                return fail("INVALID_AUTHFAIL", "session invalid");
            }
            if (!isEmpty(u.email) && u.email.equals(d.get("email"))) {
                return fail("BUSINESS_EMAIL_BINDED", "email already bound");
            }
            if (isEmpty(d.get("email"))) {
                return fail("INVALID_PARAMS", "email required");
            }
            u.email = d.get("email");
            return ok(new LinkedHashMap<>());
        });
        on("user/getLatestLogin", r -> {
            Map<String, Long> logins = latestLogins.get(String.valueOf(data(r).get("deviceid")));
            List<Map<String, Object>> users = new ArrayList<>();
            if (logins != null) {
                for (Map.Entry<String, Long> e : logins.entrySet()) {
                    User u = usersById.get(e.getKey());
                    if (u.name == null) {
                        continue; // a third-party account has no name to sign in with
                    }
                    Map<String, Object> one = new LinkedHashMap<>();
                    one.put("name", u.name);
                    one.put("userid", u.userid);
                    one.put("logintime", e.getValue());
                    users.add(one);
                }
            }
            Map<String, Object> answer = new LinkedHashMap<>();
            answer.put("users", users);
            return ok(answer);
        });
        on("user/removeLatestLogin", r -> {
            Map<String, String> d = data(r);
            Map<String, Long> logins = latestLogins.get(String.valueOf(d.get("deviceid")));
            if (logins == null || logins.remove(String.valueOf(d.get("userid"))) == null) {
                return fail("BUSINESS_USER_NOT_EXIST", "not in the list");
            }
            return ok(new LinkedHashMap<>());
        });
        installSafePass();
    }

    private static void installSafePass() {
        on("safePass/getUserSafePassStatus", r -> {
            User u = sessionUser(r, data(r).get("userid"));
            if (u == null) {
                return fail("INVALID_AUTHFAIL", "session invalid");
            }
            Map<String, Object> answer = new LinkedHashMap<>();
            answer.put("status", u.safePassOn ? "enable" : "disable");
            return ok(answer);
        });
        on("safePass/setUserSafePass", r -> {
            Map<String, String> d = data(r);
            User u = sessionUser(r, d.get("userid"));
            if (u == null) {
                return fail("INVALID_AUTHFAIL", "session invalid");
            }
            if (u.safePassOn) {
                return fail("BUSINESS_SAFEPASS_EXIST", "security password already set");
            }
            u.safePassword = d.get("safepassword");
            u.safePassOn = true;
            return ok(new LinkedHashMap<>());
        });
        on("safePass/checkSafePassword", r -> {
            Map<String, String> d = data(r);
            User u = sessionUser(r, d.get("userid"));
            if (u == null) {
                return fail("INVALID_AUTHFAIL", "session invalid");
            }
            if (!u.safePassOn || !String.valueOf(u.safePassword).equals(d.get("safepassword"))) {
                return fail("BUSINESS_SAFEPASS_ERROR", "wrong security password");
            }
            String token = UUID.randomUUID().toString();
            safePassTokens.put(u.userid, token);
            Map<String, Object> answer = new LinkedHashMap<>();
            answer.put("sptoken", token);
            return ok(answer);
        });
        on("safePass/modifySafePassword", r -> {
            Map<String, String> d = data(r);
            User u = sessionUser(r, d.get("userid"));
            if (u == null) {
                return fail("INVALID_AUTHFAIL", "session invalid");
            }
            if (!u.safePassOn || !String.valueOf(u.safePassword).equals(d.get("oldpassword"))) {
                return fail("BUSINESS_SAFEPASS_ERROR", "wrong security password");
            }
            u.safePassword = d.get("newpassword");
            return ok(new LinkedHashMap<>());
        });
        on("safePass/closeBySafePass", r -> {
            Map<String, String> d = data(r);
            User u = sessionUser(r, d.get("userid"));
            if (u == null) {
                return fail("INVALID_AUTHFAIL", "session invalid");
            }
            if (!u.safePassOn || !String.valueOf(u.safePassword).equals(d.get("safepassword"))) {
                return fail("BUSINESS_SAFEPASS_ERROR", "wrong security password");
            }
            u.safePassOn = false;
            u.safePassword = null;
            return ok(new LinkedHashMap<>());
        });
        on("safePass/getEmailVc", r -> {
            User u = sessionUser(r, data(r).get("userid"));
            if (u == null) {
                return fail("INVALID_AUTHFAIL", "session invalid");
            }
            if (isEmpty(u.email)) {
                return fail("BUSINESS_EMAIL_NOT_BIND", "no email bound");
            }
            safePassCodes.put(u.userid, code(u.userid));
            return ok(new LinkedHashMap<>());
        });
        on("safePass/closeByEmailVc", r -> {
            Map<String, String> d = data(r);
            User u = sessionUser(r, d.get("userid"));
            if (u == null) {
                return fail("INVALID_AUTHFAIL", "session invalid");
            }
            String sent = safePassCodes.get(u.userid);
            if (sent == null || !sent.equals(d.get("emailvc"))) {
                return fail("BUSINESS_EMAILVC_ERROR", "wrong verification code");
            }
            safePassCodes.remove(u.userid);
            u.safePassOn = false;
            u.safePassword = null;
            return ok(new LinkedHashMap<>());
        });
        on("safePass/isNeedSpCheck", r -> {
            User u = sessionUser(r, data(r).get("userid"));
            if (u == null) {
                return fail("INVALID_AUTHFAIL", "session invalid");
            }
            Map<String, Object> answer = new LinkedHashMap<>();
            answer.put("status", u.safePassOn ? "enable" : "disable");
            return ok(answer);
        });
    }

    private static final Map<String, String> lastCodes = new ConcurrentHashMap<>();

    /** Answers path and remembers the rtncode it gave last. */
    private static void on(String path, StandInServer.Handler handler) {
        StandInServer.route(path, r -> {
            Object answer = handler.handle(r);
            lastCodes.put(path, String.valueOf(((Map<?, ?>) answer).get("rtncode")));
            return answer;
        });
    }

    /** The rtncode of the last answer on this path (e.g. "0", or a refusal code), or null. */
    public static String lastCode(String path) {
        return lastCodes.get(path);
    }

    /** The code last emailed to this address (what a user would read in the mail), or null. */
    public static String sentEmailCode(String email) {
        return emailCodes.get(email);
    }

    /** The security-password code last emailed for this user id, or null. */
    public static String sentSafePassCode(String userId) {
        return safePassCodes.get(userId);
    }

    private static Object userReg(StandInServer.Request r) {
        Map<String, String> d = data(r);
        String name = d.get("name");
        if (isEmpty(name) || isEmpty(d.get("password"))) {
            return fail("INVALID_PARAMS", "name and password required");
        }
        if (byName(name) != null) {
            return fail("BUSINESS_USER_EXIST", "name already registered");
        }
        User u = newUser("02", name, d.get("password"));
        String session = issueSession(u);
        remember(d.get("deviceid"), u);
        return ok(account(u, session));
    }

    private static Object userLogin(StandInServer.Request r) {
        Map<String, String> d = data(r);
        User u = byName(d.get("name"));
        if (u == null) {
            return fail("BUSINESS_USER_NOT_EXIST", "no such user");
        }
        if (u.password == null || !u.password.equals(d.get("password"))) {
            return fail("BUSINESS_PASSWORD_ERROR", "wrong password");
        }
        String session = issueSession(u);
        remember(d.get("deviceid"), u);
        return ok(account(u, session));
    }

    static User newUser(String type, String name, String password) {
        User u = new User();
        u.userid = String.valueOf(nextId.getAndIncrement());
        u.usertype = type;
        u.name = name;
        u.password = password;
        usersById.put(u.userid, u);
        return u;
    }

    static String issueSession(User u) {
        String session = "s" + UUID.randomUUID().toString().replace("-", "");
        sessions.put(session, u.userid);
        return session;
    }

    static void remember(String deviceId, User u) {
        if (deviceId != null) {
            latestLogins.computeIfAbsent(deviceId, k -> new ConcurrentHashMap<>()).put(u.userid, System.currentTimeMillis());
        }
    }

    /** The user the request's head session id was issued to, if it is the given user id. */
    static User sessionUser(StandInServer.Request r, String userId) {
        String owner = sessions.get(String.valueOf(head(r, "sessionid")));
        if (owner == null || !owner.equals(userId)) {
            return null;
        }
        return usersById.get(owner);
    }

    private static User byName(String name) {
        if (isEmpty(name)) {
            return null;
        }
        for (User u : usersById.values()) {
            if (name.equals(u.name)) {
                return u;
            }
        }
        return null;
    }

    private static User byDevice(String deviceId) {
        if (isEmpty(deviceId)) {
            return null;
        }
        for (User u : usersById.values()) {
            if ("01".equals(u.usertype) && deviceId.equals(u.deviceid)) {
                return u;
            }
        }
        return null;
    }

    static Map<String, Object> account(User u, String session) {
        Map<String, Object> a = new LinkedHashMap<>();
        a.put("usertype", u.usertype);
        a.put("userid", u.userid);
        a.put("sessionid", session);
        a.put("name", u.name);
        a.put("email", u.email);
        ThirdPartyEndpoints.putBinds(a, u.userid);
        return a;
    }

    private static String code(String seed) {
        return String.format("%06d", Math.abs((seed + System.nanoTime()).hashCode()) % 1000000);
    }

    static String head(StandInServer.Request r, String name) {
        return r.param(name);
    }

    /** The request's business fields: the URL-encoded JSON in "reqdata", else the plain params. */
    static Map<String, String> data(StandInServer.Request r) {
        Map<String, String> d = new LinkedHashMap<>();
        String reqdata = r.param("reqdata");
        if (reqdata == null) {
            d.putAll(r.params);
            return d;
        }
        JsonElement json = JsonParser.parseString(URLDecoder.decode(reqdata, StandardCharsets.UTF_8));
        if (json.isJsonObject()) {
            for (Map.Entry<String, JsonElement> f : ((JsonObject) json).entrySet()) {
                JsonElement v = f.getValue();
                d.put(f.getKey(), v.isJsonNull() ? null : v.isJsonPrimitive() ? v.getAsString() : v.toString());
            }
        }
        return d;
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }
}

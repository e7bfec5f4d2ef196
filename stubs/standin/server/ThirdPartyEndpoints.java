// Stand-in for the account ("UC") server's third-party endpoints: Facebook, Google and Instagram
// register, login and bind (user/regFB, user/loginFB, visitor/bindFB, user/regGG, user/loginGG,
// user/regGGOrBind, visitor/bindGG, and the IG ones). Facebook's and Google's own servers are not
// reached: the token (fbaccesstoken, ggauthcode, igcode) stands for the third-party identity. A
// registered identity can log in, an unknown one is refused, an identity bound to one account is
// refused for another, a bind needs the session issued to that user. Accounts are shared with
// AccountEndpoints. The identify/login|register|bind calls (identifytype gg) do the same for the
// newer Google sign-in.
package standin.server;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ThirdPartyEndpoints {

    /** platform ("FB", "GG", "IG") -> identity -> user id */
    private static final Map<String, Map<String, String>> bound = new ConcurrentHashMap<>();

    static void install() {
        for (String[] p : new String[][]{{"FB", "fbaccesstoken", "fbname"}, {"GG", "ggauthcode", "ggname"}, {"IG", "igcode", "igname"}}) {
            final String platform = p[0];
            final String tokenKey = p[1];
            final String nameKey = p[2];
            on("user/reg" + platform, r -> register(r, platform, tokenKey, nameKey));
            on("user/login" + platform, r -> login(r, platform, tokenKey, nameKey));
            on("visitor/bind" + platform, r -> bind(r, platform, tokenKey, nameKey));
        }
        // The identify-type calls answer in the {rtnCode, rtnMsg, data} envelope.
        for (String action : new String[]{"login", "register", "bind"}) {
            StandInServer.route("identify/" + action, r -> {
                Map<String, String> d = AccountEndpoints.data(r);
                String platform = "gg".equals(d.get("identifytype")) ? "GG" : String.valueOf(d.get("identifytype")).toUpperCase();
                String tokenKey = platform.toLowerCase() + "authcode";
                Object answer = "login".equals(action) ? login(r, platform, tokenKey, null)
                        : "register".equals(action) ? register(r, platform, tokenKey, null) : bind(r, platform, tokenKey, null);
                Map<?, ?> old = (Map<?, ?>) answer;
                lastCodes.put("identify/" + action, String.valueOf(old.get("rtncode")));
                Map<String, Object> result = new LinkedHashMap<>();
                result.put("rtnCode", old.get("rtncode"));
                result.put("rtnMsg", old.get("rtnmsg"));
                Object data = old.get("rspdata");
                result.put("data", data == null || "".equals(data) ? null
                        : com.google.gson.JsonParser.parseString(java.net.URLDecoder.decode(String.valueOf(data), java.nio.charset.StandardCharsets.UTF_8)));
                return result;
            });
        }
        on("user/regGGOrBind", r -> {
            Map<String, String> d = AccountEndpoints.data(r);
            String identity = d.get("ggauthcode");
            if (isEmpty(identity)) {
                return StandInServer.fail("INVALID_PARAMS", "ggauthcode required");
            }
            String owner = ids("GG").get(identity);
            if (owner != null && !owner.equals(d.get("userid"))) {
                return StandInServer.fail("BUSINESS_USER_GG_BOND", "this Google account is bound to another account");
            }
            AccountEndpoints.User u = AccountEndpoints.sessionUser(r, d.get("userid"));
            if (u == null) {
                return StandInServer.fail("INVALID_AUTHFAIL", "session invalid");
            }
            ids("GG").put(identity, u.userid);
            return StandInServer.ok(AccountEndpoints.account(u, AccountEndpoints.head(r, "sessionid")));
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

    private static Object register(StandInServer.Request r, String platform, String tokenKey, String nameKey) {
        Map<String, String> d = AccountEndpoints.data(r);
        String identity = d.get(tokenKey);
        if (isEmpty(identity)) {
            return StandInServer.fail("INVALID_PARAMS", tokenKey + " required");
        }
        if (ids(platform).containsKey(identity)) {
            return StandInServer.fail("BUSINESS_USER_" + platform + "_BOND", "already registered");
        }
        AccountEndpoints.User u = AccountEndpoints.newUser("02", null, null);
        ids(platform).put(identity, u.userid);
        String session = AccountEndpoints.issueSession(u);
        AccountEndpoints.remember(d.get("deviceid"), u);
        return StandInServer.ok(AccountEndpoints.account(u, session));
    }

    private static Object login(StandInServer.Request r, String platform, String tokenKey, String nameKey) {
        Map<String, String> d = AccountEndpoints.data(r);
        String userId = ids(platform).get(String.valueOf(d.get(tokenKey)));
        AccountEndpoints.User u = userId == null ? null : AccountEndpoints.usersById.get(userId);
        if (u == null) {
            return StandInServer.fail("BUSINESS_USER_NOT_EXIST", "no account for this " + platform + " identity");
        }
        String session = AccountEndpoints.issueSession(u);
        AccountEndpoints.remember(d.get("deviceid"), u);
        return StandInServer.ok(AccountEndpoints.account(u, session));
    }

    private static Object bind(StandInServer.Request r, String platform, String tokenKey, String nameKey) {
        Map<String, String> d = AccountEndpoints.data(r);
        AccountEndpoints.User u = AccountEndpoints.sessionUser(r, d.get("userid"));
        if (u == null) {
            return StandInServer.fail("INVALID_AUTHFAIL", "session invalid");
        }
        String identity = d.get(tokenKey);
        if (isEmpty(identity)) {
            return StandInServer.fail("INVALID_PARAMS", tokenKey + " required");
        }
        String owner = ids(platform).get(identity);
        if (owner != null && !owner.equals(u.userid)) {
            return StandInServer.fail("BUSINESS_USER_" + platform + "_BOND", "bound to another account");
        }
        if (nameOf(platform, u.userid) != null && owner == null) {
            return StandInServer.fail("BUSINESS_USER_" + platform + "_BOND", "this account has another " + platform + " identity");
        }
        ids(platform).put(identity, u.userid);
        u.usertype = "02";
        return StandInServer.ok(AccountEndpoints.account(u, AccountEndpoints.head(r, "sessionid")));
    }

    /** Adds the third-party names bound to this user to an account answer. */
    static void putBinds(Map<String, Object> a, String userId) {
        String fb = nameOf("FB", userId);
        String gg = nameOf("GG", userId);
        String ig = nameOf("IG", userId);
        if (fb != null) {
            a.put("fbname", fb);
        }
        if (gg != null) {
            a.put("ggname", gg);
            a.put("ggid", "gg" + Math.abs(gg.hashCode()));
        }
        if (ig != null) {
            a.put("igname", ig);
        }
    }

    /** A display name for the identity bound to this user on the platform, or null. */
    private static String nameOf(String platform, String userId) {
        for (Map.Entry<String, String> e : ids(platform).entrySet()) {
            if (e.getValue().equals(userId)) {
                return platform.toLowerCase() + "-" + Integer.toHexString(e.getKey().hashCode());
            }
        }
        return null;
    }

    /** The user id bound to this identity on the platform (FB, GG, IG), or null. */
    public static String boundUser(String platform, String identity) {
        return ids(platform).get(identity);
    }

    private static Map<String, String> ids(String platform) {
        return bound.computeIfAbsent(platform, k -> new ConcurrentHashMap<>());
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }
}

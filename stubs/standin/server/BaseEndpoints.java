// Stand-in endpoints of the SDK support server's settings service (not rebuilt): the client asks
// whether its cached settings are older than the server's, then fetches the settings JSON.
package standin.server;

import static standin.server.StandInServer.ok;

import java.util.LinkedHashMap;
import java.util.Map;

public class BaseEndpoints {

    /** The server's current settings; settingsUpdateTime changes whenever they do. */
    static final Map<String, Object> settings = new LinkedHashMap<>();

    static void install() {
        settings.put("settingsUpdateTime", 1700000000000L);
        settings.put("communityH5Url", "https://community.gamesdk.example/h5/index.html");
        settings.put("supportH5Url", "https://support.gamesdk.example/h5/index.html");
        settings.put("formUrl", "https://forms.gamesdk.example/form?");
        settings.put("avatarPrefix", "https://avatar.gamesdk.example/");
        settings.put("isOpenSocialH5", true);
        settings.put("categoryServerList", new String[]{"all"});
        settings.put("rtvoiceServerIds", new String[]{"all"});
        settings.put("safePass", true);
        settings.put("safePassServerList", new String[]{"all"});
        settings.put("safePassVipList", new String[]{"all"});
        StandInServer.route("settings/getconfig", request -> {
            String clientTime = request.param("settingsUpdateTime");
            boolean changed = !String.valueOf(settings.get("settingsUpdateTime")).equals(clientTime);
            return ok("{\"isSettingsUpdate\":\"" + (changed ? "1" : "0") + "\"}");
        });
        StandInServer.route("settings/getsettings", request -> ok(new com.google.gson.Gson().toJson(settings)));
    }
}

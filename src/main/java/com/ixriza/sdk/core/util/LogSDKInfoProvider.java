package com.ixriza.sdk.core.util;

import com.ixriza.sdk.core.IxriZaCore;

import java.util.HashMap;
import java.util.Map;

/**
 * What every SDK log record carries about the app and the current player. Made anew when the
 * player changes (gameOnline), so its values are read at that time.
 */
public class LogSDKInfoProvider {
    private final Map<String, String> info = new HashMap<>();

    public LogSDKInfoProvider() {
        info.put("appId", IxriZaCore.getAppId());
        info.put("channel", IxriZaCore.getGameChannel());
        info.put("sdkVersion", IxriZaCore.getSdkVersion());
        info.put("gameVersion", safeGameVersion());
        info.put("language", IxriZaCore.getGameLanguageStr());
        info.put("playerId", IxriZaCore.getGamePlayerId());
        info.put("serverId", IxriZaCore.getGameServerId());
    }

    private static String safeGameVersion() {
        try {
            return IxriZaCore.getGameVersion();
        } catch (Throwable notInitialized) {
            return null;
        }
    }

    public Map<String, String> getInfo() {
        return info;
    }
}

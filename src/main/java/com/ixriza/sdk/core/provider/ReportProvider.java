/*
 * Static hooks the SDK core calls to report startup, going online, retention and registration.
 * Each forwards to the ReportManager, BehaviorReporter or DataTracker singleton and reads the
 * current player, server and game version from IxriZaCore at the moment of the call.
 */
package com.ixriza.sdk.core.provider;

import com.ixriza.sdk.core.IxriZaCore;
import com.ixriza.sdk.data.DataTracker;
import com.ixriza.sdk.data.base.BehaviorReporter;
import com.ixriza.sdk.report.base.ReportManager;

import java.util.HashMap;
import java.util.Map;

/**
 * Hands the SDK core's reports to the data module.
 */
public class ReportProvider {

    public static void reportStartup() {
        ReportManager.getInstance().reportStartup();
    }

    public static void reportOnline() {
        BehaviorReporter.getInstance().reportOnline(IxriZaCore.getGamePlayerId(), IxriZaCore.getGameServerId(), "", IxriZaCore.getGameVersion());
    }

    /**
     * The day of the player's online, for the retention statistics.
     */
    public static void reportRetention() {
        Map<String, String> values = new HashMap<>();
        values.put("gameUserId", IxriZaCore.getGamePlayerId());
        values.put("serverId", IxriZaCore.getGameServerId());
        // Whole days since the Unix epoch in UTC, so the day turns at UTC midnight rather than
        // local midnight; e.g. 172800000 ms gives "2".
        values.put("day", String.valueOf(System.currentTimeMillis() / 86400000L));
        BehaviorReporter.getInstance().reportEventMap("retention", values);
    }

    public static void reportRegister() {
        DataTracker.getInstance().reportRegister();
    }
}

package com.ixriza.sdk.report.base;

import com.ixriza.sdk.core.IxriZaCore;
import com.ixriza.sdk.data.base.BehaviorReporter;

/**
 * The SDK's activate and startup reports, sent by the data module's behaviour reporter.
 */
public class ReportManager {
    private static final ReportManager instance = new ReportManager();

    public static ReportManager getInstance() {
        return instance;
    }

    public void reportActivate() {
        BehaviorReporter.getInstance().reportActivate();
    }

    public void reportStartup() {
        BehaviorReporter.getInstance().reportSdkLaunch(IxriZaCore.getAppVersion(), IxriZaCore.getAppId(), IxriZaCore.getAppKey(), IxriZaCore.getGameChannel());
    }
}

package com.ixriza.sdk.core.cmp;

/**
 * A module that needs the user's consent before it collects data.
 */
public interface ICmpModuleService {
    void applyConsent(boolean granted);
}

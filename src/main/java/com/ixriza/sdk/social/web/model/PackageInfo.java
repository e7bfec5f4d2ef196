/*
 * Holds the one package name a page's isPackageInstalled request names, read through
 * getPackageName.
 */
package com.ixriza.sdk.social.web.model;

import com.ixriza.sdk.component.annotation.Keep;

/**
 * H5 arguments of isPackageInstalled.
 */
@Keep
public class PackageInfo {

    private String packageName;

    public String getPackageName() {
        return packageName;
    }
}

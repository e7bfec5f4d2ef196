/*
 * Decides whether emoticon images are available locally. A single emoticon counts as available
 * when it is an asset or its local file exists. A package counts as available when it is marked
 * local or every listed emoticon is available.
 */
package com.ixriza.im.sdk.emoticon.helper;

import com.ixriza.im.sdk.entity.emoticon.EmoticonInfo;
import com.ixriza.im.sdk.entity.emoticon.EmoticonPackageInfo;
import com.ixriza.sdk.utils.FileUtils;

import java.util.List;

public class EmoticonFileChecker {

    public static boolean isExpressionDownloaded(EmoticonInfo info) {
        // A null info is not available, and an asset needs no file check.
        return info != null && (info.isAssets() || FileUtils.exists(info.getLocalPath()));
    }

    public static boolean isPackageDownloaded(EmoticonPackageInfo packageInfo) {
        if (packageInfo == null) {
            return false;
        }
        if (packageInfo.isLocal()) {
            return true;
        }
        List<EmoticonInfo> emoticonInfoList = packageInfo.getExpressionList();
        if (emoticonInfoList != null && emoticonInfoList.size() > 0) {
            for (EmoticonInfo emoticonInfo : emoticonInfoList) {
                if (!isExpressionDownloaded(emoticonInfo)) {
                    return false;
                }
            }
        }
        // Also reached for a null or empty list, so such a non-local package counts as downloaded.
        return true;
    }
}

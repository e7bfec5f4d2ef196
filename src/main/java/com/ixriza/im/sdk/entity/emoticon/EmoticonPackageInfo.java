/*
 * Describes one emoticon package: its preview, price, download flag and progress, and the
 * emoticons it contains. The contained list arrives as a JSON string, and getExpressionList parses
 * it on first access. getAllCount caches the size of that list, and getDownloadPercent combines
 * that size with downloadCount. refresh copies store-facing fields from another instance but
 * leaves download progress and the emoticon list alone.
 */
package com.ixriza.im.sdk.entity.emoticon;

import androidx.annotation.Keep;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixriza.sdk.component.annotation.KeepDisplayModel;

import java.util.List;

@Keep
@KeepDisplayModel
public class EmoticonPackageInfo extends DisplayInfo {
    private String previewUrl;
    private int previewWidth;
    private int previewHeight;
    private String intro;
    private String icon;
    private double price;
    private boolean isDownloaded;
    private int downloadCount = 0;
    /**
     * -1 marks the total as not yet known; getAllCount replaces it with the list size once a list
     * is available.
     */
    private int allCount = -1;
    private DownloadState state = DownloadState.UnDownload;
    /**
     * JSON array of EmoticonInfo entries, parsed by getExpressionList.
     */
    private String expressionItemList;
    private List<EmoticonInfo> expressionList;

    public int getPreviewWidth() {
        return previewWidth;
    }

    public void setPreviewWidth(int previewWidth) {
        this.previewWidth = previewWidth;
    }

    public String getPreviewUrl() {
        return previewUrl;
    }

    public void setPreviewUrl(String previewUrl) {
        this.previewUrl = previewUrl;
    }

    public int getPreviewHeight() {
        return previewHeight;
    }

    public void setPreviewHeight(int previewHeight) {
        this.previewHeight = previewHeight;
    }

    public String getIntro() {
        return intro;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    /**
     * Truncates the stored double toward zero, so 4.9 is returned as 4.
     */
    public int getPrice() {
        return (int) price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public boolean isDownloaded() {
        return isDownloaded;
    }

    public void setDownloaded(boolean downloaded) {
        isDownloaded = downloaded;
    }

    /**
     * Parses expressionItemList with Gson on the first call and caches the list; a parse error is
     * not caught here and reaches the caller. A list set through setExpressionList skips parsing
     * entirely.
     */
    public List<EmoticonInfo> getExpressionList() {
        if (expressionList == null) {
            Gson gson = new Gson();
            expressionList = gson.fromJson(expressionItemList, new TypeToken<List<EmoticonInfo>>() {
            }.getType());
        }
        return expressionList;
    }

    public void setExpressionList(List<EmoticonInfo> expressionList) {
        this.expressionList = expressionList;
    }

    /**
     * True when there is neither an item list string nor an intro.
     */
    public boolean isLocal() {
        return (TextUtils.isEmpty(expressionItemList) && TextUtils.isEmpty(intro));
    }

    /**
     * A null argument leaves this instance unchanged. The state enum, downloadCount, allCount and
     * the emoticon list are not copied.
     */
    public void refresh(EmoticonPackageInfo info) {
        if (info != null) {
            setPrice(info.getPrice());
            setDownloaded(info.isDownloaded());
            setIcon(info.getIcon());
            setIntro(info.getIntro());
            setPreviewHeight(info.getPreviewHeight());
            setPreviewUrl(info.getPreviewUrl());
            setPreviewWidth(info.getPreviewWidth());
            setDisplayOrder(info.getDisplayOrder());
            setName(info.getName());
        }
    }

    public int getDownloadCount() {
        return downloadCount;
    }

    public void setDownloadCount(int downloadCount) {
        this.downloadCount = downloadCount;
    }

    /**
     * Computed once: after a non-null list sets allCount, later calls to setExpressionList do not
     * update it. While no list is available, the method keeps returning -1.
     */
    public int getAllCount() {
        if (allCount < 0) {
            expressionList = getExpressionList();
            if (expressionList != null) {
                allCount = expressionList.size();
            }
        }
        return allCount;
    }

    /**
     * With 3 of 12 emoticons downloaded, 3 / 12f = 0.25, and times 100 gives 25. Dividing as float
     * keeps the fraction from truncating to 0 before it is scaled.
     */
    public int getDownloadPercent() {
        return (int) (100 * (downloadCount / (float) getAllCount()));
    }

    public DownloadState getState() {
        return state;
    }

    public void setState(DownloadState state) {
        this.state = state;
    }

    public enum DownloadState {
        UnDownload,
        InQueue,
        Downloading,
        Downloaded
    }
}

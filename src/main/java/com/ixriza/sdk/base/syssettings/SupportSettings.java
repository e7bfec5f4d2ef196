/*
 * Plain data holder for support settings that SysSettingsCache fills from cached JSON with Gson.
 * Gson matches JSON keys to field names such as isOpenSocialH5 or h5Version, so renaming a field
 * silently drops that value. Three server-id lists (category, aid, rtvoice) can hold the literal
 * "all" to mean every server, which the isXOpenAll methods test. Fields missing from the JSON keep
 * their Java defaults: null for objects, false for booleans, and the "1.0.0" version strings.
 */
package com.ixriza.sdk.base.syssettings;

import com.ixriza.sdk.component.annotation.Keep;

import java.util.List;

@Keep
public class SupportSettings {

    /**
     * Compared with List.contains, so a match must be exact and case-sensitive: "ALL" or " all" do
     * not count.
     */
    public static String ALL_SERVER_OPEN_TAG = "all";

    private List<String> categoryServerList;
    private List<String> aidServerList;
    private List<String> entryList;
    private List<String> rtvoiceServerIds;
    private String avatarPrefix;
    private List<String> safePassServerList;
    private List<String> safePassVipList;
    private String payUrl;
    /**
     * A Long rather than a long, so it stays null when the JSON lacks the key;
     * SupportSettingsManager then sends it as the text "null".
     */
    private Long settingsUpdateTime;
    private String formUrl;
    private boolean restartSupport;
    private boolean safePass;
    private String communityH5Url;
    //社区H5
    private boolean isOpenSocialH5;
    private String supportH5Url;
    /**
     * Gson builds this class through its no-argument constructor, so this initializer survives
     * when the key is absent.
     */
    private String h5Version = "1.0.0";
    private String supportH5Version = "1.0.0";

    /**
     * Defaults to false when the JSON does not set it.
     */
    private boolean isH5LoadCache = false;

    public String getCommunityH5Url() {
        return communityH5Url;
    }

    public void setCommunityH5Url(String communityH5Url) {
        this.communityH5Url = communityH5Url;
    }

    public String getSupportH5Url() {
        return supportH5Url;
    }

    public void setSupportH5Url(String supportH5Url) {
        this.supportH5Url = supportH5Url;
    }

    public String getSupportH5Version() {
        return supportH5Version;
    }

    public void setSupportH5Version(String supportH5Version) {
        this.supportH5Version = supportH5Version;
    }

    public boolean isH5LoadCache() {
        return isH5LoadCache;
    }

    public void setH5LoadCache(boolean h5LoadCache) {
        isH5LoadCache = h5LoadCache;
    }

    public String getH5Version() {
        return h5Version;
    }

    public void setH5Version(String h5Version) {
        this.h5Version = h5Version;
    }

    public boolean isOpenSocialH5() {
        return isOpenSocialH5;
    }

    public void setOpenSocialH5(boolean isOpenSocialH5) {
        this.isOpenSocialH5 = isOpenSocialH5;
    }

    public List<String> getRtvoiceServerIds() {
        return rtvoiceServerIds;
    }

    public void setRtvoiceServerIds(List<String> rtvoiceServerIds) {
        this.rtvoiceServerIds = rtvoiceServerIds;
    }

    public List<String> getAidServerList() {
        return aidServerList;
    }

    public List<String> getEntryList() {
        return entryList;
    }

    public void setEntryList(List<String> entryList) {
        this.entryList = entryList;
    }

    public void setAidServerList(List<String> aidServerList) {
        this.aidServerList = aidServerList;
    }

    /**
     * Returns null if the server never sent an update time.
     */
    public Long getSettingsUpdateTime() {
        return settingsUpdateTime;
    }

    public void setSettingsUpdateTime(Long settingsUpdateTime) {
        this.settingsUpdateTime = settingsUpdateTime;
    }

    public List<String> getCategoryServerList() {
        return categoryServerList;
    }

    public void setCategoryServerList(List<String> categoryServerList) {
        this.categoryServerList = categoryServerList;
    }

    /**
     * True only when the list exists and holds "all" exactly: ["1001","all"] gives true, while
     * null, [] or ["1001"] give false.
     */
    public boolean isCategoryOpenAll() {
        return categoryServerList != null && categoryServerList.contains(ALL_SERVER_OPEN_TAG);
    }

    /**
     * Same rule as isCategoryOpenAll, applied to aidServerList.
     */
    public boolean isAidOpenAll() {
        return aidServerList != null && aidServerList.contains(ALL_SERVER_OPEN_TAG);
    }

    /**
     * Same rule as isCategoryOpenAll, applied to rtvoiceServerIds.
     */
    public boolean isRTVoiceOpenAll() {
        return rtvoiceServerIds != null && rtvoiceServerIds.contains(ALL_SERVER_OPEN_TAG);
    }

    public String getAvatarPrefix() {
        return avatarPrefix;
    }

    public void setAvatarPrefix(String avatarPrefix) {
        this.avatarPrefix = avatarPrefix;
    }

    public String getFormUrl() {
        return formUrl;
    }

    public void setFormUrl(String formUrl) {
        this.formUrl = formUrl;
    }

    public boolean isRestartSupport() {
        return restartSupport;
    }

    public void setRestartSupport(boolean restartSupport) {
        this.restartSupport = restartSupport;
    }

    public boolean isSafePass() {
        return safePass;
    }

    public void setSafePass(boolean safePass) {
        this.safePass = safePass;
    }

    public List<String> getSafePassServerList() {
        return safePassServerList;
    }

    public void setSafePassServerList(List<String> safePassServerList) {
        this.safePassServerList = safePassServerList;
    }

    public List<String> getSafePassVipList() {
        return safePassVipList;
    }

    public void setSafePassVipList(List<String> safePassVipList) {
        this.safePassVipList = safePassVipList;
    }

    public String getPayUrl() {
        return payUrl;
    }

    public void setPayUrl(String payUrl) {
        this.payUrl = payUrl;
    }
}

/*
 * Describes one player's identity, alliance membership, cosmetic ids, VIP level and ban flags,
 * mostly as plain fields with getters and setters. Ban details arrive as a JSON string through
 * setForbiddenTypes. getForbiddenTypes parses that string on first demand into a cached list of
 * ForbiddenType, and getForbiddenByType scans that list for a matching type. The string and the
 * cached list are the only state these three methods share.
 */
package com.ixriza.im.sdk.entity;

import androidx.annotation.Keep;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixriza.sdk.component.annotation.KeepModel;
import com.ixriza.sdk.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

@Keep
@KeepModel
public class GamePlayerInfo {
    private String avatarUrl;
    private int allianceId;
    private long playerId;
    private String allianceName;
    private String nickName;
    private boolean isKing;
    private int headWearId;
    private int avatarFrameId;
    private int bubbleId;
    private boolean isVip;
    private int vipLv;
    private int imageId;
    private int kid;
    private boolean isAllianceForbidden;
    private boolean isForbidden;
    private String kname;
    private String allianceFullName;
    private int originalKId;
    /**
     * Raw JSON array of ForbiddenType entries as set by setForbiddenTypes; it is read only while
     * forbiddenTypeList is still null.
     */
    private String forbiddenTypes;
    /**
     * Parsed form of forbiddenTypes, filled once and then reused; setForbiddenTypes does not reset
     * it, so a string set after the first successful parse is not seen.
     */
    private List<ForbiddenType> forbiddenTypeList;

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public int getAllianceId() {
        return allianceId;
    }

    public void setAllianceId(int allianceId) {
        this.allianceId = allianceId;
    }

    public long getPlayerId() {
        return playerId;
    }

    public void setPlayerId(long playerId) {
        this.playerId = playerId;
    }

    /**
     * Any allianceId above zero counts as membership; zero or a negative id means no alliance.
     */
    public boolean isJoinAlliance() {
        return allianceId > 0;
    }

    /**
     * True only when the given id equals this player's id exactly.
     */
    public boolean isMine(long playerId) {
        return this.playerId == playerId;
    }

    public String getAllianceName() {
        return allianceName;
    }

    public void setAllianceName(String allianceName) {
        this.allianceName = allianceName;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public boolean isKing() {
        return isKing;
    }

    public void setKing(boolean isKing) {
        this.isKing = isKing;
    }

    public int getBubbleId() {
        return bubbleId;
    }

    public void setBubbleId(int bubbleId) {
        this.bubbleId = bubbleId;
    }

    public int getAvatarFrameId() {
        return avatarFrameId;
    }

    public void setAvatarFrameId(int avatarFrameId) {
        this.avatarFrameId = avatarFrameId;
    }

    public int getHeadWearId() {
        return headWearId;
    }

    public void setHeadWearId(int headWearId) {
        this.headWearId = headWearId;
    }

    public boolean isVip() {
        return isVip;
    }

    public void setVip(boolean vip) {
        isVip = vip;
    }

    public int getVipLv() {
        return vipLv;
    }

    public void setVipLv(int vipLv) {
        this.vipLv = vipLv;
    }

    public int getImageId() {
        return imageId;
    }

    public void setImageId(int imageId) {
        this.imageId = imageId;
    }

    public int getKid() {
        return kid;
    }

    public void setKid(int kid) {
        this.kid = kid;
    }

    public boolean isAllianceForbidden() {
        return isAllianceForbidden;
    }

    public void setAllianceForbidden(boolean allianceForbidden) {
        isAllianceForbidden = allianceForbidden;
    }

    public boolean isForbidden() {
        return isForbidden;
    }

    public void setForbidden(boolean forbidden) {
        isForbidden = forbidden;
    }

    public String getKname() {
        return kname;
    }

    public void setKname(String kname) {
        this.kname = kname;
    }

    public void setAllianceFullName(String fullName) {
        this.allianceFullName = fullName;
    }

    public String getAllianceFullName() {
        return allianceFullName;
    }

    public int getOriginalKId() {
        return originalKId;
    }

    public void setOriginalKId(int originalKId) {
        this.originalKId = originalKId;
    }

    /**
     * Parses lazily: with no cached list and a non-empty string, Gson reads the string as a List
     * of ForbiddenType and the result is kept. If the string is null or empty, nothing is cached,
     * the method returns null, and parsing is tried again on the next call.
     */
    public List<ForbiddenType> getForbiddenTypes() {
        if (forbiddenTypeList == null && !StringUtils.isEmpty(forbiddenTypes)) {
            try {
                Gson gson = new Gson();
                forbiddenTypeList = gson.fromJson(forbiddenTypes, new TypeToken<List<ForbiddenType>>() {
                }.getType());
            } catch (Exception e) {
                // When parsing throws, the stack trace is printed and an empty list is cached in
                // its place, so later calls return that empty list without parsing again.
                e.printStackTrace();
                forbiddenTypeList = new ArrayList<>();
            }
        }
        return forbiddenTypeList;
    }

    public void setForbiddenTypes(String forbiddenTypes) {
        this.forbiddenTypes = forbiddenTypes;
    }

    /**
     * Returns the first non-null entry whose type matches, or null when type is empty, there are
     * no entries, or nothing matches.
     */
    public ForbiddenType getForbiddenByType(String type) {
        if (StringUtils.isEmpty(type)) {
            return null;
        }

        // Called only for its side effect of filling forbiddenTypeList; the result is then read
        // through the field.
        getForbiddenTypes();
        // Covers both an unparsed or empty string, which leaves the list null, and a parsed empty
        // array.
        if (forbiddenTypeList == null || forbiddenTypeList.isEmpty()) {
            return null;
        }

        for (ForbiddenType forbiddenType : forbiddenTypeList) {
            if (forbiddenType != null && StringUtils.isEqual(forbiddenType.getType(), type)) {
                return forbiddenType;
            }
        }

        return null;
    }

}

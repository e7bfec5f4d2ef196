package com.ixriza.sdk.user.base.model;

/**
 * The signed-in user as handed to the game: user id, name, type, the device's original id and the
 * auth id (the session id, or the device auth id for a guest without one).
 */
public class IxriZaUserInfo {

    private String userId;
    private String userName;
    private String userType;
    private String originalId;
    private String authId;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserType() {
        return userType;
    }

    public void setUserType(String userType) {
        this.userType = userType;
    }

    public String getOriginalId() {
        return originalId;
    }

    public void setOriginalId(String originalId) {
        this.originalId = originalId;
    }

    public String getAuthId() {
        return authId;
    }

    public void setAuthId(String authId) {
        this.authId = authId;
    }
}

package com.ixriza.sdk.user.base.accountlist;

/**
 * One saved login: the name typed at login, its user id and the last login time (ms). Gson reads
 * and writes it under these field names, the same as the server's recent-login list.
 */
public class LoginRecord {

    private String name;
    private String userid;
    private long logintime;

    public String getName() {
        return name;
    }

    public String getUserid() {
        return userid;
    }

    public long getLogintime() {
        return logintime;
    }

    public void setLogintime(long logintime) {
        this.logintime = logintime;
    }
}

/*
 * Plain holder exposing a list of login records through a getter and setter, with no copying or
 * checks.
 */
package com.ixriza.sdk.user.base.accountlist;

import com.ixriza.sdk.component.annotation.NoProguard;

import java.util.List;

@NoProguard
public class UserListBean {

    private List<LoginRecord> users;

    public List<LoginRecord> getUsers() {
        return users;
    }

    public void setUsers(List<LoginRecord> users) {
        this.users = users;
    }
}

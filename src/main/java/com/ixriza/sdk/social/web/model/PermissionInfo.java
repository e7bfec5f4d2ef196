/*
 * Keep-annotated model holding a list of permission names, plus the messages shown when asking for
 * them and when they are denied; getPermissions turns the list into an array.
 */
package com.ixriza.sdk.social.web.model;

import com.ixriza.sdk.component.annotation.Keep;

import java.util.List;

@Keep
public class PermissionInfo {

    private List<String> permissions;

    private String requestMsg;

    private String deniedMsg;

    /**
     * Never returns null: a null or empty list gives a zero-length array, and otherwise the array
     * keeps the list's size and order, so ["a","b"] becomes a two-element array.
     */
    public String[] getPermissions() {
        String[] permissionsArray = null;
        if (permissions != null && permissions.size() != 0) {
            permissionsArray = new String[permissions.size()];
            permissions.toArray(permissionsArray);
        } else {
            permissionsArray = new String[0];
        }
        return permissionsArray;
    }

    public void setPermissions(List<String> permissions) {
        this.permissions = permissions;
    }

    public boolean isPermissionsEmpty() {
        return permissions == null || permissions.size() == 0;
    }

    public String getRequestMsg() {
        return requestMsg;
    }

    public void setRequestMsg(String requestMsg) {
        this.requestMsg = requestMsg;
    }

    public String getDeniedMsg() {
        return deniedMsg;
    }

    public void setDeniedMsg(String deniedMsg) {
        this.deniedMsg = deniedMsg;
    }
}

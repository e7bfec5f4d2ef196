/*
 * Stores account data and a few user settings in one preference file named UserCache through
 * PrefsHelper. The last signed-in account is written as Gson JSON under one key. loadLastAccount
 * reads it back, trying DesDecryptor first and falling back to plain JSON. The other methods are
 * simple string and boolean slots, plus entries keyed by account name.
 */
package com.ixriza.sdk.user.base;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.ixriza.sdk.base.SdkContext;
import com.ixriza.sdk.base.util.PrefsHelper;
import com.ixriza.sdk.utils.DesDecryptor;
import com.ixriza.sdk.user.base.account.AccountInfo;

public class UserCache {

    /**
     * These keys share the preference file with the account-name keys written by saveAccountCache
     * and putValue.
     */
    private static String lastLoginKey = "LastLoginedAccount";

    private static String reportGuestKey = "ReportGuestId";
    private static String userListKey = "UserList";
    private static String securityPwdSwitchKey = "SecurityPwdSwitchStatus";
    private static String gameServerIdKey = "GameUserServerId";
    private static String gameVipLevelKey = "GameUserVipLevel";
    private static String securityPwdTokenKey = "SecurityPwdToken";

    /**
     * Built when the singleton is first created, so SdkContext must already hold a context by
     * then.
     */
    private PrefsHelper store = new PrefsHelper(SdkContext.getContext(), "UserCache");

    private static class InstanceHolder {
        private static UserCache INSTANCE = new UserCache();
    }

    public static UserCache getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private UserCache() {
    }

    public void saveAccount(AccountInfo account) {
        // The JSON is stored without DesDecryptor; loadLastAccount reads such text through its
        // plain-JSON branch when decryption fails.
        String json = new Gson().toJson(account);
        saveLastLoginKey(json);
    }

    public void saveLastLoginKey(String json){
        store.putString(lastLoginKey, json);
    }

    public AccountInfo loadLastAccount() {

        String json = store.getStringOrEmpty(lastLoginKey);
        try {
            // json is replaced only if decryption succeeds; if parseAccount then throws, the catch
            // sees the decrypted text.
            json = DesDecryptor.decrypt(json);
            return AccountInfo.parseAccount(json);
        } catch (Exception e) {
            //兼容未加密、以普通json存储的账号信息
            if (json.startsWith("{") && json.endsWith("}")) {
                AccountInfo account = AccountInfo.parseAccount(json);
                saveAccount(account);
                return account;
            }
            saveLastLoginKey("");
        }
        return null;
    }

    public void setReportGuest(boolean isReport){
        store.putBoolean(reportGuestKey, isReport);
    }
    public boolean isReportGuest(){
        // False when never set, which makes BaseLoginManager call registerVisitor rather than
        // loginVisitor.
        return store.getBooleanOrFalse(reportGuestKey);
    }
    public void putValue(String key, String value){
        store.putString(key, value);
    }
    public void saveAccountCache(AccountInfo accountInfo) {
        if(accountInfo != null) {
            String name = accountInfo.getName();
            String userid = accountInfo.getUserId();
            String sessionid = accountInfo.getSessionId();
            // Joins the user id, the literal IxriZa and the session id: user 42 with session s1
            // gives 42IxriZas1, and a null part becomes the text null.
            store.putString(name, userid + "IxriZa" + sessionid);
        }
    }
    public String getValueByKey(String key){
        // Null for an empty key; otherwise the stored text or the store's empty default.
        return TextUtils.isEmpty(key) ? null: store.getStringOrEmpty(key);
    }
    public void removeKey(String key){
        // Empty keys are ignored, so an account without a name removes nothing.
        if(TextUtils.isEmpty(key)){
            return;
        }
        store.remove(key);
    }

    public void saveUserList(String userList){
        store.putString(userListKey, userList);
    }

    public String getUserList(){
        return store.getStringOrEmpty(userListKey);
    }

    public void setSecurityPwdSwitch(boolean isOpen){
        store.putBoolean(securityPwdSwitchKey, isOpen);
    }

    public boolean isSecurityPwdSwitch(){
        return store.getBooleanOrFalse(securityPwdSwitchKey);
    }

    public void setGameServerId(String gameServerId){
        store.putString(gameServerIdKey, gameServerId);
    }

    public String getGameServerId(){
        return store.getStringOrEmpty(gameServerIdKey);
    }

    public void setGameVipLevel(String gameVipLevel){
        store.putString(gameVipLevelKey, gameVipLevel);
    }

    public String getGameVipLevel(){
        return store.getStringOrEmpty(gameVipLevelKey);
    }

    public void setSecurityPwdToken(String securityPwdToken){
        store.putString(securityPwdTokenKey, securityPwdToken);
    }

    public String getSecurityPwdToken(){
        return store.getStringOrEmpty(securityPwdTokenKey);
    }
}

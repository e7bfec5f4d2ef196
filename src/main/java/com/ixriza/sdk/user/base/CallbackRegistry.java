/*
 * Process-wide singleton holding one LoginCallback and one ReloadListener; each setter replaces
 * the previous value, and BaseLoginManager.login sets the login callback on every call.
 */
package com.ixriza.sdk.user.base;

public class CallbackRegistry {

    /**
     * Read by notifyLoginSuccess; while null, the game is not told of logins.
     */
    private LoginCallback loginCallback;

    /**
     * While null, reload and the session-expired dialog skip the restart.
     */
    private ReloadListener reloadListener;

    private CallbackRegistry(){}

    private static class InstanceHolder{
        private static final CallbackRegistry INSTANCE = new CallbackRegistry();
    }

    public static CallbackRegistry getInstance(){
        return InstanceHolder.INSTANCE;
    }

    public LoginCallback getLoginCallback() {
        return loginCallback;
    }

    public void setLoginCallback(LoginCallback loginCallback) {
        this.loginCallback = loginCallback;
    }

    public ReloadListener getReloadListener() {
        return reloadListener;
    }

    public void setReloadListener(ReloadListener reloadListener){
        this.reloadListener = reloadListener;
    }

}

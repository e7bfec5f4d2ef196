/*
 * Drives Google Play Games sign-in through one shared GoogleApiClient and delivers the resulting
 * server auth code. init builds the client once, and authorize, initializeAuth,
 * displayAchievements and showVideoOverlay each start a connection. onConnected then runs an
 * AuthCodeTask that fetches the code off the main thread, stores it in serverAuthCode, and hands
 * it to the registered callback or to a silent account bind. The flags showAchievementsPending,
 * showVideoPending and authInProgress carry the caller's intent across the asynchronous connect,
 * and they are reset when the task ends or is cancelled. The host activity must forward its
 * results to onActivityResult for request codes 9001 and 9002.
 */
package com.ixriza.sdk.user.google;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.IntentSender;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.Scopes;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.GamesActivityResultCodes;
import com.ixriza.sdk.base.SdkContext;
import com.ixriza.sdk.base.component.widget.dialog.LoadingManager;
import com.ixriza.sdk.base.util.Logger;
import com.ixriza.sdk.utils.ToastUtils;
import com.ixriza.sdk.user.GoogleAuthCache;
import com.ixriza.sdk.user.R;
import com.ixriza.sdk.user.UserCallback;
import com.ixriza.sdk.user.UserSession;
import com.ixriza.sdk.user.base.AccountManager;
import com.ixriza.sdk.user.base.UserCache;
import com.ixriza.sdk.user.base.account.AccountInfo;

/**
 * 谷歌登录
 */
public class GoogleApi implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {

    /**
     * Built once by init and then reused. reconnect and the pending-display paths call connect on
     * it without a null check, so init must have run first.
     */
    private GoogleApiClient client;
    /**
     * Activity used for loaders, resolution dialogs and binding. Each init or authorize call
     * replaces it, and release clears it.
     */
    private Activity activity;
    /**
     * Holds a receiver only when set by authorize; initializeAuth and the pending-display paths
     * clear it.
     */
    private GoogleAuthCallback callback;
    //待授权完成后处理的情况
    /**
     * 展示成就
     */
    private boolean showAchievementsPending = false;

    /**
     * 展示视频
     */
    private boolean showVideoPending = false;
    /**
     * True while initializeAuth's connection is in flight. It stops AuthCodeTask from showing the
     * loader and from calling the callback.
     */
    private boolean authInProgress = false;
    private String achievementId;
    /**
     * Latest server auth code stored by AuthCodeTask. It keeps its old value when a later fetch
     * fails, and both checkGoogleStatus and the silent bind read it.
     */
    private String serverAuthCode = null;
    /**
     * Time of the last reconnect in milliseconds. A value of 0 means onConnected will not treat
     * the connection as a quick repeat.
     */
    private long lastConnectTime;
    /**
     * Next retry number for checkGoogleStatus, running from 1 to 6.
     */
    private int retryCount = 1;
    private GoogleApi() {
    }

    private static class InstanceHolder {
        private static GoogleApi INSTANCE = new GoogleApi();
    }

    public static GoogleApi getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Stores the activity on every call but builds the client only on the first one. The client is
     * registered with this object for connection events and asks for the Games API with the games
     * and profile scopes.
     */
    public void init(Activity activity) {
        this.activity = activity;
        if (client == null) {
            client = new GoogleApiClient.Builder(activity).
                    addConnectionCallbacks(this).
                    addOnConnectionFailedListener(this).
                    addApi(Games.API).addScope(Games.SCOPE_GAMES)
                    .addScope(new Scope(Scopes.PROFILE)).build();
        }
    }

    /**
     * Clearing authInProgress lets handleAuthCode deliver the code to callback. When Play services
     * are missing, checkPlayServices shows its error dialog and no connection starts; otherwise
     * reconnect signs out first and stamps lastConnectTime.
     */
    public void authorize(Activity activity, GoogleAuthCallback callback) {
        this.activity = activity;
        this.callback = callback;
        this.authInProgress = false;
        if (checkPlayServices(activity)) {
            reconnect();
        }
    }

    /**
     * Returns a fresh server code only when the client is connected and GoogleAccountService holds
     * a non-empty client id. await blocks the calling thread until the result arrives, and an
     * unsuccessful status yields null.
     */
    public String getAuthCode() {
        if (client != null && client.isConnected()) {
            String clientId = GoogleAccountService.getInstance().getAuthCode();
            if (!TextUtils.isEmpty(clientId)) {
                Games.GetServerAuthCodeResult result = Games.getGamesServerAuthCode(client, clientId).await();
                if (result.getStatus().isSuccess()) {
                    Logger.debug("getAvailableAuthCode(GoogleApi.java:94)-->>GameServerAuthCode received");
                    return result.getCode();
                }
            }
        }
        return null;
    }

    /**
     * Reconnects right away after a suspension.
     */
    @Override
    public void onConnectionSuspended(int i) {
        client.connect();
    }

    /**
     * If the failure has no resolution, or no activity is stored, nothing further is started.
     */
    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        // Request code 9001 is matched in onActivityResult, where RESULT_OK connects again.
        resolveConnection(activity, client, connectionResult, 9001);
    }

    /**
     * A connection within 3000 ms of reconnect is signed out and restarted once. For example,
     * reconnect at t=0 and onConnected at t=1200 gives 1200 < 3000, so the code signs out,
     * connects again and sets lastConnectTime to 0. The next onConnected then takes the else
     * branch.
     */
    @Override
    public void onConnected(Bundle bundle) {
        // 短时间内重复连接时先登出再重新连接
        if (lastConnectTime > 0 && System.currentTimeMillis() - lastConnectTime < 3 * 1000) {
            if (client != null) {
                if (client.isConnected()) {
                    Games.signOut(client);
                    client.disconnect();
                }
                client.connect();
            }

            lastConnectTime = 0;
        } else {
            // Without an activity nothing runs. The task starts before the pending displays, so
            // the achievements or capture screen opens while the code is still being fetched. The
            // flags stay set until the task clears them.
            if (activity != null) {
                authTask = new AuthCodeTask();
                authTask.execute("");
                if (showAchievementsPending) {
                    showAchievements();
                }
                if (showVideoPending) {
                    showCaptureOverlay();
                }
            }
        }
    }

    public void unlockAchievement(String achievementId) {
        this.achievementId = achievementId;
        Logger.debug("unlockAchievement(GoogleApi.java:190)-->>调用解锁成就");
                // Unlocks only for an account bound to Google and a live connection. Otherwise (also
                // before any login) the id is stored but nothing is queued.
                AccountInfo account = AccountManager.getInstance().getCurrentAccount();
                if (account != null && !TextUtils.isEmpty(account.getGoogleName())) {
                    Logger.debug("unlockAchievement(GoogleApi.java:194)-->>已绑定Google，准备解锁");
                    if (client != null && client.isConnected()) {
                        doUnlock();
                        Logger.debug("unlockAchievement(GoogleApi.java:203)-->>解锁成就成功");
                    }
                } else {
                    Logger.debug("unlockAchievement(GoogleApi.java:213)-->>未绑定google，不执行解锁");
                }

    }
    /**
     * Points Games popups at the current activity's content view so the unlock banner appears
     * there, then unlocks the stored achievementId.
     */
    private void doUnlock() {
        if (client != null && client.isConnected()) {
            Games.setViewForPopups(client, SdkContext.getCurrentActivity().getWindow().getDecorView().findViewById(android.R.id.content));
            Games.Achievements.unlock(client, achievementId);
            Logger.debug("doUnlock(GoogleApi.java:242)-->>成就成功解锁");
        }
    }
    /**
     * Completes the session callback before opening the achievements screen. Request code 9002
     * lets onActivityResult catch a sign-out made from that screen.
     */
    private void showAchievements() {
        UserCallback cb = UserSession.getInstance().getCallback();
        if (cb != null) {
            cb.onComplete();
        }
        SdkContext.getCurrentActivity().startActivityForResult(Games.Achievements.getAchievementsIntent(client), 9002);
    }
    /**
     * True only when the current account has a Google name and the client is connected.
     */
    public boolean isAccountLinked() {
        return AccountManager.getInstance().getCurrentAccount() != null && !TextUtils.isEmpty(AccountManager.getInstance().getCurrentAccount().getGoogleName()) && client != null && client.isConnected();
    }
    /**
     * Any live connection is signed out and dropped first, so the next connect goes through
     * sign-in again. The timestamp arms the quick-repeat check in onConnected.
     */
    public void reconnect() {
        if (client != null && client.isConnected()) {
            Games.signOut(client);
            client.disconnect();
        }

        lastConnectTime = System.currentTimeMillis();
        client.connect();
    }
    /**
     * The last started AuthCodeTask. checkGoogleStatus waits until it has finished, and release
     * cancels it.
     */
    private AuthCodeTask authTask;

    public interface GoogleAuthCallback {
        void onAuthCodeReceived(String authCode);
    }

    /**
     * 尝试谷歌授权
     */
    public void initializeAuth(Activity activity) {
        // Setting callback to null and authInProgress to true makes this a background sign-in, so
        // AuthCodeTask shows no loader and delivers the code to no one. A connect is tried for a
        // cached guest or an empty cache, and for a registered account only when it has a Google
        // name. A stored refusal or a missing client skips the connect in every case.
        callback = null;
        authInProgress = true;
        Logger.debug("initializeGoogleGamesAuth(GoogleApi.java:311)-->>读缓存");
        AccountInfo oldAccount = UserCache.getInstance().loadLastAccount();
        if (oldAccount != null) {
            Logger.debug("initializeGoogleGamesAuth(GoogleApi.java:316)-->>缓存有数据");
            if (oldAccount.isGuest()) {
                Logger.debug("initializeGoogleGamesAuth(GoogleApi.java:321)-->>是游客账号");
                if (!GoogleAuthCache.getInstance().isGoogleAuthRefused()) {
                    if (client != null) {
                        client.connect();
                    }
                } else {
                    Logger.debug("initializeGoogleGamesAuth(GoogleApi.java:331)-->>已拒绝过授权，不授权");
                }
            } else {
                if (!TextUtils.isEmpty(oldAccount.getGoogleName())) {
                    Logger.debug("initializeGoogleGamesAuth(GoogleApi.java:337)-->>是正式账号并已绑定google");
                    boolean isGoogleAuthRefused = GoogleAuthCache.getInstance().isGoogleAuthRefused();
                    if (client != null && !isGoogleAuthRefused) {
                        Logger.debug("initializeGoogleGamesAuth(GoogleApi.java:342)-->>为拒绝过授权，执行授权");
                        client.connect();
                    } else {
                        Logger.debug("initializeGoogleGamesAuth(GoogleApi.java:347)-->>已拒绝过授权，不授权");
                    }
                } else {
                    Logger.debug("initializeGoogleGamesAuth(GoogleApi.java:353)-->>是正式账号并未绑定google，不执行授权");
                }

            }
        } else {
            Logger.debug("initializeGoogleGamesAuth(GoogleApi.java:359)-->>缓存无数据");
            Logger.debug("initializeGoogleGamesAuth(GoogleApi.java:363)-->>是游客，授权");
            if (!GoogleAuthCache.getInstance().isGoogleAuthRefused()) {
                Logger.debug("initializeGoogleGamesAuth(GoogleApi.java:367)-->>未拒绝过授权，授权");
                if (client != null) {
                    client.connect();
                }
            } else {
                Logger.debug("initializeGoogleGamesAuth(GoogleApi.java:374)-->>已拒绝过授权，不授权");
            }
        }

    }

    /**
     * When SdkContext reports initialized, the check is skipped. Either way the flag is reset to
     * false, so a later call runs the check unless the flag is set again.
     */
    public void checkAccountConsistent(Activity activity, AccountInfo accountInfo) {
        Logger.debug("checkAccountIsConsistent(GoogleApi.java:386)-->>是否是重新加载游戏");
        if (SdkContext.isInitialized()) {
            Logger.debug("checkAccountIsConsistent(GoogleApi.java:392)-->>是重新加载游戏，不做任何操作");
        } else {
            Logger.debug("checkAccountIsConsistent(GoogleApi.java:397)-->>不是重新加载游戏");
            checkGoogleStatus(activity, accountInfo);
        }
        Logger.debug("checkAccountIsConsistent(GoogleApi.java:402)-->>重置状态");
        SdkContext.setInitialized(false);

    }
    /**
     * 判断是否要检验绑定的google和google授权的是否一致
     */
    private void checkGoogleStatus(final Activity activity, final AccountInfo accountInfo) {
        Logger.debug("juageIsNeedCheckGoogleStatus(GoogleApi.java:412)-->>初始化是否有授权过google");
        // Proceeds only once the client is connected and no auth task is still pending or running,
        // so serverAuthCode holds that task's result.
        if (client != null && client.isConnected()
                && (authTask == null || authTask.getStatus() == AsyncTask.Status.FINISHED)) {
            retryCount = 1;
            Logger.debug("juageIsNeedCheckGoogleStatus(GoogleApi.java:416)-->>初始化有授权过google");
            Logger.debug("验证绑定的Google账号是否与当前授权的google账号一致");
            GoogleAccountService.getInstance().regOrBindGoogle(activity, accountInfo.getUserId(), serverAuthCode);
        } else {
            Logger.debug("juageIsNeedCheckGoogleStatus(GoogleApi.java:433)-->>初始化没有授权过google");
            // Retries every 2000 ms on a Handler for the calling thread's Looper. Five retries
            // move retryCount from 1 to 6. The sixth firing, about 12 seconds after the first
            // failed check, sees 6, resets it to 1 and stops.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (retryCount <= 5) {
                        Logger.debug("run(GoogleApi.java:457)-->>第" + retryCount + "次重试");
                        // Counted before the check, so a successful check's reset to 1 stands.
                        retryCount = retryCount + 1;
                        checkGoogleStatus(activity, accountInfo);
                    } else {
                        retryCount = 1;
                    }
                }
            }, 2 * 1000);
        }

    }
    /**
     * When not connected, the request is parked in showAchievementsPending and onConnected opens
     * the screen. init switches to the current activity and builds the client if needed.
     */
    public void displayAchievements() {
        Logger.debug("displayAchievement(GoogleApi.java:473)-->>打开成就");
        if (client != null && client.isConnected()) {
            Logger.debug("displayAchievement(GoogleApi.java:478)-->>已授权google，直接打开成就");
            showAchievements();
        } else {
            //此处没有授权谷歌
            Logger.debug("displayAchievement(GoogleApi.java:485)-->>未授权google，授权");
            showAchievementsPending = true;
            callback = null;
            init(SdkContext.getCurrentActivity());
            client.connect();
        }
    }
    /**
     * Uses the same parking scheme as displayAchievements, with showVideoPending as the flag.
     */
    public void showVideoOverlay() {
        if (client != null && client.isConnected()) {
            showCaptureOverlay();
        } else {
            //此处没有授权谷歌
            Logger.debug("showVideoOverlay(GoogleApi.java:502)-->>未授权google，授权");
            showVideoPending = true;
            callback = null;
            init(SdkContext.getCurrentActivity());
            client.connect();
        }
    }
    /**
     * Any exception from building or starting the capture overlay intent is caught and answered
     * with the record-video-not-supported toast.
     */
    private void showCaptureOverlay() {
        try {
            Intent intent = Games.Videos.getCaptureOverlayIntent(client);
            SdkContext.getCurrentActivity().startActivityForResult(intent, 9003);
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtils.showLongResId(SdkContext.getContext(), R.string.sdk_record_video_not_support_message);
        }
    }
    /**
     * Starts the resolution UI and returns true when the result has one and an activity is known.
     * If sending the intent fails, the client simply connects again and false is returned.
     */
    private boolean resolveConnection(Activity activity, GoogleApiClient client, final ConnectionResult connectionResult, final int requestCode) {
        if (connectionResult.hasResolution() && activity != null) {
            try {
                connectionResult.startResolutionForResult(activity, requestCode);
                return true;
            } catch (IntentSender.SendIntentException e) {
                client.connect();
            }
        }
        return false;
    }

    /**
     * The host activity must pass its results here. For 9001, RESULT_OK connects again, and a
     * cancel stores the refusal in GoogleAuthCache so initializeAuth stops connecting. Any other
     * 9001 result drops the pending work and shows a failure toast.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 9001) {
            if (resultCode == Activity.RESULT_OK) {
                if (client != null) {
                    client.connect();
                }
            } else if (resultCode == Activity.RESULT_CANCELED) {
                // 用户取消登录，标记授权被拒绝
                Logger.debug("onActivityResult(GoogleApi.java:468)-->>用户取消授权, 标记为已经被拒绝");
                GoogleAuthCache.getInstance().setGoogleAuthRefused(true);
                showAchievementsPending = false;
                showVideoPending = false;

            } else {
                authInProgress = false;
                showAchievementsPending = false;
                showVideoPending = false;
                ToastUtils.showResId(SdkContext.getContext(), R.string.sdk_google_connection_failed_message);
            }
        } else if (requestCode == 9002) {
            // A sign-out from the achievements screen is stored as a refusal too.
            if (resultCode == GamesActivityResultCodes.RESULT_RECONNECT_REQUIRED) {
                // 成就界面中退出登录：断开连接并标记为已拒绝
                if (client != null && client.isConnected()) {
                    client.disconnect();
                }
                Logger.debug("onActivityResult(GoogleApi.java:579)-->>用户退出登录, 标记为已经被拒绝");
                GoogleAuthCache.getInstance().setGoogleAuthRefused(true);
            }
        }
    }

    /**
     * When Play services are not usable, the platform error dialog, if there is one, is shown with
     * request code 0 and false is returned.
     */
    private boolean checkPlayServices(Activity activity) {
        boolean playServiceAvailable = false;
        int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(activity);
        if (resultCode == ConnectionResult.SUCCESS) {
            //装有google相关的服务，且可用
            playServiceAvailable = true;
        } else {
            Dialog dialog = GooglePlayServicesUtil.getErrorDialog(resultCode, activity, 0);
            if (dialog != null) {
                dialog.show();
            }
        }
        return playServiceAvailable;
    }

    /**
     * Drops the callback and activity and cancels any auth task. A task cancelled while still
     * running ends in onCancelled, which resets the flags. The client itself stays built.
     */
    public void release() {
        callback = null;
        activity = null;
        if (authTask != null) {
            authTask.cancel(true);
        }
    }

    /**
     * Inner task that reads and writes the outer fields. The background step fetches the code, and
     * the main-thread steps handle the loader, delivery and the pending flags.
     */
    public class AuthCodeTask extends AsyncTask<String, Integer, String> {

        private LoadingManager loadingDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // A loader appears only for an explicit authorize, not for the background or
            // pending-display flows.
            if (!authInProgress && !showAchievementsPending && !showVideoPending) {
                loadingDialog = new LoadingManager();
                loadingDialog.show(activity);
            }
        }

        @Override
        protected String doInBackground(String... params) {
            return fetchAuthCode(params);
        }

        /**
         * Runs on the worker thread and blocks on await. An empty client id, an unsuccessful
         * status or an exception leaves serverAuthCode unchanged, so the value returned may be an
         * earlier run's code or null.
         */
        protected String fetchAuthCode(String... params) {
            try {
                String clientId = GoogleAccountService.getInstance().getAuthCode();

                if (!TextUtils.isEmpty(clientId)) {
                    Games.GetServerAuthCodeResult result = Games.getGamesServerAuthCode(client, clientId).await();
                    if (result.getStatus().isSuccess()){
                        serverAuthCode = result.getCode();
                        Logger.debug("doInBackground(GoogleApi.java:148)-->>GameServerAuthCode received");
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            return serverAuthCode;
        }

        @Override
        protected void onPostExecute(String clientToken) {
            handleAuthCode(clientToken);
        }

        /**
         * Runs in place of onPostExecute after a cancel and clears the same state, so neither the
         * loader nor any flag survives.
         */
        @Override
        protected void onCancelled(String clientToken) {
            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }
            showAchievementsPending = false;
            authInProgress = false;
            showVideoPending = false;
        }

        /**
         * An empty code only shows a failure toast. Otherwise the code goes to callback unless
         * authInProgress is set. If a display was pending and the current account has no Google
         * name, that account is bound silently with serverAuthCode and isNeedVerify false. The
         * loader and all three flags are reset on every path.
         */
        protected void handleAuthCode(String authCode) {
            super.onPostExecute(authCode);
            if (TextUtils.isEmpty(authCode)) {
                ToastUtils.showLongResId(SdkContext.getContext(), R.string.sdk_google_connection_failed_message);
            } else {
                if (callback != null && !authInProgress) {
                    callback.onAuthCodeReceived(authCode);
                }
                if ((showAchievementsPending ||showVideoPending) && AccountManager.getInstance().getCurrentAccount() != null) {
                    if (TextUtils.isEmpty(AccountManager.getInstance().getCurrentAccount().getGoogleName())) {
                        Logger.debug("onPostExecute(GoogleApi.java:171)-->>打开成就并当前账号还未绑定google，执行异步绑定");
                        GoogleAccountService.getInstance().bindGoogleAccount(activity, AccountManager.getInstance().getUserId(), serverAuthCode, false);
                    }
                }
            }
            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }
            showAchievementsPending = false;
            authInProgress = false;
            showVideoPending = false;
        }
    }
}

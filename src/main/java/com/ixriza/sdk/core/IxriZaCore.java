/*
 * Holds the SDK's process-wide state in static fields and drives its startup, player session and
 * foreground/background tracking. initSdk stores the app id, decoded key, channel, version and
 * language, then calls initialize, which prepares the storage directory, records the game
 * activity, registers the lifecycle callbacks through setApplication and requests the server
 * config. Getters such as getApplication and getGameAppKey call checkInitialized and throw until
 * an Application has been set. The lifecycle callbacks count started activities and post
 * AppBackgroundStateEvent only when that count moves between 0 and 1. gameOnline, gameReline and
 * gameOffline update or tear down player and UI state and post matching events on the default
 * EventBus.
 */
package com.ixriza.sdk.core;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.gson.JsonPrimitive;
import com.ixriza.sdk.callback.voice.GameBgmCallback;
import com.ixriza.sdk.component.daemon.IxriZaDaemonUtil;
import com.ixriza.sdk.component.daemon.SDKDaemonCallback;
import com.ixriza.sdk.component.logger.IxriZaLogger;
import com.ixriza.sdk.component.util.AppUtil;
import com.ixriza.sdk.component.util.LogUtil;
import com.ixriza.sdk.component.util.SharedPrefUtil;
import com.ixriza.sdk.core.config.SDKConfig;
import com.ixriza.sdk.core.config.SDKConfigManager;
import com.ixriza.sdk.core.gameplayer.GamePlayerInfo;
import com.ixriza.sdk.core.gameplayer.GamePlayerInfoManager;
import com.ixriza.sdk.core.gameplayer.GamePlayerRoleManager;
import com.ixriza.sdk.core.http.OneMTSDKHttpEnvironment;
import com.ixriza.sdk.core.provider.ReportProvider;
import com.ixriza.sdk.core.serverconfig.ServerConfigManager;
import com.ixriza.sdk.core.util.GsonUtil;
import com.ixriza.sdk.core.util.LanguageUtil;
import com.ixriza.sdk.core.util.LogSDKInfoProvider;
import com.ixriza.sdk.core.widget.activity.BaseActivity;
import com.ixriza.sdk.gamecore.GameSdkManager;
import com.ixriza.sdk.gamecore.Language;
import com.ixriza.sdk.gamecore.event.GameCoreEvent;
import com.ixriza.sdk.launch.base.GameOfflineEvent;
import com.ixriza.sdk.launch.base.ServerConfigEvent;
import com.ixriza.sdk.launch.base.GameRelineEvent;
import com.ixriza.sdk.launch.base.AppBackgroundStateEvent;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import org.greenrobot.eventbus.EventBus;

public class IxriZaCore {
    /**
     * Root directory for SDK files, always ending with a separator; empty until initialize builds
     * it from the app's external files or cache directory.
     */
    public static String BASE_DIR = "";

    /**
     * Read with >= by isBasicallyInitialized and isFullyInitialized, so STAGE_THIRD_PARTY_FINISHED
     * (2) also passes the basic check against STAGE_BASE_FINISHED (1).
     */
    public final static AtomicInteger STAGE = new AtomicInteger(0);

    /**
     * SDK公共初始化阶段：
     */
    public final static int STAGE_INIT = 0;

    /**
     * SDK基础初始化完成，
     * 请详细参考 {@link #STAGE_THIRD_PARTY_FINISHED}
     */
    public final static int STAGE_BASE_FINISHED = 0b1;

    /**
     * SDK 三方SDK初始化完成
     */
    public final static int STAGE_THIRD_PARTY_FINISHED = STAGE_BASE_FINISHED << 1;

    /**
     * Kept from the first non-null value given to setApplication; checkInitialized treats a
     * non-null value as the SDK being initialized.
     */
    private static Application application;
    /**
     * Set by initialize and cleared by onActivityDestroyed when this same activity is destroyed,
     * so it can be null after the game screen goes away.
     */
    private static Activity gameActivity;

    private static String appVersion;
    private static String gameAppId;
    /**
     * Text decoded from gameAppKeyBase64; its bytes seed IxriZaDaemonUtil.init.
     */
    private static String gameAppKey;
    private static String gameAppKeyBase64;
    private static String gameChannel;
    private static String gameVersion;
    private static boolean chinaVersion;
    private static boolean gameReviewing;
    private static IxriZaLanguage gameLanguage;

    /**
     * Starts true so the app counts as backgrounded until the first onActivityStarted flips it.
     */
    private static boolean appRunningOnBackground = true;
    private static boolean logEnabled = false;
    private static String sdkVersion = "";
    private static String sdkPublishDate = "";

    private static GameBgmCallback gameBgmCallback;

    /**
     * Release is the default until one of the setters below replaces it.
     */
    private static OneMTSDKHttpEnvironment httpEnvironment = OneMTSDKHttpEnvironment.RELEASE;

    private static Locale systemLocale = Locale.ENGLISH;


    /**
     * Number of started but not yet stopped activities across the whole app, not only the game
     * activity; 0 means no activity is visible.
     */
    private static int startedActivityCount;
    /**
     * 监听Activity前后台切换，当发生改变时发送AppBackgroundStateEvent事件
     */
    private static Application.ActivityLifecycleCallbacks activityLifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            // A non-null bundle means the activity is being recreated from saved state rather than
            // created fresh, so only that case is logged as a restore.
            if (savedInstanceState != null) {
                Map<String, String> paramsMap = new HashMap<>(1, 1.0F);
                IxriZaLogger.logInfo("common", "activityRestored", paramsMap, null);
            }
        }

        @Override
        public void onActivityStarted(Activity activity) {
            incrementStartedActivityCount();
            // The count is re-read after incrementing, so 1 means this start is the 0 to 1
            // transition, the return to foreground; later starts change nothing.
            if (getStartedActivityCount() == 1) {
                setAppRunningOnBackground(false);
                EventBus.getDefault().post(new AppBackgroundStateEvent(isInBackgroundState()));
                // Startup is reported only once initialize has recorded a game activity, so a
                // foreground switch before initialization reports nothing.
                if (IxriZaCore.getCurrentActivity() != null) {
                    ReportProvider.reportStartup();
                }
            }
        }

        @Override
        public void onActivityResumed(Activity activity) {

        }

        @Override
        public void onActivityPaused(Activity activity) {

        }

        @Override
        public void onActivityStopped(Activity activity) {
            decrementStartedActivityCount();
            // Only the 1 to 0 transition counts as going to background; switching between two
            // activities goes 1, 2, 1 because Android starts the next activity before stopping the
            // previous one, so no event is posted.
            if (getStartedActivityCount() == 0) {
                setAppRunningOnBackground(true);
                EventBus.getDefault().post(new AppBackgroundStateEvent(isInBackgroundState()));
                Map<String, String> paramsMap = new HashMap<>(1, 1.0F);
                IxriZaLogger.logInfo("common", "enterBackground", paramsMap, null);
                // Flushes queued logs now rather than waiting, so the enterBackground entry is
                // sent as the app leaves the foreground.
                IxriZaLogger.immediatelyPushLog();
            }
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            // The game activity is kept only until it is destroyed.
            if (activity == gameActivity) {
                gameActivity = null;
            }
        }
    };

    public static int getStartedActivityCount() {
        return startedActivityCount;
    }

    /**
     * SDK screens and fragments are removed by release before GameOfflineEvent is posted, so
     * subscribers see the UI already closed.
     */
    public static void gameOffline() {
        checkInitialized();
        release();
        EventBus.getDefault().post(new GameOfflineEvent());
    }

    /**
     * The shared player info is updated in place before reporting, so reportOnline,
     * reportRetention and the event subscribers read the new player, server and VIP values;
     * setGameVersion also persists a non-empty version.
     */
    public static void gameOnline(String playerName, String playerId, String serverId, String playerVipLevel, String version) {
        checkInitialized();
        GamePlayerInfo gamePlayerInfo = GamePlayerInfoManager.getInstance().getGamePlayerInfo();
        gamePlayerInfo.setPlayerName(playerName);
        gamePlayerInfo.setPlayerId(playerId);
        gamePlayerInfo.setServerId(serverId);
        gamePlayerInfo.setPlayerVipLevel(playerVipLevel);
        setGameVersion(version);
        ReportProvider.reportOnline();
        ReportProvider.reportRetention();
        EventBus.getDefault().post(new ServerConfigEvent(playerName, playerId, serverId, playerVipLevel, version));
        EventBus.getDefault().post(new GameCoreEvent(playerId, serverId, playerVipLevel, version));
        // A new log info provider is installed on every call, after the player fields are set.
        IxriZaLogger.setSDKInfoProvider(new LogSDKInfoProvider());
    }

    public static void gameReline() {
        checkInitialized();
        EventBus.getDefault().post(new GameRelineEvent());
    }

    /**
     * Lazily read from the package and cached; an empty result is read again on the next call.
     */
    public static String getAppVersion() {
        checkInitialized();
        if (TextUtils.isEmpty(appVersion)) {
            appVersion = AppUtil.getAppVersion(application);
        }
        return appVersion;
    }

    public static Application getApplication() {
        checkInitialized();
        return application;
    }

    public static Context getApplicationContext() {
        checkInitialized();
        return application.getApplicationContext();
    }

    public static Activity getGameActivity() {
        checkInitialized();
        return gameActivity;
    }

    public static String getGameAppId() {
        checkInitialized();
        return gameAppId;
    }

    public static String getGameAppKey() {
        checkInitialized();
        return gameAppKey;
    }

    public static String getGameAppKeyBase64() {
        checkInitialized();
        return gameAppKeyBase64;
    }

    /**
     * These player getters skip checkInitialized and read the shared GamePlayerInfo, returning
     * whatever gameOnline, setGamePlayerExtension or clearGameUserInfo last left there.
     */
    public static String getGamePlayerExtension() {
        return GamePlayerInfoManager.getInstance().getGamePlayerInfo().getExtension();
    }

    public static String getGamePlayerId() {
        return GamePlayerInfoManager.getInstance().getGamePlayerInfo().getPlayerId();
    }

    public static String getGamePlayerName() {
        return GamePlayerInfoManager.getInstance().getGamePlayerInfo().getPlayerName();
    }

    public static String getGamePlayerVipLevel() {
        return GamePlayerInfoManager.getInstance().getGamePlayerInfo().getPlayerVipLevel();
    }

    public static String getGameServerId() {
        return GamePlayerInfoManager.getInstance().getGamePlayerInfo().getServerId();
    }

    /**
     * Falls back to the version persisted by setGameVersion when none is in memory, for example
     * after a process restart before gameOnline; stays empty if nothing was saved. Reading the
     * cache needs an Application, since getApplicationContext throws otherwise.
     */
    public static String getGameVersion() {
        if (TextUtils.isEmpty(gameVersion)) {
            String versionCache = new SharedPrefUtil(getApplicationContext(), VERSION_PREF_FILE).getString(VERSION_PREF_KEY);
            if (!TextUtils.isEmpty(versionCache)) {
                gameVersion = versionCache;
            }
        }
        return gameVersion;
    }

    /**
     * 初始化游戏语言
     */
    public static void initGameLanguage(Context context){
        //处理 language 字段
        String languageCode = IxriZaLanguage.getLanguageCodeByCache(context);
        if (TextUtils.isEmpty(languageCode)) {
            languageCode = LanguageUtil.getDeviceLanguage();
        }
        // Any failure while resolving is logged and swallowed, leaving gameLanguage unchanged.
        try {
            IxriZaLanguage language = IxriZaLanguage.getLanguageByLangCode(languageCode);
            if (language == null) {
                SDKConfig sdkConfig = SDKConfigManager.getSDKConfig();
                if (sdkConfig != null) {
                    SDKConfig.AppInfoConfig appInfo = sdkConfig.appInfo;
                    if(appInfo != null){
                        languageCode = appInfo.language;
                        language = IxriZaLanguage.getLanguageByLangCode(languageCode);
                    }
                }
            }
            LogUtil.d("language:" + language);
            LogUtil.d("languageCode:" + languageCode);
            setGameLanguage(language);
        } catch (Throwable e) {
            IxriZaLogger.logError("common", e);
        }
    }

    /**
     * Throws an Error rather than an Exception, so callers' catch (Exception) blocks do not
     * intercept it.
     */
    private static void checkInitialized() {
        if (application == null) {
            throw new ExceptionInInitializerError("请先进行初始化SDK后再调用！");
        }
    }

    /**
     * Child fragments are removed and committed before their parent is removed in the outer
     * transaction. Errors are logged and not rethrown, so going offline always continues.
     * Fragments are only touched when the game activity is a FragmentActivity.
     */
    public static void release() {
        // SDK activities are closed first; fragments on the game activity are then removed as
        // described above.
        BaseActivity.closeAllActivity();
        if (gameActivity instanceof FragmentActivity) {
            try {
                FragmentActivity activity = (FragmentActivity) gameActivity;
                List<Fragment> fragments = activity.getSupportFragmentManager().getFragments();
                FragmentTransaction fragmentTransaction = activity.getSupportFragmentManager().beginTransaction();
                for (Fragment fragment : fragments) {
                    FragmentManager childFragmentManager = fragment.getChildFragmentManager();
                    FragmentTransaction transaction = childFragmentManager.beginTransaction();
                    for (Fragment childFragment : childFragmentManager.getFragments()) {
                        transaction.remove(childFragment);
                    }
                    // Each parent's child transaction is committed on its own because child
                    // fragments belong to that fragment's child FragmentManager, not to the
                    // activity's manager.
                    transaction.commit();
                    fragmentTransaction.remove(fragment);
                }
                fragmentTransaction.commit();
            } catch (Exception e) {
                LogUtil.e(Log.getStackTraceString(e));
            }
        }
    }

    /**
     * Only the first non-null Application is kept, so the lifecycle callbacks are registered once
     * even if initialize runs again.
     */
    public static void setApplication(Application application) {
        if (IxriZaCore.application == null && application != null) {
            IxriZaCore.application = application;
            IxriZaCore.application.registerActivityLifecycleCallbacks(activityLifecycleCallbacks);
        }
    }

    /**
     * Replaces the id and key and initializes the daemon again with the decoded key's bytes in the
     * platform default charset; the daemon call uses the stored application field.
     */
    public static void setGameAppToken(String gameAppId, String gameAppKeyBase64) {
        IxriZaCore.gameAppId = gameAppId;
        IxriZaCore.gameAppKeyBase64 = gameAppKeyBase64;
        IxriZaCore.gameAppKey = new String(Base64.decode(gameAppKeyBase64, Base64.NO_WRAP));
        IxriZaDaemonUtil.init(application, gameAppKey.getBytes());
    }

    public static void setGameLanguage(IxriZaLanguage language) {
        if (language == null) {
            return;
        }
        IxriZaCore.gameLanguage = language;
        // GameSdkManager keeps the same language (same order of languages) for the support SDK.
        GameSdkManager.setLanguage(Language.values()[language.ordinal()]);
        // The language code is cached through the game activity when one exists, otherwise through
        // the application, and every available context gets its resources updated to the new
        // language.
        if (gameActivity != null) {
            IxriZaLanguage.setLanguageCodeToCache(gameActivity, language.getLang());
            LanguageUtil.updateLanguage(gameActivity, language);
        }
        if (application != null) {
            if (gameActivity == null) {
                IxriZaLanguage.setLanguageCodeToCache(application, language.getLang());
            }
            LanguageUtil.updateLanguage(application, language);
        }
    }

    public static void setGamePlayerExtension(String playerExtension) {
        GamePlayerInfoManager.getInstance().getGamePlayerInfo().setExtension(playerExtension);
        // The extension is stored even when empty, but only non-empty JSON with a gender entry
        // saves the first-created role's gender, e.g. {"gender":1} saves 1. The value is read as a
        // JsonPrimitive int; a value of another shape fails the cast or getAsInt and is logged,
        // not thrown.
        if (!TextUtils.isEmpty(playerExtension)) {
            Map<String, Object> properties = GsonUtil.parseToMap(playerExtension);
            Object genderValue = null;
            if (properties != null) {
                genderValue = properties.get("gender");
            }
            if (genderValue != null) {
                try {
                    LogUtil.d("role gender:" + genderValue);
                    GamePlayerRoleManager.saveFirstCreateRoleGender(getApplicationContext(), ((JsonPrimitive) genderValue).getAsInt());
                } catch (Exception e) {
                    IxriZaLogger.logError("common", e);
                }
            }
        }
    }

    /**
     * The preference file and the key inside it share the same name.
     */
    private static final String VERSION_PREF_FILE = "gameversion";
    private static final String VERSION_PREF_KEY = "gameversion";

    /**
     * Null or empty versions are ignored, keeping the previous value both in memory and in
     * storage; saving needs an Application, since getApplicationContext throws without one.
     */
    public static void setGameVersion(String gameVersion) {
        if (!TextUtils.isEmpty(gameVersion)) {
            IxriZaCore.gameVersion = gameVersion;
            // 保存游戏版本信息
            SharedPrefUtil sharedPrefUtil = new SharedPrefUtil(getApplicationContext(), VERSION_PREF_FILE);
            sharedPrefUtil.putString(VERSION_PREF_KEY, IxriZaCore.gameVersion);
        }
    }

    /**
     * Returns the value just stored.
     */
    public static boolean setAppRunningOnBackground(boolean isAppOnBack) {
        appRunningOnBackground = isAppOnBack;
        return appRunningOnBackground;
    }

    public static void initSdk(Activity activity,
                               String gameAppId,
                               String gameAppKeyBase64,
                               String gameChannel,
                               String gameVersion,
                               IxriZaLanguage gameLanguage) {

        // Fields are stored before initialize because it validates gameAppId and gameAppKey and
        // applies gameLanguage from these fields.
        IxriZaCore.gameAppId = gameAppId;
        IxriZaCore.gameAppKeyBase64 = gameAppKeyBase64;
        IxriZaCore.gameAppKey = new String(Base64.decode(gameAppKeyBase64, Base64.NO_WRAP));
        IxriZaCore.gameChannel = gameChannel;
        IxriZaCore.gameVersion = gameVersion;
        if (gameLanguage != null) {
            IxriZaCore.gameLanguage = gameLanguage;
            // The support SDK's Language is picked by ordinal, so both enums must list languages
            // in the same order.
            GameSdkManager.language = Language.values()[gameLanguage.ordinal()];
        }

        initialize(activity);
        // Runs after initialize, because setApplication inside it provides the application passed
        // to the daemon.
        IxriZaDaemonUtil.init(application, IxriZaCore.gameAppKey.getBytes());
    }

    public static void initialize(Activity activity){
        if (activity == null) {
            throw new IllegalArgumentException("初始化SDK传入的Activity不能为空");
        }
        // From Android 10 (API 29) the app-specific external files directory is used, below it the
        // external cache directory, each with a fixed subfolder and trailing separator appended.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q){
            BASE_DIR = activity.getApplication().getExternalFilesDir("").getAbsolutePath()+ File.separator+"OneMTSDK"+File.separator;
        } else {
            BASE_DIR = activity.getApplication().getExternalCacheDir().getAbsolutePath()+ File.separator+"OneMTSDK"+File.separator;
        }

        File directory = new File(BASE_DIR);
        if(!directory.exists()){
            directory.mkdirs();
        }

        // Validation reads the stored fields, so callers must set gameAppId and gameAppKey before
        // calling initialize, as initSdk does.
        if (TextUtils.isEmpty(gameAppId) || TextUtils.isEmpty(gameAppKey)) {
            throw new IllegalArgumentException("AppId 和 AppKey 不能为空！！！");
        }
        gameActivity = activity;

        setApplication(activity.getApplication());

        // Each daemon result is logged with its level and result text.
        IxriZaDaemonUtil.registerCallback(new SDKDaemonCallback() {
            @Override
            public void onResult(int level, String result) {
                Map<String,String> params = new HashMap<>(5);
                params.put("level",String.valueOf(level));
                params.put("result",result);
                IxriZaLogger.logInfo("common","daemon",params);
            }
        });
        //更新一下语言
        LanguageUtil.updateLanguage(activity, gameLanguage);
        //请求服务器配置
        ServerConfigManager.getInstance().requestServerConfig();
    }

    /**
     * 已启动的Activity计数加一，返回加一前的值
     */
    public static int incrementStartedActivityCount() {
        // Post-increment returns the old value, so the lifecycle callback re-reads the count
        // through getStartedActivityCount instead of using the return.
        return startedActivityCount++;
    }

    /**
     * 已启动的Activity计数减一，返回减一前的值
     */
    public static int decrementStartedActivityCount() {
        // Post-decrement returns the old value; the count reaching 0 is checked afterwards by the
        // caller.
        return startedActivityCount--;
    }

    /**
     * Clears the shared player info, which the player getters above then reflect.
     */
    public static void clearGameUserInfo() {
        GamePlayerInfoManager.getInstance().clearGamePlayerInfo();
    }

    public static boolean isInBackgroundState() {
        return appRunningOnBackground;
    }

    public static Activity getCurrentActivity() {
        return gameActivity;
    }

    public static String getAppId() {
        return gameAppId;
    }

    public static String getAppKey() {
        return gameAppKey;
    }

    public static boolean getChinaVersion() {
        return chinaVersion;
    }

    public static GameBgmCallback getGameBgmCallback() {
        return gameBgmCallback;
    }

    public static String getGameChannel() {
        return gameChannel;
    }

    public static IxriZaLanguage getGameLanguage(){
        return gameLanguage;
    }

    /**
     * A null language falls back to the English code, so this never returns the code of a missing
     * language.
     */
    public static String getGameLanguageStr(){
        return (gameLanguage == null ? IxriZaLanguage.ENGLISH : gameLanguage).getLang();
    }

    public static OneMTSDKHttpEnvironment getHttpEnvironment() {
        return httpEnvironment;
    }

    public static String getSdkPublishDate() {
        return sdkPublishDate;
    }

    public static String getSdkVersion() {
        return sdkVersion;
    }

    public static Locale getSystemLocale() {
        return systemLocale;
    }

    public static String getChannel(){
        return gameChannel;
    }

    public static IxriZaLanguage getLanguage(){
        return gameLanguage;
    }

    public static boolean isAppRunningOnBackground() {
        return appRunningOnBackground;
    }

    /**
     * True for STAGE values 1 and above, e.g. 2 after the third-party stage.
     */
    public static boolean isBasicallyInitialized() {
        return IxriZaCore.STAGE.get() >= IxriZaCore.STAGE_BASE_FINISHED;
    }

    public static boolean isFullyInitialized() {
        // True only once STAGE reaches 2 or more.
        return IxriZaCore.STAGE.get() >= IxriZaCore.STAGE_THIRD_PARTY_FINISHED;
    }

    public static boolean isGameReviewing() {
        return gameReviewing;
    }

    public static boolean isHttpEnvironmentReleaseMode() {
        return httpEnvironment == OneMTSDKHttpEnvironment.RELEASE;
    }

    public static boolean isLogEnabled() {
        return logEnabled;
    }

    /**
     * Only Arabic and Farsi are right-to-left; a null language gives false.
     */
    public static boolean isRTL(){
        return gameLanguage != null
                && (gameLanguage == IxriZaLanguage.ARABIC || gameLanguage == IxriZaLanguage.FARSI);
    }

    /**
     * Stores the value as given, including null, which makes isHttpEnvironmentReleaseMode return
     * false.
     */
    public static void setAppEnvironment(OneMTSDKHttpEnvironment httpEnvironment){
        IxriZaCore.httpEnvironment = httpEnvironment ;
}

    @Deprecated
    public static void setBetaHttpEnvironment() {
        IxriZaCore.httpEnvironment = OneMTSDKHttpEnvironment.BETA;
    }

    public static void setChinaVersion(boolean chinaVersion) {
        IxriZaCore.chinaVersion = chinaVersion;
    }

    @Deprecated
    public static void setDebugHttpEnvironment() {
        IxriZaCore.httpEnvironment = OneMTSDKHttpEnvironment.DEBUG;
    }

    public static void setDevHttpEnvironment() {
        IxriZaCore.httpEnvironment = OneMTSDKHttpEnvironment.DEV;
    }

    public static void setGameBgmCallback(GameBgmCallback callback) {
        gameBgmCallback = callback;
    }

    public static void setGameChannel(String gameChannel) {
        IxriZaCore.gameChannel = gameChannel;
    }


    public static void setGameReviewing(boolean gameReviewing) {
        IxriZaCore.gameReviewing = gameReviewing;
    }

    /**
     * A null argument is ignored and the current environment kept.
     */
    public static void setHttpEnvironment(OneMTSDKHttpEnvironment httpEnvironment) {
        if (httpEnvironment != null) {
            IxriZaCore.httpEnvironment = httpEnvironment;
        }
    }

    public static void setLogEnabled(boolean logEnabled) {
        IxriZaCore.logEnabled = logEnabled;
    }

    public static void setSdkPublishDate(String sdkPublishDate) {
        IxriZaCore.sdkPublishDate = sdkPublishDate;
    }

    public static void setSdkVersion(String sdkVersion) {
        IxriZaCore.sdkVersion = sdkVersion;
    }

    /**
     * Defaults to English until a locale is set here.
     */
    public static void setSystemLocale(Locale systemLocale) {
        IxriZaCore.systemLocale = systemLocale;
    }

}

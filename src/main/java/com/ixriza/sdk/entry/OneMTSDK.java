/*
 * Public entry point that games call to start the SDK in two stages and to pass game state to it.
 * prepare runs the basic stage: it sets up identifiers, the logger and the auto-init modules. When
 * identifier setup reports completion, it sets IxriZaCore.STAGE to 1 and fires the primary and
 * inner init callbacks. initThirdParty then runs the full stage, with or without a CMP consent
 * request first; it starts the remaining configured modules, sets STAGE to 2 and fires the
 * third-party callback. The remaining methods forward player, language, environment and version
 * settings to the core and related managers.
 */
package com.ixriza.sdk.entry;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.ixriza.sdk.callback.support.GamePlayerInfoUpdateListener;
import com.ixriza.sdk.component.logger.IxriZaLogger;
import com.ixriza.sdk.component.util.AppUtil;
import com.ixriza.sdk.component.util.LogUtil;
import com.ixriza.sdk.component.util.IxriZaLogLevel;
import com.ixriza.sdk.component.util.SdCardUtil;
import com.ixriza.sdk.core.IModuleService;
import com.ixriza.sdk.core.IxriZaCore;
import com.ixriza.sdk.core.IxriZaLanguage;
import com.ixriza.sdk.core.cmp.ICmpModuleService;
import com.ixriza.sdk.core.config.SDKConfig;
import com.ixriza.sdk.core.config.SDKConfigManager;
import com.ixriza.sdk.core.gameplayer.GamePlayerInfoManager;
import com.ixriza.sdk.core.http.OneMTSDKHttpEnvironment;
import com.ixriza.sdk.core.http.api.FileUploaderCallback;
import com.ixriza.sdk.core.provider.SocialProvider;
import com.ixriza.sdk.core.util.CheckUtil;
import com.ixriza.sdk.core.util.EnvUtil;
import com.ixriza.sdk.core.util.GsonUtil;
import com.ixriza.sdk.core.util.LanguageUtil;
import com.ixriza.sdk.core.util.LogSDKInfoProvider;
import com.ixriza.sdk.core.util.LogUploaderUtil;
import com.ixriza.sdk.entry.callback.SdkInitCallback;
import com.ixriza.sdk.entry.util.IxrizaContextWrapper;
import com.ixriza.sdk.gamecore.GameSdkManager;
import com.ixriza.sdk.identifier.IdCompletionCallback;
import com.ixriza.sdk.identifier.IxriZaIdentifier;
import com.ixriza.sdk.launch.base.RouterManager;
import com.ixriza.sdk.longlink.LongLinkManager;
import com.ixriza.sdk.launch.base.ServiceLocator;
import com.ixriza.sdk.report.base.ReportManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import org.json.JSONObject;

/**
 * 游戏接入SDK提供可调用的方法
 **/
public class OneMTSDK {

    /**
     * Milliseconds from the start of prepare until identifier setup completes; reportAdidCost
     * sends it. Holds 0, the field default, until setInitCost is first called.
     */
    public static long initCostMillis;

    /**
     * 开发环境
     */
    public static final int ENV_DEV = 0;

    /**
     * 调试环境
     */
    public static final int ENV_DEBUG = 10;

    /**
     * Beta环境
     */
    public static final int ENV_BETA = 20;

    /**
     * 线上环境
     */
    public static final int ENV_RELEASE = 30;

    public static final String SDK_VERSION = "5.13.0";

    public static final String SDK_BUILD_TIME = "20240905101317";

    /**
     * Handler on the main looper; the register and unregister methods post to it when called from
     * another thread, so they change the callback fields on the main thread.
     */
    public static final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * 按游戏语言对应的 Locale 包装 Context，无对应 Locale 时返回原 Context
     **/
    public static Context attachBaseContext(Context context) {

        Locale locale = LanguageUtil.getLocaleForLang(IxriZaCore.getGameLanguage());
        if (locale != null) {
            return IxrizaContextWrapper.wrap(context, locale);
        }
        return context;
    }

    /**
     * initThirdParty calls this on repeat calls; it fires the third-party callback only when STAGE
     * is already 2, so a repeat while a CMP flow is still pending does nothing.
     */
    public static void checkThirdComplete() {
        notifyThirdComplete();
    }

    /**
     * Fires only when STAGE is exactly 1, the value set just before prepare's completion callback
     * calls this. The primary callback goes first, then each inner callback in HashSet iteration
     * order, which is unspecified.
     */
    public static void notifyBaseComplete() {
        LogUtil.d("notifyBaseComplete:" + IxriZaCore.STAGE.get());
        if (IxriZaCore.STAGE.get() == 1) {
            if (primaryInitCallback != null) {
                primaryInitCallback.onComplete();
            }
            for (SdkInitCallback callback : innerInitCallbacks) {
                callback.onComplete();
            }
        }

    }

    /**
     * Fires the third-party callback only at STAGE 2, which is set at the end of fullyInit; a null
     * callback is skipped.
     */
    public static void notifyThirdComplete() {
        LogUtil.d("notifyThirdComplete:" + IxriZaCore.STAGE.get());
        if (IxriZaCore.STAGE.get() == 2) {
            if (thirdPartyInitCallback != null) {
                thirdPartyInitCallback.onComplete();
            }
        }
    }

    /**
     * 登录回调上报
     *
     * @param gamePlayerName
     * @param gamePlayerId
     * @param serverId
     * @param extraInfo1     额外参数1
     * @param extraInfo2     额外参数2
     */
    public static void gameOnline(String gamePlayerName, String gamePlayerId, String serverId, String extraInfo1, String extraInfo2) {
        IxriZaCore.gameOnline(gamePlayerName, gamePlayerId, serverId, extraInfo1, extraInfo2);
        // The notification long link runs for the player online; a later player change reconnects it.
        LongLinkManager.Companion.getInstance().start(IxriZaCore.getApplicationContext());
        // A missing player or server id is not rejected, because the core call and the long link
        // start above have already run; it is only logged as an error. For example, serverId ""
        // logs "gameOnline(playerName:...,playerId:42,serverId:)".
        if (TextUtils.isEmpty(gamePlayerId) || TextUtils.isEmpty(serverId)) {
            try {
                // Logging failures are caught, so a logger problem cannot break the game's online
                // call.
                IxriZaLogger.logError("common", new IllegalArgumentException("gameOnline(playerName:" + gamePlayerName + ",playerId:" + gamePlayerId + ",serverId:" + serverId + ")"));
            } catch (Throwable t) {
                LogUtil.e(Log.getStackTraceString(t));
            }
        }
    }

    /**
     * 获取App基本信息，具体包含appId，sdkVersion等
     *
     * @return appId、sdkVersion、appVersion、channel、environment
     */
    public static Map<String, Object> getAppInfo() {
        // Capacity 8 covers the at most five keys. appId and channel are left out when the config
        // has no appInfo, and environment is left out when the core reports none.
        Map<String, Object> appInfo = new HashMap<>(8);
        if (SDKConfigManager.getSDKConfig().appInfo != null) {
            appInfo.put("appId", SDKConfigManager.getSDKConfig().appInfo.appId);
            appInfo.put("channel", SDKConfigManager.getSDKConfig().appInfo.channel);
        }
        appInfo.put("sdkVersion", SDK_VERSION);
        appInfo.put("appVersion", IxriZaCore.getAppVersion());

        OneMTSDKHttpEnvironment environment = IxriZaCore.getHttpEnvironment();
        if (environment != null) {
            // The default covers RELEASE and any other enum value; only DEV, DEBUG and BETA change
            // it. For example, BETA maps to 20 and RELEASE stays 30.
            int env = ENV_RELEASE;
            switch (environment) {
                case DEV:
                    env = ENV_DEV;
                    break;
                case DEBUG:
                    env = ENV_DEBUG;
                    break;
                case BETA:
                    env = ENV_BETA;
                    break;
            }
            appInfo.put("environment", env);
        }
        return appInfo;
    }

    /**
     * 获取系统语言
     *
     * @return 系统语言简写，如zh-CN，zh-TW，en
     */
    public static String getSystemLanguage() {
        try {
            Locale locale = getSystemLocale();
            if (locale != null) {
                String language = locale.getLanguage();
                String country = locale.getCountry();
                // Java's Locale can report Indonesian with the legacy code "in", so it is
                // normalized to "id".
                if ("in".equals(language)) {
                    language = "id";
                }

                // Only CN and TW get a region suffix, matched case-insensitively: zh_CN gives
                // "zh-CN" and zh_TW gives "zh-TW", while en_US gives just "en" and in_ID gives
                // "id".
                if ("CN".equalsIgnoreCase(country) || "TW".equalsIgnoreCase(country)) {
                    language = language + "-" + country.toUpperCase();
                }
                return language;
            }
        } catch (Exception e) {
            LogUtil.e(Log.getStackTraceString(e));
        }
        // Returned both when no locale is available and when reading it throws.
        return "";
    }

    public static void reportAdidCost() {
        // Capacity 2 with load factor 1 holds the single cost entry without resizing.
        Map<String, Object> data = new HashMap<>(2, 1);
        data.put("cost", initCostMillis);
        IxriZaLogger.logInfoWithoutSwitch("common", "adidCost", data);
    }

    /**
     * 基础初始化：初始化标识、日志及自动初始化模块
     **/
    public static void prepare(final Context context) {
        EnvUtil.enableLogConsole();
        // The start time is taken before SD card and identifier setup, so the recorded cost
        // includes them.
        final long start = System.currentTimeMillis();
        SdCardUtil.init(context);
        // 初始adid
        IxriZaIdentifier.getInstance(context).init();

        // Basic module setup runs right after identifier init and before the completion callback
        // is registered; it throws unless context is an Activity.
        partiallyInit(context);

        // 注册回调
        IxriZaIdentifier.getInstance(context).setCompletionCallback(new IdCompletionCallback() {
            @Override
            public void onComplete() {
                // Basic init is marked done before notifying, because notifyBaseComplete fires
                // only at STAGE 1 and isBasicallyInitialized checks STAGE >= 1.
                IxriZaCore.STAGE.set(1);
                // Example: if prepare starts at t=1000 ms and completion arrives at t=1350 ms, 350
                // is recorded.
                OneMTSDK.setInitCost(System.currentTimeMillis() - start);
                // 上报耗时
                OneMTSDK.reportInitCost();
                // 上报 init日志
                Map<String, String> reportValues = new HashMap<>(1);
                IxriZaReport.report("1000005", reportValues);
                OneMTSDK.notifyBaseCompleteDispatch();
            }
        });
        Map<String, String> reportValues = new HashMap<>(1);
        // Reported on every prepare call, right after the completion callback is registered and
        // without waiting for it.
        IxriZaReport.report("1000001", reportValues);
    }

    /**
     * The single game-facing callback fired at basic completion; a later registration replaces the
     * earlier one.
     */
    public static SdkInitCallback primaryInitCallback;
    /**
     * Internal listeners for basic completion. Because it is a HashSet, adding the same callback
     * twice keeps one entry, and that entry fires once per notification.
     */
    public static final Set<SdkInitCallback> innerInitCallbacks = new HashSet<>();
    /**
     * Callback fired when fullyInit reaches STAGE 2; each initThirdParty call replaces it.
     */
    public static SdkInitCallback thirdPartyInitCallback;
    /**
     * Set after the first initThirdParty run, so later calls only re-check completion instead of
     * starting init again.
     */
    public static final AtomicBoolean thirdPartyInitDone = new AtomicBoolean(false);

    /**
     * 设置 SDK 初始化回调
     *
     * @param callback 初始化结束后的回调
     */
    public static void registerSdkInitCallback(final SdkInitCallback callback) {
        // If basic init has already finished, the callback fires at once on registration, so a
        // late registration is not missed; otherwise notifyBaseComplete fires it later. From
        // another thread, both steps are posted to the main thread and run there.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            primaryInitCallback = callback;
            if (OneMTSDK.isBasicallyInitialized()) {
                callback.onComplete();
            }
        } else {
            mainHandler.post(new Runnable() {
                public void run() {
                    primaryInitCallback = callback;
                    if (OneMTSDK.isBasicallyInitialized()) {
                        callback.onComplete();
                    }
                }
            });
        }
    }

    /**
     * Same fire-now-or-later rule as registerSdkInitCallback, but it adds to the inner set instead
     * of replacing a single callback.
     */
    public static void registerSdkInnerInitCallback(final SdkInitCallback callback) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            innerInitCallbacks.add(callback);
            if (OneMTSDK.isBasicallyInitialized()) {
                callback.onComplete();
            }
        } else {
            mainHandler.post(new Runnable() {
                public void run() {
                    innerInitCallbacks.add(callback);
                    if (OneMTSDK.isBasicallyInitialized()) {
                        callback.onComplete();
                    }
                }
            });
        }
    }

    /**
     * 释放SDK资源
     */
    public static void release() {
        // Any failure from the core release is logged rather than thrown to the game.
        try {
            IxriZaCore.release();
        } catch (Throwable e) {
            IxriZaLogger.logError("common", e);
        }
    }

    /**
     * 当前游戏是否是大陆版本
     *
     * @param isChinaVersion true：大陆版本， false：非大陆版本
     */
    public static void setChinaVersion(boolean isChinaVersion) {
        // Both the core and the identifier component receive the flag, so they agree on the
        // version type.
        IxriZaCore.setChinaVersion(isChinaVersion);
        IxriZaIdentifier.setChinaVersion(isChinaVersion);
    }

    /**
     * 根据相应的语言设置SDK语言，和设备当前的语言无关，可以和游戏语言绑定
     *
     * @param language 语言设置
     */
    public static void setGameLanguage(IxriZaLanguage language) {
        try {
            IxriZaCore.setGameLanguage(language);
            // The subscribers listen for gamecore's LanguageChangedEvent; IxriZaCore has shared the
            // language with GameSdkManager. A null language changes nothing and posts nothing.
            if (language != null) {
                GameSdkManager.postLanguageChangedEvent();
            }
        } catch (Throwable throwable) {
            IxriZaLogger.logError("common", throwable);
        }
    }

    /**
     * Removal is posted like registration, so a removal from a background thread runs on the main
     * thread after any add posted before it.
     */
    public static void unRegisterSdkInnerInitCallback(final SdkInitCallback callback) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            innerInitCallbacks.remove(callback);
        } else {
            mainHandler.post(new Runnable() {
                public void run() {
                    innerInitCallbacks.remove(callback);
                }
            });
        }
    }

    /**
     * 更新当前角色信息
     *
     * @param gamePlayerName 必填
     * @param gamePlayerId   必填
     * @param serverId       分服游戏填，其他填空字符串即可
     * @param extraInfo1     额外参数1
     * @param extraInfo2     额外参数2
     */
    public static void updateGamePlayer(String gamePlayerName, String gamePlayerId, String serverId, String extraInfo1, String extraInfo2) {
        // Each update has its own try block, so a failure in SocialProvider still lets
        // GamePlayerInfoManager receive the player.
        try {
            SocialProvider.updateGamePlayer(gamePlayerName, gamePlayerId, serverId, extraInfo1, extraInfo2);
        } catch (Throwable throwable) {
            IxriZaLogger.logError("common", throwable);
        }
        try {
            GamePlayerInfoManager.getInstance().updateGamePlayer(gamePlayerName, gamePlayerId, serverId, extraInfo1, extraInfo2);
        } catch (Throwable throwable) {
            IxriZaLogger.logError("common", throwable);
        }
    }

    public static void setUpdateGameUserInfoListener(GamePlayerInfoUpdateListener updateGameUserInfoListener) {
        GamePlayerInfoManager.getInstance().setUpdateGameUserInfoListener(updateGameUserInfoListener);
    }

    /**
     * 设置游戏版本号
     *
     * @param version 游戏的版本
     */
    public static void setGameVersion(String version) {
        IxriZaCore.setGameVersion(version);
    }


    /**
     * SDK 设置游戏渠道信息
     *
     * @param channel 游戏的渠道
     */
    public static void setGameChannel(String channel) {
        IxriZaCore.setGameChannel(channel);
    }

    /**
     * 设置游戏审核状态
     *
     * @param isReviewing 是否处于审核状态，
     */
    public static void setGameReviewing(boolean isReviewing) {
        IxriZaCore.setGameReviewing(isReviewing);
    }

    /**
     * 获取Sdk当前状态
     *
     * @return 1：基础初始化完成，2：初始化完成
     * */
    public static int getSdkStatus(){
        return IxriZaCore.STAGE.get();
    }

    /**
     * 通过 CMP 流程完成初始化
     * @param activity
     */
    public static void startCmpAndInit(final Activity activity) {
        initWithCmp(activity);
    }

    /**
     * CMP 流程结束后完成初始化
     * @param activity
     */
    public static void initWithCmp(final Activity activity) {
        // Both continuations passed to requestConsent run the same full init with hasCmp true, so
        // fullyInit leaves consent to the CMP flow instead of forcing it on every module.
        IxriZaCmp.requestConsent(activity, new Function0<Unit>() {
            @Override
            public Unit invoke() {
                initFully(activity, true);
                return null;
            }
        }, new Function0<Unit>() {
            @Override
            public Unit invoke() {
                initFully(activity, true);
                return null;
            }
        });
    }

    public static void initFully(Activity activity, boolean hasCmp) {
        fullyInit(activity, hasCmp);
    }

    /**
     * 接入方调用 SDK 初始化
     *
     * @param activity 当前的Activity
     */
    public static void fullyInit(Activity activity, boolean hasCmp) {
        // Checked before anything else, so a null activity causes no stage or report change.
        if (activity == null) {
            throw new IllegalArgumentException("初始化SDK失败，传入的 activity 不能为 null");
        }

        LogUtil.d("fullyInit called, isCmpIntegrated:" + SDKConfigManager.isCmpIntegrated());

        // Without a CMP flow, either because it is not integrated or because the caller skipped
        // it, every configured module that offers a CMP service is given consent true before any
        // module starts.
        if (!SDKConfigManager.isCmpIntegrated() || !hasCmp) {
            applyCmpConsent(SDKConfigManager.getCurrentModulesInitRouterPathList());
        }
        // partiallyInit has already started the modules on the auto-init list, so only the rest
        // start here. For example, routes [a, b, c] with auto list [a] initializes b and then c,
        // in config order.
        List<String> autoInitList = SDKConfigManager.getAutoInitRouteList();
        List<String> routeList = SDKConfigManager.getCurrentModulesInitRouterPathList();
        List<String> needManualInitList = new ArrayList<>(routeList.size());
        for(String route : routeList){

            if(!autoInitList.contains(route)){
                needManualInitList.add(route);
            }
        }
        initModules(activity, needManualInitList);

        // Activation and startup are reported before STAGE becomes 2.
        ReportManager.getInstance().reportActivate();
        ReportManager.getInstance().reportStartup();
        // 标记第三方完成
        IxriZaCore.STAGE.set(2);
        // 上报 init完成日志
        Map<String, String> reportValues = new HashMap<>(1);
        IxriZaReport.report("1000104", reportValues);
        // Fires the third-party callback now that STAGE is 2.
        notifyThirdComplete();
    }

    /**
     * 根据相应的语言设置SDK语言，和设备当前的语言无关，可以和游戏语言绑定
     *
     * @param languageIndex 语言序号
     */
    public static void setGameLanguage(int languageIndex) {
        try {
            // Any throwable from the index lookup or from the language change is logged instead of
            // reaching the game. A null result is passed on, and the overload posts no event for
            // it.
            IxriZaLanguage language = IxriZaLanguage.getLanguageByIndex(languageIndex);
            setGameLanguage(language);
        } catch (Throwable throwable) {
            IxriZaLogger.logError("common", throwable);
        }

    }

    /**
     * Returns its argument so the call can be used as an expression.
     */
    public static long setInitCost(long initCostMillis) {
        OneMTSDK.initCostMillis = initCostMillis;
        return initCostMillis;
    }

    public static SdkInitCallback setPrimaryInitCallback(SdkInitCallback initCallback) {
        OneMTSDK.primaryInitCallback = initCallback;
        return initCallback;
    }

    public static SdkInitCallback setThirdPartyInitCallback(SdkInitCallback initCallback) {
        OneMTSDK.thirdPartyInitCallback = initCallback;
        return initCallback;
    }

    public static AtomicBoolean getThirdPartyInitDone() {
        return thirdPartyInitDone;
    }

    /**
     * 设置官网服 http 环境
     *
     * @param environment {@link OneMTSDKHttpEnvironment#DEV}，
     *                    {@link OneMTSDKHttpEnvironment#DEBUG}，
     *                    {@link OneMTSDKHttpEnvironment#BETA}
     */
    public static void setAppEnvironment(OneMTSDKHttpEnvironment environment) {
        IxriZaCore.setAppEnvironment(environment);
    }

    /**
     * 调试环境
     *
     */
    @Deprecated
    public static void setDebugHttpEnvironment() {
        IxriZaCore.setDebugHttpEnvironment();
    }

    /**
     * Beta环境
     *
     */
    @Deprecated
    public static void setBetaHttpEnvironment() {
        IxriZaCore.setBetaHttpEnvironment();
    }

    /**
     * 设置日志级别
     *
     * @param logLevel
     */
    public static void setLogLevel(@IxriZaLogLevel int logLevel) {
        LogUtil.setLogLevel(logLevel);
    }

    /**
     * 获取当前 SDK_VERSION
     *
     * @return 返回sdk 版本号
     */
    @Deprecated
    public static String getSdkVersion() {
        return SDK_VERSION;
    }


    /**
     * 获取系统当前语言 无 第三方 修改的语言
     */
    public static Locale getSystemLocale() {
        return IxriZaCore.getSystemLocale();
    }

    /**
     * 第三方初始化接口
     *
     * @param activity
     * @param extras       可选参数，"cmp" 为 false 时不走 CMP 流程
     * @param initCallback 初始化完成回调
     */
    public static void initThirdParty(final Activity activity, final JSONObject extras, final SdkInitCallback initCallback) {
        // The callback is stored first, so even a repeat call changes which callback receives the
        // completion.
        AppUtil.executeOnMainThread(activity, new Runnable() {
            @Override
            public void run() {
                setThirdPartyInitCallback(initCallback);
                CheckUtil.mustCallAfterSdkBasicallyInitialize();
                // A repeat call does not start init again; it only re-fires the callback if STAGE
                // is already 2.
                if(getThirdPartyInitDone().get()){
                    checkThirdComplete();
                } else {
                    Map<String, String> reportValues = new HashMap<>(1);
                    IxriZaReport.report("1000100", reportValues);
                    boolean containsCmp = true;
                    if (extras != null) {
                        // CMP is used unless extras explicitly holds "cmp": false; a null extras
                        // or a missing key counts as true.
                        containsCmp = extras.optBoolean("cmp", true);
                    }
                    // The CMP path runs only when the config integrates CMP and the caller did not
                    // opt out. Otherwise fullyInit runs at once with hasCmp false, which applies
                    // consent to all modules.
                    if (SDKConfigManager.isCmpIntegrated() && containsCmp) {

                        IxriZaReport.report("1000101", new HashMap<String, String>(1));
                        initWithCmp(activity);
                    } else {
                        initFully(activity, false);
                    }
                }
                // Set after either branch; on the CMP path, the full init may still be waiting for
                // consent when this runs.
                getThirdPartyInitDone().set(true);

            }
        });
    }

    public static boolean isBasicallyInitialized() {
        // True at STAGE 1 and 2; the register methods use it to fire late registrations at once.
        return IxriZaCore.STAGE.get() >= 1;
    }

    /**
     * 上报 SDK 耗时
     */
    public static void reportInitCost() {

        reportAdidCost();


    }

    public static void notifyBaseCompleteDispatch() {
        notifyBaseComplete();
    }

    /**
     * Returns the live set itself, not a copy.
     */
    public static Set getInnerInitCallbacks() {
        return innerInitCallbacks;
    }

    public static void partiallyInit(Context context) {
        // Basic init needs an Activity, so a plain Context or null is rejected with an exception.
        if (!(context instanceof Activity)) {
            throw new IllegalArgumentException("初始化SDK失败，传入的 activity 不能为 null");
        }
        LogUtil.d("partiallyInit called, isCmpIntegrated:" + SDKConfigManager.isCmpIntegrated());
        Activity activity = (Activity) context;
        // The logger environment is chosen before IxriZaLogger.init. The release environment calls
        // neither setter.
        if (IxriZaCore.getHttpEnvironment() == OneMTSDKHttpEnvironment.DEBUG) {
            IxriZaLogger.setDebugEnvironment();
        } else if (IxriZaCore.getHttpEnvironment() == OneMTSDKHttpEnvironment.BETA) {
            IxriZaLogger.setBetaEnvironment();
        }
        // The logger is initialized before module init, which reports config errors through
        // IxriZaLogger.
        IxriZaLogger.init(IxriZaCore.getApplication(), new LogSDKInfoProvider());

        List<String> autoInitList = SDKConfigManager.getAutoInitRouteList();
        initModules(activity, autoInitList);
    }

    public static void initModules(Activity activity, List<String> moduleInitRouterPathList) {
        // A null list is ignored.
        if (moduleInitRouterPathList == null) {
            return;
        }

        SDKConfig sdkConfig = SDKConfigManager.getSDKConfig();

        for (String routerPath : moduleInitRouterPathList) {
            // Blank route entries are skipped without logging.
            if (TextUtils.isEmpty(routerPath)) {
                continue;
            }
            LogUtil.i("OneMTSDK", "自动初始化模块开始：" + routerPath);
            // The router resolves the path to a module service; a path that yields null is treated
            // as a config error below.
            IModuleService moduleService = (IModuleService) RouterManager.getInstance().build(routerPath).navigation();
            if (moduleService != null) {
                moduleService.initModule(activity, sdkConfig);
                LogUtil.i("OneMTSDK", "初始化模块成功：" + routerPath);
                continue;
            }
            try {
                Map<String, String> extraInfo = new HashMap<String, String>(5);
                extraInfo.put("where", "OneMTSDK|init");
                extraInfo.put("what", "初始化SDK失败，请检查onemt-sdk-config.json配置文件中的 " + routerPath + " 是否正确");
                IxriZaLogger.logInfo("common", "sdkConfig", extraInfo);
            } catch (Throwable e) {
                LogUtil.e(Log.getStackTraceString(e));
            }
            // Outside release mode, a bad path stops init with an exception after the log entry
            // above; in release mode the loop moves on to the next path.
            if (!IxriZaCore.isHttpEnvironmentReleaseMode()) {
                throw new IllegalArgumentException("初始化SDK失败，请检查onemt-sdk-config.json配置文件中的 " + routerPath + " 是否正确");
            }
        }
    }

    public static void applyCmpConsent(List<String> moduleInitRouterPathList) {
        if (moduleInitRouterPathList == null) {
            return;
        }
        for (String routerPath : moduleInitRouterPathList) {
            // Paths that do not resolve to an ICmpModuleService are skipped; each one that does is
            // granted consent.
            ICmpModuleService cmpModuleService = ServiceLocator.getService(routerPath, ICmpModuleService.class);
            if (cmpModuleService != null) {
                LogUtil.d("初始化CMP组件:" + routerPath);
                cmpModuleService.applyConsent(true);
            }
        }
    }

    /**
     * 上传日志
     */
    public static void uploadLogs(FileUploaderCallback callback) {
        // Passes the application context along with the caller's callback, which receives the
        // upload result.
        LogUploaderUtil.upload(IxriZaCore.getApplicationContext(), callback);
    }

    /**
     * 返回接入的sdk配置
     * @see SDKConfig
     */
    public static Map<String, Object> getSdkConfig() {
        // Converts the current SDKConfig to a map through Gson, so the keys follow the config's
        // serialized field names.
        return GsonUtil.parseToMap(SDKConfigManager.getSDKConfig());
    }

    /**
     * 游戏客户端响应服务器掉线，通知SDK服务器已掉线
     */
    public static void gameOffline() {
        IxriZaCore.gameOffline();
    }

    /**
     * 游戏客户端重新连上服务器，通知SDK服务器已重新连上
     */
    public static void gameReline() {
        IxriZaCore.gameReline();
    }
}

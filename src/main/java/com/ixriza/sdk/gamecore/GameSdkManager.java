/*
 * Keeps process-wide static state for the game SDK and relays it over the default EventBus. init
 * stores the host activity, its application context, the app id, client key and channel, and
 * arranges for the activity reference to be dropped when that activity is destroyed. The post
 * methods broadcast a GameCoreEvent or payload-free events to subscribers. The chosen language
 * lives in a static field; setLanguage applies it to the held activity through applyLocale, which
 * other contexts can call directly. Raw server responses are forwarded to the shared request
 * client, and setRequestServer installs the server that outgoing requests are sent to.
 */
package com.ixriza.sdk.gamecore;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.DisplayMetrics;

import com.ixriza.sdk.gamecore.event.GameCoreEvent;
import com.ixriza.sdk.gamecore.event.LanguageChangedEvent;
import com.ixriza.sdk.gamecore.event.RequestRefreshEvent;
import com.ixriza.sdk.gamecore.event.SdkReadyEvent;
import com.ixriza.sdk.gamecore.request.GameRequestManager;
import com.ixriza.sdk.gamecore.request.GameRequestProvider;
import com.ixriza.sdk.gamecore.request.IGameRequestServer;

import org.greenrobot.eventbus.EventBus;

import java.util.Locale;

public class GameSdkManager {
    public static Context context;
    public static Activity activity;
    public static String appId;
    public static String clientKey;
    /**
     * Uuid of the most recently posted game request event; every postGameRequestEvent call
     * overwrites it.
     */
    public static String requestId;
    public static String channel;

    /**
     * English until setLanguage is called; isRtlLanguage and applyLocale read it.
     */
    public static Language language = Language.ENGLISH;

    /**
     * The activity is kept until it is destroyed, while context holds its application context.
     */
    public static void init(Activity activity, String appId, String clientKey, String channel) {
        GameSdkManager.activity = activity;
        // The application context is stored separately, so context stays usable after the activity
        // field is cleared on destroy.
        GameSdkManager.context = activity.getApplicationContext();
        GameSdkManager.appId = appId;
        GameSdkManager.clientKey = clientKey;
        GameSdkManager.channel = channel;
        clearOnDestroy(activity);
    }

    /**
     * Registers a listener that nulls the static activity field when this particular activity is
     * destroyed, then unregisters itself so it runs only once.
     */
    private static void clearOnDestroy(final Activity held) {
        held.getApplication().registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override public void onActivityCreated(Activity a, Bundle b) {}
            @Override public void onActivityStarted(Activity a) {}
            @Override public void onActivityResumed(Activity a) {}
            @Override public void onActivityPaused(Activity a) {}
            @Override public void onActivityStopped(Activity a) {}
            @Override public void onActivitySaveInstanceState(Activity a, Bundle b) {}
            @Override public void onActivityDestroyed(Activity a) {
                // Lifecycle callbacks fire for every activity in the application, so the
                // destruction of any other activity is ignored.
                if (a != held) {
                    return;
                }
                // Clears the field only if it still points at this activity; after a later init
                // with another activity, that newer reference is kept.
                if (GameSdkManager.activity == held) {
                    GameSdkManager.activity = null;
                }
                held.getApplication().unregisterActivityLifecycleCallbacks(this);
            }
        });
    }

    public static void postGameRequestEvent(String event, String param, int callBackId, String uuid) {
        // The uuid is recorded before posting, so subscribers handling the event can read it back
        // from requestId.
        requestId = uuid;
        EventBus.getDefault().post(new GameCoreEvent(event, param, callBackId, uuid));
    }

    public static void postRequestRefreshEvent() {
        EventBus.getDefault().post(new RequestRefreshEvent());
    }

    public static void postLanguageChangedEvent() {
        EventBus.getDefault().post(new LanguageChangedEvent());
    }

    /**
     * True only for Arabic and Farsi; a null language counts as left-to-right.
     */
    public static boolean isRtlLanguage() {
        return language != null
                &&
                (language == Language.ARABIC
                        || language == Language.FARSI);
    }

    /**
     * Updates the held activity's resources immediately only while init has run and that activity
     * is not yet destroyed; other contexts must call applyLocale themselves.
     */
    public static void setLanguage(Language lang) {
        language = lang;

        if (activity != null) {
            applyLocale(activity);
        }
    }

    /**
     * Picks a Locale per Language constant, for example TURKISH gives new Locale("tr"), and writes
     * it into the given context's resource configuration.
     */
    public static void applyLocale(Context context) {
        Language lang = GameSdkManager.language;
        Resources resources = context.getResources();
        Configuration configuration = resources.getConfiguration();
        DisplayMetrics metrics = resources.getDisplayMetrics();

        // Every constant except ENGLISH has its own branch; ENGLISH and a null language fall
        // through to the final English default.
        if (lang == Language.ARABIC) {
            configuration.locale = new Locale("ar");
        } else if (lang == Language.DEUTSCH) {
            configuration.locale = Locale.GERMAN;
        } else if (lang == Language.FRENCH) {
            configuration.locale = Locale.FRENCH;
        } else if (lang == Language.ESPANOL) {
            configuration.locale = new Locale("es");
        } else if (lang == Language.PORTUGAL) {
            configuration.locale = new Locale("pt");
        } else if (lang == Language.RUSSIAN) {
            configuration.locale = new Locale("ru");
        } else if (lang == Language.FARSI) {
            configuration.locale = new Locale("fa");
        } else if (lang == Language.ITALIAN) {
            configuration.locale = new Locale("it");
        } else if (lang == Language.TURKISH) {
            configuration.locale = new Locale("tr");
        } else if (lang == Language.KOREAN) {
            configuration.locale = new Locale("ko");
        } else if (lang == Language.JAPANESE) {
            configuration.locale = new Locale("ja");
        } else if (lang == Language.THAI) {
            configuration.locale = new Locale("th");
        } else if (lang == Language.INDONESIAN) {
            configuration.locale = new Locale("in");
        } else if (lang == Language.POLISH) {
            configuration.locale = new Locale("pl");
        } else if (lang == Language.ROMANIAN) {
            configuration.locale = new Locale("ro");
        } else if (lang == Language.DUTCH) {
            configuration.locale = new Locale("nl");
        } else if (lang == Language.VIETNAMESE) {
            configuration.locale = new Locale("vi");
        } else if (lang == Language.SWEDISH) {
            configuration.locale = new Locale("sv");
        } else if (lang == Language.SIMPLIFIED_CHINESE) {
            configuration.locale = Locale.SIMPLIFIED_CHINESE;
        } else if (lang == Language.TRADITIONAL_CHINESE) {
            configuration.locale = Locale.TRADITIONAL_CHINESE;
        } else {
            //其余的语言都默认使用英文语言
            configuration.locale = Locale.ENGLISH;
        }

        // The Configuration from getConfiguration was modified in place; updateConfiguration
        // pushes it into the resources so resources loaded afterwards use the new locale.
        resources.updateConfiguration(configuration, metrics);
    }

    /**
     * The shared GameRequestClient decodes the string, parses it and completes the pending request
     * whose id it carries.
     */
    public static void handleResponse(String resp) {
        GameRequestProvider.getRequestClient().onReceiveResponse(resp);
    }


    /**
     * Until a server is installed, GameRequestClient.request drops every request without calling
     * its callback.
     */
    public static void setRequestServer(IGameRequestServer server) {
        GameRequestManager.getInstance().setGameRequestServer(server);
    }

    public static void postSdkReadyEvent() {
        EventBus.getDefault().post(new SdkReadyEvent());
    }
}

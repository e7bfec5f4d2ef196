/*
 * Static bridge between the Lua game scripts and Android, Firebase and the IxriZa SDK classes. Lua
 * calls these static methods, and most of them post their SDK work to the UI thread with
 * runOnUiThread. Results go back as a call to a named global Lua function, posted to the GL thread
 * with a plain string or a small JSON string. init must run first, because it fills the shared
 * static activity and the Firebase Analytics handle that most methods dereference. Listeners
 * registered here for login, unread counts, support actions, sharing, voice and avatars turn each
 * SDK event into one of those Lua calls.
 */
package org.cocos2dx.lua;

import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Debug;
import android.util.Base64;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.JsonParser;
import com.ixriza.sdk.callback.share.ShareCallback;
import com.ixriza.sdk.callback.social.game.GameActionCallback;
import com.ixriza.sdk.callback.social.game.GameSupportAction;
import com.ixriza.sdk.callback.social.message.OnCommunityUnreadMessageCountListener;
import com.ixriza.sdk.callback.social.message.OnEventNoticeUnreadMessageCountListener;
import com.ixriza.sdk.callback.social.message.OnFAQUnreadMessageCountListener;
import com.ixriza.sdk.component.permission.OnPermissionResultListener;
import com.ixriza.sdk.component.util.SharedPrefUtil;
import com.ixriza.sdk.core.IxriZaLanguage;
import com.ixriza.sdk.entry.IxriZaAccount;
import com.ixriza.sdk.entry.IxriZaCommunity;
import com.ixriza.sdk.entry.OneMTFAQ;
import com.ixriza.sdk.entry.IxriZaPush;
import com.ixriza.sdk.entry.IxriZaReport;
import com.ixriza.sdk.entry.OneMTSDK;
import com.ixriza.sdk.entry.IxriZaShare;
import com.ixriza.sdk.entry.IxriZaSupport;
import com.ixriza.sdk.portrait.IxriZaAvatar;
import com.ixriza.sdk.portrait.callback.GetLatestAvatarInfoCallback;
import com.ixriza.sdk.portrait.callback.OnReportAvatarCallback;
import com.ixriza.sdk.portrait.callback.OnSubmitAvatarCallback;
import com.ixriza.sdk.portrait.entity.GetLatestAvatarInfoResp;
import com.ixriza.sdk.portrait.entity.SubmitAvatarResp;
import com.ixriza.sdk.user.base.OnUserCallbackListener;
import com.ixriza.sdk.user.base.model.IxriZaUserInfo;
import com.ixriza.sdk.voice.msgvoice.MsgVoiceCallback;
import com.ixriza.sdk.voice.msgvoice.IxriZaMsgVoice;

import io.reactivex.annotations.NonNull;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.cocos2dx.lib.ScriptException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserSDKManager {
    private static final String USER_SDK_MANAGER = "USER_SDK_MANAGER";
    /**
     * Activity stored by init and null until then. It serves as the Context, as the poster for
     * UI-thread and GL-thread work, and as the parent for SDK screens. Any method that reaches it
     * before init throws a NullPointerException.
     */
    private static Cocos2dxActivity instance;
    /**
     * Analytics handle created in init from the same activity. setFabricAnalyticsEnable,
     * setFabricEnable and the postEvent2Fabric methods read it, so they also depend on init having
     * run.
     */
    private static FirebaseAnalytics mFirebaseAnalytics;

    /**
     * URL-decodes a UTF-8 percent-encoded string, turning + into a space and %XX escapes into
     * bytes, so "a%3D1+b" becomes "a=1 b". Any failure is printed and yields null, for example a
     * null argument or a malformed escape such as "%G1". The JSON-reading methods below pass that
     * result straight to JSONObject.
     */
    static public String decodeParameter(String str) {
        try {
            return URLDecoder.decode(str, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Counterpart of decodeParameter: spaces become + and reserved characters become %XX of their
     * UTF-8 bytes, so "a=1 b" becomes "a%3D1+b". Only the unsupported-encoding exception is
     * caught, and UTF-8 is a standard charset every Java runtime has.
     */
    static public String encodeParameter(String str) {
        try {
            return URLEncoder.encode(str, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Adds a breadcrumb line to Crashlytics. It is attached to the next crash or recorded
     * exception report rather than sent by itself.
     */
    static public void fabricLog(String msg) {
        FirebaseCrashlytics.getInstance().log(msg);
    }

    /**
     * Returns the key from TargetConfigure unchanged, on the calling thread.
     */
    static public String getAppKey() {
        TargetConfigure.getAppKey();
        return TargetConfigure.getAppKey();
    }

    /**
     * Reads versionName of the installed package through PackageManager, using instance, so init
     * must have run. The literal is only the fallback kept when getPackageInfo throws
     * NameNotFoundException.
     */
    static public String getAppVersion() {
        String appVersion = "1.6.1";
        PackageManager manager = instance.getPackageManager();
        PackageInfo info = null;
        try {
            info = manager.getPackageInfo(instance.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // info stays null only when the lookup above threw.
        if (info != null) {
            appVersion = info.versionName;
        }
        return appVersion;
    }

    /**
     * System-wide available RAM from ActivityManager.MemoryInfo, in whole megabytes with the
     * fraction truncated. For example, 1,610,612,736 bytes divided by 1024 twice gives 1536.
     */
    static public int getAvailableMemory() {
        ActivityManager am = (ActivityManager) instance.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(mi);
        // available memory in MB
        int realMi = (int) (mi.availMem/1024/1024);
        return realMi;
    }

    /**
     * Gathers system and process memory figures into one JSON string for Lua. freeMem, totalMem
     * and isSysMemLow come from ActivityManager.MemoryInfo, in bytes. memClass and largeMemClass
     * are the per-app heap limits in megabytes. maxMem, tMem and fMem are the Java heap ceiling,
     * the current heap size and its free part, in bytes. nhs and nhsUsed are the native heap size
     * and its allocated part.
     */
    static public String getMemInfo() {
        ActivityManager am = (ActivityManager) instance.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(mi);

        float memClass = am.getMemoryClass();
        float largeMemClass = am.getLargeMemoryClass();

        // Held as float, so the JSON shows these as decimals, and byte counts are kept only to
        // float precision of about seven significant digits.
        float maxMem = Runtime.getRuntime().maxMemory();
        float tMem = Runtime.getRuntime().totalMemory();
        float fMem = Runtime.getRuntime().freeMemory();

        float mNhs = (android.os.Debug.getNativeHeapSize());
        float mNhsUsed = Debug.getNativeHeapAllocatedSize();


        // Java heap in use is the heap currently claimed minus its free part. proportion is that
        // share of the ceiling: 96 MB used of a 256 MB maxMemory gives 0.375.
        float mTrueUsedMem = (tMem - fMem);
        float proportion = mTrueUsedMem / maxMem;

        JSONObject data = new JSONObject();
        try {
            // availMem and totalMem are longs, so they go into the JSON as whole numbers, unlike
            // the float fields that follow.
            data.put("freeMem", mi.availMem);
            data.put("totalMem", mi.totalMem);
            data.put("isSysMemLow", mi.lowMemory);
            data.put("memClass", memClass);
            data.put("largeMemClass", largeMemClass);
            data.put("maxMem", maxMem);
            data.put("tMem", tMem);
            data.put("fMem", fMem);
            data.put("nhs", mNhs);
            data.put("nhsUsed", mNhsUsed);
            data.put("proportion", proportion);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return data.toString();
    }

    /**
     * Returns 3 when any known network is a connected Wi-Fi network, otherwise 0. A device on
     * cellular data alone also gets 0, and no other value is produced here.
     */
    static public int getNetworkState() {
        ConnectivityManager connManager = (ConnectivityManager) instance.getSystemService(Context.CONNECTIVITY_SERVICE);
        boolean isWifi = isConnectedWifi(connManager);
        return isWifi ? 3 : 0;
    }

    /**
     * Needs init, because the preferences file is opened through instance. Only state 2 is ever
     * rewritten. Every other value from pushAuthorizationState is returned as is, and a 2 stays 2
     * once hasRequested is true.
     */
    static public int getPushNotificationState() {
        // Reads the "IxriZaPush" preferences file. A missing "hasRequested" key counts as false,
        // which means not yet requested.
        SharedPrefUtil util = new SharedPrefUtil(instance, "IxriZaPush");
        boolean hasRequested = util.getBoolean("hasRequested", false);
        int state = IxriZaPush.pushAuthorizationState();
        if (state == 2 && !hasRequested) {
            // denied without having been requested counts as not determined
            state = 0;
        }
        return state;
    }

    /**
     * Must run before any other method that uses instance or mFirebaseAnalytics. Crashlytics
     * collection is switched off at each start and is turned on again only by
     * setFabricCrashlyticsEnable or setFabricEnable.
     */
    static public void init(Cocos2dxActivity activity, Bundle bundle) {
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(activity);
        //Fabric 选项
        FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(false);
        instance = activity;
        // The same isBeta flag drives both the HTTP environment and the IM module's beta mode, so
        // both parts of the SDK point at the same environment. The game channel is set after that.
        if (TargetConfigure.isBeta()) {
            OneMTSDK.setBetaHttpEnvironment();
        }
        com.ixriza.sdk.im.base.common.Environment.setBetaMode(TargetConfigure.isBeta());
        OneMTSDK.setGameChannel(TargetConfigure.getChannel());
        IxriZaAvatar.init(300);
        // Registered during init so support-screen actions reach Lua for the whole session without
        // a separate call from Lua.
        setBehaviorListener();
    }

    /**
     * Opens a store details page for this app's own package through an ACTION_EDIT intent with a
     * custom URI scheme. It runs on the calling thread. If no app can handle the intent,
     * startActivity throws ActivityNotFoundException to the caller.
     */
    static public void ir_bazzer_goto_reviewPage() {
        final Intent intent = new Intent(Intent.ACTION_EDIT);
        intent.setData(Uri.parse("bazaar://details?id=" + instance.getPackageName()));
        // setPackage limits resolution to that single app, so no chooser appears and other apps
        // that understand the URI are ignored.
        intent.setPackage("com.farsitel.bazaar");
        instance.startActivity(intent);
    }

    /**
     * Walks every network the ConnectivityManager reports and stops at the first one whose
     * NetworkInfo is of Wi-Fi type and connected. A network with null info is skipped. With an
     * empty array the loop does not run and the result is false. getAllNetworks needs API level
     * 21, which is what the annotation marks.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private static boolean isConnectedWifi(@NonNull ConnectivityManager connectivityManager) {
        boolean isWifi = false;
        Network[] networks = connectivityManager.getAllNetworks();
        for (Network network : networks) {
            NetworkInfo networkInfo = connectivityManager.getNetworkInfo(network);
            if (networkInfo != null && networkInfo.getType() == ConnectivityManager.TYPE_WIFI && networkInfo.isConnected()) {
                isWifi = true;
                break;
            }
        }
        return isWifi;
    }

    /**
     * Maps a support-screen action to a command of the form "name@false" and posts it to the Lua
     * global userSDKManager_SDK2LuaEventDispose. For example, OpenMailList sends
     * "openMailView@false". An action not listed leaves retStr empty, and the empty string is
     * still sent, so the Lua handler receives "" for those. Enum constants are compared by
     * identity, which is exact for enums.
     */
    static public void javaEvent2LuaDispose(final GameSupportAction action) {
        String retStr = "";
        if (action == GameSupportAction.OpenGameMall) {
            retStr = "openRechargeView@false";
        } else if (action == GameSupportAction.OpenEventCenter) {
            retStr = "openEventCenterView@false";
        } else if (action == GameSupportAction.OpenInfoCenter) {
            retStr = "openNoticeBorad@false";
        } else if (action == GameSupportAction.OpenMailList) {
            retStr = "openMailView@false";
        }

        // Copied into a final local because the anonymous Runnable can capture only effectively
        // final values, and retStr is reassigned above.
        final String finalCommand = retStr;
        // Lua is called on the GL thread, where the Cocos2d-x engine runs the scripts.
        // runOnGLThread queues the call, so it runs after this method has returned. Every other
        // callback in this class takes the same route.
        instance.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("userSDKManager_SDK2LuaEventDispose", finalCommand);
            }
        });
    }

    /**
     * Turns a named game event into the matching no-argument IxriZaReport call on the UI thread.
     * postType must match a case label exactly, including case, and an unknown name posts a task
     * that does nothing. jsonStr is parsed on the calling thread first, so it must hold a JSON
     * object; otherwise Gson throws there and nothing is posted.
     */
    static public void report2firebase(final String postType, String jsonStr) {
        new JsonParser().parse(jsonStr).getAsJsonObject();
        instance.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                switch (postType) {
                    case "startPay":
                        IxriZaReport.reportStartCheckOut();
                        break;
                    case "cancelPay":
                        IxriZaReport.reportCancelPay();
                        break;
                    case "consumerGold":
                        IxriZaReport.reportConsumerGold();
                        break;
                    case "reportShare":
                        IxriZaReport.reportShare();
                        break;
                    case "enterRechargePop":
                        IxriZaReport.reportEnterGiftBagStore();
                        break;
                    case "enterRechargeView":
                        IxriZaReport.reportEnterGameStore();
                        break;
                    case "jointAlliance":
                        IxriZaReport.reportJoinGroup();
                        break;
                    case "reportGetGift":
                        IxriZaReport.reportGetGift();
                        break;
                    case "reportPvp":
                        IxriZaReport.reportPvp();
                        break;
                    case "reportAlliance":
                        IxriZaReport.reportAlliance();
                        break;
                }
            }
        });

    }

    /**
     * Answers whether the current account is bound to the named login platform, asking
     * IxriZaAccount with the matching enum constant on the calling thread. Only the four
     * lower-case names are recognised. Any other string returns false without asking the SDK, and
     * a null string makes the switch throw NullPointerException.
     */
    static public boolean returnAccountBindType(String typeStr) {
        boolean ret = false;
        switch (typeStr) {
            case "facebook":
                ret = IxriZaAccount.getUserBindStatus(IxriZaAccount.IxriZaUserPlatform.FACEBOOK);
                break;
            case "google":
                ret = IxriZaAccount.getUserBindStatus(IxriZaAccount.IxriZaUserPlatform.GOOGLE);
                break;
            case "instagram":
                ret = IxriZaAccount.getUserBindStatus(IxriZaAccount.IxriZaUserPlatform.INSTAGRAM);
                break;
            case "email":
                ret = IxriZaAccount.getUserBindStatus(IxriZaAccount.IxriZaUserPlatform.EMAIL);
                break;
            default:
                break;
        }
        return ret;
    }

    /**
     * The language is chosen right away on the calling thread, and only the SDK call is posted to
     * the UI thread. So a bad index never reaches the SDK; it has already become ENGLISH.
     */
    static public void setLanguage(int languageIndex) {
        IxriZaLanguage newLanguage;

        try {
            // The index is treated as an ordinal of IxriZaLanguage, so the Lua side's numbering
            // must follow the enum's declaration order. Any index outside 0..values().length-1,
            // including a negative one, falls back to ENGLISH.
            newLanguage  = IxriZaLanguage.values()[languageIndex];
        } catch (ArrayIndexOutOfBoundsException e) {
            newLanguage = IxriZaLanguage.ENGLISH;
        }
        final IxriZaLanguage finalLanguage = newLanguage;
        instance.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                OneMTSDK.setGameLanguage(finalLanguage);
            }
        });
    }

    /**
     * Posts two independent tasks: the bind-account screen goes to the UI thread, and the Lua
     * callback UserSDKManager_SdkBindCallBack with an empty string goes to the GL thread. The Lua
     * call does not wait for or report the outcome of the binding screen.
     */
    static public void showBindView() {
        instance.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                IxriZaAccount.showBindAccountView(instance);
            }
        });

        // This Lua global starts with a capital U, unlike the other callbacks, so the script must
        // define it with exactly this spelling.
        instance.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("UserSDKManager_SdkBindCallBack","");
            }
        });
    }

    /**
     * Uses the Context it is given rather than instance, so it can run before init. For each
     * signing certificate of the package, it hashes the bytes with the "SHA" algorithm (SHA-1) and
     * Base64-encodes the digest. A new MessageDigest is taken per signature so digests of
     * different certificates never mix. Lookup and algorithm errors are printed and end the loop.
     */
    static public void showHashKey(Context context) {
        PackageInfo info;
        try {
            info = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            for (Signature sign : info.signatures) {
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(sign.toByteArray());
                Base64.encodeToString(md.digest(), Base64.DEFAULT);
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }


    }

    /**
     * Cancels the current voice capture on the UI thread; no Lua callback is sent.
     */
    static public void cancelCapture() {
        instance.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                IxriZaMsgVoice.cancelCapture();
            }
        });
    }

    /**
     * Starts voice capture on the UI thread. Each progress tick is sent to
     * userSDKManager_captureProgressCallBack as {"decibel":…, "timeInterval":…}. The captured
     * clip's id reaches Lua through stopCapture.
     */
    static public void capture() {
        instance.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                IxriZaMsgVoice.capture(new MsgVoiceCallback.OnCaptureListener() {
                    @Override
                    public void onFailed(int errCode) {
                    }

                    @Override
                    public void onProgress(float db, int duration) {
                        // A fresh JSONObject per tick is turned into a String before posting, so
                        // the GL-thread task carries a fixed string that later ticks cannot
                        // change.
                        JSONObject data = new JSONObject();
                        try {
                            data.put("decibel", db);
                            data.put("timeInterval", duration);
                            final String jsonDataString = data.toString();
                            instance.runOnGLThread(new Runnable() {
                                @Override
                                public void run() {
                                    Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("userSDKManager_captureProgressCallBack", jsonDataString);
                                }
                            });
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onCaptureAutoStop(String localIdentifier, int duration) {
                    }
                });
            }
        });
    }

    /**
     * Opens the avatar capture flow on the UI thread and reports to Lua. Errors and successes both
     * go to userSDKManager_popSelectAvatarMenuSuccess, told apart by isSuccess. An error carries
     * errorCode, for example {"isSuccess":false,"errorCode":5}, while a success carries status and
     * uploadTime. The in-between uploading state goes to
     * userSDKManager_popSelectAvatarMenuUploding as {"uploading":true}.
     */
    static public void captureAvatar() {
        instance.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The callbacks post to the GL thread themselves, so they do not depend on which
                // thread the SDK calls them from.
                IxriZaAvatar.captureAvatar(instance, new OnSubmitAvatarCallback() {
                    @Override
                    public void onError(int errorCode) {
                        JSONObject data = new JSONObject();
                        try {
                            data.put("isSuccess", false);
                            data.put("errorCode", errorCode);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        final String dataJson = data.toString();
                        instance.runOnGLThread(new Runnable() {
                            @Override
                            public void run() {
                                Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("userSDKManager_popSelectAvatarMenuSuccess", dataJson);
                            }
                        });
                    }

                    @Override
                    public void onSuccess(SubmitAvatarResp resp) {
                        JSONObject data = new JSONObject();
                        try {
                            data.put("status", resp.getStatus());
                            data.put("uploadTime", resp.getUploadTime());
                            data.put("isSuccess", true);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        final String dataJson = data.toString();
                        instance.runOnGLThread(new Runnable() {
                            @Override
                            public void run() {
                                Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("userSDKManager_popSelectAvatarMenuSuccess", dataJson);
                            }
                        });
                    }

                    @Override
                    public void onUploading() {
                        JSONObject data = new JSONObject();
                        try {
                            data.put("uploading", true);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        final String dataJson = data.toString();
                        instance.runOnGLThread(new Runnable() {
                            @Override
                            public void run() {
                                Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("userSDKManager_popSelectAvatarMenuUploding", dataJson);
                            }
                        });
                    }
                });
            }
        });

    }

    /**
     * Throws an unchecked exception inside a UI-thread task. Nothing on the main looper catches
     * it, so the process ends with an uncaught NullPointerException, which the platform's crash
     * handling then sees.
     */
    static public void causeACrash() {
        instance.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                throw new NullPointerException();
            }
        });
    }

    static public void downloadAvatar(String url) {
    }

    static public void downloadBigAvatar(String url) {
    }

    /**
     * Downloads the voice clip with the given remote id on the UI thread. It reports to
     * userSDKManager_downloadRecCallBack with finished and both identifiers. A failed download
     * still calls back, with finished set to false.
     */
    static public void downloadRec(final String remoteRecIdentifier) {
        instance.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                IxriZaMsgVoice.download(remoteRecIdentifier, new MsgVoiceCallback.OnCompleteListener() {
                    @Override
                    public void onComplete(boolean isSucc, String localIdentifier, String remoteIdentifier) {
                        JSONObject data = new JSONObject();
                        try {
                            data.put("finished", isSucc);
                            // org.json drops a key whose value is null, so a null identifier from
                            // the SDK shows up in Lua as a missing field rather than a null.
                            data.put("localIdentifier", localIdentifier);
                            data.put("remoteIdentifier", remoteIdentifier);
                            final String jsonDataString = data.toString();
                            instance.runOnGLThread(new Runnable() {
                                @Override
                                public void run() {
                                    Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("userSDKManager_downloadRecCallBack", jsonDataString);
                                }
                            });
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                });
            }
        });
    }

    /**
     * Asks the SDK for the latest avatar status and upload time and sends them to
     * userSDKManager_getAvatarLastTimeCallBack. Only the success path calls Lua.
     */
    static public void getAvatarLastTime() {
        instance.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                IxriZaAvatar.getLatestAvatarInfo(new GetLatestAvatarInfoCallback() {
                    @Override
                    public void onSuccess(GetLatestAvatarInfoResp resp) {
                        JSONObject data = new JSONObject();
                        try {
                            data.put("status", resp.getStatus());
                            data.put("uploadTime", resp.getUploadTime());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        final String dataJson = data.toString();
                        instance.runOnGLThread(new Runnable() {
                            @Override
                            public void run() {
                                Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("userSDKManager_getAvatarLastTimeCallBack", dataJson);
                            }
                        });
                    }

                    @Override
                    public void onError(int errorCode) {
                    }
                });
            }
        });
    }

    /**
     * Synchronous lookup on the calling thread; the URL is whatever IxriZaAvatar returns for that
     * user id.
     */
    static public String getAvatarURL(String userId) {
        return IxriZaAvatar.getAvatarUrl(userId);
    }

    /**
     * Synchronous query on the calling thread for the duration of a local voice clip, identified
     * the same way as in playOrStop.
     */
    static public int getduration(final String localIdentifier) {
        return IxriZaMsgVoice.getDuration(localIdentifier);
    }

    /**
     * Opens the system Wi-Fi settings screen, not the app's own settings page.
     */
    static public void gotoSetting() {
        instance.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(android.provider.Settings.ACTION_WIFI_SETTINGS);
                instance.startActivity(intent);
            }
        });
    }

    /**
     * Opens the notification settings through the SDK. The resulting state is read afterwards with
     * getPushNotificationState, which does not block waiting for this screen.
     */
    static public void gotoSettingPushNotification() {
        instance.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                IxriZaPush.openPushNotificationsSettings(instance);
            }
        });
    }

    //广告
    static public void initADs() {

    }

    /**
     * Synchronous check on the calling thread, passed straight through from IxriZaAccount.
     */
    static public boolean isAccountBound() {
        return IxriZaAccount.isAccountBound();
    }


    /**
     * Returns true with no check.
     */
    static public boolean isSupportReplay() {
        return true;
    }

    /**
     * Starts TestActivity with raw HTML under the extra key "html". loadUrlForTest below uses the
     * key "URL", so the two differ only in the extra's name and content.
     */
    static public void loadHtmlForTest(final String html) {
        instance.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(instance, TestActivity.class);
                intent.putExtra("html", html);
                instance.startActivity(intent);
            }
        });
    }

    static public void loadUrlForTest(final String url) {
        instance.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(instance, TestActivity.class);
                intent.putExtra("URL", url);
                instance.startActivity(intent);
            }
        });
    }

    /**
     * Forwards a source tag and message to IxriZaReport.logError on the UI thread.
     */
    static public void logError(final String source, final String msg) {
        instance.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                IxriZaReport.logError(source, msg);
            }
        });
    }

    /**
     * Decodes a URL-encoded JSON object on the UI thread and flattens its top-level fields into a
     * string map for IxriZaReport.logEvent. If the payload is not valid JSON, the error is printed
     * and the event is still logged, with an empty map. An empty object {} has null names, which
     * also gives an empty map.
     */
    static public void logEvent(final String event, String dataJsonStr) {
        instance.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String decodeDataJson = decodeParameter(dataJsonStr);
                HashMap<String, String> params = new HashMap<>();
                try {
                    // Parsing happens inside the UI-thread task, so a bad payload never throws
                    // back to the Lua caller.
                    JSONObject jsonObject = new JSONObject(decodeDataJson);
                    JSONArray names = jsonObject.names();
                    if (names != null) {
                        for (int i = 0; i < names.length(); i++) {
                            String key = names.getString(i);
                            // Every value is stringified, so types are lost. For
                            // {"lv":5,"tags":["a"],"x":null}, the map gets lv="5", tags=["a"] as
                            // text, and x="null" from JSONObject.NULL.
                            String value = jsonObject.get(key).toString();
                            params.put(key, value);
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Reached whether or not parsing succeeded, because the catch above only prints.
                IxriZaReport.logEvent(event, params);
            }
        });
    }

    /**
     * Registers the account listener and then starts login, both inside one UI-thread task. A
     * login success sends {"user","deviceId","authId"} to userSDKManager_sdkLoginCallBack. A later
     * user-info change sends the same shape to userSDKManager_sdkUserInfoChangeCallBack. A reload
     * request sends an empty string to userSDKManager_sdkReloadCallBack.
     */
    static public void login() {
        instance.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                IxriZaAccount.setOnUserCallbackListener(new OnUserCallbackListener() {
                    @Override
                    public void onUserLoginSuccess(IxriZaUserInfo ixriZaUserInfo) {
                        String user = ixriZaUserInfo.getUserId();
                        // deviceId in the JSON is filled from getOriginalId, not from a separate
                        // device query.
                        String deviceId = ixriZaUserInfo.getOriginalId();
                        String authId = ixriZaUserInfo.getAuthId();
                        JSONObject data = new JSONObject();
                        try {
                            data.put("user", user);
                            data.put("deviceId", deviceId);
                            data.put("authId", authId);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        final String dataJson = data.toString();
                        instance.runOnGLThread(new Runnable() {
                            @Override
                            public void run() {
                                Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("userSDKManager_sdkLoginCallBack", dataJson);
                            }
                        });
                    }

                    @Override
                    public void onUserLoginFailed(String s, String s1) {
                    }

                    @Override
                    public void onUserLoginCancel() {
                    }

                    // Builds the same three fields as login success but targets a different Lua
                    // function, so scripts can tell a fresh login from an account change.
                    @Override
                    public void onUserInfoChanged(int i, IxriZaUserInfo ixriZaUserInfo) {
                        String user = ixriZaUserInfo.getUserId();
                        String deviceId = ixriZaUserInfo.getOriginalId();
                        String authId = ixriZaUserInfo.getAuthId();
                        JSONObject data = new JSONObject();
                        try {
                            data.put("user", user);
                            data.put("deviceId", deviceId);
                            data.put("authId", authId);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        final String dataJson = data.toString();
                        instance.runOnGLThread(new Runnable() {
                            @Override
                            public void run() {
                                Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("userSDKManager_sdkUserInfoChangeCallBack", dataJson);
                            }
                        });
                    }

                    @Override
                    public void onHikitsugiLoginFailed(int type, String errMsg) {
                    }

                    @Override
                    public void onUserBound(int type) {
                    }

                    /**
                     * Quit Game.
                     */
                    @Override
                    public void onQuitGame() {
                    }

                    /**
                     * Reload.
                     */
                    @Override
                    public void onUserReload() {
                        // The reload event carries no data; only the fact that it happened reaches
                        // Lua.
                        instance.runOnGLThread(new Runnable() {
                            @Override
                            public void run() {
                                Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("userSDKManager_sdkReloadCallBack", "");
                            }
                        });
                    }
                });
                // Comes after setOnUserCallbackListener in the same task, so the listener is
                // already in place before login can produce any result.
                IxriZaAccount.login(instance);
            }
        });
    }

    /**
     * Shows the player's own FAQ issues, passing faqJson to the SDK unchanged.
     */
    static public void openFeedback(final String faqJson, boolean removeTag) {
        instance.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                OneMTFAQ.showMyIssues(instance, faqJson);
            }
        });
    }

    static public void openLinkInBrowser(final String url) {
        instance.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                IxriZaSupport.openLinkInBrowser(instance,url);
            }
        });
    }

    /**
     * The SDK call takes the name before the user id, the reverse of this method's parameter
     * order, so callers must keep the Lua argument order as declared here.
     */
    static public void openMadeleinePrice(final String gameUserId, final String gName, final String serverId) {
        instance.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                IxriZaSupport.showLotteryView(instance, gName, gameUserId, serverId);
            }
        });
    }

    /**
     * Shows the SDK's event notice view on the UI thread. Unread counts for it reach Lua through
     * setOnNoticeBoardListener.
     */
    static public void openNoticeBorad(final String roleName, final String serverName, final String uid) {
        instance.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                IxriZaSupport.showEventNoticeView(instance);
            }
        });
    }

    static public void openSDKLink(final String str) {
        instance.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                IxriZaSupport.showH5Page(str);
            }
        });
    }

    /**
     * Shows the URL in the SDK's H5 page, the same call that openSDKLink makes.
     */
    static public void openSDKWebLink(final String url, final boolean full, final boolean canClose, boolean orientation) {
        instance.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                IxriZaSupport.showH5Page(url);
            }
        });
    }

    /**
     * Same three callbacks, Lua function names and payload shapes as captureAvatar, but it starts
     * from the SDK's picker instead of the capture flow.
     */
    static public void pickAvatar() {
        instance.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                IxriZaAvatar.pickAvatar(instance, new OnSubmitAvatarCallback() {
                    @Override
                    public void onError(int errorCode) {
                        JSONObject data = new JSONObject();
                        try {
                            data.put("errorCode", errorCode);
                            data.put("isSuccess", false);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        final String dataJson = data.toString();
                        instance.runOnGLThread(new Runnable() {
                            @Override
                            public void run() {
                                Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("userSDKManager_popSelectAvatarMenuSuccess", dataJson);
                            }
                        });
                    }

                    @Override
                    public void onSuccess(SubmitAvatarResp resp) {
                        JSONObject data = new JSONObject();
                        try {
                            data.put("status", resp.getStatus());
                            data.put("uploadTime", resp.getUploadTime());
                            data.put("isSuccess", true);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        final String dataJson = data.toString();
                        instance.runOnGLThread(new Runnable() {
                            @Override
                            public void run() {
                                Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("userSDKManager_popSelectAvatarMenuSuccess", dataJson);
                            }
                        });
                    }

                    @Override
                    public void onUploading() {
                        JSONObject data = new JSONObject();
                        try {
                            data.put("uploading", true);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        final String dataJson = data.toString();
                        instance.runOnGLThread(new Runnable() {
                            @Override
                            public void run() {
                                Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("userSDKManager_popSelectAvatarMenuUploding", dataJson);
                            }
                        });
                    }
                });
            }
        });
    }

    /**
     * Toggles playback of a local clip on the UI thread. While it plays, each tick goes to
     * userSDKManager_playOrStopRecProgressCallBack as {"decibel","timeInterval"}, the same shape
     * that capture sends.
     */
    static public void playOrStop(final String localIdentifier) {
        instance.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                IxriZaMsgVoice.playOrStop(localIdentifier, new MsgVoiceCallback.OnProgressListener() {
                    @Override
                    public void onProgress(float db, int duration) {
                        JSONObject data = new JSONObject();
                        try {
                            data.put("decibel", db);
                            data.put("timeInterval", duration);
                            final String jsonDataString = data.toString();
                            instance.runOnGLThread(new Runnable() {
                                @Override
                                public void run() {
                                    Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("userSDKManager_playOrStopRecProgressCallBack", jsonDataString);
                                }
                            });
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        });
    }

    /**
     * Shows the SDK questionnaire view for the given URL on the UI thread.
     */
    static public void popQuestionnaire(final String _url) {
        instance.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                IxriZaSupport.showQuestionnaireView(instance, _url);
            }
        });
    }

    static public void popSelectAvatarMenu() {

    }

    /**
     * Logs a Firebase Analytics event named id with a single int parameter. For example,
     * ("level_up","level",12) logs level_up with level=12. It needs init for mFirebaseAnalytics.
     */
    static public void postEvent2FabricByIntValue(final String id, final String key, final int value) {
        instance.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Bundle bundle = new Bundle();
                bundle.putInt(key, value);
                mFirebaseAnalytics.logEvent(id, bundle);
            }
        });
    }

    /**
     * Same as the int variant, but the one parameter is stored as a string.
     */
    static public void postEvent2FabricByStringValue(final String id, final String key, final String value) {
        instance.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Bundle bundle = new Bundle();
                bundle.putString(key, value);
                mFirebaseAnalytics.logEvent(id, bundle);
            }
        });
    }

    /**
     * Tells the SDK the player went offline; it is the counterpart of reportOnline.
     */
    static public void releaseRes() {
        instance.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                OneMTSDK.gameOffline();
            }
        });
    }


    /**
     * Reports an avatar URL to the SDK. On success, userSDKManager_reportAvatarBack is called with
     * an empty string.
     */
    static public void reportAvatar(final String _url) {
        instance.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                IxriZaAvatar.reportAvatar(_url, new OnReportAvatarCallback() {
                    @Override
                    public void onError(int errorCode) {
                    }

                    @Override
                    public void onSuccess() {
                        instance.runOnGLThread(new Runnable() {
                            @Override
                            public void run() {
                                Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("userSDKManager_reportAvatarBack", "");
                            }
                        });
                    }
                });
            }
        });
    }

    /**
     * level is already a String, so appending "" changes nothing except turning a null into the
     * text "null".
     */
    static public void reportCastleLevel(final String level) {
        instance.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                IxriZaReport.reportLevelUp(level + "");
            }
        });
    }

    /**
     * Sets a Crashlytics custom key, so the value rides along with later crash or exception
     * reports instead of being sent alone. Setting the same key again overwrites the earlier
     * value.
     */
    static public void reportErrSupport(final String key, final String msg) {
        instance.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                FirebaseCrashlytics.getInstance().setCustomKey(key, msg);
            }
        });
    }

    /**
     * Reports tutorial completion through IxriZaReport on the UI thread.
     */
    static public void reportFinishGuide(final String guideId, final String guideStep) {
        instance.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                IxriZaReport.reportFinishGuide();
            }
        });
    }

    /**
     * updateGamePlayer receives the role, user id, server id, photo and extension in that order,
     * which differs from this method's parameter order. The final copies only rename the arguments
     * so the Runnable can capture them.
     */
    static public void reportGameUserInfo(final String gameRole, final String sysPhoto, final String gameUserId, final String serverId, final String extension) {
        final String finalGameRole = gameRole;
        final String finalSysPhoto = sysPhoto;
        final String finalgGmeuserid = gameUserId;
        final String finalServerid = serverId;
        final String finalExtension = extension;
        instance.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                OneMTSDK.updateGamePlayer(finalGameRole, finalgGmeuserid, finalServerid, finalSysPhoto, finalExtension);
            }
        });
    }

    /**
     * Decodes a URL-encoded JSON object, flattens its top-level values into a Bundle and sends the
     * event to the platforms named in reportTos. For example, "firebase|ixriza" with {"gold":100}
     * sends a Bundle with gold="100" to [Firebase, IxriZa].
     */
    static public void reportInfos(final String event, String valuesDic, final String reportTos) {
        final String finalEvent = event;
        final String finalValuesDic = valuesDic;
        final String finalReportTos = reportTos;
        instance.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    Bundle bundle = new Bundle();
                    // Unlike logEvent, a malformed payload here throws before IxriZaReport.report
                    // is reached, so the whole report is skipped.
                    String decodeDataJson = decodeParameter(finalValuesDic);
                    JSONObject jsonObject = new JSONObject(decodeDataJson);
                    JSONArray names = jsonObject.names();
                    if (names != null) {
                        for (int i = 0; i < names.length(); i++) {
                            String key = names.getString(i);
                            // Each value is stored through toString, so the Bundle holds only
                            // strings, and a JSON null becomes the text "null".
                            String value = jsonObject.get(key).toString();
                            bundle.putString(key, value);
                        }
                    }
                    // Platforms are matched by case-sensitive substring and always added in the
                    // order Facebook, Firebase, IxriZa, whatever order the input uses. For example,
                    // "ixriza,facebook" gives [Facebook, IxriZa]. A string matching none of them
                    // gives an empty list.
                    List<String> platforms = new ArrayList<>();
                    if(finalReportTos.contains("facebook")) {
                        platforms.add("Facebook");
                    }
                    if(finalReportTos.contains("firebase")) {
                        platforms.add("Firebase");
                    }
                    if(finalReportTos.contains("ixriza")) {
                        platforms.add("IxriZa");
                    }
                    IxriZaReport.report(finalEvent,bundle, platforms);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Rebuilds a Lua error as a Java exception for Crashlytics. The decoded JSON needs errHead,
     * which becomes the message, and errStack, an array of frames with file, func, line and
     * funcline. Malformed JSON or any missing key throws JSONException, and then nothing is
     * recorded.
     */
    static public void reportLuaErr(final String errorHeard) {
        instance.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    String decodeHeard = decodeParameter(errorHeard);
                    JSONObject jsonArray = new JSONObject(decodeHeard);
                    // getString throws when errHead is absent, before any frame is read.
                    ScriptException scriptException  = new ScriptException(jsonArray.getString("errHead"));
                    JSONArray errStack = jsonArray.getJSONArray("errStack");
                    if(errStack != null) {
                        int l  = errStack.length();
                        StackTraceElement[] stackTrace = new StackTraceElement[l];
                        for (int i = 0; i < l; i++) {

                            JSONObject data = errStack.getJSONObject(i);

                            String file = data.getString("file");
                            String func = data.getString("func");
                            int line = data.getInt("line");
                            int funcline = data.getInt("funcline");

                            // funcline's text fills the class slot, so
                            // {"file":"a.lua","func":"f","line":12,"funcline":10} prints as
                            // 10.f(a.lua:12) in the report.
                            stackTrace[i] = new StackTraceElement(String.valueOf(funcline), func, file, line);
                        }
                        scriptException.setStackTrace(stackTrace);
                        scriptException.toString();
                        // Recorded as a non-fatal exception carrying the rebuilt stack; the app
                        // keeps running.
                        FirebaseCrashlytics.getInstance().recordException(scriptException);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * gameOnline receives nickName, gamerole, gameserver, viplevel as text and then level, in that
     * order. For example, viplevel 3 is sent as "3". The final copies only rename the arguments
     * for capture.
     */
    static public void reportOnline(final String nickName, final String gamerole, final String gameserver, final String level, final int viplevel) {
        final String strNick = nickName;
        final String finalgameuserid = gamerole;
        final String finalserverid = gameserver;
        final String finalgameVersion = level;
        final int finalviplevel = viplevel;

        instance.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                OneMTSDK.gameOnline(strNick, finalgameuserid, finalserverid, finalviplevel + "", finalgameVersion);
            }
        });
    }

    /**
     * money is passed to the SDK as text, unchanged.
     */
    static public void reportPay(final String money) {
        instance.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                IxriZaReport.reportPay(money);
            }
        });
    }

    static public void reportReline() {
        instance.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                OneMTSDK.gameReline();
            }
        });
    }

    /**
     * Tells the SDK the game version. It does not affect getAppVersion, which reads the installed
     * package.
     */
    static public void setAppVersion(final String appVersion) {
        instance.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                OneMTSDK.setGameVersion(appVersion);
            }
        });
    }

    /**
     * Routes every support-screen action the SDK raises to javaEvent2LuaDispose. Registration
     * happens on the calling thread, which during init is the thread that runs init.
     */
    static public void setBehaviorListener() {
        IxriZaSupport.setGameSupportActionCallback(new GameActionCallback() {
            @Override
            public void action(GameSupportAction action) {
                UserSDKManager.javaEvent2LuaDispose(action);
            }
        });
    }

    /**
     * Toggles only analytics collection. setFabricEnable below sets both analytics and Crashlytics
     * to the same value.
     */
    static public void setFabricAnalyticsEnable(final boolean enable) {
        instance.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mFirebaseAnalytics.setAnalyticsCollectionEnabled(enable);
            }
        });
    }

    static public void setFabricCrashlyticsEnable(final boolean enable) {
        instance.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(enable);
            }
        });
    }

    /**
     * Applies one flag to both services in one UI-thread task. Since init starts with Crashlytics
     * off, this or setFabricCrashlyticsEnable is what turns crash collection on.
     */
    static public void setFabricEnable(final boolean enable) {
        instance.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(enable);
                mFirebaseAnalytics.setAnalyticsCollectionEnabled(enable);
            }
        });
    }

    /**
     * Registers unread-count listeners for community and FAQ. Both report to the single Lua
     * function userSDKManager_sdkMessageCallBack and are told apart by msgType, for example
     * {"msgType":"faq","count":2,"success":true}.
     */
    static public void setOnMessageListener() {
        instance.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                IxriZaCommunity.setUnreadMessageListener(new OnCommunityUnreadMessageCountListener() {
                    @Override
                    public void onUnreadMessageCountReceived(int count) {
                        JSONObject data = new JSONObject();
                        try {
                            data.put("msgType", "community");
                            data.put("count", count);
                            data.put("success", true);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        final String dataJson = data.toString();
                        instance.runOnGLThread(new Runnable() {
                            @Override
                            public void run() {
                                Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("userSDKManager_sdkMessageCallBack", dataJson);
                            }
                        });
                    }
                });
                OneMTFAQ.setUnreadMessageListener(new OnFAQUnreadMessageCountListener() {
                    @Override
                    public void onUnreadMessageCountReceived(int count) {
                        JSONObject data = new JSONObject();
                        try {
                            data.put("msgType", "faq");
                            data.put("count", count);
                            data.put("success", true);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        final String dataJson = data.toString();
                        instance.runOnGLThread(new Runnable() {
                            @Override
                            public void run() {
                                Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("userSDKManager_sdkMessageCallBack", dataJson);
                            }
                        });
                    }
                });
            }
        });
    }

    /**
     * Adds msgType "notice" to the same Lua channel as setOnMessageListener. Unlike that method,
     * it registers on the calling thread instead of posting to the UI thread.
     */
    static public void setOnNoticeBoardListener() {
        IxriZaSupport.setEventNoticeUnreadMessageListener(new OnEventNoticeUnreadMessageCountListener() {
            @Override
            public void onUnreadMessageCountReceived(int count) {
                JSONObject data = new JSONObject();
                try {
                    data.put("msgType", "notice");
                    data.put("count", count);
                    data.put("success", true);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                final String dataJson = data.toString();
                instance.runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("userSDKManager_sdkMessageCallBack", dataJson);
                    }
                });
            }
        });
    }

    static public void setReloadListener() {
        //没有
    }

    /**
     * Requests notification permission on the UI thread. Both outcomes call
     * userSDKManager_notifyPermissionOnGranted, with "granted" or "denied" as the argument, so the
     * Lua side must check the argument, not the function name.
     */
    static public void setSDKNoticeEnable() {
        instance.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                IxriZaPush.requestNotificationPermission(instance, new OnPermissionResultListener() {
                    @Override
                    public void onGranted() {
                        // Plain locals that the Runnable captures as effectively final.
                        String methodName = "userSDKManager_notifyPermissionOnGranted";
                        String param = "granted";
                        instance.runOnGLThread(new Runnable() {
                            @Override
                            public void run() {
                                Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString(methodName, param);
                            }
                        });
                    }

                    @Override
                    public void onDenied(List<String> list) {
                        String methodName = "userSDKManager_notifyPermissionOnGranted";
                        String param = "denied";
                        instance.runOnGLThread(new Runnable() {
                            @Override
                            public void run() {
                                Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString(methodName, param);
                            }
                        });
                    }
                });
            }
        });
    }

    /**
     * Shares a link through IxriZaShare with type code 1, passing only the URL and leaving the
     * four other strings empty. Each outcome sends one word to
     * userSDKManager_sdkFaceBookShareCallBack: success, unknown, cancel or fail.
     */
    static public void shareFacebookLinkContent(final String contentUrl) {
        final String finalContentUrl = contentUrl;
        instance.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                IxriZaShare.share(1, instance, finalContentUrl, "", "", "", "", new ShareCallback() {

                    /**
                     * 分享成功
                     */
                    @Override
                    public void onShareSuccess() {
                        instance.runOnGLThread(new Runnable() {
                            @Override
                            public void run() {
                                Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("userSDKManager_sdkFaceBookShareCallBack", "success");
                            }
                        });
                    }

                    /**
                     * ru response null or want't response
                     */
                    @Override
                    public void onShareUnknownResult() {
                        instance.runOnGLThread(new Runnable() {
                            @Override
                            public void run() {
                                Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("userSDKManager_sdkFaceBookShareCallBack", "unknown");
                            }
                        });
                    }

                    /**
                     * 分享取消
                     */
                    @Override
                    public void onShareCancel() {
                        instance.runOnGLThread(new Runnable() {
                            @Override
                            public void run() {
                                Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("userSDKManager_sdkFaceBookShareCallBack", "cancel");
                            }
                        });
                    }

                    /**
                     * 分享异常
                     *
                     * @param error_code use fot Distinguish error type
                     * @param msg        error gets msg
                     */
                    @Override
                    public void onShareFailed(int error_code, String msg) {
                        instance.runOnGLThread(new Runnable() {
                            @Override
                            public void run() {
                                Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("userSDKManager_sdkFaceBookShareCallBack", "fail");
                            }
                        });
                    }
                });
            }
        });
    }

    /**
     * Same flow as shareFacebookLinkContent, with type code 3 and
     * userSDKManager_sdkWhatsAppShareCallBack as the target.
     */
    static public void shareWhatsappLinkContent(final String contentUrl) {
        final String finalContentUrl = contentUrl;
        instance.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                IxriZaShare.share(3, instance, finalContentUrl, "", "", "", "", new ShareCallback() {
                    /**
                     * 分享成功
                     */
                    @Override
                    public void onShareSuccess() {
                        instance.runOnGLThread(new Runnable() {
                            @Override
                            public void run() {
                                Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("userSDKManager_sdkWhatsAppShareCallBack", "success");
                            }
                        });
                    }

                    /**
                     * ru response null or want't response
                     */
                    @Override
                    public void onShareUnknownResult() {
                        instance.runOnGLThread(new Runnable() {
                            @Override
                            public void run() {
                                Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("userSDKManager_sdkWhatsAppShareCallBack", "unknown");
                            }
                        });
                    }

                    /**
                     * 分享取消
                     */
                    @Override
                    public void onShareCancel() {
                        instance.runOnGLThread(new Runnable() {
                            @Override
                            public void run() {
                                Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("userSDKManager_sdkWhatsAppShareCallBack", "cancel");
                            }
                        });
                    }

                    /**
                     * 分享异常
                     *
                     * @param error_code use fot Distinguish error type
                     * @param msg        error gets msg
                     */
                    @Override
                    public void onShareFailed(int error_code, String msg) {
                        instance.runOnGLThread(new Runnable() {
                            @Override
                            public void run() {
                                Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("userSDKManager_sdkWhatsAppShareCallBack", "fail");
                            }
                        });
                    }
                });
            }
        });
    }

    /**
     * Calls the SDK directly on the calling thread, without posting to the UI thread as the other
     * show methods do.
     */
    static public void showAccountDeletedHintDialog() {
        IxriZaAccount.showAccountDeletedHintDialog(instance);
    }

    /**
     * Opens one FAQ section by id on the UI thread; showFAQs opens the whole list and
     * showSingleFAQ a single question.
     */
    static public void showFAQSection(final String channelId) {
        final String finalSectionid = channelId;
        instance.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                OneMTFAQ.showFAQSection(instance, finalSectionid);
            }
        });
    }

    static public void showFAQs() {
        instance.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                OneMTFAQ.showFAQ(instance);
            }
        });
    }

    /**
     * Shows the SDK's start-new-game account screen on the UI thread.
     */
    static public void showNewAccountView() {
        instance.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                IxriZaAccount.showStartNewGameView(instance);
            }
        });
    }

    static public void showSingleFAQ(final String questionId) {
        final String finalQuestionid = questionId;
        instance.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                OneMTFAQ.showSingleFAQ(instance, finalQuestionid);
            }
        });
    }

    static public void showSocial() {
        instance.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                IxriZaCommunity.showCommunity(instance);
            }
        });
    }

    static public void showSwitchAccountView() {
        instance.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                IxriZaAccount.showSwitchAccountView(instance);
            }
        });
    }

    static public void showUserCenter() {
        instance.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                IxriZaAccount.showUserCenter(instance);
            }
        });
    }

    /**
     * Only asks IxriZaAccount to show its video overlay; no recording call is made here.
     */
    static public void startRecording() {
        instance.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                IxriZaAccount.showGoogleVideoOverlay();
            }
        });
    }

    /**
     * Stops capture on the UI thread, then posts the returned local clip id to
     * userSDKManager_stopCaptureCallBack on the GL thread.
     */
    static public void stopCapture() {
        instance.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                final String recordId = IxriZaMsgVoice.stopCapture();
                instance.runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        // A null id is sent as an empty string, so Lua always receives a string.
                        if (recordId == null) {
                            Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("userSDKManager_stopCaptureCallBack", "");
                        } else {
                            Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("userSDKManager_stopCaptureCallBack", recordId);
                        }
                    }
                });
            }
        });
    }

    static public void stopPlay() {
        instance.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                IxriZaMsgVoice.stopPlay();
            }
        });
    }

    static public void updateColdDownTime() {
        //do nothing
        instance.runOnUiThread(new Runnable() {
            @Override
            public void run() {
            }
        });
    }

    /**
     * Uploads a local clip on the UI thread and reports finished plus both identifiers to
     * userSDKManager_uploadRecCallBack, in the same payload shape as downloadRec. As there, a null
     * identifier drops its key from the JSON.
     */
    static public void uploadRec(final String localRecIdentifier) {
        instance.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                IxriZaMsgVoice.upload(localRecIdentifier, new MsgVoiceCallback.OnCompleteListener() {
                    @Override
                    public void onComplete(boolean isSucc, String localIdentifier, String remoteIdentifier) {
                        JSONObject data = new JSONObject();
                        try {
                            data.put("finished", isSucc);
                            data.put("localIdentifier", localIdentifier);
                            data.put("remoteIdentifier", remoteIdentifier);
                            final String jsonDataString = data.toString();
                            instance.runOnGLThread(new Runnable() {
                                @Override
                                public void run() {
                                    Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("userSDKManager_uploadRecCallBack", jsonDataString);
                                }
                            });
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        });
    }
}

package org.cocos2dx.lua;

import com.ixriza.sdk.entry.IxriZaCommunity;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;

public class ChatSDKManager {
    private static final String TAG = "org.cocos2dx.lua.ChatSDKManager";
    private static Cocos2dxActivity instance;
    private static boolean sIsVolumeTurnOff;
    /**
     * The value is stored even before init. Lua is told only once an activity is set, and the flag
     * is read when the runnable runs, so the latest value is the one sent.
     */
    public static void setIsVolumeTurnOff(boolean isVolumeTurnOff) {
        sIsVolumeTurnOff = isVolumeTurnOff;
        if (instance != null) {
            instance.runOnGLThread(new Runnable() {
                public void run() {
                    Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("UserSDKManager_ControlMuteVar", sIsVolumeTurnOff ? "true" : "false");
                }
            });
        }
    }

    public static boolean isVolumeTurnOff() {
        return sIsVolumeTurnOff;
    }

    public static void init(Cocos2dxActivity activity) {
        instance = activity;
    }

    /**
     * 打开社区
     */
    static public void showSocialPage(String code, String str) {

        instance.runOnUiThread(new Runnable() {
            public void run() {
                IxriZaCommunity.showCommunity(instance);
            }
        });
    }

    static public void showSupportPage(String s1, String s2) {
        instance.runOnUiThread(new Runnable() {
            public void run() {
            }
        });

    }
}

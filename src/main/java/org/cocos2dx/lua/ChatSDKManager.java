package org.cocos2dx.lua;

import com.ixriza.im.api.ImFacade;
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

    // ---- The game's calls into the IM (ImFacade). IM requests come back to Lua through
    // ChatGameCallback as chatSDKManager_SDK2LuaCallBack.

    /**
     * Opens the chat page; param is the page JSON, e.g. {"chatType":1}.
     */
    public static void openChat(final String param) {
        instance.runOnUiThread(new Runnable() {
            public void run() {
                ImFacade.getInstance().openChat(instance.getSupportFragmentManager(), param);
            }
        });
    }

    /**
     * Feeds the IM: {"parameter": messages JSON} adds messages, {"requestId":..,"parameter":..}
     * answers the IM request with that id. URL-encoded or plain.
     */
    public static void deleteMessage(String param) {
        ImFacade.getInstance().deleteMessage(param);
    }

    /**
     * Answers an IM request: the URL-encoded JSON {"requestId":..,"parameter":..}.
     */
    public static void requestGame(String param) {
        ImFacade.getInstance().requestGame(param);
    }

    /**
     * Shows a notice banner (notice JSON).
     */
    public static void sendMessage(final String param) {
        instance.runOnUiThread(new Runnable() {
            public void run() {
                ImFacade.getInstance().sendMessage(param);
            }
        });
    }

    /**
     * Shows a toast while the chat page is open.
     */
    public static void showPreview(final String param) {
        instance.runOnUiThread(new Runnable() {
            public void run() {
                ImFacade.getInstance().showPreview(param);
            }
        });
    }

    /**
     * Opens the voice room and invites the members of the invitation JSON.
     */
    public static void sendVoiceInvitation(final String param) {
        instance.runOnUiThread(new Runnable() {
            public void run() {
                ImFacade.getInstance().sendVoiceInvitation(instance.getSupportFragmentManager(), param);
            }
        });
    }

    /**
     * Shows a received voice-room invitation.
     */
    public static void showInvitation(final String param) {
        instance.runOnUiThread(new Runnable() {
            public void run() {
                ImFacade.getInstance().showInvitation(param);
            }
        });
    }

    public static void logout() {
        ImFacade.getInstance().logout();
    }

    public static void release() {
        ImFacade.getInstance().release();
    }
}

package com.ixriza.sdk.entry;

import android.app.Activity;

import com.ixriza.sdk.base.component.widget.dialog.TipDialog;
import com.ixriza.sdk.user.AccountType;
import com.ixriza.sdk.user.R;
import com.ixriza.sdk.user.UserFacade;
import com.ixriza.sdk.user.UserListener;
import com.ixriza.sdk.user.UserSession;
import com.ixriza.sdk.user.base.LoginCallback;
import com.ixriza.sdk.user.base.OnUserCallbackListener;
import com.ixriza.sdk.user.base.ReloadListener;
import com.ixriza.sdk.user.base.model.IxriZaUserInfo;

/**
 * The account door the game's Lua bridge calls. Each call is handed to UserFacade; the Google calls
 * keep UserFacade's names (unlock = setTokenAccount, achievements screen = logout, video overlay =
 * refresh, linked check = isLoggedIn).
 */
public class IxriZaAccount {

    public enum IxriZaUserPlatform {
        FACEBOOK, GOOGLE, INSTAGRAM, EMAIL
    }

    private static OnUserCallbackListener listener;

    /** The account API's platform number for Google (as GoogleBindSubscriber reports it). */
    private static final int GOOGLE = 10;

    /**
     * The listener hears the login result, the reload that follows a switch or a new game, and
     * what UserSession's listener is told: a changed user, and a Google bind (as the bind and as
     * the user's changed info). The game has no bind-failed or logout event.
     */
    public static void setOnUserCallbackListener(OnUserCallbackListener onUserCallbackListener) {
        listener = onUserCallbackListener;
        UserSession.getInstance().setListener(new UserListener() {
            @Override
            public void onUserInfoUpdated(IxriZaUserInfo info) {
                if (listener != null) {
                    listener.onUserInfoChanged(0, info);
                }
            }

            @Override
            public void onLogout() {
            }

            @Override
            public void onBindSuccess(IxriZaUserInfo info) {
                if (listener != null) {
                    listener.onUserBound(GOOGLE);
                    listener.onUserInfoChanged(GOOGLE, info);
                }
            }

            @Override
            public void onBindFailed() {
            }
        });
        UserFacade.setReloadListener(new ReloadListener() {
            @Override
            public void onReload() {
                if (listener != null) {
                    listener.onUserReload();
                }
            }
        });
    }

    public static void login(Activity activity) {
        UserFacade.login(activity, new LoginCallback() {
            @Override
            public void onLoginSuccess(IxriZaUserInfo userInfo) {
                if (listener != null) {
                    listener.onUserLoginSuccess(userInfo);
                }
            }

            @Override
            public void onLoginFailed() {
                if (listener != null) {
                    listener.onUserLoginFailed(null, null);
                }
            }
        });
    }

    public static void showBindAccountView(Activity activity) {
        UserFacade.openBindAccount(activity);
    }

    public static void showSwitchAccountView(Activity activity) {
        UserFacade.openLoginAccount(activity);
    }

    public static void showStartNewGameView(Activity activity) {
        UserFacade.openRegisterAccount(activity);
    }

    public static void showUserCenter(Activity activity) {
        UserFacade.openUserCenter(activity);
    }

    public static boolean getUserBindStatus(IxriZaUserPlatform platform) {
        return platform != null && UserFacade.isAccountTypeBound(AccountType.valueOf(platform.name()));
    }

    /**
     * True when the signed-in account is a normal (not guest) account.
     */
    public static boolean isAccountBound() {
        return UserFacade.isNormalUserLogged();
    }

    public static void showAccountDeletedHintDialog(Activity activity) {
        new TipDialog.Builder(activity)
                .setTitle(R.string.sdk_uc_warmPrompt_title)
                .setMessage(R.string.sdk_uc_account_deleted_message)
                .setPositiveButton(R.string.sdk_confirm_button, null)
                .show();
    }

    public static void showGoogleVideoOverlay() {
        UserFacade.refresh();
    }

    public static boolean isGoogleAchievementUnlockable() {
        return UserFacade.isLoggedIn();
    }

    public static void viewGoogleAchievementInfo() {
        UserFacade.logout();
    }

    public static void unlockGoogleAchievement(String achievementId) {
        UserFacade.setTokenAccount(achievementId);
    }
}

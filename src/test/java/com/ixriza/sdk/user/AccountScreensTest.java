/*
 * Drives account flows and screens after a full SDK start on an ApiAdapter activity: sharing to
 * WhatsApp, Facebook register, login and bind, the user center for Facebook, email and guest
 * accounts, and the third-party login picker. Server outcomes are read back through
 * ThirdPartyEndpoints' bindings and last result codes, and through served, which scans the
 * requests StandInServer received. current reads the account the SDK holds as logged in. waitFor
 * alternates main-looper idling with short sleeps until a condition holds.
 */
package com.ixriza.sdk.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.facebook.FacebookActivity;
import com.ixriza.sdk.SdkEntry;
import com.ixriza.sdk.base.component.widget.SendButton;
import com.ixriza.sdk.entry.IxriZaAccount;
import com.ixriza.sdk.gamecore.GameSdkManager;
import com.ixriza.sdk.gamecore.event.GameCoreEvent;
import com.ixriza.sdk.http.ApiAdapter;
import com.ixriza.sdk.user.activity.SelectAccountTypeActivity;
import com.ixriza.sdk.user.activity.ThirdPartyLoginActivity;
import com.ixriza.sdk.user.activity.UserCenterActivity;
import com.ixriza.sdk.user.base.AccountManager;
import com.ixriza.sdk.user.base.account.login.LoginDialog;
import com.ixriza.sdk.user.base.account.VerifyEmailDialog;
import com.ixriza.sdk.user.base.account.AccountInfo;
import com.ixriza.sdk.user.base.securitypwd.SecurityPwdManager;
import com.ixriza.sdk.user.base.securitypwd.notice.EmailCloseNotice;
import com.ixriza.sdk.user.base.share.ShareHelper;
import com.ixriza.sdk.user.social.FacebookAccountService;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.SubscriberExceptionEvent;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicInteger;

import standin.server.StandInServer;
import standin.server.ThirdPartyEndpoints;

@RunWith(RobolectricTestRunner.class)
public class AccountScreensTest {

    /**
     * The counter is static so every token and email number is unique across all tests in the run,
     * even if server bindings outlast a test.
     */
    private static final AtomicInteger tokens = new AtomicInteger();
    private ApiAdapter host;

    /** The SDK starts on host the way AppActivity starts it (GameSdkManager, then SdkEntry). */
    @Before
    public void setUp() throws Exception {
        StandInServer.start();
        ActivityController<ApiAdapter> controller = Robolectric.buildActivity(ApiAdapter.class);
        controller.get().setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light);
        host = controller.setup().get();
        GameSdkManager.init(host, "app", "key", "googleplay");
        SdkEntry.init(host);
    }

    @Test
    public void theStartRegistersTheShareTargetsAndWhatsAppGetsTheTextAndTheLink() {
        // With no package named com.whatsapp installed, share type 3 must start nothing.
        ShareHelper.shareWithPicture(3, host, "Join my clan", "Invite", "https://game.example/i/42", null, null);
        idle();
        assertNull(shadowOf(host).getNextStartedActivity());

        PackageInfo whatsApp = new PackageInfo();
        whatsApp.packageName = "com.whatsapp";
        shadowOf(host.getPackageManager()).installPackage(whatsApp);
        ShareHelper.shareWithPicture(3, host, "Join my clan", "Invite", "https://game.example/i/42", null, null);
        idle();

        Intent sent = shadowOf(host).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals("com.whatsapp", sent.getPackage());
        assertEquals("Join my clan\nhttps://game.example/i/42", sent.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void aFacebookIdentityRegistersOnceAndThenLogsInToTheSameAccount() throws Exception {
        String token = "fb-token-" + tokens.incrementAndGet();
        FacebookAccountService.getInstance().registerFacebook(host, token);
        // Registration counts as done when the SDK's current account has the user id that the
        // server bound to this FB token.
        waitFor(() -> current() != null && current().getUserId().equals(ThirdPartyEndpoints.boundUser("FB", token)));
        AccountInfo registered = current();
        assertNotNull(registered.getFacebookName());

        String nobody = "fb-token-nobody-" + tokens.incrementAndGet();
        // For an unknown token the server answers BUSINESS_USER_NOT_EXIST, and the logged-in
        // account must not change.
        FacebookAccountService.getInstance().loginFacebook(host, nobody, false);
        waitFor(() -> served("user/loginFB", nobody) && "BUSINESS_USER_NOT_EXIST".equals(ThirdPartyEndpoints.lastCode("user/loginFB")));
        assertEquals(registered.getUserId(), current().getUserId());

        // Registering a token that is already bound is refused with BUSINESS_USER_FB_BOND.
        FacebookAccountService.getInstance().registerFacebook(host, token);
        waitFor(() -> "BUSINESS_USER_FB_BOND".equals(ThirdPartyEndpoints.lastCode("user/regFB")));

        String other = "fb-token-" + tokens.incrementAndGet();
        // A new token creates a different account. Logging in with the first token must then
        // switch back to the first account.
        FacebookAccountService.getInstance().registerFacebook(host, other);
        waitFor(() -> current() != null && !registered.getUserId().equals(current().getUserId()));
        FacebookAccountService.getInstance().loginFacebook(host, token, false);
        waitFor(() -> registered.getUserId().equals(current().getUserId()));
    }

    @Test
    public void aFacebookIdentityOfOneAccountCannotBeBoundToAnother() throws Exception {
        String first = "fb-token-" + tokens.incrementAndGet();
        FacebookAccountService.getInstance().registerFacebook(host, first);
        waitFor(() -> current() != null && current().getUserId().equals(ThirdPartyEndpoints.boundUser("FB", first)));
        String firstUser = current().getUserId();

        String second = "fb-token-" + tokens.incrementAndGet();
        FacebookAccountService.getInstance().registerFacebook(host, second);
        waitFor(() -> current() != null && !firstUser.equals(current().getUserId()));
        String secondUser = current().getUserId();

        // The second account tries to bind the first account's token. The server refuses with
        // BUSINESS_USER_FB_BOND, and both bindings must stay as they were.
        FacebookAccountService.getInstance().bindFacebook(host, secondUser, first);
        waitFor(() -> served("visitor/bindFB", first) && "BUSINESS_USER_FB_BOND".equals(ThirdPartyEndpoints.lastCode("visitor/bindFB")));
        assertEquals(secondUser, ThirdPartyEndpoints.boundUser("FB", second));
        assertEquals(firstUser, ThirdPartyEndpoints.boundUser("FB", first));
    }

    @Test
    public void theUserCenterShowsAFacebookAccountAsSecuredAndItsBindButtonOpensTheBindChoices() throws Exception {
        String token = "fb-token-" + tokens.incrementAndGet();
        FacebookAccountService.getInstance().registerFacebook(host, token);
        waitFor(() -> current() != null && current().getUserId().equals(ThirdPartyEndpoints.boundUser("FB", token)));

        IxriZaAccount.showUserCenter(host);
        Intent center = shadowOf(host).getNextStartedActivity();
        assertEquals(UserCenterActivity.class.getName(), center.getComponent().getClassName());
        UserCenterActivity screen = Robolectric.buildActivity(UserCenterActivity.class, center).setup().get();
        // A Facebook-registered account has no guest bind button in the layout. Its account row
        // must read secured and its Google row unbound.
        assertNull(screen.findViewById(R.id.guest_bind_account_bt));
        assertEquals(screen.getString(R.string.sdk_status_secured_info),
                ((TextView) screen.findViewById(R.id.normal_account_status_tv)).getText().toString());
        assertEquals(screen.getString(R.string.sdk_status_unbound_info),
                ((TextView) screen.findViewById(R.id.normal_googleplus_status_tv)).getText().toString());

        screen.findViewById(R.id.normal_bind_bt).performClick();
        Intent choose = shadowOf(screen).getNextStartedActivity();
        assertEquals(SelectAccountTypeActivity.class.getName(), choose.getComponent().getClassName());
        // 0 is the default read here, so 0 would also result from a missing extra; the chooser
        // must get 3.
        assertEquals(3, choose.getIntExtra("select_account_type_key", 0));
        SelectAccountTypeActivity chooser = Robolectric.buildActivity(SelectAccountTypeActivity.class, choose).setup().get();
        assertEquals(chooser.getString(R.string.sdk_bind_account_for_android_tooltip),
                ((TextView) chooser.findViewById(R.id.hint_tv)).getText().toString());
    }

    @Test
    public void theLoginPickerHandsEmailToTheLoginDialogAndCloses() {
        UserActivityLauncher.startThirdPartyLogin(host, true);
        Intent intent = shadowOf(host).getNextStartedActivity();
        ThirdPartyLoginActivity picker = Robolectric.buildActivity(ThirdPartyLoginActivity.class, intent).setup().get();

        picker.findViewById(R.id.email_login_bt).performClick();
        idle();

        // The email button must both finish the picker and show a LoginDialog.
        assertTrue(picker.isFinishing());
        assertTrue(ShadowDialog.getLatestDialog() instanceof LoginDialog);
    }

    @Test
    public void theLoginPickersFacebookButtonOpensFacebooksScreenAndGooglesAsksForPlayServices() {
        UserActivityLauncher.startThirdPartyLogin(host, true);
        Intent intent = shadowOf(host).getNextStartedActivity();
        ThirdPartyLoginActivity picker = Robolectric.buildActivity(ThirdPartyLoginActivity.class, intent).setup().get();
        picker.findViewById(R.id.facebook_login_bt).performClick();
        assertEquals(FacebookActivity.class.getName(), shadowOf(picker).getNextStartedActivity().getComponent().getClassName());

        picker = Robolectric.buildActivity(ThirdPartyLoginActivity.class, intent).setup().get();
        picker.findViewById(R.id.google_login_bt).performClick();
        idle();
        // this device has no Play services: Google's own dialog asks for them
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void anUnverifiedEmailAccountGetsTheVerifyLinkAndTheSecurityPasswordRow() throws Exception {
        String email = "uc" + tokens.incrementAndGet() + "@example.com";
        // Registration goes through the AccountManager in base.account, a different class from the
        // imported user.base AccountManager that current() reads.
        com.ixriza.sdk.user.base.account.AccountManager.getInstance().register(host, email, "Secret12", null, new SendButton(host));
        waitFor(() -> current() != null && email.equals(current().getName()));
        // After this game-core event the test waits for isSafePassRequired, so the center is
        // opened only once a security password is required.
        EventBus.getDefault().post(new GameCoreEvent("p1", "s7", "3", "1.0"));
        waitFor(() -> SecurityPwdManager.getInstance().isSafePassRequired());

        IxriZaAccount.showUserCenter(host);
        UserCenterActivity screen = Robolectric.buildActivity(UserCenterActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.security_pwd_container).getVisibility());
        View verify = screen.findViewById(R.id.normal_verify_email_tv);
        assertEquals(View.VISIBLE, verify.getVisibility());
        verify.performClick();
        idle();
        assertTrue(ShadowDialog.getLatestDialog() instanceof VerifyEmailDialog);
    }

    @Test
    public void aGuestsCenterSurvivesAnEmailCloseNotice() {
        // A guest account made for "guest-device" becomes the last login, so the center opens for
        // a guest.
        AccountManager.getInstance().updateLastLogin(AccountManager.getInstance().createGuestAccount("guest-device"));
        IxriZaAccount.showUserCenter(host);
        UserCenterActivity screen = Robolectric.buildActivity(UserCenterActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        // EventBus catches exceptions thrown by handlers and posts a SubscriberExceptionEvent
        // instead. This subscriber records whether the screen's EmailCloseNotice handler threw.
        FailedSubscribers failed = new FailedSubscribers();
        EventBus.getDefault().register(failed);
        try {
            EventBus.getDefault().post(new EmailCloseNotice());
            idle();
        } finally {
            EventBus.getDefault().unregister(failed);
        }
        assertNull(failed.thrown.get(screen));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.guest_bind_account_bt).getVisibility());
    }

    /** What each subscriber's handler threw: EventBus only reports it, as a SubscriberExceptionEvent. */
    public static class FailedSubscribers {
        /**
         * Failures are keyed by the subscriber that threw, so a later failure of the same
         * subscriber replaces the earlier one.
         */
        final Map<Object, Throwable> thrown = new HashMap<>();

        @Subscribe
        public void onFailure(SubscriberExceptionEvent event) {
            // EventBus only registers public @Subscribe methods, which is why this handler and its
            // class are public.
            thrown.put(event.causingSubscriber, event.throwable);
        }
    }

    /** True once the stand-in has answered a request to path whose body carries text. */
    private static boolean served(String path, String text) {
        // Idling first lets queued main-thread work finish before the received requests are
        // scanned.
        idle();
        for (StandInServer.Request r : StandInServer.received()) {
            // A request with no reqdata parameter reads as "null", so it matches only if text
            // occurs in that string.
            if (r.path.endsWith(path) && String.valueOf(r.param("reqdata")).contains(text)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the account that the imported user.base AccountManager holds as current, or null
     * before any login.
     */
    private static AccountInfo current() {
        return AccountManager.getInstance().getCurrentAccount();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Runs up to 200 rounds of idle, check and a 25 ms sleep, about 5 s of sleeping in all. It
     * throws if the condition never holds.
     */
    private static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 200; i++) {
            idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(25);
        }
        throw new AssertionError("condition not reached");
    }
}

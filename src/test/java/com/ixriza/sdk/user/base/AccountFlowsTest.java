/*
 * Robolectric tests drive the SDK's account flows against StandInServer, which setUp starts before
 * each test: guest start-up, email sign-in and sign-up, email and Google binding, account
 * switching, session checks, password reset and change, recent-login lists, the security password
 * and id lookups by other modules. Each test calls a manager or clicks through a dialog, then
 * polls with waitFor, which drains the main looper between checks, until a server reply or a
 * callback has arrived. Results are read from the server's log of received requests (lastServed),
 * the rtncode it returned (rtncodeOfLast), listener counters and the singletons' cached state.
 * Singletons outlive a test, so setUp clears the cached login, guest-report flag, current account
 * and security-password state. Emails come from a counter that is never reset.
 */
package com.ixriza.sdk.user.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.EditText;

import com.ixriza.sdk.base.device.DeviceIdentity;
import com.ixriza.sdk.dispatch.Dispatcher;
import com.ixriza.sdk.dispatch.ProviderGroup;
import com.ixriza.sdk.dispatch.Request;
import com.ixriza.sdk.entry.IxriZaAccount;
import com.ixriza.sdk.gamecore.event.GameCoreEvent;
import com.ixriza.sdk.http.ApiAdapter;
import com.ixriza.sdk.user.base.account.AccountManager;
import com.ixriza.sdk.user.base.account.login.LoginDialog;
import com.ixriza.sdk.user.base.account.login.SwitchAccountDialog;
import com.ixriza.sdk.user.base.account.AccountInfo;
import com.ixriza.sdk.user.base.accountlist.LoginRecord;
import com.ixriza.sdk.user.base.accountlist.UserStorage;
import com.ixriza.sdk.user.base.event.GameCoreEventReceiver;
import com.ixriza.sdk.user.base.model.IxriZaUserInfo;
import com.ixriza.sdk.user.base.securitypwd.SecurityPwdManager;
import com.ixriza.sdk.user.base.securitypwd.notice.EmailCloseNotice;
import com.ixriza.sdk.user.base.signup.EmailSignupDialog;
import com.ixriza.sdk.user.base.userinfo.SessionIdProvider;
import com.ixriza.sdk.user.base.userinfo.UserIdProvider;
import com.ixriza.sdk.user.base.visitor.VisitorAccountManager;
import com.ixriza.sdk.user.google.GoogleAccountService;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import standin.server.AccountEndpoints;
import standin.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class AccountFlowsTest {

    /**
     * Plain activity built in setUp; most dialogs and manager calls use it as their context, while
     * flows that need an ApiAdapter host get one from apiHost.
     */
    private Activity activity;
    private static final AtomicInteger names = new AtomicInteger();

    @Before
    public void setUp() throws Exception {
        // Started before the activity is built, so every request the SDK makes in this test has a
        // server to reach.
        StandInServer.start();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Singletons outlive a test: start each one signed out with nothing saved.
        UserCache.getInstance().saveLastLoginKey("");
        // Cleared because the guest tests wait for this flag to turn true after registration; a
        // leftover true would end those waits at once.
        UserCache.getInstance().setReportGuest(false);
        // Fully qualified because the imported AccountManager is the one in the account package;
        // this base one holds the current account, and null here means no one is signed in.
        com.ixriza.sdk.user.base.AccountManager.getInstance().setCurrentAccount(null);
        // Token and switch are reset so no test starts with an earlier test's security password
        // still enabled.
        UserCache.getInstance().setSecurityPwdToken("");
        UserCache.getInstance().setSecurityPwdSwitch(false);
    }

    /** An activity the account requests can bind their lifecycle to (screens that cast to it). */
    private static ApiAdapter apiHost() {
        // The theme is set on the controller's activity before setup(), since setup drives its
        // creation and the theme has to be in place by then.
        ActivityController<ApiAdapter> controller = Robolectric.buildActivity(ApiAdapter.class);
        controller.get().setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light);
        return controller.setup().get();
    }

    @Test
    public void startupSignsInAGuestAndRegistersItThenTheLuaSideHearsTheLogin() throws Exception {
        // told is read straight after login without waiting, so the first user callback has to
        // arrive during the login call itself; the id it carries is the device id.
        AtomicReference<IxriZaUserInfo> told = new AtomicReference<>();
        IxriZaAccount.setOnUserCallbackListener(listener(told, new AtomicInteger()));

        IxriZaAccount.login(activity);

        String deviceId = DeviceIdentity.getInstance().getDeviceId();
        assertEquals(deviceId, told.get().getUserId());
        // Registration follows the first callback: the test waits for the guest-report flag, then
        // checks the cached last account's type and that a visitor/reg request reached the server.
        waitFor(() -> UserCache.getInstance().isReportGuest());
        assertEquals("01", UserCache.getInstance().loadLastAccount().getUserType());
        assertTrue(served("visitor/reg"));
    }

    @Test
    public void loginScreenRefusesAWrongPasswordAndSignsInWithTheRightOne() throws Exception {
        // Registered first so that a real account exists to reject the wrong password.
        String email = register("Secret12");
        AtomicReference<IxriZaUserInfo> told = new AtomicReference<>();
        // told stays null until onLoginSuccess runs, which is how the wrong-password attempt is
        // shown to have failed.
        CallbackRegistry.getInstance().setLoginCallback(new LoginCallback() {
            @Override
            public void onLoginSuccess(IxriZaUserInfo userInfo) {
                told.set(userInfo);
            }

            @Override
            public void onLoginFailed() {
            }
        });

        LoginDialog dialog = LoginDialog.create(activity, false);
        dialog.show();
        assertEquals("Log in", ((com.ixriza.sdk.base.component.widget.SendButton) dialog.findViewById(SdkResources.Ids.btnLogin)).getText().toString());
        ((EditText) dialog.findViewById(SdkResources.Ids.etUsername)).setText(email);
        ((EditText) dialog.findViewById(SdkResources.Ids.etPassword)).setText("Wrong999");
        dialog.findViewById(SdkResources.Ids.btnLogin).performClick();
        // Waits for a user/login request to be logged; idle() then runs once more, only after
        // that, so the refused reply's handling has run before the dialog and callback are
        // checked.
        waitFor(() -> lastServed("user/login") != null && idle());
        assertTrue(dialog.isShowing());
        assertNull(told.get());

        ((EditText) dialog.findViewById(SdkResources.Ids.etPassword)).setText("Secret12");
        dialog.findViewById(SdkResources.Ids.btnLogin).performClick();
        waitFor(() -> told.get() != null);
        assertFalse(dialog.isShowing());
        assertEquals(email, told.get().getUserName());
        assertEquals(email, UserCache.getInstance().loadLastAccount().getName());
    }

    @Test
    public void emptyLoginFieldIsRefusedBeforeAnyRequest() {
        // Request count taken before the dialog opens; an unchanged count after the click shows
        // the empty fields were refused without calling the server.
        int before = StandInServer.received().size();
        LoginDialog dialog = LoginDialog.create(activity, false);
        dialog.show();
        dialog.findViewById(SdkResources.Ids.btnLogin).performClick();
        // A single looper pass lets the click handling run; no waiting is needed, since no reply
        // is expected.
        idle();
        assertTrue(dialog.isShowing());
        assertEquals(before, StandInServer.received().size());
    }

    @Test
    public void signUpTellsTheGameToReloadAndATakenNameIsRefused() throws Exception {
        // Counts onUserReload calls; a successful sign-up must raise exactly one.
        AtomicInteger reloads = new AtomicInteger();
        IxriZaAccount.setOnUserCallbackListener(listener(new AtomicReference<>(), reloads));
        String email = "new" + names.incrementAndGet() + "@example.com";

        EmailSignupDialog dialog = new EmailSignupDialog(activity);
        dialog.show();
        ((EditText) dialog.findViewById(SdkResources.Ids.etEmail)).setText(email);
        ((EditText) dialog.findViewById(SdkResources.Ids.etPwd)).setText("Secret12");
        ((EditText) dialog.findViewById(SdkResources.Ids.etRePwd)).setText("Secret12");
        dialog.findViewById(SdkResources.Ids.btnDone).performClick();
        waitFor(() -> reloads.get() == 1);
        assertEquals(email, com.ixriza.sdk.user.base.AccountManager.getInstance().getCurrentAccount().getName());

        // Same email in a second dialog: the server answers BUSINESS_USER_EXIST, the reload count
        // stays at one and the dialog stays open.
        EmailSignupDialog again = new EmailSignupDialog(activity);
        again.show();
        ((EditText) again.findViewById(SdkResources.Ids.etEmail)).setText(email);
        ((EditText) again.findViewById(SdkResources.Ids.etPwd)).setText("Secret12");
        ((EditText) again.findViewById(SdkResources.Ids.etRePwd)).setText("Secret12");
        again.findViewById(SdkResources.Ids.btnDone).performClick();
        // idle() after the code check lets the refusal's UI handling run before the assertions.
        waitFor(() -> "BUSINESS_USER_EXIST".equals(rtncodeOfLast("user/reg")) && idle());
        assertEquals(1, reloads.get());
        assertTrue(again.isShowing());
    }

    @Test
    public void guestBindsAnEmailUnlessItIsTakenAndABoundUserGetsTheConfirmationLink() throws Exception {
        String taken = register("Secret12");
        // register leaves the new account signed in, so the current account and last login key are
        // cleared again to make login start a guest.
        com.ixriza.sdk.user.base.AccountManager.getInstance().setCurrentAccount(null);
        UserCache.getInstance().saveLastLoginKey("");
        IxriZaAccount.login(activity);
        // The guest is ready once it is reported and its id no longer equals the device id, the id
        // it first carries.
        waitFor(() -> UserCache.getInstance().isReportGuest()
                && !DeviceIdentity.getInstance().getDeviceId().equals(com.ixriza.sdk.user.base.AccountManager.getInstance().getUserId()));
        String guestId = com.ixriza.sdk.user.base.AccountManager.getInstance().getUserId();
        com.ixriza.sdk.base.component.widget.SendButton button = new com.ixriza.sdk.base.component.widget.SendButton(activity);

        // Binding the already-registered email is refused with BUSINESS_EMAIL_BINDED; the guest
        // stays current, so the same guestId can bind a fresh email next.
        VisitorAccountManager.getInstance().bindEmail(activity, guestId, taken, "Secret12", button, null);
        waitFor(() -> "BUSINESS_EMAIL_BINDED".equals(rtncodeOfLast("visitor/bind")));
        String email = "bound" + names.incrementAndGet() + "@example.com";
        VisitorAccountManager.getInstance().bindEmail(activity, guestId, email, "Secret12", button, null);
        waitFor(() -> email.equals(com.ixriza.sdk.user.base.AccountManager.getInstance().getCurrentAccount().getName()));
        assertTrue(com.ixriza.sdk.user.base.AccountManager.getInstance().getCurrentAccount().isNormalUser());
        // A password login with the bound email shows the binding reached the server.
        assertTrue(loginWorks(email, "Secret12"));

        // The account package's manager, acting on the now-normal current user; success shows a
        // dialog and user/emailBind answers 0.
        AccountManager.getInstance().bindEmail(activity, "mail" + names.incrementAndGet() + "@example.com", button, null);
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && "0".equals(rtncodeOfLast("user/emailBind")));
    }

    @Test
    public void switchingToAnotherAccountTellsTheGameToReloadUnlessThePasswordIsWrong() throws Exception {
        String other = register("Secret12");
        // Registering a second account leaves it current, so signing in as other is a real switch.
        register("Secret34");
        AtomicInteger reloads = new AtomicInteger();
        IxriZaAccount.setOnUserCallbackListener(listener(new AtomicReference<>(), reloads));

        SwitchAccountDialog dialog = SwitchAccountDialog.create(activity);
        dialog.show();
        ((EditText) dialog.findViewById(SdkResources.Ids.email_ed)).setText(other);
        ((EditText) dialog.findViewById(SdkResources.Ids.pwd_ed)).setText("Wrong999");
        dialog.findViewById(SdkResources.Ids.btnDone).performClick();
        // idle() lets the refused login's handling run before checking that no reload was raised
        // and the dialog is still open.
        waitFor(() -> "BUSINESS_PASSWORD_ERROR".equals(rtncodeOfLast("user/login")) && idle());
        assertEquals(0, reloads.get());
        assertTrue(dialog.isShowing());

        ((EditText) dialog.findViewById(SdkResources.Ids.pwd_ed)).setText("Secret12");
        dialog.findViewById(SdkResources.Ids.btnDone).performClick();
        waitFor(() -> reloads.get() == 1);
        assertEquals(other, com.ixriza.sdk.user.base.AccountManager.getInstance().getCurrentAccount().getName());
    }

    @Test
    public void sessionCheckKeepsAnIssuedSessionAndExpiresAForeignOne() throws Exception {
        String email = register("Secret12");
        // The account register just signed in; its user id and session id are the ones the server
        // issued.
        AccountInfo account = com.ixriza.sdk.user.base.AccountManager.getInstance().getCurrentAccount();
        AtomicReference<AccountInfo> updated = new AtomicReference<>();
        // updated receives each account a session check reports.
        SessionIdManager.getInstance().addSessionListener(updated::set);

        // The issued session is accepted and reported back unchanged.
        SessionIdManager.getInstance().checkSession(activity, email, account.getUserId(), account.getSessionId(),
                null, null, null, false);
        waitFor(() -> updated.get() != null);
        assertEquals(account.getSessionId(), updated.get().getSessionId());

        // sForeign was never issued, so the check fails: a dialog shows and the cached last
        // account can no longer sign in automatically next time.
        SessionIdManager.getInstance().checkSession(activity, email, account.getUserId(), "sForeign",
                null, null, null, false);
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        assertFalse(UserCache.getInstance().loadLastAccount().getIsCanAutoLoginNext());
    }

    @Test
    public void forgottenPasswordIsResetOnlyWithTheEmailedCode() throws Exception {
        String email = register("Secret12");
        AtomicInteger sent = new AtomicInteger();
        // The test waits for onStart before reading the code AccountEndpoints recorded as sent to
        // this email.
        AccountManager.getInstance().requestEmailVerification(activity, email, new LifecycleCallback() {
            @Override
            public void onStart() {
                sent.incrementAndGet();
            }
        });
        waitFor(() -> sent.get() == 1);
        String code = AccountEndpoints.sentEmailCode(email);

        // Picks a code that differs from the sent one: if the sent code is 000000 it tries 111111,
        // otherwise 000000, so the reset is refused with BUSINESS_EMAILVC_ERROR.
        AccountManager.getInstance().resetPassword(activity, email, "000000".equals(code) ? "111111" : "000000", "Newpass34", null);
        waitFor(() -> "BUSINESS_EMAILVC_ERROR".equals(rtncodeOfLast("user/resetPassword")));

        AccountManager.getInstance().resetPassword(activity, email, code, "Newpass34", null);
        // Success leads back to sign-in: the switch-account screen, as an account is current.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof SwitchAccountDialog && ShadowDialog.getLatestDialog().isShowing());
        // Signing in with the new password shows the reset took effect on the server.
        assertTrue(loginWorks(email, "Newpass34"));
    }

    @Test
    public void changedPasswordUpdatesTheCachedSessionThroughTheBroadcast() throws Exception {
        String email = register("Secret12");
        // Session before any change; a successful password change must replace it.
        String oldSession = com.ixriza.sdk.user.base.AccountManager.getInstance().getSessionId();
        // modifyPassword is given the ApiAdapter host rather than the plain activity.
        ApiAdapter host = apiHost();

        AccountManager.getInstance().modifyPassword(host, "Wrong999", "Newpass34", null);
        waitFor(() -> "BUSINESS_PASSWORD_ERROR".equals(rtncodeOfLast("user/modifyPassword")));

        // A refused change leaves the cached last account's session as it was.
        assertEquals(oldSession, UserCache.getInstance().loadLastAccount().getSessionId());

        AccountManager.getInstance().modifyPassword(host, "Secret12", "Newpass34", null);
        // Once the base manager's session has changed, the cached last account must carry the same
        // new session.
        waitFor(() -> !oldSession.equals(com.ixriza.sdk.user.base.AccountManager.getInstance().getSessionId()));
        assertEquals(com.ixriza.sdk.user.base.AccountManager.getInstance().getSessionId(),
                UserCache.getInstance().loadLastAccount().getSessionId());
        assertTrue(loginWorks(email, "Newpass34"));
    }

    @Test
    public void recentLoginsComeFromTheServerAndCanBeRemoved() throws Exception {
        String email = register("Secret12");
        String userId = com.ixriza.sdk.user.base.AccountManager.getInstance().getUserId();

        // fetchLatestLogins stores its result in UserStorage; loadUsers is checked for null before
        // the list is scanned.
        AccountManager.getInstance().fetchLatestLogins();
        waitFor(() -> UserStorage.loadUsers() != null && hasRecord(UserStorage.loadUsers(), email));

        // Removal is confirmed by a 0 rtncode, then a fresh fetch must no longer list the email.
        AccountManager.getInstance().removeLatestLogin(userId);
        waitFor(() -> "0".equals(rtncodeOfLast("user/removeLatestLogin")));
        AccountManager.getInstance().fetchLatestLogins();
        waitFor(() -> UserStorage.loadUsers() != null && !hasRecord(UserStorage.loadUsers(), email));
    }

    @Test
    public void aGoogleBindTellsTheGameOfTheChangedUser() throws Exception {
        register("Secret12");
        String userId = com.ixriza.sdk.user.base.AccountManager.getInstance().getUserId();
        AtomicReference<IxriZaUserInfo> told = new AtomicReference<>();
        IxriZaAccount.setOnUserCallbackListener(listener(told, new AtomicInteger()));

        // Each bind gets its own code string from the counter; the listener must hear the changed
        // user under the unchanged user id, and the Google bind status must turn true.
        GoogleAccountService.getInstance().bindGoogleAccount(activity, userId, "gg-code-" + names.incrementAndGet(), true);
        waitFor(() -> told.get() != null);
        assertEquals(userId, told.get().getUserId());
        assertTrue(IxriZaAccount.getUserBindStatus(IxriZaAccount.IxriZaUserPlatform.GOOGLE));
    }

    @Test
    public void aGuestsGoogleBindOutlivesItsEmailBindAndAPasswordLogin() throws Exception {
        IxriZaAccount.login(activity);
        waitFor(() -> UserCache.getInstance().isReportGuest()
                && !DeviceIdentity.getInstance().getDeviceId().equals(com.ixriza.sdk.user.base.AccountManager.getInstance().getUserId()));
        String guestId = com.ixriza.sdk.user.base.AccountManager.getInstance().getUserId();
        GoogleAccountService.getInstance().bindGoogleAccount(activity, guestId, "gg-code-" + names.incrementAndGet(), true);
        // Waits on the bind status itself, since no listener is set in this test.
        waitFor(() -> IxriZaAccount.getUserBindStatus(IxriZaAccount.IxriZaUserPlatform.GOOGLE));

        String email = "gg" + names.incrementAndGet() + "@example.com";
        // The email bind turns the guest into a named account; the Google status is checked after
        // it and again after a password login with the new email.
        VisitorAccountManager.getInstance().bindEmail(activity, guestId, email, "Secret12",
                new com.ixriza.sdk.base.component.widget.SendButton(activity), null);
        waitFor(() -> email.equals(com.ixriza.sdk.user.base.AccountManager.getInstance().getCurrentAccount().getName()));
        assertTrue(IxriZaAccount.getUserBindStatus(IxriZaAccount.IxriZaUserPlatform.GOOGLE));
        assertTrue(loginWorks(email, "Secret12"));
        assertTrue(IxriZaAccount.getUserBindStatus(IxriZaAccount.IxriZaUserPlatform.GOOGLE));
    }

    @Test
    public void securityPasswordIsSetVerifiedAndRefusedWhenWrong() throws Exception {
        StatusNotices notices = new StatusNotices();
        // Subscribed only around register so it counts the notices raised by sign-in; finally
        // unsubscribes even if the wait times out.
        EventBus.getDefault().register(notices);
        try {
            register("Secret12");
            // The sign-in's status refresh is handled first, so its answer cannot undo the set.
            waitFor(() -> notices.count.get() > 0);
        } finally {
            EventBus.getDefault().unregister(notices);
        }
        // This local activity is the ApiAdapter host and hides the field for the rest of the test.
        ApiAdapter activity = apiHost();
        AtomicInteger done = new AtomicInteger();
        LifecycleCallback counter = new LifecycleCallback() {
            @Override
            public void onStart() {
                done.incrementAndGet();
            }
        };
        // Sets 654321; then a wrong 111111 is refused with BUSINESS_SAFEPASS_ERROR, the right one
        // yields a non-empty token, and closing with it turns the password off.
        SecurityPwdManager.getInstance().setSafePass(activity, "654321", counter);
        waitFor(() -> SecurityPwdManager.getInstance().isEnabled());

        SecurityPwdManager.getInstance().verifySafePass(activity, "111111", counter);
        waitFor(() -> "BUSINESS_SAFEPASS_ERROR".equals(rtncodeOfLast("safePass/checkSafePassword")));
        SecurityPwdManager.getInstance().verifySafePass(activity, "654321", counter);
        waitFor(() -> !SecurityPwdManager.getInstance().getSpToken().isEmpty());

        SecurityPwdManager.getInstance().closeSafePass(activity, "654321", counter);
        waitFor(() -> !SecurityPwdManager.getInstance().isEnabled());
    }

    @Test
    public void userAndSessionIdsAreAnsweredForOtherModulesAndGameServerIsCached() throws Exception {
        register("Secret12");
        // Groups the two providers under the module name UserModule, which the requests below
        // address.
        ProviderGroup group = new ProviderGroup("UserModule");
        group.addProvider(new UserIdProvider());
        group.addProvider(new SessionIdProvider());
        Dispatcher.getInstance().register(group);
        com.ixriza.sdk.user.base.AccountManager current = com.ixriza.sdk.user.base.AccountManager.getInstance();
        // Dispatched values must match the base manager's current user id and session id.
        assertEquals(current.getUserId(), Dispatcher.getInstance().dispatch(activity, new Request("UserModule", "GetUserId")).getValue());
        assertEquals(current.getSessionId(), Dispatcher.getInstance().dispatch(activity, new Request("UserModule", "GetSessionId")).getValue());

        // Constructed only for its effect: after the post, the event's second and third fields
        // show up as the security-password manager's server id s7 and vip id 3.
        new GameCoreEventReceiver();
        EventBus.getDefault().post(new GameCoreEvent("g1", "s7", "3", "1.0"));
        // One looper pass delivers the event before the fields are read.
        idle();
        assertEquals("s7", SecurityPwdManager.getInstance().getServerId());
        assertEquals("3", SecurityPwdManager.getInstance().getVipId());
    }

    /** A fresh email registered and signed in through the sign-up request. */
    /** Counts the security password's flag changes: each posts an EmailCloseNotice. */
    public static class StatusNotices {
        /**
         * Atomic, so the subscriber's increment and the waitFor condition's read need no lock.
         */
        final AtomicInteger count = new AtomicInteger();

        @Subscribe
        public void onNotice(EmailCloseNotice notice) {
            count.incrementAndGet();
        }
    }

    private String register(String password) throws Exception {
        // The user prefix plus the shared counter gives a fresh address on each call.
        String email = "user" + names.incrementAndGet() + "@example.com";
        com.ixriza.sdk.base.component.widget.SendButton button = new com.ixriza.sdk.base.component.widget.SendButton(activity);
        // Signs up through the account package's manager; the wait uses the base manager, whose
        // current account takes the new email once sign-up has signed it in.
        AccountManager.getInstance().register(activity, email, password, null, button);
        waitFor(() -> {
            AccountInfo a = com.ixriza.sdk.user.base.AccountManager.getInstance().getCurrentAccount();
            return a != null && email.equals(a.getName());
        });
        return email;
    }

    /**
     * Signs in through the account package's manager and reports whether onStart ran exactly once.
     */
    private boolean loginWorks(String email, String password) throws Exception {
        AtomicInteger ok = new AtomicInteger();
        AccountManager.getInstance().login(activity, email, password, false, new LifecycleCallback() {
            @Override
            public void onStart() {
                ok.incrementAndGet();
            }
        });
        // First wait: a user/login request has been logged and either onStart ran or the server's
        // rtncode is known.
        waitFor(() -> lastServed("user/login") != null && idle() && (ok.get() == 1 || rtncodeOfLast("user/login") != null));
        // Second wait ends once onStart ran or the code is not 0, so a refusal returns false; a 0
        // answer without onStart keeps polling until waitFor gives up and throws.
        waitFor(() -> idle() && (ok.get() == 1 || !"0".equals(rtncodeOfLast("user/login"))));
        return ok.get() == 1;
    }

    /**
     * Linear scan by name; an empty list gives false.
     */
    private static boolean hasRecord(List<LoginRecord> records, String name) {
        for (LoginRecord r : records) {
            if (name.equals(r.getName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * onUserLoginSuccess and onUserInfoChanged both write told, so it holds whichever user was
     * reported last; onUserReload is the only callback counted.
     */
    private static OnUserCallbackListener listener(AtomicReference<IxriZaUserInfo> told, AtomicInteger reloads) {
        return new OnUserCallbackListener() {
            @Override
            public void onUserLoginSuccess(IxriZaUserInfo userInfo) {
                told.set(userInfo);
            }

            @Override
            public void onUserLoginFailed(String code, String message) {
            }

            @Override
            public void onUserLoginCancel() {
            }

            @Override
            public void onUserInfoChanged(int type, IxriZaUserInfo userInfo) {
                told.set(userInfo);
            }

            @Override
            public void onHikitsugiLoginFailed(int type, String errMsg) {
            }

            @Override
            public void onUserBound(int type) {
            }

            @Override
            public void onQuitGame() {
            }

            @Override
            public void onUserReload() {
                reloads.incrementAndGet();
            }
        };
    }

    private static boolean served(String path) {
        return lastServed(path) != null;
    }

    /**
     * Scans from the newest request back, so the latest match is returned; endsWith means any path
     * ending in the given suffix counts.
     */
    private static StandInServer.Request lastServed(String path) {
        List<StandInServer.Request> all = StandInServer.received();
        for (int i = all.size() - 1; i >= 0; i--) {
            if (all.get(i).path.endsWith(path)) {
                return all.get(i);
            }
        }
        return null;
    }

    /** The rtncode the stand-in gave to the last request to path (null before any). */
    private static String rtncodeOfLast(String path) {
        return AccountEndpoints.lastCode(path);
    }

    /**
     * Always returns true so it can be chained with && inside a waitFor condition, where it drains
     * the main looper only after the earlier parts hold.
     */
    private static boolean idle() {
        shadowOf(Looper.getMainLooper()).idle();
        return true;
    }

    /**
     * Polls up to 200 times, 25 ms apart, about 5 seconds of sleeping in all, draining the main
     * looper before each check so posted callbacks run; past the limit it throws AssertionError
     * and fails the test.
     */
    private static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(25);
        }
        throw new AssertionError("condition not reached");
    }
}

// Stand-in for Google Play Games services (com.google.android.gms:play-services-games, GoogleApiClient era), which the registry does not serve.
// A client built for Games.API signs in the device's player (named from the device's ANDROID_ID) when it connects, with no account picker.
// It keeps the achievement ids unlocked in this run, gives the Play Games app's achievements and capture-overlay screens as intents
// (the achievements intent lists the unlocked ids), and a server auth code derived from the player, so the account server sees one
// Google identity per device.
package com.google.android.gms.games;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.Feature;
import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.internal.ConnectionCallbacks;
import com.google.android.gms.common.api.internal.OnConnectionFailedListener;
import com.google.android.gms.common.internal.BaseGmsClient;
import com.google.android.gms.common.internal.ClientSettings;
import com.google.android.gms.common.internal.IAccountAccessor;

import java.io.FileDescriptor;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

public final class Games {

    private static final Api.ClientKey<PlayerClient> KEY = new Api.ClientKey<>();

    public static final Api<Api.ApiOptions.NoOptions> API = new Api<>("Games.API", new Builder(), KEY);

    public static final Scope SCOPE_GAMES = new Scope("https://www.googleapis.com/auth/games");

    private static final Set<String> unlocked = Collections.synchronizedSet(new LinkedHashSet<>());

    private Games() {
    }

    /**
     * The body is empty here, so the client stays connected and the player stays signed in,
     * whereas Play Games signs the player out.
     */
    public static void signOut(GoogleApiClient client) {
    }

    /**
     * The serverClientId is ignored and no server is contacted. A connected client gets
     * "serverauth-" plus its device-derived player name, so one device always gets the same code.
     * A client that is not connected gets a null code, and await then reports SIGN_IN_REQUIRED.
     */
    public static PendingCode getGamesServerAuthCode(GoogleApiClient client, String serverClientId) {
        return new PendingCode(client.isConnected() ? "serverauth-" + client.getClient(KEY).player : null);
    }

    /**
     * The body is empty here, so no unlock popups are drawn, unlike Play Games, which shows them
     * over the given view.
     */
    public static void setViewForPopups(GoogleApiClient client, View view) {
    }

    public interface GetServerAuthCodeResult {
        Status getStatus();

        String getCode();
    }

    public static final class PendingCode {
        private final String code;

        PendingCode(String code) {
            this.code = code;
        }

        public GetServerAuthCodeResult await() {
            return new GetServerAuthCodeResult() {
                @Override
                public Status getStatus() {
                    return new Status(code != null ? CommonStatusCodes.SUCCESS : CommonStatusCodes.SIGN_IN_REQUIRED);
                }

                @Override
                public String getCode() {
                    return code;
                }
            };
        }
    }

    public static final class Achievements {
        public static void unlock(GoogleApiClient client, String id) {
            signedIn(client);
            // Unlocks are kept only in this process's memory and are shared by every client,
            // instead of being saved to the player's account.
            unlocked.add(id);
        }

        public static Intent getAchievementsIntent(GoogleApiClient client) {
            signedIn(client);
            return new Intent("com.google.android.gms.games.VIEW_ACHIEVEMENTS").setPackage("com.google.android.play.games")
                    .putStringArrayListExtra("unlocked", new ArrayList<>(unlocked));
        }
    }

    public static final class Videos {
        public static Intent getCaptureOverlayIntent(GoogleApiClient client) {
            signedIn(client);
            return new Intent("com.google.android.gms.games.SHOW_VIDEO_OVERLAY").setPackage("com.google.android.play.games");
        }
    }

    private static void signedIn(GoogleApiClient client) {
        if (!client.isConnected()) {
            throw new IllegalStateException("GoogleApiClient is not connected yet.");
        }
    }

    static final class Builder extends Api.AbstractClientBuilder<PlayerClient, Api.ApiOptions.NoOptions> {
        @Override
        public PlayerClient buildClient(Context context, Looper looper, ClientSettings settings, Api.ApiOptions.NoOptions options,
                                        ConnectionCallbacks callbacks, OnConnectionFailedListener listener) {
            String player = "player-" + Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            return new PlayerClient(looper, callbacks, player);
        }
    }

    static final class PlayerClient implements Api.Client {
        private final Handler handler;
        private final ConnectionCallbacks callbacks;
        final String player;
        private boolean connected;

        PlayerClient(Looper looper, ConnectionCallbacks callbacks, String player) {
            this.handler = new Handler(looper);
            this.callbacks = callbacks;
            this.player = player;
        }

        @Override public int getMinApkVersion() { return 0; }
        @Override public Intent getSignInIntent() { return null; }
        @Override public IBinder getServiceBrokerBinder() { return null; }
        @Override public String getEndpointPackageName() { return "com.google.android.gms"; }
        @Override public String getLastDisconnectMessage() { return null; }
        @Override public Set<Scope> getScopesForConnectionlessNonSignIn() { return Collections.emptySet(); }
        /**
         * The connection always succeeds once the posted task runs, with no account chooser,
         * service binding or resolution step, any of which Play Games may need.
         */
        @Override public void connect(BaseGmsClient.ConnectionProgressReportCallbacks progress) {
            handler.post(() -> {
                connected = true;
                progress.onReportServiceBinding(new ConnectionResult(ConnectionResult.SUCCESS));
                callbacks.onConnected(null);
            });
        }
        @Override public void disconnect() { connected = false; }
        @Override public void disconnect(String reason) { connected = false; }
        @Override public void dump(String prefix, FileDescriptor fd, PrintWriter writer, String[] args) { }
        @Override public void getRemoteService(IAccountAccessor accessor, Set<Scope> scopes) { }
        @Override public void onUserSignOut(BaseGmsClient.SignOutCallbacks callbacks) { }
        @Override public boolean isConnected() { return connected; }
        /**
         * This returns false even while the task posted by connect is still waiting to run.
         */
        @Override public boolean isConnecting() { return false; }
        @Override public boolean providesSignIn() { return false; }
        @Override public boolean requiresAccount() { return false; }
        @Override public boolean requiresGooglePlayServices() { return false; }
        @Override public boolean requiresSignIn() { return false; }
        @Override public Feature[] getAvailableFeatures() { return new Feature[0]; }
        @Override public Feature[] getRequiredFeatures() { return new Feature[0]; }
    }
}

// Stand-in for Google Play Games services (com.google.android.gms:play-services-games, GoogleApiClient era), which the registry does not serve. Its client never signs in.
package com.google.android.gms.games;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.view.View;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.Feature;
import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.internal.BaseGmsClient;
import com.google.android.gms.common.internal.ClientSettings;
import com.google.android.gms.common.internal.IAccountAccessor;

import java.io.FileDescriptor;
import java.io.PrintWriter;
import java.util.Collections;
import java.util.Set;

public final class Games {

    /** Every connection attempt of a client built for this API fails with SIGN_IN_REQUIRED. */
    public static final Api<Api.ApiOptions.NoOptions> API = new Api<>("Games.API", new Builder(), new Api.ClientKey<NotSignedInClient>());

    public static final Scope SCOPE_GAMES = new Scope("https://www.googleapis.com/auth/games");

    private Games() {
    }

    public static void signOut(GoogleApiClient client) {
    }

    public static PendingCode getGamesServerAuthCode(GoogleApiClient client, String serverClientId) {
        return new PendingCode();
    }

    public static void setViewForPopups(GoogleApiClient client, View view) {
    }

    public interface GetServerAuthCodeResult {
        Status getStatus();

        String getCode();
    }

    public static final class PendingCode {
        public GetServerAuthCodeResult await() {
            return new GetServerAuthCodeResult() {
                @Override
                public Status getStatus() {
                    return new Status(ConnectionResult.SIGN_IN_REQUIRED);
                }

                @Override
                public String getCode() {
                    return null;
                }
            };
        }
    }

    public static final class Achievements {
        public static void unlock(GoogleApiClient client, String id) {
            throw new IllegalStateException("GoogleApiClient is not connected yet.");
        }

        public static Intent getAchievementsIntent(GoogleApiClient client) {
            throw new IllegalStateException("GoogleApiClient is not connected yet.");
        }
    }

    public static final class Videos {
        public static Intent getCaptureOverlayIntent(GoogleApiClient client) {
            throw new IllegalStateException("GoogleApiClient is not connected yet.");
        }
    }

    static final class Builder extends Api.AbstractClientBuilder<NotSignedInClient, Api.ApiOptions.NoOptions> {
        @Override
        public NotSignedInClient buildClient(Context context, Looper looper, ClientSettings settings, Api.ApiOptions.NoOptions options,
                                             GoogleApiClient.ConnectionCallbacks callbacks, GoogleApiClient.OnConnectionFailedListener listener) {
            return new NotSignedInClient(looper);
        }

        @Override
        public NotSignedInClient buildClient(Context context, Looper looper, ClientSettings settings, Api.ApiOptions.NoOptions options,
                                             com.google.android.gms.common.api.internal.ConnectionCallbacks callbacks,
                                             com.google.android.gms.common.api.internal.OnConnectionFailedListener listener) {
            return new NotSignedInClient(looper);
        }
    }

    static final class NotSignedInClient implements Api.Client {
        private final Handler handler;

        NotSignedInClient(Looper looper) {
            handler = new Handler(looper);
        }

        @Override public int getMinApkVersion() { return 0; }
        @Override public Intent getSignInIntent() { return null; }
        @Override public IBinder getServiceBrokerBinder() { return null; }
        @Override public String getEndpointPackageName() { return "com.google.android.gms"; }
        @Override public String getLastDisconnectMessage() { return null; }
        @Override public Set<Scope> getScopesForConnectionlessNonSignIn() { return Collections.emptySet(); }
        @Override public void connect(BaseGmsClient.ConnectionProgressReportCallbacks callbacks) {
            handler.post(() -> callbacks.onReportServiceBinding(new ConnectionResult(ConnectionResult.SIGN_IN_REQUIRED)));
        }
        @Override public void disconnect() { }
        @Override public void disconnect(String reason) { }
        @Override public void dump(String prefix, FileDescriptor fd, PrintWriter writer, String[] args) { }
        @Override public void getRemoteService(IAccountAccessor accessor, Set<Scope> scopes) { }
        @Override public void onUserSignOut(BaseGmsClient.SignOutCallbacks callbacks) { }
        @Override public boolean isConnected() { return false; }
        @Override public boolean isConnecting() { return false; }
        @Override public boolean providesSignIn() { return false; }
        @Override public boolean requiresAccount() { return false; }
        @Override public boolean requiresGooglePlayServices() { return false; }
        @Override public boolean requiresSignIn() { return false; }
        @Override public Feature[] getAvailableFeatures() { return new Feature[0]; }
        @Override public Feature[] getRequiredFeatures() { return new Feature[0]; }
    }
}

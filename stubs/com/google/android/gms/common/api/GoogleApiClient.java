// Stand-in for Google Play services' GoogleApiClient: the sign-in connection. connect() makes it
// connecting; then, posted on the main looper after the time signing in takes (system property
// "gms.connect.ms", default 4000: longer than the menu's 3 s poll, so its "signing in" box shows),
// it is connected and ConnectionCallbacks.onConnected(null) is called. A failure is handed in from outside with failNextConnect(result):
// the next connect() then ends in OnConnectionFailedListener.onConnectionFailed(result) instead.
// disconnect() ends a connection (or a pending connect).
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;

import java.util.ArrayList;
import java.util.List;

public class GoogleApiClient {

    private static ConnectionResult nextFailure;

    /** Outside hook: the next connect() of any client fails with this result. */
    public static void failNextConnect(ConnectionResult result) {
        nextFailure = result;
    }

    private final List<ConnectionCallbacks> callbacks;
    private final List<OnConnectionFailedListener> failedListeners;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean connecting;
    private boolean connected;

    private GoogleApiClient(List<ConnectionCallbacks> callbacks, List<OnConnectionFailedListener> failedListeners) {
        this.callbacks = callbacks;
        this.failedListeners = failedListeners;
    }

    public void connect() {
        if (connecting || connected)
            return;
        connecting = true;
        final ConnectionResult failure = nextFailure;
        nextFailure = null;
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                connecting = false;
                if (failure != null) {
                    for (OnConnectionFailedListener l : failedListeners)
                        l.onConnectionFailed(failure);
                } else {
                    connected = true;
                    for (ConnectionCallbacks c : callbacks)
                        c.onConnected(null);
                }
            }
        }, Long.getLong("gms.connect.ms", 4000));
    }

    public void disconnect() {
        handler.removeCallbacksAndMessages(null);
        connecting = false;
        connected = false;
    }

    public boolean isConnected() {
        return connected;
    }

    public boolean isConnecting() {
        return connecting;
    }

    public static final class Builder {
        private final List<ConnectionCallbacks> callbacks = new ArrayList<ConnectionCallbacks>();
        private final List<OnConnectionFailedListener> failedListeners = new ArrayList<OnConnectionFailedListener>();

        public Builder(Context context) {
        }

        public Builder addConnectionCallbacks(ConnectionCallbacks c) {
            callbacks.add(c);
            return this;
        }

        public Builder addOnConnectionFailedListener(OnConnectionFailedListener l) {
            failedListeners.add(l);
            return this;
        }

        public Builder addApi(Api api) {
            return this;
        }

        public Builder addScope(Scope scope) {
            return this;
        }

        public GoogleApiClient build() {
            return new GoogleApiClient(callbacks, failedListeners);
        }
    }

    public interface ConnectionCallbacks {
        void onConnected(android.os.Bundle connectionHint);

        void onConnectionSuspended(int cause);
    }

    public interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }
}

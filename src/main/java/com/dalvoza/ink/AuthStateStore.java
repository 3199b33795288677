package com.dalvoza.ink;

import android.content.Context;
import android.content.SharedPreferences;

import net.openid.appauth.AuthState;
import net.openid.appauth.AuthorizationException;
import net.openid.appauth.AuthorizationResponse;
import net.openid.appauth.TokenResponse;

import org.json.JSONException;

import java.lang.ref.WeakReference;
import java.util.concurrent.atomic.AtomicReference;
import java.util.concurrent.locks.ReentrantLock;

import app.envelope.AppLog;

/**
 * Keeps the custom-tabs login's {@link AuthState}: one instance per process, the state held in
 * memory and written to shared preferences after every change, so that a login that goes on in
 * the browser survives the activity being recreated.
 */
public class AuthStateStore {

    private static final String TAG = AuthStateStore.class.getSimpleName();
    private static final String STORE_NAME = "AuthState";
    private static final String KEY_STATE = "state";

    private static final AtomicReference<WeakReference<AuthStateStore>> INSTANCE_REF =
            new AtomicReference<>(new WeakReference<AuthStateStore>(null));

    private final SharedPreferences prefs;
    private final ReentrantLock prefsLock;
    private final AtomicReference<AuthState> currentAuthState;

    public static AuthStateStore getInstance(Context context) {
        AuthStateStore store = INSTANCE_REF.get().get();
        if (store == null) {
            store = new AuthStateStore(context.getApplicationContext());
            INSTANCE_REF.set(new WeakReference<>(store));
        }
        return store;
    }

    private AuthStateStore(Context context) {
        prefs = context.getSharedPreferences(STORE_NAME, Context.MODE_PRIVATE);
        prefsLock = new ReentrantLock();
        currentAuthState = new AtomicReference<>();
    }

    /**
     * @return the state in memory, else the stored one, else a new empty state
     */
    public AuthState getCurrent() {
        AuthState current = currentAuthState.get();
        if (current != null) {
            return current;
        }
        AuthState state = readState();
        if (currentAuthState.compareAndSet(null, state)) {
            return state;
        }
        return currentAuthState.get();
    }

    public AuthState replace(AuthState state) {
        writeState(state);
        currentAuthState.set(state);
        return state;
    }

    public AuthState updateAfterAuthorization(AuthorizationResponse response, AuthorizationException ex) {
        AuthState current = getCurrent();
        current.update(response, ex);
        return replace(current);
    }

    public AuthState updateAfterTokenResponse(TokenResponse response, AuthorizationException ex) {
        AuthState current = getCurrent();
        current.update(response, ex);
        return replace(current);
    }

    private AuthState readState() {
        prefsLock.lock();
        try {
            String stored = prefs.getString(KEY_STATE, null);
            if (stored == null) {
                return new AuthState();
            }
            try {
                return AuthState.jsonDeserialize(stored);
            } catch (JSONException ex) {
                AppLog.logErrorThrowable(TAG, "Failed to read the stored auth state, starting a new one", ex);
                return new AuthState();
            }
        } finally {
            prefsLock.unlock();
        }
    }

    private void writeState(AuthState state) {
        prefsLock.lock();
        try {
            SharedPreferences.Editor editor = prefs.edit();
            if (state == null) {
                editor.remove(KEY_STATE);
            } else {
                editor.putString(KEY_STATE, state.jsonSerializeString());
            }
            if (!editor.commit()) {
                AppLog.logError(TAG, "Failed to write the auth state");
            }
        } finally {
            prefsLock.unlock();
        }
    }
}

package app.work.adapter;

import androidx.work.c_2;
import androidx.work.q_2;

import inject.Provider;
import inject.Providers;

/**
 * Builds the sync work request from the given constraints and passes the result through
 * Providers.checkNotNull before returning it.
 */
public final class ResultAdapterA implements Provider {
    public static q_2.a_2 adapt(WorkRequestFactory factory, c_2 constraints) {
        return Providers.checkNotNull(factory.createSyncRequest(constraints));
    }
}

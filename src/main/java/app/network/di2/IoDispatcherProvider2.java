/*
 * Dagger factory with no inputs that returns the CoroutineDispatcher exposed by
 * IoDispatcherProvider.getIoDispatcher.
 */
package app.network.di2;

import kotlinx.coroutines.CoroutineDispatcher;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class IoDispatcherProvider2 implements Factory<CoroutineDispatcher> {
    public IoDispatcherProvider2() {
    }

    @Override
    public CoroutineDispatcher get() {
        return provideIoDispatcher();
    }

    public static CoroutineDispatcher provideIoDispatcher() {
        // A null from getIoDispatcher throws NullPointerException.
        return Preconditions.checkNotNullFromProvides(IoDispatcherProvider.INSTANCE.getIoDispatcher());
    }
}

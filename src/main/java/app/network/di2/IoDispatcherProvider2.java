package app.network.di2;

import kotlinx.coroutines.CoroutineDispatcher;

import inject.Provider;
import inject.Providers;

public final class IoDispatcherProvider2 implements Provider {
    /**
     * Takes no input and null-checks the dispatcher from IoDispatcherProvider before returning it.
     */
    public static CoroutineDispatcher provideIoDispatcher() {
        return Providers.checkNotNull(IoDispatcherProvider.instance.getIoDispatcher());
    }
}

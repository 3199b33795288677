/*
 * Fills three fields of a DSConnectionChangeReceiver from Dagger providers. The constructor, or
 * create, stores the providers. injectMembers then calls get() on each provider and writes the
 * values through the static inject methods, in the order config, worker factory, work manager. The
 * static methods can also be called on their own to set a single field. Nothing is cached here, so
 * every injectMembers call asks each provider again.
 */
package com.dalvoza.ink.offline;

import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

public final class DSConnectionChangeReceiver_MembersInjector implements dagger.MembersInjector<DSConnectionChangeReceiver> {
    /**
     * The providers are kept instead of their values, so each injection receives whatever the
     * provider returns at that moment.
     */
    private final dagger.internal.Provider<OneTimeWorkRequest.Builder> configProviderProvider;

    private final dagger.internal.Provider<OneTimeWorkRequest.Builder> workerFactoryProviderProvider;

    private final dagger.internal.Provider<WorkManager> workManagerProviderProvider;

    public DSConnectionChangeReceiver_MembersInjector(dagger.internal.Provider<OneTimeWorkRequest.Builder> configProviderProvider, dagger.internal.Provider<OneTimeWorkRequest.Builder> workerFactoryProviderProvider, dagger.internal.Provider<WorkManager> workManagerProviderProvider) {
        this.configProviderProvider = configProviderProvider;
        this.workerFactoryProviderProvider = workerFactoryProviderProvider;
        this.workManagerProviderProvider = workManagerProviderProvider;
    }

    public static dagger.MembersInjector<DSConnectionChangeReceiver> create(dagger.internal.Provider<OneTimeWorkRequest.Builder> configProviderProvider, dagger.internal.Provider<OneTimeWorkRequest.Builder> workerFactoryProviderProvider, dagger.internal.Provider<WorkManager> workManagerProviderProvider) {
        return new DSConnectionChangeReceiver_MembersInjector(configProviderProvider, workerFactoryProviderProvider, workManagerProviderProvider);
    }

    @Override
    public void injectMembers(DSConnectionChangeReceiver instance) {
        injectConfigProvider(instance, configProviderProvider.get());
        injectWorkerFactoryProvider(instance, workerFactoryProviderProvider.get());
        injectWorkManagerProvider(instance, workManagerProviderProvider.get());
    }

    /**
     * Assigns straight to the receiver's field, so that field must be visible from this package.
     */
    public static void injectConfigProvider(DSConnectionChangeReceiver instance, OneTimeWorkRequest.Builder configProvider) {
        instance.configProvider = configProvider;
    }

    public static void injectWorkerFactoryProvider(DSConnectionChangeReceiver instance, OneTimeWorkRequest.Builder workerFactoryProvider) {
        instance.workerFactoryProvider = workerFactoryProvider;
    }

    public static void injectWorkManagerProvider(DSConnectionChangeReceiver instance, WorkManager workManagerProvider) {
        instance.workManagerProvider = workManagerProvider;
    }
}

/*
 * Injects a ManageTemplatesActivity by taking one OfflineAnalyticsUseCase from the stored provider
 * on each injectMembers call and assigning it to the activity's eventBus field.
 */
package com.dalvoza.ink;

import usecase.OfflineAnalyticsUseCase;

public final class ManageTemplatesActivity_MembersInjector implements dagger.MembersInjector<ManageTemplatesActivity> {
    private final dagger.internal.Provider<OfflineAnalyticsUseCase> offlineAnalyticsUseCaseProvider;

    public ManageTemplatesActivity_MembersInjector(dagger.internal.Provider<OfflineAnalyticsUseCase> offlineAnalyticsUseCaseProvider) {
        this.offlineAnalyticsUseCaseProvider = offlineAnalyticsUseCaseProvider;
    }

    public static dagger.MembersInjector<ManageTemplatesActivity> create(dagger.internal.Provider<OfflineAnalyticsUseCase> offlineAnalyticsUseCaseProvider) {
        return new ManageTemplatesActivity_MembersInjector(offlineAnalyticsUseCaseProvider);
    }

    @Override
    public void injectMembers(ManageTemplatesActivity instance) {
        // get is called once per injection, so whether two activities share an instance depends on
        // how the provider is scoped.
        injectEventBus(instance, offlineAnalyticsUseCaseProvider.get());
    }


    public static void injectEventBus(ManageTemplatesActivity instance, OfflineAnalyticsUseCase offlineAnalyticsUseCase) {
        instance.eventBus = offlineAnalyticsUseCase;
    }
}

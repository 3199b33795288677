package com.dalvoza.ink;

import analytics.OfflineAnalyticsUseCase;

public final class ManageTemplatesActivity_MembersInjector implements dagger.MembersInjector<ManageTemplatesActivity> {

    /**
     * Sets the activity's eventBus field to the given use case.
     */
    public static void injectEventBus(ManageTemplatesActivity instance, OfflineAnalyticsUseCase offlineAnalyticsUseCase) {
        instance.eventBus = offlineAnalyticsUseCase;
    }
}

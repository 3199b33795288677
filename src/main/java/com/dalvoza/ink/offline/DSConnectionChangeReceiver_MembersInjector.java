package com.dalvoza.ink.offline;

import androidx.work.z_2;

/**
 * Each static setter writes its provider straight into a receiver field. There is no check, so a
 * null argument is stored as it is.
 */
public final class DSConnectionChangeReceiver_MembersInjector implements gj.a_2<DSConnectionChangeReceiver> {
    public static void injectConfigProvider(DSConnectionChangeReceiver instance, androidx.work.q_2.a_2 configProvider) {
        instance.configProvider = configProvider;
    }

    public static void injectWorkerFactoryProvider(DSConnectionChangeReceiver instance, androidx.work.q_2.a_2 workerFactoryProvider) {
        instance.workerFactoryProvider = workerFactoryProvider;
    }

    public static void injectWorkManagerProvider(DSConnectionChangeReceiver instance, z_2 workManagerProvider) {
        instance.workManagerProvider = workManagerProvider;
    }
}

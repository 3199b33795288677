package com.dalvoza.ink;

import app.analytics.DsAnalytics;
import app.util.logging.DsLogger;
import com.dalvoza.dataaccess.EnvelopeCustomFieldsManagerImpl;
import app.config3.EventHandler;
import app.envelope.customfields.CustomFieldsLoader;

/**
 * Plain field setters with no checks. Each call overwrites the HomeActivity field, including null.
 */
public final class HomeActivityMembersInjector implements dagger.MembersInjector<HomeActivity> {
  public static void injectCustomFieldsLoader(HomeActivity instance, CustomFieldsLoader customFieldsLoader) {
    instance.customFieldsLoader = customFieldsLoader;
  }

  public static void injectEnvelopeCustomFieldsManager(HomeActivity instance, EnvelopeCustomFieldsManagerImpl envelopeCustomFieldsManager) {
    instance.envelopeCustomFieldsManager = envelopeCustomFieldsManager;
  }

  public static void injectDsAnalytics(HomeActivity instance, DsAnalytics dsAnalytics) {
    instance.dsAnalytics = dsAnalytics;
  }

  public static void injectEventHandler(HomeActivity instance, EventHandler eventHandler) {
    instance.eventHandler = eventHandler;
  }

  public static void injectDsLogger(HomeActivity instance, DsLogger dsLogger) {
    instance.dsLogger = dsLogger;
  }

  /**
   * The work request builder and the work manager are injected separately, so either can be
   * replaced on its own.
   */
  public static void injectWorkRequestBuilder(HomeActivity instance, androidx.work.OneTimeWorkRequest.Builder workRequestBuilder) {
    instance.workRequestBuilder = workRequestBuilder;
  }

  public static void injectWorkManager(HomeActivity instance, androidx.work.WorkManager workManager) {
    instance.workManager = workManager;
  }
}

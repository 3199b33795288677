/*
 * Fills seven dependency fields of a HomeActivity from seven providers. injectMembers pulls one
 * value from each provider in a fixed order and routes it through one public static setter per
 * field. Six setters assign an activity field directly, while the analytics setter hands off to
 * DSActivity_MembersInjector. Each setter can also be called on its own to set one field.
 */
package com.dalvoza.ink;

import app.analytics.DsAnalytics;
import app.util.logging.DsLogger;
import com.dalvoza.dataaccess.EnvelopeCustomFieldsManagerImpl;
import app.config3.EventHandler;
import app.envelope.customfields.CustomFieldsLoader;

public final class HomeActivityMembersInjector implements dagger.MembersInjector<HomeActivity> {
  private final dagger.internal.Provider<CustomFieldsLoader> customFieldsLoaderProvider;

  private final dagger.internal.Provider<EnvelopeCustomFieldsManagerImpl> envelopeCustomFieldsManagerProvider;

  private final dagger.internal.Provider<DsAnalytics> dsAnalyticsProvider;

  private final dagger.internal.Provider<EventHandler> eventHandlerProvider;

  private final dagger.internal.Provider<DsLogger> dsLoggerProvider;

  private final dagger.internal.Provider<androidx.work.OneTimeWorkRequest.Builder> workRequestBuilderProvider;

  private final dagger.internal.Provider<androidx.work.WorkManager> workManagerProvider;

  /**
   * The providers are only stored here; nothing is fetched until injectMembers runs.
   */
  public HomeActivityMembersInjector(dagger.internal.Provider<CustomFieldsLoader> customFieldsLoaderProvider, dagger.internal.Provider<EnvelopeCustomFieldsManagerImpl> envelopeCustomFieldsManagerProvider, dagger.internal.Provider<DsAnalytics> dsAnalyticsProvider, dagger.internal.Provider<EventHandler> eventHandlerProvider, dagger.internal.Provider<DsLogger> dsLoggerProvider, dagger.internal.Provider<androidx.work.OneTimeWorkRequest.Builder> workRequestBuilderProvider, dagger.internal.Provider<androidx.work.WorkManager> workManagerProvider) {
    this.customFieldsLoaderProvider = customFieldsLoaderProvider;
    this.envelopeCustomFieldsManagerProvider = envelopeCustomFieldsManagerProvider;
    this.dsAnalyticsProvider = dsAnalyticsProvider;
    this.eventHandlerProvider = eventHandlerProvider;
    this.dsLoggerProvider = dsLoggerProvider;
    this.workRequestBuilderProvider = workRequestBuilderProvider;
    this.workManagerProvider = workManagerProvider;
  }

  /**
   * Takes the same seven providers, in the same order, as the constructor.
   */
  public static dagger.MembersInjector<HomeActivity> create(dagger.internal.Provider<CustomFieldsLoader> customFieldsLoaderProvider, dagger.internal.Provider<EnvelopeCustomFieldsManagerImpl> envelopeCustomFieldsManagerProvider, dagger.internal.Provider<DsAnalytics> dsAnalyticsProvider, dagger.internal.Provider<EventHandler> eventHandlerProvider, dagger.internal.Provider<DsLogger> dsLoggerProvider, dagger.internal.Provider<androidx.work.OneTimeWorkRequest.Builder> workRequestBuilderProvider, dagger.internal.Provider<androidx.work.WorkManager> workManagerProvider) {
    return new HomeActivityMembersInjector(customFieldsLoaderProvider, envelopeCustomFieldsManagerProvider, dsAnalyticsProvider, eventHandlerProvider, dsLoggerProvider, workRequestBuilderProvider, workManagerProvider);
  }

  @Override
  public void injectMembers(HomeActivity instance) {
    // Every get() runs again on each injection. Injecting the same activity twice therefore
    // overwrites every field with whatever the providers return at that time.
    injectCustomFieldsLoader(instance, customFieldsLoaderProvider.get());
    injectEnvelopeCustomFieldsManager(instance, envelopeCustomFieldsManagerProvider.get());
    injectDsAnalytics(instance, dsAnalyticsProvider.get());
    injectEventHandler(instance, eventHandlerProvider.get());
    injectDsLogger(instance, dsLoggerProvider.get());
    injectWorkRequestBuilder(instance, workRequestBuilderProvider.get());
    injectWorkManager(instance, workManagerProvider.get());
  }

  public static void injectCustomFieldsLoader(HomeActivity instance, CustomFieldsLoader customFieldsLoader) {
    instance.customFieldsLoader = customFieldsLoader;
  }

  public static void injectEnvelopeCustomFieldsManager(HomeActivity instance, EnvelopeCustomFieldsManagerImpl envelopeCustomFieldsManager) {
    instance.envelopeCustomFieldsManager = envelopeCustomFieldsManager;
  }

  public static void injectDsAnalytics(HomeActivity instance, DsAnalytics dsAnalytics) {
    // Analytics is not assigned to a field here. The value goes to DSActivity_MembersInjector's
    // static setter, so where it ends up is decided there.
    com.dalvoza.common.DSActivity_MembersInjector.injectDsAnalytics(instance, dsAnalytics);
  }

  public static void injectEventHandler(HomeActivity instance, EventHandler eventHandler) {
    // Here the EventHandler goes into the field named eventHandler, whereas the fragment and
    // custom-tabs injectors store it as featureFlags.
    instance.eventHandler = eventHandler;
  }

  public static void injectDsLogger(HomeActivity instance, DsLogger dsLogger) {
    instance.dsLogger = dsLogger;
  }

  public static void injectWorkRequestBuilder(HomeActivity instance, androidx.work.OneTimeWorkRequest.Builder workRequestBuilder) {
    // The stored value is a OneTimeWorkRequest.Builder, not a finished request.
    instance.workRequestBuilder = workRequestBuilder;
  }

  public static void injectWorkManager(HomeActivity instance, androidx.work.WorkManager workManager) {
    instance.workManager = workManager;
  }
}

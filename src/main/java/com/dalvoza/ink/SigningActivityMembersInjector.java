/*
 * Populates nine dependency fields of a SigningActivity from nine providers. injectMembers takes
 * one value from each provider, in the declared order, and passes it to a public static setter.
 * Eight setters assign the activity's field directly, and the analytics setter delegates to
 * DSActivity_MembersInjector. The providers are held from construction and queried again on every
 * injection.
 */
package com.dalvoza.ink;

import app.analytics.DsAnalytics;
import com.dalvoza.dataaccess.EnvelopeCustomFieldsManagerImpl;
import app.config3.DsConfig;
import app.config3.EventHandler;
import app.envelope.customfields.CustomFieldsApplier;
import envelope.EnvelopeSupplier;
import app.highlight.HighlightRepository;

public final class SigningActivityMembersInjector implements dagger.MembersInjector<SigningActivity> {
  private final dagger.internal.Provider<EnvelopeCustomFieldsManagerImpl> envelopeCustomFieldsManagerProvider;

  private final dagger.internal.Provider<HighlightRepository> highlightRepositoryProvider;

  private final dagger.internal.Provider<DsAnalytics> dsAnalyticsProvider;

  private final dagger.internal.Provider<DsConfig> dsConfigProvider;

  private final dagger.internal.Provider<EventHandler> eventHandlerProvider;

  private final dagger.internal.Provider<androidx.work.OneTimeWorkRequest.Builder> workRequestBuilderProvider;

  private final dagger.internal.Provider<EnvelopeSupplier> envelopeSupplierProvider;

  private final dagger.internal.Provider<CustomFieldsApplier> customFieldsApplierProvider;

  private final dagger.internal.Provider<androidx.work.WorkManager> workManagerProvider;

  /**
   * Only stores the providers; no dependency is obtained until injectMembers runs.
   */
  public SigningActivityMembersInjector(dagger.internal.Provider<EnvelopeCustomFieldsManagerImpl> envelopeCustomFieldsManagerProvider, dagger.internal.Provider<HighlightRepository> highlightRepositoryProvider, dagger.internal.Provider<DsAnalytics> dsAnalyticsProvider, dagger.internal.Provider<DsConfig> dsConfigProvider, dagger.internal.Provider<EventHandler> eventHandlerProvider, dagger.internal.Provider<androidx.work.OneTimeWorkRequest.Builder> workRequestBuilderProvider, dagger.internal.Provider<EnvelopeSupplier> envelopeSupplierProvider, dagger.internal.Provider<CustomFieldsApplier> customFieldsApplierProvider, dagger.internal.Provider<androidx.work.WorkManager> workManagerProvider) {
    this.envelopeCustomFieldsManagerProvider = envelopeCustomFieldsManagerProvider;
    this.highlightRepositoryProvider = highlightRepositoryProvider;
    this.dsAnalyticsProvider = dsAnalyticsProvider;
    this.dsConfigProvider = dsConfigProvider;
    this.eventHandlerProvider = eventHandlerProvider;
    this.workRequestBuilderProvider = workRequestBuilderProvider;
    this.envelopeSupplierProvider = envelopeSupplierProvider;
    this.customFieldsApplierProvider = customFieldsApplierProvider;
    this.workManagerProvider = workManagerProvider;
  }

  /**
   * Factory taking the constructor's nine providers in the same order.
   */
  public static dagger.MembersInjector<SigningActivity> create(dagger.internal.Provider<EnvelopeCustomFieldsManagerImpl> envelopeCustomFieldsManagerProvider, dagger.internal.Provider<HighlightRepository> highlightRepositoryProvider, dagger.internal.Provider<DsAnalytics> dsAnalyticsProvider, dagger.internal.Provider<DsConfig> dsConfigProvider, dagger.internal.Provider<EventHandler> eventHandlerProvider, dagger.internal.Provider<androidx.work.OneTimeWorkRequest.Builder> workRequestBuilderProvider, dagger.internal.Provider<EnvelopeSupplier> envelopeSupplierProvider, dagger.internal.Provider<CustomFieldsApplier> customFieldsApplierProvider, dagger.internal.Provider<androidx.work.WorkManager> workManagerProvider) {
    return new SigningActivityMembersInjector(envelopeCustomFieldsManagerProvider, highlightRepositoryProvider, dsAnalyticsProvider, dsConfigProvider, eventHandlerProvider, workRequestBuilderProvider, envelopeSupplierProvider, customFieldsApplierProvider, workManagerProvider);
  }

  @Override
  public void injectMembers(SigningActivity instance) {
    // The setters run one after another. If a provider throws, the pass stops there and the later
    // fields stay unset.
    injectEnvelopeCustomFieldsManager(instance, envelopeCustomFieldsManagerProvider.get());
    injectHighlightRepository(instance, highlightRepositoryProvider.get());
    injectDsAnalytics(instance, dsAnalyticsProvider.get());
    injectDsConfig(instance, dsConfigProvider.get());
    injectEventHandler(instance, eventHandlerProvider.get());
    injectWorkRequestBuilder(instance, workRequestBuilderProvider.get());
    injectEnvelopeSupplier(instance, envelopeSupplierProvider.get());
    injectCustomFieldsApplier(instance, customFieldsApplierProvider.get());
    injectWorkManager(instance, workManagerProvider.get());
  }

  public static void injectEnvelopeCustomFieldsManager(SigningActivity instance, EnvelopeCustomFieldsManagerImpl envelopeCustomFieldsManager) {
    instance.envelopeCustomFieldsManager = envelopeCustomFieldsManager;
  }

  public static void injectHighlightRepository(SigningActivity instance, HighlightRepository highlightRepository) {
    instance.highlightRepository = highlightRepository;
  }

  public static void injectDsAnalytics(SigningActivity instance, DsAnalytics dsAnalytics) {
    // Analytics goes to DSActivity_MembersInjector rather than to a field set here, as in
    // HomeActivityMembersInjector.
    com.dalvoza.common.DSActivity_MembersInjector.injectDsAnalytics(instance, dsAnalytics);
  }

  public static void injectDsConfig(SigningActivity instance, DsConfig dsConfig) {
    // Config and event handler land in separate fields, dsConfig and eventHandler.
    instance.dsConfig = dsConfig;
  }

  public static void injectEventHandler(SigningActivity instance, EventHandler eventHandler) {
    instance.eventHandler = eventHandler;
  }

  public static void injectWorkRequestBuilder(SigningActivity instance, androidx.work.OneTimeWorkRequest.Builder workRequestBuilder) {
    // The stored value is a OneTimeWorkRequest.Builder, not a built request.
    instance.workRequestBuilder = workRequestBuilder;
  }

  public static void injectEnvelopeSupplier(SigningActivity instance, EnvelopeSupplier envelopeSupplier) {
    instance.envelopeSupplier = envelopeSupplier;
  }

  public static void injectCustomFieldsApplier(SigningActivity instance, CustomFieldsApplier customFieldsApplier) {
    // Each setter is public and static, so a caller can set this single field without going
    // through a provider.
    instance.customFieldsApplier = customFieldsApplier;
  }

  public static void injectWorkManager(SigningActivity instance, androidx.work.WorkManager workManager) {
    instance.workManager = workManager;
  }
}

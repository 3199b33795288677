/*
 * Fills the dependency fields of a DSApplication instance from seventeen Dagger providers. A
 * caller builds the injector with one of the two create factories, which store one provider per
 * field, and then calls injectMembers with the application object. That method asks each provider
 * for a value once, in a fixed order, and passes it to a matching static setter that writes it
 * straight into the instance's field. The injector keeps no state besides these providers, so one
 * injector can fill any number of instances, and a second call on the same instance overwrites
 * every field with new provider results.
 */
package com.dalvoza.common;

import androidx.work.WorkManager;
import androidx.work.OneTimeWorkRequest;

import com.dalvoza.ink.sending.repository.SendingRepository;

import app.config3.EventHandler;
import app.config3.Matcher2;

import usecase.PortTemplatesUseCase;

import dagger.MembersInjector;
import dagger.internal.Provider;
import dagger.internal.Providers;

import app.util.logging.DsLogger;
import app.telemetry.DsTelemetry;

import usecase.PortEnvelopesUseCase;
import usecase.OfflineAnalyticsUseCase;
import usecase.CacheTemplateUseCase;

import protection.ServiceProtectionApi2;

import experiment.ExperimentClient;

/**
 * Every field is a final provider reference set once in the constructor, so the wiring cannot
 * change after construction and nothing is cached between injectMembers calls.
 */
public final class DSApplication_MembersInjector implements MembersInjector<DSApplication> {
  /**
   * Two providers share the ExperimentClient type and differ only by position in the constructor,
   * so the compiler cannot catch them being passed in swapped order.
   */
  private final Provider<ExperimentClient> optimizelyClientProvider;

  private final Provider<ExperimentClient> optimizelyClientV2Provider;

  private final Provider<EventHandler> dsFeatureProvider;

  private final Provider<Matcher2> dsVersionProvider;

  private final Provider<DsTelemetry> dsTelemetryProvider;

  private final Provider<PortEnvelopesUseCase> portEnvelopesUseCaseProvider;

  private final Provider<OfflineAnalyticsUseCase> offlineAnalyticsUseCaseProvider;

  private final Provider<CacheTemplateUseCase> cacheTemplateUseCaseProvider;

  private final Provider<PortTemplatesUseCase> portTemplatesUseCaseProvider;

  /**
   * Typed as ServiceProtectionApi2 and stored by its setter into the serviceProtectionRepository
   * field of the instance.
   */
  private final Provider<ServiceProtectionApi2> serviceProtectionRepositoryProvider;

  /**
   * Four providers share the OneTimeWorkRequest.Builder type: this one,
   * envelopeDownloadWorkerProvider, rootDetectionWorkerRequestProvider and
   * msalWorkerRequestProvider. A swap among them still compiles but sends each builder to the
   * wrong field, so each argument must stay in its slot.
   */
  private final Provider<OneTimeWorkRequest.Builder> dsSyncWorkerProvider;

  private final Provider<OneTimeWorkRequest.Builder> envelopeDownloadWorkerProvider;

  private final Provider<DsLogger> loggerProvider;

  private final Provider<WorkManager> workManagerProvider;

  private final Provider<OneTimeWorkRequest.Builder> rootDetectionWorkerRequestProvider;

  private final Provider<OneTimeWorkRequest.Builder> msalWorkerRequestProvider;

  private final Provider<SendingRepository> sendingRepositoryProvider;

  /**
   * Stores the providers without calling them and without null checks; a null provider fails with
   * a NullPointerException only later, when injectMembers reaches its get call.
   */
  public DSApplication_MembersInjector(Provider<ExperimentClient> optimizelyClientProvider,
      Provider<ExperimentClient> optimizelyClientV2Provider,
      Provider<EventHandler> dsFeatureProvider, Provider<Matcher2> dsVersionProvider,
      Provider<DsTelemetry> dsTelemetryProvider,
      Provider<PortEnvelopesUseCase> portEnvelopesUseCaseProvider,
      Provider<OfflineAnalyticsUseCase> offlineAnalyticsUseCaseProvider,
      Provider<CacheTemplateUseCase> cacheTemplateUseCaseProvider,
      Provider<PortTemplatesUseCase> portTemplatesUseCaseProvider,
      Provider<ServiceProtectionApi2> serviceProtectionRepositoryProvider,
      Provider<OneTimeWorkRequest.Builder> dsSyncWorkerProvider,
      Provider<OneTimeWorkRequest.Builder> envelopeDownloadWorkerProvider,
      Provider<DsLogger> loggerProvider, Provider<WorkManager> workManagerProvider,
      Provider<OneTimeWorkRequest.Builder> rootDetectionWorkerRequestProvider,
      Provider<OneTimeWorkRequest.Builder> msalWorkerRequestProvider,
      Provider<SendingRepository> sendingRepositoryProvider) {
    this.optimizelyClientProvider = optimizelyClientProvider;
    this.optimizelyClientV2Provider = optimizelyClientV2Provider;
    this.dsFeatureProvider = dsFeatureProvider;
    this.dsVersionProvider = dsVersionProvider;
    this.dsTelemetryProvider = dsTelemetryProvider;
    this.portEnvelopesUseCaseProvider = portEnvelopesUseCaseProvider;
    this.offlineAnalyticsUseCaseProvider = offlineAnalyticsUseCaseProvider;
    this.cacheTemplateUseCaseProvider = cacheTemplateUseCaseProvider;
    this.portTemplatesUseCaseProvider = portTemplatesUseCaseProvider;
    this.serviceProtectionRepositoryProvider = serviceProtectionRepositoryProvider;
    this.dsSyncWorkerProvider = dsSyncWorkerProvider;
    this.envelopeDownloadWorkerProvider = envelopeDownloadWorkerProvider;
    this.loggerProvider = loggerProvider;
    this.workManagerProvider = workManagerProvider;
    this.rootDetectionWorkerRequestProvider = rootDetectionWorkerRequestProvider;
    this.msalWorkerRequestProvider = msalWorkerRequestProvider;
    this.sendingRepositoryProvider = sendingRepositoryProvider;
  }

  /**
   * Factory for providers that already have the dagger.internal.Provider type; they are passed
   * through unchanged.
   */
  public static MembersInjector<DSApplication> create(
      Provider<ExperimentClient> optimizelyClientProvider,
      Provider<ExperimentClient> optimizelyClientV2Provider,
      Provider<EventHandler> dsFeatureProvider, Provider<Matcher2> dsVersionProvider,
      Provider<DsTelemetry> dsTelemetryProvider,
      Provider<PortEnvelopesUseCase> portEnvelopesUseCaseProvider,
      Provider<OfflineAnalyticsUseCase> offlineAnalyticsUseCaseProvider,
      Provider<CacheTemplateUseCase> cacheTemplateUseCaseProvider,
      Provider<PortTemplatesUseCase> portTemplatesUseCaseProvider,
      Provider<ServiceProtectionApi2> serviceProtectionRepositoryProvider,
      Provider<OneTimeWorkRequest.Builder> dsSyncWorkerProvider,
      Provider<OneTimeWorkRequest.Builder> envelopeDownloadWorkerProvider,
      Provider<DsLogger> loggerProvider, Provider<WorkManager> workManagerProvider,
      Provider<OneTimeWorkRequest.Builder> rootDetectionWorkerRequestProvider,
      Provider<OneTimeWorkRequest.Builder> msalWorkerRequestProvider,
      Provider<SendingRepository> sendingRepositoryProvider) {
    // Arguments keep the parameter order exactly; with seventeen positional values, a shift among
    // same-typed providers would still compile and silently miswire fields.
    return new DSApplication_MembersInjector(optimizelyClientProvider, optimizelyClientV2Provider, dsFeatureProvider, dsVersionProvider, dsTelemetryProvider, portEnvelopesUseCaseProvider, offlineAnalyticsUseCaseProvider, cacheTemplateUseCaseProvider, portTemplatesUseCaseProvider, serviceProtectionRepositoryProvider, dsSyncWorkerProvider, envelopeDownloadWorkerProvider, loggerProvider, workManagerProvider, rootDetectionWorkerRequestProvider, msalWorkerRequestProvider, sendingRepositoryProvider);
  }

  /**
   * Overload for the standard javax.inject.Provider interface, so callers holding those providers
   * can build the same injector.
   */
  public static MembersInjector<DSApplication> create(
      javax.inject.Provider<ExperimentClient> optimizelyClientProvider,
      javax.inject.Provider<ExperimentClient> optimizelyClientV2Provider,
      javax.inject.Provider<EventHandler> dsFeatureProvider,
      javax.inject.Provider<Matcher2> dsVersionProvider,
      javax.inject.Provider<DsTelemetry> dsTelemetryProvider,
      javax.inject.Provider<PortEnvelopesUseCase> portEnvelopesUseCaseProvider,
      javax.inject.Provider<OfflineAnalyticsUseCase> offlineAnalyticsUseCaseProvider,
      javax.inject.Provider<CacheTemplateUseCase> cacheTemplateUseCaseProvider,
      javax.inject.Provider<PortTemplatesUseCase> portTemplatesUseCaseProvider,
      javax.inject.Provider<ServiceProtectionApi2> serviceProtectionRepositoryProvider,
      javax.inject.Provider<OneTimeWorkRequest.Builder> dsSyncWorkerProvider,
      javax.inject.Provider<OneTimeWorkRequest.Builder> envelopeDownloadWorkerProvider,
      javax.inject.Provider<DsLogger> loggerProvider,
      javax.inject.Provider<WorkManager> workManagerProvider,
      javax.inject.Provider<OneTimeWorkRequest.Builder> rootDetectionWorkerRequestProvider,
      javax.inject.Provider<OneTimeWorkRequest.Builder> msalWorkerRequestProvider,
      javax.inject.Provider<SendingRepository> sendingRepositoryProvider) {
    // Each javax provider is adapted through Providers.asDaggerProvider before storage, so the
    // fields only ever hold the Dagger provider type and injectMembers works the same for both
    // factories.
    return new DSApplication_MembersInjector(Providers.asDaggerProvider(optimizelyClientProvider), Providers.asDaggerProvider(optimizelyClientV2Provider), Providers.asDaggerProvider(dsFeatureProvider), Providers.asDaggerProvider(dsVersionProvider), Providers.asDaggerProvider(dsTelemetryProvider), Providers.asDaggerProvider(portEnvelopesUseCaseProvider), Providers.asDaggerProvider(offlineAnalyticsUseCaseProvider), Providers.asDaggerProvider(cacheTemplateUseCaseProvider), Providers.asDaggerProvider(portTemplatesUseCaseProvider), Providers.asDaggerProvider(serviceProtectionRepositoryProvider), Providers.asDaggerProvider(dsSyncWorkerProvider), Providers.asDaggerProvider(envelopeDownloadWorkerProvider), Providers.asDaggerProvider(loggerProvider), Providers.asDaggerProvider(workManagerProvider), Providers.asDaggerProvider(rootDetectionWorkerRequestProvider), Providers.asDaggerProvider(msalWorkerRequestProvider), Providers.asDaggerProvider(sendingRepositoryProvider));
  }

  /**
   * Fetches each value right before setting its field, in field-declaration order. If a get call
   * throws, the fields above it are already set and the ones after it keep whatever they held
   * before; for example, a failure in loggerProvider leaves workManager, the two later builders
   * and sendingRepository unset.
   */
  @Override
  @SuppressWarnings({"CheckReturnValue","unchecked","rawtypes"})
  public void injectMembers(DSApplication instance) {
    // Each get call runs once per injection; whether it yields a fresh object or a shared one
    // depends on how the binding is scoped, not on this class.
    injectOptimizelyClient(instance, optimizelyClientProvider.get());
    injectOptimizelyClientV2(instance, optimizelyClientV2Provider.get());
    injectDsFeature(instance, dsFeatureProvider.get());
    injectDsVersion(instance, dsVersionProvider.get());
    injectDsTelemetry(instance, dsTelemetryProvider.get());
    injectPortEnvelopesUseCase(instance, portEnvelopesUseCaseProvider.get());
    injectOfflineAnalyticsUseCase(instance, offlineAnalyticsUseCaseProvider.get());
    injectCacheTemplateUseCase(instance, cacheTemplateUseCaseProvider.get());
    injectPortTemplatesUseCase(instance, portTemplatesUseCaseProvider.get());
    injectServiceProtectionRepository(instance, serviceProtectionRepositoryProvider.get());
    // The builder itself is stored, not a built request, so no work is enqueued during injection.
    injectDsSyncWorker(instance, dsSyncWorkerProvider.get());
    injectEnvelopeDownloadWorker(instance, envelopeDownloadWorkerProvider.get());
    injectLogger(instance, loggerProvider.get());
    // The WorkManager value is assigned like the other fields; nothing here schedules any of the
    // injected builders with it.
    injectWorkManager(instance, workManagerProvider.get());
    injectRootDetectionWorkerRequest(instance, rootDetectionWorkerRequestProvider.get());
    injectMsalWorkerRequest(instance, msalWorkerRequestProvider.get());
    injectSendingRepository(instance, sendingRepositoryProvider.get());
  }

  /**
   * Public and static so a single field can be set without the other providers. It writes the
   * field directly, so that field on DSApplication must be visible in this package, meaning not
   * private; every setter below follows the same rule.
   */
  public static void injectOptimizelyClient(DSApplication instance,
      ExperimentClient optimizelyClient) {
    instance.optimizelyClient = optimizelyClient;
  }

  public static void injectOptimizelyClientV2(DSApplication instance,
      ExperimentClient optimizelyClientV2) {
    instance.optimizelyClientV2 = optimizelyClientV2;
  }

  /**
   * The EventHandler value goes to the dsFeature field; the setter is matched to its field by
   * name, not by type.
   */
  public static void injectDsFeature(DSApplication instance, EventHandler dsFeature) {
    instance.dsFeature = dsFeature;
  }

  /**
   * The Matcher2 value goes to the dsVersion field, following the same name-based pairing.
   */
  public static void injectDsVersion(DSApplication instance, Matcher2 dsVersion) {
    instance.dsVersion = dsVersion;
  }

  public static void injectDsTelemetry(DSApplication instance, DsTelemetry dsTelemetry) {
    instance.dsTelemetry = dsTelemetry;
  }

  public static void injectPortEnvelopesUseCase(DSApplication instance,
      PortEnvelopesUseCase portEnvelopesUseCase) {
    instance.portEnvelopesUseCase = portEnvelopesUseCase;
  }

  public static void injectOfflineAnalyticsUseCase(DSApplication instance,
      OfflineAnalyticsUseCase offlineAnalyticsUseCase) {
    instance.offlineAnalyticsUseCase = offlineAnalyticsUseCase;
  }

  public static void injectCacheTemplateUseCase(DSApplication instance,
      CacheTemplateUseCase cacheTemplateUseCase) {
    instance.cacheTemplateUseCase = cacheTemplateUseCase;
  }

  public static void injectPortTemplatesUseCase(DSApplication instance,
      PortTemplatesUseCase portTemplatesUseCase) {
    instance.portTemplatesUseCase = portTemplatesUseCase;
  }

  /**
   * The parameter type and the field name differ here too; the value is stored as given, and null
   * is not rejected anywhere in this class.
   */
  public static void injectServiceProtectionRepository(DSApplication instance,
      ServiceProtectionApi2 serviceProtectionRepository) {
    instance.serviceProtectionRepository = serviceProtectionRepository;
  }

  /**
   * Stores the builder object as given, so any change made to it later through the instance field
   * also affects whatever else holds the same builder.
   */
  public static void injectDsSyncWorker(DSApplication instance,
      OneTimeWorkRequest.Builder dsSyncWorker) {
    instance.dsSyncWorker = dsSyncWorker;
  }

  public static void injectEnvelopeDownloadWorker(DSApplication instance,
      OneTimeWorkRequest.Builder envelopeDownloadWorker) {
    instance.envelopeDownloadWorker = envelopeDownloadWorker;
  }

  public static void injectLogger(DSApplication instance, DsLogger logger) {
    instance.logger = logger;
  }

  public static void injectWorkManager(DSApplication instance, WorkManager workManager) {
    instance.workManager = workManager;
  }

  public static void injectRootDetectionWorkerRequest(DSApplication instance,
      OneTimeWorkRequest.Builder rootDetectionWorkerRequest) {
    instance.rootDetectionWorkerRequest = rootDetectionWorkerRequest;
  }

  public static void injectMsalWorkerRequest(DSApplication instance,
      OneTimeWorkRequest.Builder msalWorkerRequest) {
    instance.msalWorkerRequest = msalWorkerRequest;
  }

  public static void injectSendingRepository(DSApplication instance,
      SendingRepository sendingRepository) {
    // As the last setter in injectMembers, this field is set only after all sixteen other
    // providers have returned without throwing.
    instance.sendingRepository = sendingRepository;
  }
}

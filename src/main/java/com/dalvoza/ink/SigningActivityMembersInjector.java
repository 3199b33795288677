package com.dalvoza.ink;

import app.analytics.DsAnalytics;
import com.dalvoza.dataaccess.EnvelopeCustomFieldsManagerImpl;
import app.config3.DsConfig;
import app.config3.EventHandler;
import app.envelope.customfields.CustomFieldsApplier;
import envelope.EnvelopeSupplier;
import app.highlight.HighlightRepository;

/**
 * Each setter assigns its SigningActivity field directly with no checks. Repeated calls overwrite,
 * and null is stored as given.
 */
public final class SigningActivityMembersInjector implements dagger.MembersInjector<SigningActivity> {
  public static void injectEnvelopeCustomFieldsManager(SigningActivity instance, EnvelopeCustomFieldsManagerImpl envelopeCustomFieldsManager) {
    instance.envelopeCustomFieldsManager = envelopeCustomFieldsManager;
  }

  public static void injectHighlightRepository(SigningActivity instance, HighlightRepository highlightRepository) {
    instance.highlightRepository = highlightRepository;
  }

  public static void injectDsAnalytics(SigningActivity instance, DsAnalytics dsAnalytics) {
    instance.dsAnalytics = dsAnalytics;
  }

  public static void injectDsConfig(SigningActivity instance, DsConfig dsConfig) {
    instance.dsConfig = dsConfig;
  }

  public static void injectEventHandler(SigningActivity instance, EventHandler eventHandler) {
    instance.eventHandler = eventHandler;
  }

  /**
   * The work request builder and the work manager are separate fields, so each can be supplied
   * independently.
   */
  public static void injectWorkRequestBuilder(SigningActivity instance, androidx.work.OneTimeWorkRequest.Builder workRequestBuilder) {
    instance.workRequestBuilder = workRequestBuilder;
  }

  public static void injectEnvelopeSupplier(SigningActivity instance, EnvelopeSupplier envelopeSupplier) {
    instance.envelopeSupplier = envelopeSupplier;
  }

  public static void injectCustomFieldsApplier(SigningActivity instance, CustomFieldsApplier customFieldsApplier) {
    instance.customFieldsApplier = customFieldsApplier;
  }

  public static void injectWorkManager(SigningActivity instance, androidx.work.WorkManager workManager) {
    instance.workManager = workManager;
  }
}

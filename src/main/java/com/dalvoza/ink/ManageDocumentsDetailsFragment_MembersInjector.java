/*
 * Holds only static setters, one per injected field of a ManageDocumentsDetailsFragment. There is
 * no instance and no stored provider here, so the component must call each setter itself with a
 * value it has already resolved. Each setter assigns its field directly with no check, so a null
 * argument leaves that field null.
 */
package com.dalvoza.ink;

import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;
import app.config3.EventHandler;
import app.highlight.HighlightRepository;
import app.offline2.EnvelopeCacheScheduler;
import app.util.logging.DsLogger;
import com.dalvoza.dataaccess.EnvelopeCustomFieldsManagerImpl;
import usecase.OfflineAnalyticsUseCase;

import dagger.internal.DaggerGenerated;

/**
 * Sets the injected members of a ManageDocumentsDetailsFragment (the highlighting repository that
 * its menu's highlighting check hands to ManageDocFragmentViewModel, the feature flags, logger,
 * custom fields, offline analytics, work manager and the sync, download and cache work); the
 * component calls it from outside the package.
 */
@DaggerGenerated
public final class ManageDocumentsDetailsFragment_MembersInjector {
  /**
   * The constructor is private, so no injector object is ever built; every use goes through the
   * static methods.
   */
  private ManageDocumentsDetailsFragment_MembersInjector() {
  }

  public static void injectDhCallbackHandler(ManageDocumentsDetailsFragment instance, HighlightRepository dhCallbackHandler) {
    instance.dhCallbackHandler = dhCallbackHandler;
  }

  public static void injectFeatureFlags(ManageDocumentsDetailsFragment instance, EventHandler featureFlags) {
    instance.featureFlags = featureFlags;
  }

  public static void injectLogger(ManageDocumentsDetailsFragment instance, DsLogger logger) {
    instance.logger = logger;
  }

  public static void injectCustomFieldsManager(ManageDocumentsDetailsFragment instance, EnvelopeCustomFieldsManagerImpl customFieldsManager) {
    instance.customFieldsManager = customFieldsManager;
  }

  public static void injectEventBus(ManageDocumentsDetailsFragment instance, OfflineAnalyticsUseCase eventBus) {
    instance.eventBus = eventBus;
  }

  public static void injectWorkManager(ManageDocumentsDetailsFragment instance, WorkManager workManager) {
    instance.workManager = workManager;
  }

  /**
   * The sync and download builders have the same type, OneTimeWorkRequest.Builder. The component
   * tells them apart only by which of these two methods it calls, so swapping the calls swaps the
   * work the fragment receives.
   */
  public static void injectSyncWorkBuilder(ManageDocumentsDetailsFragment instance, OneTimeWorkRequest.Builder syncWorkBuilder) {
    instance.syncWorkBuilder = syncWorkBuilder;
  }

  public static void injectDownloadWorkBuilder(ManageDocumentsDetailsFragment instance, OneTimeWorkRequest.Builder downloadWorkBuilder) {
    instance.downloadWorkBuilder = downloadWorkBuilder;
  }

  public static void injectEnvelopeCacheScheduler(ManageDocumentsDetailsFragment instance, EnvelopeCacheScheduler envelopeCacheScheduler) {
    instance.envelopeCacheScheduler = envelopeCacheScheduler;
  }
}

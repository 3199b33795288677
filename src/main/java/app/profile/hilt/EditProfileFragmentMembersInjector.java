/*
 * Dagger members injector that fills four fields of EditIdentityFragment from providers. Each
 * static inject method writes one field, so it can be applied on its own. The fields are assigned
 * directly from this package, so they cannot be private in EditIdentityFragment.
 */
package app.profile.hilt;

import app.analytics.DsAnalytics;
import app.model.provider.AccountProvider;
import app.model.provider.UserProvider;
import app.util.logging.DsLogger;

import dagger.MembersInjector;
import javax.inject.Provider;

public final class EditProfileFragmentMembersInjector implements MembersInjector<EditIdentityFragment> {
  private final Provider<AccountProvider> imageCacheProvider;

  private final Provider<DsAnalytics> analyticsProvider;

  private final Provider<DsLogger> loggerProvider;

  private final Provider<UserProvider> fileStorageProvider;

  public EditProfileFragmentMembersInjector(Provider<AccountProvider> imageCacheProvider,
      Provider<DsAnalytics> analyticsProvider, Provider<DsLogger> loggerProvider,
      Provider<UserProvider> fileStorageProvider) {
    this.imageCacheProvider = imageCacheProvider;
    this.analyticsProvider = analyticsProvider;
    this.loggerProvider = loggerProvider;
    this.fileStorageProvider = fileStorageProvider;
  }

  /**
   * Static entry point equivalent to the constructor, returning the injector typed as
   * MembersInjector.
   */
  public static MembersInjector<EditIdentityFragment> create(Provider<AccountProvider> imageCacheProvider,
      Provider<DsAnalytics> analyticsProvider, Provider<DsLogger> loggerProvider,
      Provider<UserProvider> fileStorageProvider) {
    return new EditProfileFragmentMembersInjector(imageCacheProvider, analyticsProvider, loggerProvider, fileStorageProvider);
  }

  @Override
  public void injectMembers(EditIdentityFragment instance) {
    // Each provider is resolved once per call, in this fixed order: AccountProvider to
    // accountProvider, DsAnalytics to dsAnalytics, DsLogger to dsLogger, UserProvider to
    // accountStore.
    injectSessionManager(instance, imageCacheProvider.get());
    injectNavigator(instance, analyticsProvider.get());
    injectStringProvider(instance, loggerProvider.get());
    injectPreferences(instance, fileStorageProvider.get());
  }

  public static void injectSessionManager(EditIdentityFragment instance,
      AccountProvider imageCache) {
    instance.accountProvider = imageCache;
  }

  public static void injectNavigator(EditIdentityFragment instance, DsAnalytics analytics) {
    instance.dsAnalytics = analytics;
  }

  public static void injectStringProvider(EditIdentityFragment instance, DsLogger logger) {
    instance.dsLogger = logger;
  }

  /**
   * Writes the UserProvider into accountStore, replacing any earlier value.
   */
  public static void injectPreferences(EditIdentityFragment instance, UserProvider fileStorage) {
    instance.accountStore = fileStorage;
  }
}

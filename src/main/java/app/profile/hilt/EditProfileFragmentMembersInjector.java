package app.profile.hilt;

import gj.a_2;

import app.model.provider.AccountProvider;
import app.model.provider.UserProvider;

import x7.AnalyticsTracker;
import x7.AppLogger;

/**
 * Each method writes one field directly. The target fields must therefore be reachable from this
 * package.
 */
public final class EditProfileFragmentMembersInjector implements a_2<EditIdentityFragment> {
  public static void injectSessionManager(EditIdentityFragment instance,
      AccountProvider imageCache) {
    instance.imageCache = imageCache;
  }

  public static void injectNavigator(EditIdentityFragment instance, AnalyticsTracker analytics) {
    instance.analytics = analytics;
  }

  public static void injectStringProvider(EditIdentityFragment instance, AppLogger logger) {
    instance.logger = logger;
  }

  public static void injectPreferences(EditIdentityFragment instance, UserProvider fileStorage) {
    instance.fileStorage = fileStorage;
  }
}

/*
 * Dagger factory for DownloadInterceptor: each get() reads a fresh String from the stored provider
 * and passes it to newInstance, which calls the constructor. The two create overloads differ only
 * in the provider type they accept; a javax.inject Provider is first adapted with
 * Providers.asDaggerProvider.
 */
package com.dalvoza.restapi.okhttp;

import javax.inject.Provider;

import dagger.internal.Providers;

public final class DownloadInterceptor_Factory implements dagger.internal.Provider<DownloadInterceptor> {
  private final dagger.internal.Provider<String> userNotificationProvider;

  public DownloadInterceptor_Factory(dagger.internal.Provider<String> userNotificationProvider) {
    this.userNotificationProvider = userNotificationProvider;
  }

  @Override
  public DownloadInterceptor get() {
    return newInstance(userNotificationProvider.get());
  }

  public static DownloadInterceptor_Factory create(Provider<String> userNotificationProvider) {
    return new DownloadInterceptor_Factory(Providers.asDaggerProvider(userNotificationProvider));
  }

  public static DownloadInterceptor_Factory create(dagger.internal.Provider<String> userNotificationProvider) {
    return new DownloadInterceptor_Factory(userNotificationProvider);
  }

  public static DownloadInterceptor newInstance(String userNotification) {
    return new DownloadInterceptor(userNotification);
  }
}

package com.dalvoza.restapi.okhttp;

import hm.a_2;

import sj.d_2;
import sj.e_2;

/**
 * Each get() asks the provider again and builds a new interceptor; this factory keeps no instance.
 */
public final class DownloadInterceptor_Factory implements d_2<DownloadInterceptor> {
  private final d_2<String> userNotificationProvider;

  public DownloadInterceptor_Factory(d_2<String> userNotificationProvider) {
    this.userNotificationProvider = userNotificationProvider;
  }

  @Override
  public DownloadInterceptor get() {
    return newInstance(userNotificationProvider.get());
  }

  public static DownloadInterceptor_Factory create(a_2<String> userNotificationProvider) {
    return new DownloadInterceptor_Factory(e_2.a(userNotificationProvider));
  }

  public static DownloadInterceptor_Factory create(d_2<String> userNotificationProvider) {
    return new DownloadInterceptor_Factory(userNotificationProvider);
  }

  /**
   * Builds directly from a plain string, with no provider involved.
   */
  public static DownloadInterceptor newInstance(String userNotification) {
    return new DownloadInterceptor(userNotification);
  }
}

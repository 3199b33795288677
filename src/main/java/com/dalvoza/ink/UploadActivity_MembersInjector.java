package com.dalvoza.ink;

import com.dalvoza.dataaccess.EnvelopeCustomFieldsManagerImpl;

public final class UploadActivity_MembersInjector implements dagger.MembersInjector<UploadActivity> {
  private final dagger.internal.Provider<EnvelopeCustomFieldsManagerImpl> customFieldsManagerProvider;

  public UploadActivity_MembersInjector(dagger.internal.Provider<EnvelopeCustomFieldsManagerImpl> customFieldsManagerProvider) {
    this.customFieldsManagerProvider = customFieldsManagerProvider;
  }

  public static dagger.MembersInjector<UploadActivity> create(dagger.internal.Provider<EnvelopeCustomFieldsManagerImpl> customFieldsManagerProvider) {
    return new UploadActivity_MembersInjector(customFieldsManagerProvider);
  }

  @Override
  public void injectMembers(UploadActivity instance) {
    injectCustomFieldsManager(instance, customFieldsManagerProvider.get());
  }

  public static void injectCustomFieldsManager(UploadActivity instance, EnvelopeCustomFieldsManagerImpl customFieldsManager) {
    instance.customFieldsManager = customFieldsManager;
  }
}

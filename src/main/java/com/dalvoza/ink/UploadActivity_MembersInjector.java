/*
 * Lets a component set an UploadActivity's customFieldsManager field from outside the activity's
 * own code.
 */
package com.dalvoza.ink;

import com.dalvoza.dataaccess.EnvelopeCustomFieldsManagerImpl;

public final class UploadActivity_MembersInjector {
  public static void injectCustomFieldsManager(UploadActivity instance, EnvelopeCustomFieldsManagerImpl customFieldsManager) {
    instance.customFieldsManager = customFieldsManager;
  }
}

/*
 * A Dagger members injector that puts an EnvelopeCustomFieldsManagerImpl into a
 * DocumentPreviewFragment's envelopeCustomFieldsManager field. injectMembers asks the provider for
 * a value on each call and passes it to the static injectCustomFieldsManager, which can also be
 * called directly with a manager already in hand.
 */
package com.dalvoza.ink;

import com.dalvoza.dataaccess.EnvelopeCustomFieldsManagerImpl;

/**
 * @see com.dalvoza.ink.DocumentPreviewFragment
 */
public final class EnvelopeCustomFieldsInjector implements dagger.MembersInjector<DocumentPreviewFragment> {
    /**
     * Queried in injectMembers rather than in the constructor, so the value comes from the
     * provider at injection time.
     */
    private final dagger.internal.Provider<EnvelopeCustomFieldsManagerImpl> customFieldsManagerProvider;

    public EnvelopeCustomFieldsInjector(dagger.internal.Provider<EnvelopeCustomFieldsManagerImpl> customFieldsManagerProvider) {
        this.customFieldsManagerProvider = customFieldsManagerProvider;
    }

    public static dagger.MembersInjector<DocumentPreviewFragment> create(dagger.internal.Provider<EnvelopeCustomFieldsManagerImpl> customFieldsManagerProvider) {
        return new EnvelopeCustomFieldsInjector(customFieldsManagerProvider);
    }

    @Override
    public void injectMembers(DocumentPreviewFragment instance) {
        injectCustomFieldsManager(instance, customFieldsManagerProvider.get());
    }

    public static void injectCustomFieldsManager(
            DocumentPreviewFragment instance,
            EnvelopeCustomFieldsManagerImpl customFieldsManager) {
        // Writes the field directly, so the field must be visible from this package; a null
        // manager is stored as is.
        instance.envelopeCustomFieldsManager = customFieldsManager;
    }
}

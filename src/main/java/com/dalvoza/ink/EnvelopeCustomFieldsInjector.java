package com.dalvoza.ink;

import com.dalvoza.dataaccess.EnvelopeCustomFieldsManagerImpl;

/**
 * @see com.dalvoza.ink.DocumentPreviewFragment
 */
public final class EnvelopeCustomFieldsInjector implements dagger.MembersInjector<DocumentPreviewFragment> {
    /**
     * Assigns the field directly, so call it before the fragment uses envelopeCustomFieldsManager.
     */
    public static void injectCustomFieldsManager(
            DocumentPreviewFragment instance,
            EnvelopeCustomFieldsManagerImpl customFieldsManager) {
        instance.envelopeCustomFieldsManager = customFieldsManager;
    }
}

/*
 * Implements TemplateManager by wrapping, for each operation, the loader that the fallback
 * TemplateManager returns for the same arguments inside a DatabaseAsyncChainLoader. Every such
 * wrapper's doLoad throws ChainLoader.NO_RESULT, so this class's own code produces no template or
 * envelope data. The fallback method is called as soon as each method here is called, before the
 * returned loader is started.
 */
package com.dalvoza.db;

import android.content.Context;

import androidx.loader.content.Loader;

import com.dalvoza.bizobj.Envelope;
import com.dalvoza.bizobj.TemplateDefinition;
import com.dalvoza.core.data.user.User;
import com.dalvoza.dataaccess.ProgressListener;
import com.dalvoza.dataaccess.TemplateManager;
import com.dalvoza.forklift.ChainLoader;
import com.dalvoza.forklift.ChainLoaderException;
import com.dalvoza.forklift.ChainResult;

import envelope.EnvelopeCustomFieldsProvider;

public class TemplateTable extends BaseTable<TemplateManager> implements
        TemplateManager {
    /**
     * All three arguments go to BaseTable; the m_Context and m_Fallback fields used by each method
     * below come from that base class.
     */
    public TemplateTable(Context context, TemplateManager fallback, boolean allowFallback) {
        super(context, fallback, allowFallback);
    }

    @Override
    public Loader<ChainResult<TemplateEnvelopeList>> getTemplateDefinitions(User user,
            TemplateManager.UserFilter userFilter, int startPosition, int count, String searchText, String folderId) {
        // All six arguments are forwarded unchanged to the fallback, whose loader is created right
        // away and handed to the wrapper.
        return new DatabaseAsyncChainLoader<TemplateEnvelopeList>(m_Context, m_Fallback.getTemplateDefinitions(user, userFilter, startPosition, count, searchText, folderId)) {
            @Override
            public TemplateEnvelopeList doLoad() throws ChainLoaderException {
                // doLoad throws on every call, so whatever the returned loader yields is decided
                // by DatabaseAsyncChainLoader and the fallback loader it wraps.
                throw ChainLoader.NO_RESULT;
            }
        };
    }

    @Override
    public Loader<ChainResult<Envelope>> loadTemplate(TemplateDefinition templateDefinition, User user, boolean shouldDownloadDocuments, boolean downloadForOfflineReview) {
        // Forwards the four-argument overload to the fallback's matching overload; the
        // two-argument loadTemplate below does the same for its overload.
        return new DatabaseAsyncChainLoader<Envelope>(m_Context, m_Fallback.loadTemplate(templateDefinition, user, shouldDownloadDocuments, downloadForOfflineReview)) {
            @Override
            public Envelope doLoad() throws ChainLoaderException {
                throw ChainLoader.NO_RESULT;
            }
        };
    }

    @Override
    public Loader<ChainResult<Envelope>> createFromTemplate(Envelope envelope, User user, ProgressListener progresslistener, EnvelopeCustomFieldsProvider envelopeCustomFieldsProvider) {
        // The progress listener and custom-fields provider are passed through to the fallback
        // loader.
        return new DatabaseAsyncChainLoader<Envelope>(m_Context, m_Fallback.createFromTemplate(envelope, user, progresslistener, envelopeCustomFieldsProvider)) {
            @Override
            public Envelope doLoad() throws ChainLoaderException {
                throw ChainLoader.NO_RESULT;
            }
        };
    }

    @Override
    public Loader<ChainResult<Envelope>> loadTemplate(TemplateDefinition templateDefinition, User user) {
        return new DatabaseAsyncChainLoader<Envelope>(m_Context, m_Fallback.loadTemplate(templateDefinition, user)) {
            @Override
            public Envelope doLoad() throws ChainLoaderException {
                throw ChainLoader.NO_RESULT;
            }
        };
    }

    @Override
    public Loader<ChainResult<Envelope>> downloadTemplate(Envelope loadedEnvelope, User user, boolean loadRequiredFields, boolean loadRecipients, boolean loadDocumentFields) {
        // The three load flags are passed to the fallback as given.
        return new DatabaseAsyncChainLoader<Envelope>(m_Context, m_Fallback.downloadTemplate(loadedEnvelope, user, loadRequiredFields, loadRecipients, loadDocumentFields)) {
            @Override
            public Envelope doLoad() throws ChainLoaderException {
                throw ChainLoader.NO_RESULT;
            }
        };
    }
}

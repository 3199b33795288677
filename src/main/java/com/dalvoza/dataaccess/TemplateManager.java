package com.dalvoza.dataaccess;

import androidx.loader.content.Loader;

import com.dalvoza.bizobj.Envelope;
import com.dalvoza.bizobj.TemplateDefinition;
import com.dalvoza.core.data.user.User;
import com.dalvoza.forklift.ChainResult;

import envelope.EnvelopeCustomFieldsProvider;

import java.util.ArrayList;
import java.util.List;

/**
 * Templates: the account's template list, a template's full content, and envelopes made from a
 * template.
 */
public interface TemplateManager {

    /** Whose templates a list holds; getValue is the server's name for the filter. */
    enum UserFilter {
        USER_FILTER_OWNED_BY_ME("owned_by_me"),
        USER_FILTER_SHARED_WITH_ME("shared_with_me"),
        USER_FILTER_ALL("all");

        private final String mCallValue;

        UserFilter(String value) {
            mCallValue = value;
        }

        public String getValue() {
            return mCallValue;
        }
    }

    /**
     * One page of templates (each as an envelope), with the start position of the next page (-1
     * when this is the last page).
     */
    class TemplateEnvelopeList extends ArrayList<Envelope> {

        private int mNextStartPosition = -1;

        public int getNextStartPosition() {
            return mNextStartPosition;
        }

        public void setNextStartPosition(int nextStartPosition) {
            mNextStartPosition = nextStartPosition;
        }
    }

    Loader<ChainResult<Envelope>> createFromTemplate(Envelope envelope, User user, ProgressListener progressListener, EnvelopeCustomFieldsProvider envelopeCustomFieldsProvider);

    Loader<ChainResult<Envelope>> downloadTemplate(Envelope loadedEnvelope, User user, boolean loadRequiredFields, boolean loadRecipients, boolean loadDocumentFields);

    /**
     * @param count      templates per page; -2 leaves the count to the server
     * @param searchText narrows the list, or null
     * @param folderId   the template folder, or null for all
     */
    Loader<ChainResult<TemplateEnvelopeList>> getTemplateDefinitions(User user, UserFilter userFilter, int startPosition, int count, String searchText, String folderId);

    Loader<ChainResult<Envelope>> loadTemplate(TemplateDefinition templateDefinition, User user);

    Loader<ChainResult<Envelope>> loadTemplate(TemplateDefinition templateDefinition, User user, boolean shouldDownloadDocuments, boolean downloadForOfflineReview);

    /** Downloads a template's content into an envelope. */
    abstract class DownloadTemplate extends DataAccessFactory.DAFLoaderCallback<Envelope> {
        private final Envelope mCallEnvelope;
        private final User mCallUser;
        private final boolean mCallLoadRequiredFields;
        private final boolean mCallLoadRecipients;
        private final boolean mCallLoadDocumentFields;

        public DownloadTemplate(Envelope envelope, User user, boolean loadRequiredFields, boolean loadRecipients, boolean loadDocumentFields) {
            mCallEnvelope = envelope;
            mCallUser = user;
            mCallLoadRequiredFields = loadRequiredFields;
            mCallLoadRecipients = loadRecipients;
            mCallLoadDocumentFields = loadDocumentFields;
        }

        @Override
        protected Loader<ChainResult<Envelope>> createLoader(DataAccessFactory factory) {
            return factory.templateManager().downloadTemplate(mCallEnvelope, mCallUser, mCallLoadRequiredFields, mCallLoadRecipients, mCallLoadDocumentFields);
        }
    }

    /** Loads all of the account's templates. */
    abstract class GetTemplateDefinitions extends DataAccessFactory.DAFLoaderCallback<List<Envelope>> {
        private final User mCallUser;

        public GetTemplateDefinitions(User user) {
            mCallUser = user;
        }

        @Override
        @SuppressWarnings({"unchecked", "rawtypes"})
        protected Loader<ChainResult<List<Envelope>>> createLoader(DataAccessFactory factory) {
            // A TemplateEnvelopeList is the List<Envelope> that the callbacks take.
            return (Loader) factory.templateManager().getTemplateDefinitions(mCallUser, UserFilter.USER_FILTER_ALL, 0, -2, null, null);
        }
    }

    /** Loads a template as an envelope. */
    abstract class LoadTemplate extends DataAccessFactory.DAFLoaderCallback<Envelope> {
        private final TemplateDefinition mCallTemplateDefinition;
        private final User mCallUser;
        private final boolean mCallShouldDownloadDocuments;
        private final boolean mCallDownloadForOfflineReview;

        public LoadTemplate(TemplateDefinition templateDefinition, User user) {
            this(templateDefinition, user, false, true);
        }

        public LoadTemplate(TemplateDefinition templateDefinition, User user, boolean shouldDownloadDocuments, boolean downloadForOfflineReview) {
            mCallTemplateDefinition = templateDefinition;
            mCallUser = user;
            mCallShouldDownloadDocuments = shouldDownloadDocuments;
            mCallDownloadForOfflineReview = downloadForOfflineReview;
        }

        @Override
        protected Loader<ChainResult<Envelope>> createLoader(DataAccessFactory factory) {
            return factory.templateManager().loadTemplate(mCallTemplateDefinition, mCallUser, mCallShouldDownloadDocuments, mCallDownloadForOfflineReview);
        }
    }
}

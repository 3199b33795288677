/*
 * Implements TemplateManager on top of the REST helpers inherited from RESTBase. It lists an
 * account's templates page by page, fetches a single template as an Envelope, and creates an
 * envelope from a template. Each public method returns a ChainLoader whose doLoad builds a URL,
 * sends it through processJson, and maps the parsed model into business objects, so the network
 * request runs only when the loader runs. Feature flags are read inside doLoad to choose between
 * the V21 and default API versions and between query parameter names. Template fetches can chain a
 * blocking document download through DataAccessFactory, and creation chains a blocking reload of
 * the new envelope.
 */
package com.dalvoza.restapi;

import android.content.Context;
import android.net.Uri;

import com.dalvoza.bizobj.Envelope;
import com.dalvoza.bizobj.TempEnvelope;
import com.dalvoza.bizobj.TemplateDefinition;
import com.dalvoza.common.DSApplication;
import com.dalvoza.core.data.user.User;
import com.dalvoza.dataaccess.DataAccessFactory;
import com.dalvoza.dataaccess.DataProviderException;
import com.dalvoza.dataaccess.ProgressListener;
import com.dalvoza.dataaccess.TemplateManager;
import com.dalvoza.forklift.ChainLoader;
import com.dalvoza.forklift.ChainLoaderException;
import com.dalvoza.forklift.ChainResult;
import com.dalvoza.forklift.ForkliftResults;
import com.dalvoza.ink.utils.PDFHelper;
import com.dalvoza.restapi.models.AccountTemplatesModel;
import com.dalvoza.restapi.models.TemplateDefinitionModel;
import com.dalvoza.restapi.models.TemplateRequestModel;
import com.dalvoza.restapi.models.TemplateResponseModel;
import com.dalvoza.restapi.models.TemplateResponseV21Model;
import app.config.FeatureFlag;
import envelope.EnvelopeCustomFieldsProvider;

import java.net.URL;
import java.util.Date;
import java.util.List;
import java.util.UUID;

public class TemplateSynchronizerImpl extends RESTBase implements TemplateManager  {
    /**
     * Must match the start_position placeholder written into the list URL, because the next page's
     * offset is read back from the server's next link by this name.
     */
    private static final String START_POSITION_QUERY_PARAM = "start_position";

    /**
     * Target type for the JSON reply to the create call; only envelopeId and status are read from
     * it below.
     */
    private static class PostTemplateResponse {
        public UUID envelopeId;
        public Envelope.Status status;
        public Date statusDateTime;
        public String uri;
    }

    /**
     * Passed to processJson for the template list and create calls; the single-template fetches
     * use the processJson overload without a timeout argument.
     */
    private static final int READ_TIMEOUT = 45;
    private static final int CREATE_TIMEOUT = 45;

    public TemplateSynchronizerImpl(final Context context, final URL allowedHost, final String baseUrl) {
        super(context, allowedHost, baseUrl);
    }

    @Override
    public androidx.loader.content.Loader<ChainResult<Envelope>> createFromTemplate(
            final Envelope env,
            final User user,
            final ProgressListener listener,
            final EnvelopeCustomFieldsProvider customFieldsManager) {

        // Runs when the loader is built, before any request is sent.
        setRestServiceName("POST Envelope From Template");
        return new ChainLoader<Envelope>(getContext(), null) {
            @Override
            public Envelope doLoad() throws ChainLoaderException {
                Envelope newEnv = new TempEnvelope();

                URL url;
                // With ENABLE_SMS_DELIVERY_TEMPLATES on, the POST goes to the V21 envelopes
                // endpoint; otherwise buildURL's default version is used. In both cases the
                // account ID fills the %s.
                if(DSApplication.getInstance().getDsFeature().isValid(FeatureFlag.ENABLE_SMS_DELIVERY_TEMPLATES)) {
                    url = buildURL(RESTBase.RestVersion.V21, "accounts/%s/envelopes", user.getAccountID());
                } else {
                    url = buildURL("accounts/%s/envelopes", user.getAccountID());
                }

                // The request body is produced in getMessage by serializing a TemplateRequestModel
                // built from the caller's env with getGson().
                PostTemplateResponse response = processJson(
                        new Call(url, RequestType.POST, user) {
                            @Override
                            public String getMessage() {
                                TemplateRequestModel template = new TemplateRequestModel(env);
                                return getGson().toJson(template);
                            }
                        },
                        PostTemplateResponse.class,
                        CREATE_TIMEOUT);

                // Only the new ID and status are taken from the reply; the TempEnvelope exists to
                // carry that ID into the reload below.
                newEnv.setID(response.envelopeId);
                newEnv.setStatus(response.status);

                // Reloads the created envelope by ID through the envelope manager and blocks on
                // loadSync(...).get(), so the caller receives the fully loaded envelope rather
                // than the sparse POST reply. customFieldsManager is passed through from the
                // caller.
                final Envelope loadedEnvelope = ForkliftResults.loadSync(
                        DataAccessFactory.getFactory()
                                .envelopeManager(false)
                                .loadEnvelope(
                                        newEnv.getID(), // env id for get call
                                        user,
                                        true,
                                        false,
                                        true,
                                        false,
                                        null,
                                        customFieldsManager))
                        .get();

                return loadedEnvelope;
            }
        };
    }

    @Override
    public androidx.loader.content.Loader<ChainResult<TemplateEnvelopeList>> getTemplateDefinitions(
            final User user,
            final UserFilter userFilter,
            final int startPosition,
            final int count,
            final String searchText,
            final String folderId) {
        setRestServiceName("GET Account Templates");
        return new ChainLoader<TemplateEnvelopeList>(getContext(), null) {
            @Override
            public TemplateEnvelopeList doLoad() throws DataProviderException {
                AccountTemplatesModel accountTemplates = null;

                String comlectWord = "&";

                // buildURL fills the %s, %d and %s placeholders with the account ID, startPosition
                // and the filter value, in that order. Every clause below is appended to this
                // string before formatting.
                String urlTemplate = "accounts/%s/templates?order=asc&order_by=name&start_position=%d&user_filter=%s";

                // -2 means no count clause is sent. For example, a count of 20 appends &count=20.
                if (count != -2) {
                    urlTemplate += comlectWord + "count=" + count;
                }

                // The folder parameter name depends on the flag: folder_ids when it is on, folder
                // when it is off.
                if (DSApplication.getInstance().getDsFeature().isValid(FeatureFlag.ENABLE_SMS_DELIVERY_TEMPLATES)) {
                    if (folderId != null) {
                        urlTemplate = urlTemplate + "&folder_ids=" + folderId;
                    }
                } else {
                    if (folderId != null) {
                        urlTemplate = urlTemplate + "&folder=" + folderId;
                    }
                }

                // A folder listed as shared-with-me is sent with the all filter plus a
                // modified_from_date bound, and with a page size of 50 if no count was given. The
                // original userFilter still chooses the include lists below. Example: folderId
                // "f1", SHARED_WITH_ME and count -2 append
                // &folder_ids=f1&count=50&modified_from_date=… (with the flag on), and user_filter
                // takes USER_FILTER_ALL's value.
                UserFilter actualFilter = userFilter;
                if (folderId != null && userFilter == UserFilter.USER_FILTER_SHARED_WITH_ME) {
                    if (count == -2) {
                        urlTemplate = urlTemplate + "&count=50";
                    }

                    urlTemplate = urlTemplate + "&modified_from_date=" + FolderGetterImpl.DEFAULT_FROM_DATE;
                    actualFilter = UserFilter.USER_FILTER_ALL;
                }

                // Search adds a fourth %s placeholder, so buildURL formats searchText into
                // search_text after the three base arguments.
                if (searchText != null) {
                    String searchLink = urlTemplate + "&search_text=%s";
                    // When searching, both the shared-with-me and all filters request
                    // shared_template_folders; without search text, only the all filter does.
                    if (userFilter == UserFilter.USER_FILTER_SHARED_WITH_ME
                            || userFilter == UserFilter.USER_FILTER_ALL) {
                        searchLink += comlectWord + "include=recipients,documents,custom_fields,shared_template_folders";
                    } else {
                        searchLink += comlectWord + "include=recipients,documents,custom_fields";
                    }
                    URL url;
                    if(DSApplication.getInstance().getDsFeature().isValid(FeatureFlag.ENABLE_SMS_DELIVERY_TEMPLATES)) {
                        url = buildURL(RESTBase.RestVersion.V21, searchLink, user.getAccountID(), startPosition, actualFilter.getValue(), searchText);
                    } else {
                        url = buildURL(searchLink, user.getAccountID(), startPosition, actualFilter.getValue(), searchText);
                    }

                    accountTemplates = processJson(
                            new Call(url, RequestType.GET, user),
                            AccountTemplatesModel.class,
                            READ_TIMEOUT);
                } else {
                    if (userFilter == UserFilter.USER_FILTER_ALL) {
                        urlTemplate += comlectWord + "include=recipients,documents,custom_fields,shared_template_folders";
                    } else {
                        urlTemplate += comlectWord + "include=recipients,documents,custom_fields";
                    }

                    URL url;
                    if(DSApplication.getInstance().getDsFeature().isValid(FeatureFlag.ENABLE_SMS_DELIVERY_TEMPLATES)) {
                        url = buildURL(RESTBase.RestVersion.V21, urlTemplate, user.getAccountID(), startPosition, actualFilter.getValue());
                    } else {
                        url = buildURL(urlTemplate, user.getAccountID(), startPosition, actualFilter.getValue());
                    }

                    accountTemplates = processJson(
                            new Call(url, RequestType.GET, user),
                            AccountTemplatesModel.class,
                            READ_TIMEOUT);
                }

                // If processJson yields null, an empty list is returned and no next start position
                // is set here.
                TemplateEnvelopeList list = new TemplateEnvelopeList();

                if (null != accountTemplates) {

                    if (accountTemplates.nextUri != null && !accountTemplates.nextUri.isEmpty()) {
                        // nextUri is a relative link, and the leading ":" gives Uri.parse a scheme
                        // delimiter so the query can be read. For example,
                        // "/accounts/1/templates?start_position=40" yields 40. Integer.parseInt
                        // throws NumberFormatException if the parameter is absent or not numeric.
                        Uri uri = Uri.parse(":" + accountTemplates.nextUri);
                        list.setNextStartPosition(Integer.parseInt(uri.getQueryParameter(START_POSITION_QUERY_PARAM)));
                    } else {
                        // -1 marks the last page: there is no further start position to request.
                        list.setNextStartPosition(-1);
                    }

                    // Each model is converted with buildTemplateEnvelope and kept in the server's
                    // order, which the URL asks to be ascending by name.
                    if (null != accountTemplates.envelopeTemplates) {
                        for (TemplateDefinitionModel m : accountTemplates.envelopeTemplates) {
                            list.add(m.buildTemplateEnvelope());
                        }
                    }
                }

                return list;
            }
        };
    }

    @Override
    public ChainLoader<Envelope> downloadTemplate(
            final Envelope env,
            final User user,
            final boolean shouldDownloadTemplateData,
            final boolean shouldDownloadDocuments,
            final boolean downloadingTemplateForPreview) {

        return new ChainLoader<Envelope>(getContext(), null) {
            @Override
            public Envelope doLoad() throws ChainLoaderException {
                // Starts from the caller's envelope. When template data is downloaded, it is
                // replaced by a newly built envelope, so the returned object can differ from env.
                Envelope envelope = env;

                // When this flag is set, env must carry a template definition with a URI, which is
                // appended after accounts/<id> to form the request path.
                if (shouldDownloadTemplateData) {
                    TemplateDefinition envTemplateDefinition = envelope.getEnvelopeTemplateDefinition();

                    // The V21 request asks for recipients and tabs in the same call; the
                    // default-version request below sends no include parameter.
                    if (DSApplication.getInstance().getDsFeature().isValid(FeatureFlag.ENABLE_V21_API_TEMPLATE_ENVELOPE_DOWNLOAD)) {
                        TemplateResponseV21Model templateResponseModel = processJson(
                                new Call(
                                        buildURL(RestVersion.V21, "accounts/%s%s?include=recipients,tabs", user.getAccountID(),
                                                envTemplateDefinition.getUri().toString()),
                                        RequestType.GET,
                                        user),
                                TemplateResponseV21Model.class);
                        // Always builds with true here, whereas loadTemplate passes its
                        // downloadForOfflineReview argument.
                        envelope = templateResponseModel.buildTemplate(true);

                        // The message and recipients lock flags from the reply go onto whichever
                        // definition ends up attached. That is the built one if present; otherwise
                        // the caller's definition is updated and attached.
                        if (null == envelope.getEnvelopeTemplateDefinition()) {
                            envTemplateDefinition.setMessageLock(templateResponseModel.isMessageLock());
                            envTemplateDefinition.setRecipientsLock(templateResponseModel.isRecipientsLock());

                            envelope.setEnvelopeTemplateDefinition(envTemplateDefinition);
                        } else {
                            envelope.getEnvelopeTemplateDefinition().setMessageLock(templateResponseModel.isMessageLock());
                            envelope.getEnvelopeTemplateDefinition().setRecipientsLock(templateResponseModel.isRecipientsLock());
                        }
                    } else {
                        TemplateResponseModel templateResponseModel = processJson(
                                new Call(
                                        buildURL("accounts/%s%s", user.getAccountID(),
                                                envTemplateDefinition.getUri().toString()),
                                        RequestType.GET,
                                        user),
                                TemplateResponseModel.class);
                        envelope = templateResponseModel.buildTemplate(true);
                        // Only this branch overwrites the built envelope's ID with the template
                        // definition's ID; the V21 branch keeps the ID that buildTemplate set.
                        envelope.setID(envTemplateDefinition.getID());

                        if (null == envelope.getEnvelopeTemplateDefinition()) {
                            envTemplateDefinition.setMessageLock(templateResponseModel.messageLock);
                            envTemplateDefinition.setRecipientsLock(templateResponseModel.recipientsLock);

                            envelope.setEnvelopeTemplateDefinition(envTemplateDefinition);
                        } else {
                            envelope.getEnvelopeTemplateDefinition().setMessageLock(templateResponseModel.messageLock);
                            envelope.getEnvelopeTemplateDefinition().setRecipientsLock(templateResponseModel.recipientsLock);
                        }
                    }
                }

                // An envelope whose recipients are null counts as having no unsupported tabs.
                boolean hasOfflineUnsupportedTabs =
                        envelope.getRecipients() != null
                                && (envelope.hasOfflineSigningUnsupportedTabs() || envelope.doesAnyRecipientHaveFreeFormSigning());

                // Documents are fetched only when requested, and then only if the envelope has no
                // offline-unsupported tabs and no free-form signing recipient, unless this is a
                // preview download, which skips that check.
                if (!hasOfflineUnsupportedTabs || downloadingTemplateForPreview) {
                    if (shouldDownloadDocuments) {
                        // Blocks on getAllTemplateDocuments; PDFHelper then assigns pages to the
                        // documents before they are attached to the envelope.
                        List docs = ForkliftResults.loadSync(
                                DataAccessFactory.getFactory()
                                        .documentManager(false)
                                        .getAllTemplateDocuments(user, envelope, true))
                                .get();
                        PDFHelper.setPagesForDocuments(docs);
                        envelope.setDocuments(docs);
                    }
                }

                return envelope;
            }
        };
    }

    /**
     * Defaults to downloading no documents and building the offline-review form of the template.
     */
    @Override
    public ChainLoader<Envelope> loadTemplate(final TemplateDefinition tmplDef, final User user) {
        return loadTemplate(tmplDef, user, false, true);
    }

    @Override
    public ChainLoader<Envelope> loadTemplate(
            final TemplateDefinition tmplDef,
            final User user,
            final boolean shouldDownloadDocuments,
            final boolean downloadForOfflineReview) {
        setRestServiceName("GET Account Template");
        return new ChainLoader<Envelope>(getContext(), null) {
            @Override
            public Envelope doLoad() throws ChainLoaderException {
                Envelope envelope;

                // Uses the same version split as downloadTemplate, but both versions here request
                // recipients and tabs, and the envelope ID is left as buildTemplate set it.
                if (DSApplication.getInstance().getDsFeature().isValid(FeatureFlag.ENABLE_V21_API_TEMPLATE_ENVELOPE_DOWNLOAD)) {
                    TemplateResponseV21Model templateResponseModel = processJson(
                            new Call(
                                    buildURL(RestVersion.V21, "accounts/%s%s?include=recipients,tabs", user.getAccountID(),
                                            tmplDef.getUri().toString()),
                                    RequestType.GET,
                                    user),
                            TemplateResponseV21Model.class);
                    // downloadForOfflineReview is forwarded unchanged to buildTemplate.
                    envelope = templateResponseModel.buildTemplate(downloadForOfflineReview);

                    // As in downloadTemplate, the lock flags go onto the built definition. If
                    // there is none, tmplDef itself is updated and then attached to the envelope.
                    if (null == envelope.getEnvelopeTemplateDefinition()) {
                        tmplDef.setMessageLock(templateResponseModel.isMessageLock());
                        tmplDef.setRecipientsLock(templateResponseModel.isRecipientsLock());

                        envelope.setEnvelopeTemplateDefinition(tmplDef);
                    } else {
                        envelope.getEnvelopeTemplateDefinition().setMessageLock(templateResponseModel.isMessageLock());
                        envelope.getEnvelopeTemplateDefinition().setRecipientsLock(templateResponseModel.isRecipientsLock());
                    }
                } else {
                    TemplateResponseModel templateResponseModel = processJson(
                            new Call(
                                    buildURL("accounts/%s%s?include=recipients,tabs", user.getAccountID(),
                                            tmplDef.getUri().toString()),
                                    RequestType.GET,
                                    user),
                            TemplateResponseModel.class);
                    envelope = templateResponseModel.buildTemplate(downloadForOfflineReview);

                    if (null == envelope.getEnvelopeTemplateDefinition()) {
                        tmplDef.setMessageLock(templateResponseModel.messageLock);
                        tmplDef.setRecipientsLock(templateResponseModel.recipientsLock);
                        envelope.setEnvelopeTemplateDefinition(tmplDef);
                    } else {
                        envelope.getEnvelopeTemplateDefinition().setMessageLock(templateResponseModel.messageLock);
                        envelope.getEnvelopeTemplateDefinition().setRecipientsLock(templateResponseModel.recipientsLock);
                    }
                }

                // Uses getTemplateDocuments instead of getAllTemplateDocuments, with no page
                // assignment and no offline-tab check, and blocks until the documents arrive.
                if (shouldDownloadDocuments) {
                    envelope.setDocuments(
                            ForkliftResults.loadSync(
                                    DataAccessFactory.getFactory()
                                            .documentManager(false)
                                            .getTemplateDocuments(user, envelope))
                                    .get());
                }


                return envelope;
            }
        };
    }
}

/*
 * Implements RecipientManager over the REST API. Each public method returns a ChainLoader whose
 * doLoad builds an account-and-envelope URL, sends a Call through processJson, and then either
 * turns the reply model into bizobj values or throws the first per-item error the reply carries.
 * Recipient adds, updates and deletes all go through the private updateRecipients, which sends the
 * whole collection in one body. Tab adds, updates and deletes go to recipients/{id}/tabs and then
 * pass through checkTabsModelForErrorsAndThrow. Overloads that take an Envelope pass its lock, so
 * the edit header is sent. UUID overloads pass no lock. setRestServiceName runs when a loader is
 * built, not when doLoad runs.
 */
package com.dalvoza.restapi;

import android.content.Context;
import android.net.Uri;

import com.dalvoza.bizobj.Envelope;
import com.dalvoza.bizobj.EnvelopeLock;
import com.dalvoza.bizobj.Recipient;
import com.dalvoza.bizobj.RecipientConsumerDisclosure;
import com.dalvoza.bizobj.Tab;
import com.dalvoza.bizobj.TempRecipient;
import com.dalvoza.common.DSApplication;
import com.dalvoza.core.data.user.User;
import com.dalvoza.dataaccess.DataAccessFactory;
import com.dalvoza.dataaccess.DataProviderException;
import com.dalvoza.dataaccess.RecipientManager;
import com.dalvoza.forklift.ChainLoader;
import com.dalvoza.forklift.ChainLoaderException;
import com.dalvoza.forklift.ChainResult;
import com.dalvoza.forklift.ForkliftResults;
import app.envelope.AppLog;
import app.config.FeatureFlag;
import com.dalvoza.restapi.models.DocumentModel;
import com.dalvoza.restapi.models.EnvelopeRecipientsModel;
import com.dalvoza.restapi.models.InPersonSignerRecipientModel;
import com.dalvoza.restapi.models.ListTabModel;
import com.dalvoza.restapi.models.NameAndEmailRecipientModel;
import com.dalvoza.restapi.models.RadioGroupTabModel;
import com.dalvoza.restapi.models.RecipientConsumerDisclosureModel;
import com.dalvoza.restapi.models.RecipientPreviewModel;
import com.dalvoza.restapi.models.SignerRecipientModel;
import com.dalvoza.restapi.models.TabModel;
import com.dalvoza.restapi.models.TabsModel;

import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;

/**
 * Relies on RESTBase for buildURL, Call, processJson, getGson, getContext and getRestVersion.
 * Nothing is loaded until a returned loader's doLoad runs.
 */
public class RecipientSynchronizerImpl extends RESTBase implements RecipientManager {
    /**
     * Hands the context, base URL and path template to RESTBase unchanged. buildURL later fills
     * the %s slots of each path.
     */
    public RecipientSynchronizerImpl(Context context, URL baseURL, String pathTemplate) {
        super(context, baseURL, pathTemplate);
    }


    /**
     * Adds one recipient to an envelope known only by id. No lock is passed, so no edit header is
     * sent.
     */
    @Override
    public ChainLoader<Void> addRecipient(final UUID envId, final Recipient recip, final User user) {
        setRestServiceName("POST Envelope Recipients");
        return new ChainLoader<Void>(getContext(), null) {
            @Override
            public Void doLoad() throws DataProviderException {
                // isNew is false, so the request URL carries resend_envelope=true. The
                // five-argument overload fills in a null lock.
                updateRecipients(envId, false, Collections.singletonList(recip), user, RequestType.POST);

                return null;
            }
        };
    }

    /**
     * Makes sure an edit lock exists, posts the recipient under that lock, and then deletes the
     * lock. All three steps run synchronously inside one doLoad.
     */
    @Override
    public ChainLoader<Void> addRecipientWhileSelfSigning(final UUID envId, final Recipient recip,
                                                          final User user) {
        setRestServiceName("POST Envelope Recipients While Self Signing");
        return new ChainLoader<Void>(getContext(), null) {
            @Override
            public Void doLoad() throws ChainLoaderException {
                EnvelopeLock lock = null;

                // Reuses the envelope's current lock when the server returns one.
                try {
                    lock = ForkliftResults.loadSync(DataAccessFactory.getFactory().
                            envelopeLockManager(false).getEnvelopeLock(envId, user)).get();
                } catch (ChainLoaderException e) {
                    // A lock is created only for a RESTException whose code is
                    // EDIT_LOCK_ENVELOPE_NOT_LOCKED. Any other ChainLoaderException leaves lock
                    // null, and the POST is then sent without the edit header. If
                    // createEnvelopeLock itself throws, that exception leaves doLoad before the
                    // POST is attempted.
                    if (e instanceof RESTException &&
                            ((RESTException) e).getErrorCode().
                                    equals(RESTException.ErrorCode.EDIT_LOCK_ENVELOPE_NOT_LOCKED)) {
                        lock = ForkliftResults.loadSync(DataAccessFactory.getFactory().
                                envelopeLockManager(false).createEnvelopeLock(envId, user)).get();
                    }
                }

                // Because the delete sits in finally, lock release is attempted after both a
                // normal and a failed POST. By Java rules, an exception from the delete replaces
                // any exception thrown by updateRecipients.
                try {
                    // isNew is false here, so the envelope is resent after the recipient is added.
                    updateRecipients(envId, false, lock, Collections.singletonList(recip), user, RequestType.POST);
                } finally {
                    // Runs whether the update returns normally or throws. lock may be null at
                    // this point.
                    ForkliftResults.loadSync( DataAccessFactory.getFactory().
                            envelopeLockManager(false).deleteEnvelopeLock(envId, user, lock, true)).get();
                }

                return null;
            }
        };
    }

    /**
     * Adds several recipients in one POST under the envelope's own lock. Only Status.CREATED
     * counts as new; a null status is treated as existing. Example: status CREATED gives
     * resend_envelope=false, and any other status gives resend_envelope=true.
     */
    @Override
    public ChainLoader<Void> addRecipients(final Envelope env, final Collection<Recipient> recipients,
                                           final User user) {
        return new ChainLoader<Void>(getContext(), null) {
            @Override
            public Void doLoad() throws DataProviderException {
                // env must be non-null, because getID is called on it before the request is built.
                updateRecipients(env.getID(), env.getStatus() == Envelope.Status.CREATED,
                        env.getEnvelopeLock(), recipients, user, RequestType.POST);

                return null;
            }
        };
    }

    /**
     * Like addRecipients for a single recipient, except that a null envelope sends nothing and the
     * loader yields null. Here a null status counts as new, the same as CREATED.
     */
    @Override
    public androidx.loader.content.Loader<ChainResult<Void>> addRecipientWithLock(final Envelope envelope,
                                                                               final Recipient recip,
                                                                               final User user) {
        // Only the service name is set when the loader is built; no request is made yet.
        setRestServiceName("POST Envelope Recipients With LocK");
        return new ChainLoader<Void>(getContext(), null) {
            @Override
            public Void doLoad() throws DataProviderException {
                if (envelope != null) {
                    updateRecipients(envelope.getID(), envelope.getStatus() == null ||
                            envelope.getStatus() == Envelope.Status.CREATED, envelope.getEnvelopeLock(),
                            Collections.singletonList(recip), user, RequestType.POST);
                }

                return null;
            }
        };
    }

    /**
     * Deletes by sending a DELETE whose body model is built from a fresh TempRecipient. Only
     * recip's type and recipient id are copied onto it, so no other field of recip reaches the
     * body model.
     */
    @Override
    public ChainLoader<Void> deleteRecipient(final UUID envId, final Recipient recip, final User user) {
        setRestServiceName("DELETE Envelope Recipients");
        return new ChainLoader<Void>(getContext(), null) {
            @Override
            public Void doLoad() throws DataProviderException {
                // recip must be non-null, because its type and id are read here.
                Recipient tempRecip = new TempRecipient();
                tempRecip.setType(recip.getType());
                tempRecip.setRecipientId(recip.getRecipientId());
                updateRecipients(envId, false, Collections.singletonList(tempRecip), user, RequestType.DELETE);
                return null;
            }
        };
    }

    /**
     * Same delete as the UUID overload, but it sends the envelope's lock and derives isNew from
     * the status. A null status or CREATED gives resend_envelope=false. This overload does not
     * call setRestServiceName.
     */
    @Override
    public ChainLoader<Void> deleteRecipient(final Envelope env, final Recipient recip, final User user) {
        return new ChainLoader<Void>(getContext(), null) {
            @Override
            public Void doLoad() throws DataProviderException {
                Recipient tempRecip = new TempRecipient();
                tempRecip.setType(recip.getType());
                tempRecip.setRecipientId(recip.getRecipientId());
                updateRecipients(env.getID(), env.getStatus() == null || env.getStatus() == Envelope.Status.CREATED,
                        env.getEnvelopeLock(), Collections.singletonList(tempRecip), user, RequestType.DELETE);
                return null;
            }
        };
    }

    /**
     * Matches the Envelope overload of deleteRecipient and also sets the service name. Unlike
     * addRecipientWithLock, it has no null check, so envelope must be non-null when doLoad runs.
     */
    @Override
    public androidx.loader.content.Loader<ChainResult<Void>> deleteRecipientWithLock(final Envelope envelope,
                                                                                  final Recipient recip,
                                                                                  final User user) {
        setRestServiceName("DELETE Envelope Recipients With Lock");
        return new ChainLoader<Void>(getContext(), null) {
            @Override
            public Void doLoad() throws DataProviderException {
                Recipient tempRecip = new TempRecipient();
                tempRecip.setType(recip.getType());
                tempRecip.setRecipientId(recip.getRecipientId());
                updateRecipients(envelope.getID(), envelope.getStatus() == null ||
                        envelope.getStatus() == Envelope.Status.CREATED, envelope.getEnvelopeLock(),
                        Collections.singletonList(tempRecip), user, RequestType.DELETE);
                return null;
            }
        };
    }

    /**
     * Fetches recipients for the given template id. That id fills the second slot of the
     * envelopes/%s/recipients path, using the default REST version.
     */
    @Override
    public ChainLoader<List<Recipient>> loadTemplateRecipients(final UUID tmplId, final User user,
                                                               final boolean includeTabs) {
        return new ChainLoader<List<Recipient>>(getContext(), null) {
            @Override
            public List<Recipient> doLoad() throws DataProviderException {
                // includeTabs drives both include_tabs and include_anchor_tab_locations, and
                // include_extended is always true.
                URL recipientsURL = buildURL(getRecipientUrlWithQueryParams(includeTabs),
                        user.getAccountID(), tmplId);

                Call call = new Call(recipientsURL, RequestType.GET, user);
                EnvelopeRecipientsModel model = processJson(call, EnvelopeRecipientsModel.class);
                // The parsed reply is turned into bizobj recipients with buildRecipientSet(false).
                return model.buildRecipientSet(false);
            }
        };
    }

    /**
     * Convenience overload that passes includeTabs=false and then includePayments=false.
     */
    @Override
    public ChainLoader<List<Recipient>> loadRecipients(final UUID uuid, final User user) {
        return loadRecipients(uuid, user, false);
    }
    /**
     * Convenience overload that passes includePayments=false.
     */
    @Override
    public ChainLoader<List<Recipient>> loadRecipients(final UUID uuid, final User user,
                                                       final boolean includeTabs) {
        return loadRecipients(uuid, user, includeTabs, false);
    }

    /**
     * GET of an envelope's recipients. Tabs and anchor locations are requested when either flag is
     * set. Example: includeTabs=false with includePayments=true still sends include_tabs=true and
     * include_anchor_tab_locations=true.
     */
    @Override
    public ChainLoader<List<Recipient>> loadRecipients(final UUID envId, final User user,
                                                       final boolean includeTabs,
                                                       final boolean includePayments) {
        setRestServiceName("GET Envelope Recipients");
        return new ChainLoader<List<Recipient>>(getContext(), null) {
            @Override
            public List<Recipient> doLoad() throws DataProviderException {
                boolean keepTabLocations = includeTabs || includePayments;
                // appendEncodedPath keeps the %s slots unescaped so that buildURL can fill them
                // later. Unlike getRecipientUrlWithQueryParams, this query does not add
                // include_extended.
                Uri uri = new Uri.Builder()
                        .appendEncodedPath("accounts/%s/envelopes/%s/recipients")
                        .appendQueryParameter("include_tabs",
                                String.valueOf(keepTabLocations))
                        .appendQueryParameter("include_anchor_tab_locations",
                                String.valueOf(keepTabLocations))
                        .build();
                // The account id fills the first %s and envId fills the second.
                URL recipientsURL = buildURL(uri.toString(), user.getAccountID(), envId);

                Call call = new Call(recipientsURL, RequestType.GET, user);
                EnvelopeRecipientsModel model = processJson(call, EnvelopeRecipientsModel.class);
                return model.buildRecipientSet(false);
            }
        };
    }

    /**
     * GET of recipients that can send an edit lock and pick the REST version. useV21 forces V21,
     * and otherwise buildURL uses its default version. The query comes from
     * getRecipientUrlWithQueryParams, so include_extended=true is sent.
     */
    @Override
    public ChainLoader<List<Recipient>> loadRecipients(final UUID envId, final User user,
                                                       final EnvelopeLock envelopeLock,
                                                       final boolean includeTabs, final boolean useV21) {
        setRestServiceName("GET Envelope Recipients");
        return new ChainLoader<List<Recipient>>(getContext(), null) {
            @Override
            public List<Recipient> doLoad() throws DataProviderException {
                URL recipientsURL;
                if (useV21) {
                    recipientsURL = buildURL(RestVersion.V21,
                            getRecipientUrlWithQueryParams(includeTabs),
                            user.getAccountID(), envId);
                } else {
                    recipientsURL = buildURL(getRecipientUrlWithQueryParams(includeTabs),
                            user.getAccountID(), envId);
                }
                // Overrides getRequestProperties so the lock header is added on top of the headers
                // RESTBase supplies.
                Call call = new Call(recipientsURL, RequestType.GET, user) {
                    @Override
                    public Map<String, String> getRequestProperties() {
                        Map<String, String> headers = super.getRequestProperties();
                        // A lock without a token sends no header, the same as a null lock.
                        if (envelopeLock != null && envelopeLock.getLockToken() != null) {
                            // The value is a small XML fragment holding the lock token and its
                            // duration in seconds. This code expects the map returned by super to
                            // accept put.
                            headers.put("X-DocuSign-Edit",
                                    String.format(Locale.US,
                                            "<DocuSignEdit><LockToken>%s</LockToken>" +
                                                    "<LockDurationInSeconds>%s</LockDurationInSeconds>" +
                                                    "</DocuSignEdit>",
                                    envelopeLock.getLockToken(),
                                            envelopeLock.getLockDurationInSeconds()));
                        }

                        return headers;
                    }
                };
                EnvelopeRecipientsModel model = processJson(call, EnvelopeRecipientsModel.class);
                return model.buildRecipientSet(false);
            }
        };
    }

    /**
     * Replaces a recipient in order: add the new one, post its tabs, then delete the old one. Both
     * recipients exist between the steps, so there is never a moment with neither. All three calls
     * use UUID overloads, so none of them sends an edit header.
     */
    @Override
    public ChainLoader<Void> replaceRecipient(final UUID envelopeId, final Recipient oldRecipient,
                                              final Recipient newRecipient, final User user) {
        return new ChainLoader<Void>(getContext(), null) {
            @Override
            public Void doLoad() throws ChainLoaderException {
                // Calls this object's own factory, so the service name is reset again here inside
                // doLoad.
                ForkliftResults.loadSync(addRecipient(envelopeId, newRecipient, user)).get();
                // Tabs go out in a second request to the tabs endpoint. An empty list skips that
                // POST. getTabs must not return null.
                if (newRecipient.getTabs().size() > 0) {
                    ForkliftResults.loadSync(addTabs(envelopeId, newRecipient, newRecipient.getTabs(), user)).get();
                }
                // Deletion goes through TempRecipient, so only oldRecipient's type and id are
                // used.
                ForkliftResults.loadSync(deleteRecipient(envelopeId, oldRecipient, user)).get();

                return null;
            }
        };
    }

    /**
     * Posts each recipient's tabs one recipient at a time. The calls go through the manager
     * returned by DataAccessFactory rather than this object. The same collection is returned, with
     * each posted recipient's tab list swapped for the server's version.
     */
    @Override
    public ChainLoader<Collection<Recipient>> saveRecipientsTabs(final UUID envelopeId,
                                                                  final Collection<Recipient> recipients,
                                                                  final User user) {
        setRestServiceName("PUT Envelope Recipients Tabs");
        return new ChainLoader<Collection<Recipient>>(getContext(), null) {
            @Override
            public Collection<Recipient> doLoad() throws ChainLoaderException {
                for (Recipient recipient: recipients) {
                    // A recipient with no tabs is skipped, and its empty list stays as it was.
                    if (!recipient.getTabs().isEmpty()) {
                        List<Tab> updatedTabs = ForkliftResults.loadSync(DataAccessFactory.getFactory().recipientManager(
                                false).addTabs(envelopeId, recipient, recipient.getTabs(), user)).get();
                        // Replaces the caller's tabs with those built from the reply, so ids
                        // assigned by the server end up on the recipient.
                        recipient.setTabs(updatedTabs);
                    }
                }

                return recipients;
            }
        };
    }

    /**
     * PUT of the full recipient collection under the envelope's lock. Only CREATED counts as new;
     * a null status counts as existing, which gives resend_envelope=true.
     */
    @Override
    public ChainLoader<Void> updateRecipients(final Envelope env, final Collection<Recipient> recipients,
                                              final User user) {
        setRestServiceName("PUT Update Recipients");
        return new ChainLoader<Void>(getContext(), null) {
            @Override
            public Void doLoad() throws DataProviderException {
                updateRecipients(env.getID(), env.getStatus() == Envelope.Status.CREATED,
                        env.getEnvelopeLock(), recipients, user, RequestType.PUT);
                return null;
            }
        };
    }

    /**
     * Tab POST without a lock; it delegates to the private addTabs with a null lock.
     */
    @Override
    public ChainLoader<List<Tab>> addTabs(final UUID envId, final Recipient recipient,
                                          final Collection<? extends Tab> tabs, final User user) {
        return addTabs(envId, null, recipient, tabs, user);
    }

    /**
     * Tab POST that carries the envelope's own lock.
     */
    @Override
    public ChainLoader<List<Tab>> addTabs(final Envelope envelope, final Recipient recipient,
                                          final Collection<? extends Tab> tabs, final User user) {
        return addTabs(envelope.getID(), envelope.getEnvelopeLock(), recipient, tabs, user);
    }

    /**
     * Tab PUT without a lock.
     */
    @Override
    public ChainLoader<List<Tab>> updateTabs(final UUID envId, final Recipient recipient,
                                             final Collection<? extends Tab> tabs, final User user) {
        return updateTabs(envId, null, recipient, tabs, user);
    }

    /**
     * Tab PUT that carries the envelope's own lock.
     */
    @Override
    public ChainLoader<List<Tab>> updateTabs(final Envelope envelope, final Recipient recipient,
                                             final Collection<? extends Tab> tabs, final User user) {
        return updateTabs(envelope.getID(), envelope.getEnvelopeLock(), recipient, tabs, user);
    }

    /**
     * Tab DELETE without a lock.
     */
    @Override
    public androidx.loader.content.Loader<ChainResult<Void>> deleteTabs(UUID envId, Recipient recipient,
                                                              Collection<? extends Tab> tabs, User user) {
        return deleteTabs(envId, null, recipient, tabs, user);
    }

    /**
     * Tab DELETE that carries the envelope's own lock.
     */
    @Override
    public androidx.loader.content.Loader<ChainResult<Void>> deleteTabs(Envelope envelope, Recipient recipient,
                                                              Collection<? extends Tab> tabs, User user) {
        return deleteTabs(envelope.getID(), envelope.getEnvelopeLock(), recipient, tabs, user);
    }

    /**
     * Fetches the consumer disclosure for one recipient of an envelope. The feature flag is read
     * inside doLoad, so a flag change takes effect on the next run.
     */
    @Override
    public androidx.loader.content.Loader<ChainResult<RecipientConsumerDisclosure>> getRecipientConsumerDisclosure(final User user,
                                                                                                         final UUID envelopeId,
                                                                                                         final String recipientId) {
        setRestServiceName("GET Envelope Consumer Disclosure");
        return new ChainLoader<RecipientConsumerDisclosure>(getContext(), null) {
            @Override
            public RecipientConsumerDisclosure doLoad() throws ChainLoaderException {
                // V2 is the fallback; the flag switches the call to V21.
                RestVersion version = RestVersion.V2;
                if (DSApplication.getInstance().getDsFeature().isEnabled(FeatureFlag.ENABLE_V21_API_TEMPLATE_ENVELOPE_DOWNLOAD)) {
                    version = RestVersion.V21;
                }
                URL envelopeURL = buildURL(version, "accounts/%s/envelopes/%s/recipients/%s/consumer_disclosure",
                        user.getAccountID(), envelopeId,
                        recipientId);
                Call call = new Call(envelopeURL, RequestType.GET, user);
                RecipientConsumerDisclosureModel model = processJson(call, RecipientConsumerDisclosureModel.class);
                // The reply model is converted into the bizobj disclosure.
                return model.buildRecipientConsumerDisclosure();
            }
        };
    }

    /**
     * Lists the ids of the envelope documents visible to one recipient. The work is done by
     * getDocumentIdsForRecipient.
     */
    @Override
    public androidx.loader.content.Loader<ChainResult<List<String>>> getRecipientDocumentIds(final User user,
                                                                                   final UUID envelopeId,
                                                                                   final String recipientId) {
        setRestServiceName("GET Document Ids by RecipientId");
        return new ChainLoader<List<String>>(getContext(), null) {
            @Override
            public List<String> doLoad() throws ChainLoaderException {
                return getDocumentIdsForRecipient(envelopeId, recipientId, user);
            }
        };
    }

    /**
     * Requests a recipient preview view and returns the URL string from the reply. It always uses
     * V21.
     */
    @Override
    public androidx.loader.content.Loader<ChainResult<String>> createRecipientPreview(final User user,
                                                                             final String envelopeId,
                                                                             final String recipientId) {
        setRestServiceName("POST createRecipientPreview");
        return new ChainLoader<String>(getContext(), null) {
            @Override
            public String doLoad() throws ChainLoaderException {
                URL send = buildURL(RestVersion.V21,
                        "accounts/%s/envelopes/%s/views/recipient_preview", user.getAccountID(), envelopeId);
                // The POST body is the JSON of a payload holding the envelope id and recipient id,
                // built in getMessage.
                Call call = new Call(send, RequestType.POST, user) {
                    @Override
                    public String getMessage() {
                        return getGson().toJson(
                                new RecipientPreviewModel.RecipientPreviewRequestPayload(envelopeId,
                                        recipientId));
                    }
                };

                RecipientPreviewModel.RecipientPreviewModelResponse response = processJson(call,
                        RecipientPreviewModel.RecipientPreviewModelResponse.class);
                return response.getUrl();
            }
        };
    }

    /**
     * Requests a responsive HTML preview for the whole envelope, always over V21.
     */
    @Override
    public androidx.loader.content.Loader<ChainResult<Boolean>> createRecipientResponsiveHtmlPreview(final User user,
                                                                                            final String envelopeId) {
        setRestServiceName("POST createRecipientResponsiveHtmlPreview");
        return new ChainLoader<Boolean>(getContext(), null) {
            @Override
            public Boolean doLoad() throws ChainLoaderException {
                URL send = buildURL(RestVersion.V21,
                        "accounts/%s/envelopes/%s/responsive_html_preview",
                        user.getAccountID(), envelopeId);
                Call call = new Call(send, RequestType.POST, user) {
                    @Override
                    public String getMessage() {
                        // The body is the JSON of a payload built with no arguments.
                        return getGson().toJson(
                                new RecipientPreviewModel.RecipientResponsivePreviewRequestPayload());
                    }
                };

                RecipientPreviewModel.RecipientResponsivePreviewModelResponse response = processJson(call,
                        RecipientPreviewModel.RecipientResponsivePreviewModelResponse.class);
                // The result is true exactly when processJson returns a non-null reply; the
                // reply's content is not read.
                return response != null;
            }
        };
    }

    /**
     * Sends the whole recipient collection as one EnvelopeRecipientsModel body (without the
     * recipients' tabs, which the callers send to recipients/{n}/tabs after it), with requestType
     * choosing POST, PUT or DELETE. For isNew true the query is resend_envelope=false, and for
     * isNew false it is resend_envelope=true. The edit header is sent only for a lock with a
     * non-null token.
     */
    private void updateRecipients(final UUID envelopeId, final boolean isNew,
                                  final EnvelopeLock envelopeLock,
                                  final Collection<? extends Recipient> recipients, final User user,
                                  final RequestType requestType) throws DataProviderException {
        // Existing envelopes are resent after their recipients change
        URL addURL = buildURL(getRestVersion(), "accounts/%s/envelopes/%s/recipients?resend_envelope=%s",
                user.getAccountID(), envelopeId, !isNew);
        // The body is built in getMessage from the captured collection, not when the Call is
        // constructed.
        Call call = new Call(addURL, requestType, user) {
            @Override
            public String getMessage() {
                // false is passed to the model constructor as it is here and in every
                // buildRecipientSet call in this class.
                return getGson().toJson(new EnvelopeRecipientsModel(recipients, false));
            }

            @Override
            public Map<String, String> getRequestProperties() {
                Map<String, String> headers = super.getRequestProperties();
                if (envelopeLock != null && envelopeLock.getLockToken() != null) {
                    headers.put("X-DocuSign-Edit",
                            String.format(Locale.US,
                                    "<DocuSignEdit><LockToken>%s</LockToken>" +
                                            "<LockDurationInSeconds>%s</LockDurationInSeconds></DocuSignEdit>",
                                    envelopeLock.getLockToken(),
                                    envelopeLock.getLockDurationInSeconds()));
                }

                return headers;
            }
        };

        // After parsing, each recipient list is scanned in a fixed order: agents, carbonCopies,
        // certifiedDeliveries, editors, inPersonSigners, signers. The first entry with
        // errorDetails is thrown, and the rest are never checked. Example: if both a signer and a
        // carbon copy have errors, the carbon copy's error is thrown. Null lists are skipped, so a
        // reply with no errors returns normally.
        EnvelopeRecipientsModel model = processJson(call, EnvelopeRecipientsModel.class);
        if (model.agents != null) {
            for (NameAndEmailRecipientModel agent : model.agents) {
                if (agent.errorDetails != null) {
                    // buildException turns the server's error details into the exception that
                    // doLoad propagates.
                    throw agent.errorDetails.buildException(getContext());
                }
            }
        }
        if (model.carbonCopies != null) {
            for (NameAndEmailRecipientModel cc : model.carbonCopies) {
                if (cc.errorDetails != null) {
                    throw cc.errorDetails.buildException(getContext());
                }
            }
        }
        if (model.certifiedDeliveries != null) {
            for (NameAndEmailRecipientModel certifiedDelivery : model.certifiedDeliveries) {
                if (certifiedDelivery.errorDetails != null) {
                    throw certifiedDelivery.errorDetails.buildException(getContext());
                }
            }
        }
        if (model.editors != null) {
            for (NameAndEmailRecipientModel editor : model.editors) {
                if (editor.errorDetails != null) {
                    throw editor.errorDetails.buildException(getContext());
                }
            }
        }
        // In-person signers and signers use their own model types, but they are checked the same
        // way.
        if (model.inPersonSigners != null) {
            for (InPersonSignerRecipientModel inPersonSigner : model.inPersonSigners) {
                if (inPersonSigner.errorDetails != null) {
                    throw inPersonSigner.errorDetails.buildException(getContext());
                }
            }
        }
        if (model.signers != null) {
            for (SignerRecipientModel signer : model.signers) {
                if (signer.errorDetails != null) {
                    throw signer.errorDetails.buildException(getContext());
                }
            }
        }
    }

    /**
     * Collects the ids of content documents for one recipient. The list is in reply order and may
     * be empty, but it is never null.
     */
    private List<String> getDocumentIdsForRecipient(UUID envelopeId, final String recipientId, User user) throws DataProviderException {
        List<String> documentIds = new ArrayList<>();
        // The flag is read once and decides both the REST version and which model the reply is
        // parsed into, so the two always match.
        boolean enabled = DSApplication.getInstance()
                .getDsFeature().isEnabled(FeatureFlag.ENABLE_V21_API_TEMPLATE_ENVELOPE_DOWNLOAD);
        RestVersion version = RestVersion.V2;
        if (enabled) {
            version = RestVersion.V21;
        }
        URL downloadUrl = buildURL(version, "accounts/%s/envelopes/%s/documents?recipient_id=%s", user.getAccountID(), envelopeId, recipientId);
        Call call = new Call(downloadUrl, RequestType.GET, user);
        EnvelopeDocumentsModel model;
        if (enabled) {
            // With V21, the reply is parsed into the domain model and converted, so the code below
            // sees a single model type.
            com.dalvoza.envelope.domain.models.EnvelopeDocumentsModel iModel = processJson(call,
                    com.dalvoza.envelope.domain.models.EnvelopeDocumentsModel.class);
            model = EnvelopeDocumentsModel.convertToEnvelopeDocumentsModel(iModel);
        } else {
            model = processJson(call, EnvelopeDocumentsModel.class);
        }

        // A null document array yields an empty list.
        if (model.envelopeDocuments != null) {
            for (DocumentModel doc : Arrays.asList(model.envelopeDocuments)) {
                // Only documents whose type is exactly "content" count. The literal goes first, so
                // a null type is simply skipped.
                if ("content".equals(doc.type)) {
                    doc.mimeType = "application/pdf";
                    documentIds.add(doc.documentId);
                }
            }
        }
        return documentIds;
    }

    /**
     * Shorthand for callers that have no lock, such as the UUID-based add and delete.
     */
    private void updateRecipients(UUID envId, boolean isNew, Collection<? extends Recipient> recips, User user,
                                  RequestType requestType) throws DataProviderException {
        updateRecipients(envId, isNew, null, recips, user, requestType);
    }

    /**
     * POSTs tabs to recipients/{id}/tabs with the class's REST version, then scans the reply for
     * errors and returns the tabs built from it. Because isDelete is false, the cached envelope's
     * tab ids may be refreshed first.
     */
    private ChainLoader<List<Tab>> addTabs(final UUID envId, final EnvelopeLock envelopeLock,
                                           final Recipient recipient, final Collection<? extends Tab> tabs,
                                           final User user) {
        setRestServiceName("POST Envelope Recipients Tabs");
        return new ChainLoader<List<Tab>>(getContext(), null) {
            @Override
            public List<Tab> doLoad() throws ChainLoaderException {

                // recipient.getRecipientId fills the third %s, after the account id and envelope
                // id.
                URL addURL = buildURL(getRestVersion(), "accounts/%s/envelopes/%s/recipients/%s/tabs",
                        user.getAccountID(), envId, recipient.getRecipientId());
                Call call = new Call(addURL, RequestType.POST, user) {
                    @Override
                    public String getMessage() {
                        // The tabs are copied into a new ArrayList when the body is built, and the
                        // recipient id is sent with them.
                        return getGson().toJson(new TabsModel(recipient.getRecipientId(),
                                new ArrayList<>(tabs), true));
                    }

                    @Override
                    public Map<String, String> getRequestProperties() {
                        Map<String, String> headers = super.getRequestProperties();
                        if (envelopeLock != null && envelopeLock.getLockToken() != null) {
                            headers.put("X-DocuSign-Edit",
                                    String.format(Locale.US,
                                            "<DocuSignEdit><LockToken>%s</LockToken>" +
                                                    "<LockDurationInSeconds>%s</LockDurationInSeconds></DocuSignEdit>",
                                            envelopeLock.getLockToken(),
                                            envelopeLock.getLockDurationInSeconds()));
                        }

                        return headers;
                    }
                };

                // A reply with no error details falls through to buildTabs.
                TabsModel tabsModel = processJson(call, TabsModel.class);

                checkTabsModelForErrorsAndThrow(tabsModel, recipient, false);

                return tabsModel.buildTabs(false);
            }
        };
    }

    /**
     * DELETEs tabs through the same endpoint and body shape as addTabs. The reply is checked for
     * errors with isDelete true, so the cache is never touched, and the loader yields null.
     */
    private androidx.loader.content.Loader<ChainResult<Void>> deleteTabs(final UUID envId, final EnvelopeLock envelopeLock, final Recipient recipient,
                                                                 final Collection<? extends Tab> tabs, final User user) {
        setRestServiceName("DELETE Envelope Recipients Tabs");
        return new ChainLoader<Void>(getContext(), null) {
            @Override
            public Void doLoad() throws ChainLoaderException {
                // logError is called every time this loader runs, even when no error has occurred.
                AppLog.logError("REST", "Delete Tabs");
                URL addURL = buildURL(getRestVersion(), "accounts/%s/envelopes/%s/recipients/%s/tabs",
                        user.getAccountID(), envId, recipient.getRecipientId());
                Call call = new Call(addURL, RequestType.DELETE, user) {
                    @Override
                    public String getMessage() {
                        return getGson().toJson(new TabsModel(recipient.getRecipientId(), new ArrayList<>(tabs), true));
                    }

                    @Override
                    public Map<String, String> getRequestProperties() {
                        Map<String, String> headers = super.getRequestProperties();
                        if (envelopeLock != null && envelopeLock.getLockToken() != null) {
                            headers.put("X-DocuSign-Edit",
                                    String.format(Locale.US,
                                            "<DocuSignEdit><LockToken>%s</LockToken>" +
                                                    "<LockDurationInSeconds>%s</LockDurationInSeconds></DocuSignEdit>",
                                            envelopeLock.getLockToken(),
                                            envelopeLock.getLockDurationInSeconds()));
                        }
                        return headers;
                    }
                };

                TabsModel tabsModel = processJson(call, TabsModel.class);

                checkTabsModelForErrorsAndThrow(tabsModel, recipient, true);

                return null;
            }
        };
    }

    /**
     * PUTs tabs in the same body shape. Unlike addTabs and deleteTabs, the URL uses buildURL's
     * default version instead of getRestVersion().
     */
    private ChainLoader<List<Tab>> updateTabs(final UUID envId, final EnvelopeLock envelopeLock,
                                              final Recipient recipient,
                                              final Collection<? extends Tab> tabs, final User user) {
        // This log line and the service name both run when the loader is built, not when it loads.
        AppLog.logError("REST", "Put Tabs");
        setRestServiceName("PUT Envelope Recipients Tabs");
        return new ChainLoader<List<Tab>>(getContext(), null) {
            @Override
            public List<Tab> doLoad() throws ChainLoaderException {
                URL addURL = buildURL("accounts/%s/envelopes/%s/recipients/%s/tabs",
                        user.getAccountID(), envId, recipient.getRecipientId());
                Call call = new Call(addURL, RequestType.PUT, user) {
                    @Override
                    public String getMessage() {
                        return getGson().toJson(new TabsModel(recipient.getRecipientId(),
                                new ArrayList<>(tabs), true));
                    }

                    @Override
                    public Map<String, String> getRequestProperties() {
                        Map<String, String> headers = super.getRequestProperties();
                        if (envelopeLock != null && envelopeLock.getLockToken() != null) {
                            headers.put("X-DocuSign-Edit",
                                    String.format(Locale.US,
                                            "<DocuSignEdit><LockToken>%s</LockToken>" +
                                                    "<LockDurationInSeconds>%s</LockDurationInSeconds></DocuSignEdit>",
                                            envelopeLock.getLockToken(),
                                            envelopeLock.getLockDurationInSeconds()));
                        }

                        return headers;
                    }
                };

                TabsModel tabsModel = processJson(call, TabsModel.class);
                // isDelete is false, so an update can also copy new tab ids into the cached
                // envelope.
                checkTabsModelForErrorsAndThrow(tabsModel, recipient, false);
                return tabsModel.buildTabs(false);
            }
        };
    }

    /**
     * Builds a path template whose %s slots buildURL fills later. Example: true gives
     * accounts/%s/envelopes/%s/recipients?include_tabs=true&include_anchor_tab_locations=true&include_extended=true.
     */
    private String getRecipientUrlWithQueryParams(boolean includeTabs) {
        return "accounts/%s/envelopes/%s/recipients?include_tabs=" + includeTabs
                + "&include_anchor_tab_locations=" + includeTabs + "&include_extended=true";
    }

    /**
     * First may copy server tab ids into the cache, then scans each tab list in declaration order,
     * from approveTabs through zipTabs. It throws the first errorDetails it finds, so ids can
     * already be updated even when a later tab carries an error.
     */
    private void checkTabsModelForErrorsAndThrow(TabsModel tabsModel, Recipient recipient, boolean isDelete)
            throws DataProviderException {

        // Delete calls short-circuit before the sending repository is consulted. Otherwise the
        // copy happens only for users eligible for the AI summary.
        if (!isDelete && DSApplication.getInstance().getSendingRepository().isUserEligibleForAISummary()) {
            updateTabIds(tabsModel, recipient);
        }

        // Every list may be null and is then skipped. The pattern repeats once per tab type.
        if (tabsModel.approveTabs != null) {
            for (TabModel approveTab : tabsModel.approveTabs) {
                if (approveTab.errorDetails != null) {
                    throw approveTab.errorDetails.buildException(getContext());
                }
            }
        }
        if (tabsModel.checkboxTabs != null) {
            for (TabModel checkboxTab : tabsModel.checkboxTabs) {
                if (checkboxTab.errorDetails != null) {
                    throw checkboxTab.errorDetails.buildException(getContext());
                }
            }
        }
        if (tabsModel.companyTabs != null) {
            for (TabModel companyTab : tabsModel.companyTabs) {
                if (companyTab.errorDetails != null) {
                    throw companyTab.errorDetails.buildException(getContext());
                }
            }
        }
        if (tabsModel.dateSignedTabs != null) {
            for (TabModel dateSignedTab : tabsModel.dateSignedTabs) {
                if (dateSignedTab.errorDetails != null) {
                    throw dateSignedTab.errorDetails.buildException(getContext());
                }
            }
        }
        if (tabsModel.dateTabs != null) {
            for (TabModel dateTab : tabsModel.dateTabs) {
                if (dateTab.errorDetails != null) {
                    throw dateTab.errorDetails.buildException(getContext());
                }
            }
        }
        if (tabsModel.declineTabs != null) {
            for (TabModel declineTab : tabsModel.declineTabs) {
                if (declineTab.errorDetails != null) {
                    throw declineTab.errorDetails.buildException(getContext());
                }
            }
        }
        if (tabsModel.emailAddressTabs != null) {
            for (TabModel emailAddressTab : tabsModel.emailAddressTabs) {
                if (emailAddressTab.errorDetails != null) {
                    throw emailAddressTab.errorDetails.buildException(getContext());
                }
            }
        }
        if (tabsModel.envelopeIdTabs != null) {
            for (TabModel envelopeIdTab : tabsModel.envelopeIdTabs) {
                if (envelopeIdTab.errorDetails != null) {
                    throw envelopeIdTab.errorDetails.buildException(getContext());
                }
            }
        }
        if (tabsModel.fullNameTabs != null) {
            for (TabModel fullName : tabsModel.fullNameTabs) {
                if (fullName.errorDetails != null) {
                    throw fullName.errorDetails.buildException(getContext());
                }
            }
        }
        if (tabsModel.formulaTabs != null) {
            for (TabModel formulaTab : tabsModel.formulaTabs) {
                if (formulaTab.errorDetails != null) {
                    throw formulaTab.errorDetails.buildException(getContext());
                }
            }
        }
        if (tabsModel.firstNameTabs != null) {
            for (TabModel firstName : tabsModel.firstNameTabs) {
                if (firstName.errorDetails != null) {
                    throw firstName.errorDetails.buildException(getContext());
                }
            }
        }
        if (tabsModel.lastNameTabs != null) {
            for (TabModel lastName : tabsModel.lastNameTabs) {
                if (lastName.errorDetails != null) {
                    throw lastName.errorDetails.buildException(getContext());
                }
            }
        }
        if (tabsModel.initialHereTabs != null) {
            for (TabModel initial : tabsModel.initialHereTabs) {
                if (initial.errorDetails != null) {
                    throw initial.errorDetails.buildException(getContext());
                }
            }
        }
        // List and radio group tabs use their own model types but are checked the same way.
        if (tabsModel.listTabs != null) {
            for (ListTabModel list : tabsModel.listTabs) {
                if (list.errorDetails != null) {
                    throw list.errorDetails.buildException(getContext());
                }
            }
        }
        if (tabsModel.noteTabs != null) {
            for (TabModel note : tabsModel.noteTabs) {
                if (note.errorDetails != null) {
                    throw note.errorDetails.buildException(getContext());
                }
            }
        }
        if (tabsModel.numberTabs != null) {
            for (TabModel number : tabsModel.numberTabs) {
                if (number.errorDetails != null) {
                    throw number.errorDetails.buildException(getContext());
                }
            }
        }
        if (tabsModel.radioGroupTabs != null) {
            for (RadioGroupTabModel radioGroup : tabsModel.radioGroupTabs) {
                if (radioGroup.errorDetails != null) {
                    throw radioGroup.errorDetails.buildException(getContext());
                }
            }
        }
        if (tabsModel.signerAttachmentTabs != null) {
            for (TabModel signerAttachmentTab : tabsModel.signerAttachmentTabs) {
                if (signerAttachmentTab.errorDetails != null) {
                    throw signerAttachmentTab.errorDetails.buildException(getContext());
                }
            }
        }
        if (tabsModel.signHereTabs != null) {
            for (TabModel signHere : tabsModel.signHereTabs) {
                if (signHere.errorDetails != null) {
                    throw signHere.errorDetails.buildException(getContext());
                }
            }
        }
        if (tabsModel.ssnTabs != null) {
            for (TabModel ssn : tabsModel.ssnTabs) {
                if (ssn.errorDetails != null) {
                    throw ssn.errorDetails.buildException(getContext());
                }
            }
        }
        if (tabsModel.textTabs != null) {
            for (TabModel text : tabsModel.textTabs) {
                if (text.errorDetails != null) {
                    throw text.errorDetails.buildException(getContext());
                }
            }
        }
        if (tabsModel.titleTabs != null) {
            for (TabModel title : tabsModel.titleTabs) {
                if (title.errorDetails != null) {
                    throw title.errorDetails.buildException(getContext());
                }
            }
        }
        if (tabsModel.zipTabs != null) {
            for (TabModel zip : tabsModel.zipTabs) {
                if (zip.errorDetails != null) {
                    throw zip.errorDetails.buildException(getContext());
                }
            }
        }
    }

    // Copies the tab ids assigned by the server onto the matching tabs of the cached envelope
    private void updateTabIds(TabsModel tabsModel, Recipient recipient) {
        // Uses the cached envelope's recipients, or an empty list when there is no cached envelope
        // or it has no recipients; in that case nothing is updated.
        List<? extends Recipient> recipients = DSApplication.getInstance().getEnvelopeCache().getCachedEnvelope() != null && DSApplication.getInstance().getEnvelopeCache().getCachedEnvelope().getRecipients() != null ?
                DSApplication.getInstance().getEnvelopeCache().getCachedEnvelope().getRecipients() :
                Collections.emptyList();

        // Builds tabs from the reply once, so each cached tab below is compared against the same
        // list.
        List<Tab> newCreatedTabs = tabsModel.buildTabs(false);
        for (Recipient recip : recipients) {
            // Each cached recipient must have a non-null id, because equals is called on it.
            if (recip.getRecipientId().equals(recipient.getRecipientId())) {
                for (Tab tab : recip.getTabs()) {
                    Tab updatedTabFromServer = null;
                    for (Tab newCreatedTab : newCreatedTabs) {
                        // Within each server tab, the label is compared first, and Objects.equals
                        // lets two null labels match. A Radio or RadioGroup server tab also
                        // matches on equal group name and value. The first server tab in list
                        // order that matches either rule wins.
                        if (Objects.equals(newCreatedTab.getTabLabel(), tab.getTabLabel())) {
                            updatedTabFromServer = newCreatedTab;
                            AppLog.logError("REST", "updatedTabFromServer" + updatedTabFromServer.getTabId());
                            break;
                        } else if ((newCreatedTab.getType() == Tab.Type.Radio || newCreatedTab.getType() == Tab.Type.RadioGroup) && Objects.equals(newCreatedTab.getGroupName(), tab.getGroupName()) && Objects.equals(newCreatedTab.getValue(), tab.getValue())) {
                            updatedTabFromServer = newCreatedTab;
                            AppLog.logError("REST", "updatedRadioTabFromServer" + updatedTabFromServer.getTabId());
                            break;
                        }
                    }

                    // A cached tab with no match keeps its old id.
                    if (updatedTabFromServer != null) {
                        AppLog.logError("REST", "Tab id updated from "
                                + tab.getTabId() + " to "
                                + updatedTabFromServer.getTabId());
                        // Changes the cached tab in place, so anything holding the cached envelope
                        // sees the server id.
                        tab.setTabId(updatedTabFromServer.getTabId());

                    }
                }
            }
        }
    }
}

/*
 * Wraps the envelope REST endpoints in ChainLoader objects. Each public method returns a loader
 * whose doLoad, run later, builds a Call from a URL, an HTTP verb, the user, and optional JSON
 * body (getMessage) and headers (getRequestProperties). The Call is sent with request when the
 * reply is ignored, or with processJson when the JSON reply is mapped onto a model class. Larger
 * operations run other loaders inside one doLoad by passing them to ForkliftResults.of, so a
 * single call chains many server requests. updateEnvelope does this for documents, recipients,
 * tabs, email and custom fields, then releases the envelope lock. Requests on a locked envelope
 * carry its lock token and duration in an edit header built with Locale.US formatting.
 */
package com.dalvoza.restapi;

import android.content.Context;

import androidx.loader.content.Loader;

import app.analytics.EventType;
import app.config.FeatureFlag;
import app.envelope.AppLog;
import app.envelope.ListUtils;
import app.json.MapJsonKt;
import melvirex.MelviRexTelemetry;
import com.dalvoza.bizobj.Document;
import com.dalvoza.bizobj.EmailSign;
import com.dalvoza.bizobj.Envelope;
import com.dalvoza.bizobj.EnvelopeCorrectStatus;
import com.dalvoza.bizobj.EnvelopeLock;
import com.dalvoza.bizobj.EnvelopeRecipientUpdateResponse;
import com.dalvoza.bizobj.PagedDocument;
import com.dalvoza.bizobj.Recipient;
import com.dalvoza.bizobj.Tab;
import com.dalvoza.bizobj.TempEnvelope;
import com.dalvoza.bizobj.TempTab;
import com.dalvoza.common.DSApplication;
import com.dalvoza.common.DSUtil;
import com.dalvoza.common.Triplet;
import com.dalvoza.core.data.user.User;
import com.dalvoza.dataaccess.DataAccessFactory;
import com.dalvoza.dataaccess.DataProviderException;
import com.dalvoza.dataaccess.DocumentManager;
import com.dalvoza.dataaccess.EnvelopeManager;
import com.dalvoza.dataaccess.ProgressListener;
import com.dalvoza.envelope.domain.models.EnvelopeLockResponseModel;
import com.dalvoza.forklift.ChainLoader;
import com.dalvoza.forklift.ChainLoaderException;
import com.dalvoza.forklift.ChainResult;
import com.dalvoza.forklift.ForkliftResults;
import com.dalvoza.ink.utils.PDFHelper;
import com.dalvoza.restapi.models.DashBoardCountsModel;
import com.dalvoza.restapi.models.DocumentModel;
import com.dalvoza.restapi.models.DuplicateEnvelopeRequestModel;
import com.dalvoza.restapi.models.EnvelopeModel;
import com.dalvoza.restapi.models.TabModel;
import com.google.gson.reflect.TypeToken;
import envelope.EnvelopeCustomFieldsProvider;
import welbeto.CustomFieldsState;

import java.lang.reflect.Type;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Collectors;

/**
 * Web service wrapper that encapsulates the web service endpoints.
 */
public class EnvelopeSynchronizerImpl extends RESTBase implements EnvelopeManager {

    /**
     * Pattern for the from_date query value in getDashboard. It is formatted with Locale.US, so
     * the year-month-day digits and separators do not change with the device locale.
     */
    private static final String DASHBOARD_DATE_FORMAT = "yyyy-MM-dd";

    /**
     * Target of the envelope POST reply in createEnvelope and createEnvelopeWithSignInitialImage.
     * Its fields are filled from the JSON reply by processJson, not by code in this class, which
     * is why the unused-declaration warning is suppressed.
     */
    @SuppressWarnings("UnusedDeclaration")
    private static class PostEnvelopeResponse {
        public URI uri;
        /**
         * Time of the status change reported by the server. createEnvelopeWithSignInitialImage
         * stores it as the created, sent or completed time, depending on status.
         */
        public Date statusDateTime;
        public Envelope.Status status;
        /**
         * Null when the reply has no envelope id. createEnvelope checks for this, while
         * createEnvelopeWithSignInitialImage copies the value unchecked.
         */
        public UUID envelopeId;
    }

    /**
     * Reply of the emails/{id} endpoint read by getEmailSign and handed whole to the EmailSign
     * constructor, which is why it is public. Its fields are filled from JSON, not by code here.
     */
    @SuppressWarnings("UnusedDeclaration")
    public static class EmailSignResponseModel {
        public String recipientId;
        public boolean supported;
        public String accountId;
        public String name;
        public String envelopeId;
        public String userId;
        public String accountName;
        public String email;
    }

    /**
     * Body of the recycle bin PUT built by _deleteEnvelopes. Only envelopeIds is filled there;
     * fromFolderId is never set in this class.
     */
    public static class DeleteEnvelopeRequestModel {
        public UUID fromFolderId;
        /**
         * Starts as an empty list so ids can be added without a null check. An empty envelope list
         * therefore sends an empty id array rather than a null one.
         */
        public List<UUID> envelopeIds = new ArrayList<>();
    }

    /**
     * Single-field reply of the recipient view endpoint. Both getRecipientURL loaders return its
     * url as is, so it is null when the reply lacks that field.
     */
    private static class EnvelopeViewResponseModel {
        public URL url;
    }

    /**
     * Body of the recipient view POST. The two getRecipientURL overloads fill different subsets of
     * these fields, and any field a method does not set stays null.
     */
    private static class EnvelopeViewRequestModel {
        public String recipientId;
        public String returnUrl;
        public String authenticationMethod;
        public String clientUserId;
        public String userId;
        public String userName;
        public String email;
    }

    /**
     * Hands the context, service root URL and integrator key to RESTBase. The key is read back as
     * mIntegratorKey when getEmailSign builds its own authentication header.
     */
    public EnvelopeSynchronizerImpl(Context ctx, URL baseURL, String integratorKey) {
        super(ctx, baseURL, integratorKey);

    }

    /**
     * @param subject the new subject for the envelope
     * @param emailBlurb the new body of the message for the envelope
     * @param user the account user's credentials
     * @return the Loader containing the Void result code to modify the subject of the envelope wrapped in a ChainResult
     */
    @Override
    public ChainLoader<Void> updateEmailSubjectAndBlurb(final Envelope mainEnvelope, final String subject,
                                                        final String emailBlurb, final User user) {
        // Nothing is sent until doLoad runs. Subject and blurb are captured now, while the lock
        // header is read from mainEnvelope only when the request is built.
        return new ChainLoader<Void>(getContext(), null) {
            @Override
            public Void doLoad() throws ChainLoaderException {
                // The version segment comes from getRestVersion, so this PUT follows the
                // configured REST version rather than the default used by the buildURL overload
                // without a version.
                Call theCall = new Call(buildURL(getRestVersion(), "accounts/%s/envelopes/%s",
                        user.getAccountID(), mainEnvelope.getID()), RequestType.PUT, user) {
                    @Override
                    public String getMessage() {
                        // An EnvelopeModel built from only subject and blurb, so this PUT is meant
                        // to change just the email text of the envelope.
                        EnvelopeModel eModel = new EnvelopeModel(subject, emailBlurb);
                        return getGson().toJson(eModel);
                    }

                    @Override
                    public Map<String, String> getRequestProperties() {
                        Map<String, String> map = super.getRequestProperties();
                        // The header is added only when a lock object exists and it carries a
                        // token, since a lock whose token is null would otherwise write a null
                        // into the header. Without a lock the PUT goes out with the default
                        // properties from super.
                        if ( mainEnvelope.getEnvelopeLock() != null && mainEnvelope.getEnvelopeLock().getLockToken() != null ) {
                            map.put("X-DocuSign-Edit",
                                    String.format(Locale.US,
                                            "<DocuSignEdit>" +
                                            "<LockToken>%s</LockToken>" +
                                            "<LockDurationInSeconds>%s</LockDurationInSeconds>" +
                                            "</DocuSignEdit>",
                                            mainEnvelope.getEnvelopeLock().getLockToken(),
                                            mainEnvelope.getEnvelopeLock().getLockDurationInSeconds())
                            );
                        }
                        return map;
                    }
                };

                // request is used instead of processJson because no reply body is read. The
                // loader's value is Void, so the only result on success is null.
                request(theCall);

                return null;
            }
        };
    }

    /**
     * @param user has account and credential information
     * @param envelopeId is the UUID of the corresponding envelope
     * @param urlHook is the callback url for return upon signing
     * @return the Loader to get the url to sign through the web page to complete signing
     */
    @Override
    public ChainLoader<URL> getRecipientURL(final User user, final UUID envelopeId, final String urlHook) {
        // The service label is set when the loader is created, not when it runs.
        setRestServiceName("GET Envelope Recipient URL");

        return new ChainLoader<URL>(getContext(), null) {
            @Override
            public URL doLoad() throws DataProviderException {
                // Uses the buildURL overload without a version argument, so the default version
                // path applies.
                final URL url = buildURL("accounts/%s/envelopes/%s/views/recipient",
                        user.getAccountID() ,envelopeId);
                Call call = new Call(url, RequestType.POST, user) {
                    @Override
                    public String getMessage() {
                        // No recipientId is set, so the view is asked for the signed-in user,
                        // identified by email and user id with an empty clientUserId. A null
                        // urlHook makes the toString call throw a NullPointerException while the
                        // body is being built.
                        EnvelopeViewRequestModel req = new EnvelopeViewRequestModel();
                        req.authenticationMethod = "Password";
                        req.clientUserId = "";
                        req.email = user.getEmail();
                        req.returnUrl = urlHook.toString();
                        req.userId = user.getUserID().toString();
                        String json = getGson().toJson(req);
                        // Logs the target URL and the full JSON body, including the user's email,
                        // at debug level each time getMessage is called.
                        AppLog.logDebug("REST", "URL: " + url.toString());
                        AppLog.logDebug("REST", "JSON: " + json);
                        return json;
                    }

                    @Override
                    public Map<String, String> getRequestProperties() {
                        Map<String, String> map = super.getRequestProperties();
                        // Content-Length is the byte count of a second getMessage call, which
                        // builds and logs the JSON again. getBytes uses the platform charset
                        // (UTF-8 on Android), so a two-byte character adds 2, not 1, to the count.
                        map.put("Content-Length", String.valueOf(getMessage().getBytes().length));
                        return map;
                    }
                };

                // processJson sends the POST and maps the reply onto EnvelopeViewResponseModel.
                // The fully qualified name points at the nested private class.
                EnvelopeViewResponseModel viewUrl = processJson(call, com.dalvoza.restapi.EnvelopeSynchronizerImpl.EnvelopeViewResponseModel.class);

                return viewUrl.url;
            }
        };
    }

    /**
     * @param user has account and credential information
     * @param envelopeId is the UUID of the corresponding envelope
     * @param recipient is the recipient who signs
     * @param urlHook is the callback url for return upon signing
     * @return the Loader to get the url for the given recipient to sign through the web page
     */
    @Override
    public ChainLoader<URL> getRecipientURL(final User user, final UUID envelopeId, final Recipient recipient,
                                            final String urlHook) {
        setRestServiceName("GET Envelope Recipient URL");

        return new ChainLoader<URL>(getContext(), null) {
            @Override
            public URL doLoad() throws DataProviderException {
                Call call = new Call(buildURL("accounts/%s/envelopes/%s/views/recipient",
                        user.getAccountID(), envelopeId), RequestType.POST, user) {
                    @Override
                    public String getMessage() {
                        // Starts from the recipient's own id. The branches below decide which
                        // identity the server should match, and the first condition that holds
                        // wins.
                        EnvelopeViewRequestModel req = new EnvelopeViewRequestModel();
                        req.recipientId = recipient.getRecipientId();
                        req.authenticationMethod = "Password";
                        // When the signed-in user is this recipient's notary host, the host's
                        // recipient GUID and user id replace the recipient's, so the view opens
                        // for the host.
                        if (recipient.getNotaryHost() != null && recipient.isUserNotaryHost(user)) {
                            req.recipientId = recipient.getNotaryHost().getRecipientIdGuid();
                            req.userId = recipient.getNotaryHost().getUserId();
                        } else if (recipient.hasSigningGroupUserMatchingUser(user)) {
                            req.userId = user.getUserID().toString();
                        } else if (recipient.getUserId() != null) {
                            if (recipient.getNotaryHost() != null && recipient.isUserNotaryHost(user)) {
                                req.userId = user.getUserID().toString();
                            } else {
                                req.userId = recipient.getUserId();
                            }
                        } else {
                            // A recipient with no user id is matched by name and email instead.
                            req.userName = recipient.getName();
                            req.email = recipient.getEmail();
                        }
                        if (recipient.getClientUserId() != null) {
                            req.clientUserId = recipient.getClientUserId();
                        }
                        // After this line clientUserId always equals the recipient's own value,
                        // null included.
                        req.clientUserId = recipient.getClientUserId();
                        // urlHook is sent unchanged as the page the signing view returns to.
                        req.returnUrl = urlHook;
                        return getGson().toJson(req);
                    }

                    @Override
                    public Map<String, String> getRequestProperties() {
                        Map<String, String> map = super.getRequestProperties();
                        map.put("Content-Length", String.valueOf(getMessage().getBytes().length));
                        return map;
                    }
                };

                // Maps the reply onto the nested response model. The returned url is null if the
                // server omits it.
                EnvelopeViewResponseModel viewUrl = processJson(call, com.dalvoza.restapi.EnvelopeSynchronizerImpl.EnvelopeViewResponseModel.class);

                return viewUrl.url;
            }
        };
    }

    /**
     * @param envelope to delete
     * @param user is the clients information to delete
     * @return Loader to delete the envelope wrapped in a ChainResult
     */
    @Override
    public Loader<ChainResult<java.lang.Void>> deleteEnvelope(Envelope envelope, User user) {
        // Wraps the single envelope in an immutable one-element list, so single and bulk deletes
        // share the same recycle bin PUT.
        return deleteEnvelopes(Collections.singletonList(envelope), user);
    }

    /**
     * @param envelopes to delete
     * @param user is the clients information to delete
     * @return Loader to delete multiple envelopes wrapped in a ChainResult
     */
    @Override
    public Loader<ChainResult<java.lang.Void>> deleteEnvelopes(List<Envelope> envelopes, User user) {
        // The loader only delegates to _deleteEnvelopes, so voidAndDeleteEnvelopes can reuse the
        // same request inside its own doLoad.
        return new ChainLoader<java.lang.Void>(getContext(), null) {
            @Override
            public java.lang.Void doLoad() throws DataProviderException {
                _deleteEnvelopes(envelopes, user);
                return null;
            }
        };
    }

    /**
     * Moves every given envelope to the recycle bin with one PUT listing their ids in list order,
     * duplicates included. The service label is set at run time, when this method is called from a
     * doLoad.
     */
    private void _deleteEnvelopes(final List<Envelope> envelopes, User user) throws DataProviderException {
        setRestServiceName("DELETE Envelope");

        // Version comes from getRestVersion. The folder id "recyclebin" in the path is what makes
        // this a delete.
        Call call = new Call(buildURL(getRestVersion(), "accounts/%s/folders/recyclebin", user.getAccountID()),
                RequestType.PUT, user) {
            @Override
            public String getMessage() {
                DeleteEnvelopeRequestModel delRequest = new DeleteEnvelopeRequestModel();
                for (Envelope e : envelopes) {
                    delRequest.envelopeIds.add(e.getID());
                }
                return getGson().toJson(delRequest);
            }
        };

        // No reply body is read; success is the absence of an exception from request.
        request(call);
    }

    /**
     * @param envelope to void
     * @param user is credential and account info
     * @return Loader to void the envelope and delete the given envelope wrapped in a ChainResult
     */
    @Override
    public Loader<ChainResult<java.lang.Void>> voidAndDeleteEnvelope(Envelope envelope, User user) {
        return voidAndDeleteEnvelopes(Collections.singletonList(envelope), user);
    }

    /**
     * Voids the sent or delivered envelopes that the user has sent, then deletes all the given envelopes.
     *
     * @param envelopes to void and delete
     * @param user is credential and account info
     * @return Loader to void and delete the envelopes wrapped in a ChainResult
     */
    @Override
    public Loader<ChainResult<java.lang.Void>> voidAndDeleteEnvelopes(final List<Envelope> envelopes, final User user) {
        return new ChainLoader<java.lang.Void>(getContext(), null) {
            @Override
            public java.lang.Void doLoad() throws DataProviderException {
                // Collects envelopes the server refused to void because the user is not their
                // sender. The loop goes on with the next envelope.
                List<Envelope> notSenderEnvelopes = new ArrayList<>();
                for (Envelope envelope : envelopes) {
                    // Only SENT or DELIVERED envelopes sent by this user are voided; all others
                    // skip straight to deletion. For example, with a draft, an envelope sent by
                    // the user and one sent by someone else, only the second is voided, but all
                    // three are deleted.
                    if ((envelope.getStatus() != Envelope.Status.SENT
                            && envelope.getStatus() != Envelope.Status.DELIVERED) || !envelope.isUserIsSender(user)) {
                        continue;
                    }
                    try {
                        _voidEnvelope(envelope, user);
                    } catch (DataProviderException e) {
                        // Only a RESTException with code USER_NOT_ENVELOPE_SENDER is absorbed. Any
                        // other failure is rethrown at once, so no envelope is deleted.
                        if (!(e instanceof RESTException) || !((RESTException) e).getErrorCode()
                                .equals(RESTException.ErrorCode.USER_NOT_ENVELOPE_SENDER)) {
                            throw e;
                        }
                        notSenderEnvelopes.add(envelope);
                    }
                }
                // Deletion covers the whole input list, including envelopes that were skipped or
                // whose void was refused.
                _deleteEnvelopes(envelopes, user);
                return null;
            }
        };
    }

    /**
     * @param envelope to void
     * @param user is credential and account info
     * @param reason is the reason for voiding the envelope
     * @return Loader to void an envelope and upon the completion of voiding, result
     * code is returned wrapped in a ChainResult
     */
    @Override
    public Loader<ChainResult<java.lang.Void>> voidEnvelope(Envelope envelope, User user, String reason) {
        // Label set at creation. doLoad calls the overload that sends the caller's reason.
        setRestServiceName("PUT Void Envelope");
        return new ChainLoader<java.lang.Void>(getContext(), null) {
            @Override
            public java.lang.Void doLoad() throws DataProviderException {
                _voidEnvelope(envelope, user, reason);
                return null;
            }
        };
    }

    /**
     * Voids with the fixed reason "NONE"; voidAndDeleteEnvelopes uses this overload. The PUT
     * changes the envelope's status to VOIDED.
     */
    private void _voidEnvelope(final Envelope envelope, User user) throws DataProviderException {
        Call call = new Call(buildURL("accounts/%s/envelopes/%s",
                user.getAccountID(), envelope.getID()), RequestType.PUT, user) {
            @Override
            public String getMessage() {
                EnvelopeModel vEnv = new EnvelopeModel(Envelope.Status.VOIDED, "NONE");
                return getGson().toJson(vEnv);
            }
        };
        request(call);
    }

    /**
     * Same PUT as the two-argument overload, but with the caller's text as the void reason.
     */
    private void _voidEnvelope(final Envelope envelope, User user, final String voidReason) throws DataProviderException {
        Call call = new Call(buildURL("accounts/%s/envelopes/%s",
                user.getAccountID(), envelope.getID()), RequestType.PUT, user) {
            @Override
            public String getMessage() {
                EnvelopeModel vEnv = new EnvelopeModel(Envelope.Status.VOIDED,
                        voidReason);
                return getGson().toJson(vEnv);
            }
        };
        request(call);
    }

    /**
     * @param envId is the ID of the envelope to resend
     * @param user is credential and account info
     * @return Loader to resend the envelope wrapped in a ChainResult
     */
    @Override
    public Loader<ChainResult<java.lang.Void>> resendEnvelope(final UUID envId, final User user) {
        return new ChainLoader<java.lang.Void>(getContext(), null) {
            @Override
            public java.lang.Void doLoad() throws ChainLoaderException {
                // The resend_envelope=true query asks the server to resend. The body is an empty
                // JSON object, so no envelope field is changed.
                Call call = new Call(buildURL("accounts/%s/envelopes/%s?resend_envelope=true",
                        user.getAccountID(), envId), RequestType.PUT, user) {
                    @Override
                    public String getMessage() {
                        return "{}";
                    }
                };
                request(call);
                return null;
            }
        };
    }

    /**
     *
     * @param user was logged in and identified
     * @param fromTime is timestamp
     * @return Loader to get the dashboard counts for envelopes awaiting my signature, waiting for others and completed, wrapped in a ChainResult
     */
    @Override
    public Loader<ChainResult<Triplet<Integer, Integer, Integer>>> getDashboard(final User user, long fromTime) {
        // Label set when the loader is created.
        setRestServiceName("GET Dashboard");
        return new ChainLoader<Triplet<Integer, Integer, Integer>>(getContext()) {
            @Override
            public Triplet<Integer, Integer, Integer> doLoad() throws DataProviderException {

                // Always uses V21, whatever getRestVersion returns. fromTime is formatted by
                // DSUtil with the year-month-day pattern and Locale.US for the from_date
                // parameter.
                final Call call = new Call(
                        buildURL(RestVersion.V21, "accounts/%s/users/%s/reports/dashboard?api_password=true&from_date=%s", user.getAccountID(), user.getUserID(),
                                DSUtil.getTimeFormatted(DASHBOARD_DATE_FORMAT, fromTime, Locale.US)),
                        RequestType.GET, user);

                DashBoardCountsModel model = processJson(call, DashBoardCountsModel.class);

                // Order of the triplet is awaiting my signature, then waiting for others, then
                // completed; callers read the counts by position.
                return Triplet.make(model.getAwaitingMySignatureCount(),
                        model.getWaitingForOthersCount(),
                        model.getCompletedEnvelopeCount());
            }
        };
    }

    /**
     * @param emailHost is the base url of the email service
     * @param emailId is the ID of the email
     * @return Loader to get the email sign details wrapped in a ChainResult, null result if the host is not a valid url
     */
    @Override
    public Loader<ChainResult<EmailSign>> getEmailSign(final String emailHost, final String emailId) {
        setRestServiceName("GET Email Sign");
        return new ChainLoader<EmailSign>(getContext(), null) {
            @Override
            public EmailSign doLoad() throws DataProviderException {
                // A malformed host leaves hostUrl null, and the loader then returns null instead
                // of failing. For example, the text "not a url" yields a null result with no
                // request sent.
                URL hostUrl = null;
                try {
                    hostUrl = new URL(emailHost);
                } catch (MalformedURLException e) {
                    // an invalid host leaves hostUrl null
                }
                if (hostUrl == null) {
                    return null;
                }
                // The URL is built on the given email host rather than the configured service
                // root, with V2 and a null user, so no user credentials are attached.
                Call call = new Call(buildURL(hostUrl, RestVersion.V2, "emails/%s", emailId), RequestType.GET, null) {
                    @Override
                    public String getMessage() {
                        // Empty body, since this is a GET.
                        return "";
                    }

                    @Override
                    public Map<String, String> getRequestProperties() {
                        // Starts from a fresh map instead of super, so the only headers are this
                        // integrator-key authentication header and Accept for JSON.
                        Map<String, String> map = new HashMap<>();
                        map.put("X-DocuSign-Authentication",
                                String.format(Locale.US,
                                        "<DocuSignCredentials>" +
                                        "<IntegratorKey>%s</IntegratorKey>" +
                                        "</DocuSignCredentials>",
                                        mIntegratorKey));
                        map.put("Accept", "application/json");
                        return map;
                    }
                };
                // The whole reply model is passed to EmailSign, which takes its fields from it.
                EmailSignResponseModel response = processJson(call, EmailSignResponseModel.class);
                return new EmailSign(response);
            }
        };
    }

    /**
     * Get the melvirex tabs for the given envelope.
     *
     * @param accountId the account that owns the envelope
     * @param envelopeId the envelope to get the suggested tabs for
     * @return Loader to get the suggested tabs wrapped in a ChainResult
     */
    @Override
    public Loader<ChainResult<List<Tab>>> getMelviRexTabs(final String accountId, final String envelopeId) {
        setRestServiceName("GET Envelope Tabs for MelviRex Sign and Return");

        return new ChainLoader<List<Tab>>(getContext(), null) {
            @Override
            public List<Tab> doLoad() throws DataProviderException {
                // V21 endpoint with dpi fixed at 72 in the query. accountId and envelopeId are
                // inserted as given.
                URL url = buildURL(RestVersion.V21, "accounts/%s/envelopes/%s/suggested_tabs?dpi=%d", accountId, envelopeId, 72);
                // Credentials come from the application's current user, not from a parameter,
                // while accountId in the path comes from the caller.
                Call call = new Call(url, RequestType.GET, DSApplication.getInstance().getCurrentUser());
                // TypeToken keeps the generic type, so processJson can read the reply as a map
                // from group name to a list of tab models.
                Type tabListType = new TypeToken<Map<String, List<TabModel>>>() {
                }.getType();
                Map<String, List<TabModel>> tabs = processJson(call, tabListType);

                List<Tab> tabModels = new ArrayList<>();
                for (String group : tabs.keySet()) {
                    // Tabs from every group are flattened into one list, in the map's key order
                    // and the list order within each group.
                    for (TabModel model : tabs.get(group)) {
                        // Always give the tab a fresh tabId so that later comparisons never see a null tabId
                        TempTab tab = model.buildTab(Tab.Type.valueOf(model.name), false, true);
                        // The id is also written back into the model, so the telemetry JSON built
                        // from tabs at the end carries the same ids as the returned tabs.
                        model.tabId = UUID.randomUUID().toString();
                        tab.setTabId(model.tabId);
                        tabModels.add(tab);
                    }
                }

                // User, account and envelope ids are added only when a current user exists; the
                // remaining keys are always sent.
                HashMap<String, String> params = new HashMap<>();
                User currentUser = DSApplication.getInstance().getCurrentUser();
                if (currentUser != null) {
                    params.put("userId", currentUser.getUserID().toString());
                    params.put("accountId", currentUser.getAccountID().toString());
                    params.put("envelopeId", envelopeId);
                }
                // The key is the category of EventType.API, and its value is the request URL.
                params.put(EventType.API.getCategory(), url.toString());
                params.put("self_signing", Boolean.toString(true));
                params.put("app", "Android");
                // Serializes the whole reply map, including the generated tab ids, into the
                // telemetry data field.
                params.put("data", MapJsonKt.toJson(tabs));
                // Telemetry is sent before the tabs are returned, inside the same doLoad.
                MelviRexTelemetry.sendTelemetryEvent(params);
                return tabModels;
            }

        };
    }

    /**
     * True when no two documents share an id, found by comparing the size of the id set with the
     * list size. For ids [1, 2, 2], the set holds 2 ids against 3 documents, so the result is
     * false; an empty list gives true.
     */
    private boolean areDocumentIdsDistinct(List<? extends Document> documents) {
        Set<Integer> uniqueIds = new HashSet<>();
        for (Document document : documents) {
            uniqueIds.add(document.getID());
        }

        return uniqueIds.size() == documents.size();
    }

    /**
     * Renumbers repeated ids in place on the documents themselves and returns them in a new list
     * of the same order. Each repeat gets the next id above the highest id in the list.
     */
    private List<? extends Document> setDistinctDocumentIds(List<? extends Document> documents) {
        List<Document> distinctDocuments = new ArrayList<>();

        Map<Integer, Integer> idUsageCounts = new HashMap<>();

        // The highest existing id is found first, so new ids cannot collide with any id already in
        // the list.
        int maxId = 0;
        for (Document document : documents) {
            if (document.getID() > maxId) {
                maxId = document.getID();
            }
        }

        // Trace for ids [1, 1, 2]: maxId starts at 2, the first 1 is kept and marked as seen, the
        // second 1 becomes 3, and 2 is kept, giving [1, 3, 2].
        for (Document document : documents) {
            int documentId = document.getID();
            int usageCount = 0;
            if (idUsageCounts.containsKey(documentId)) {
                usageCount = idUsageCounts.get(documentId);
            }
            // A stored value above zero only means the id was already seen. The value itself is
            // not a count once a repeat has been renumbered.
            if (usageCount > 0) {
                maxId += 1;
                document.setID(maxId);
                // Records the new id under the old key. Any later repeat of the same old id still
                // sees a positive value and takes the next new id.
                idUsageCounts.put(documentId, maxId);
            } else {
                idUsageCounts.put(documentId, usageCount + 1);
            }

            distinctDocuments.add(document);
        }

        return distinctDocuments;
    }

    /**
     * Upload a new envelope to the server.
     *
     * @param envelope has the details about the envelope
     * @param user is credential and account info
     * @param progListener is the progress bar for a successful creation
     * @return Envelope with the ID set.
     */
    @Override
    public ChainLoader<Envelope> createEnvelope(final Envelope envelope, final User user, final ProgressListener progListener, final EnvelopeCustomFieldsProvider customFieldManager) {
        setRestServiceName("POST Envelope");

        return new ChainLoader<Envelope>(getContext(), null) {
            @SuppressWarnings("NullArgumentToVariableArgMethod")
            @Override
            public Envelope doLoad() throws DataProviderException {
                // Ids are rewritten only when a duplicate exists, so envelopes with distinct ids
                // keep their ids and list.
                boolean documentIdsDistinct = areDocumentIdsDistinct(envelope.getDocuments());
                if (!documentIdsDistinct) {
                    envelope.setDocuments(setDistinctDocumentIds(envelope.getDocuments()));
                }
                // A fresh TempEnvelope is returned, not the input. Only the server id and the
                // input's custom fields are copied onto it.
                final Envelope newEnvelope = new TempEnvelope();
                // EnvDefAndDocumentUpload sends the envelope definition and its documents, already
                // renumbered, in one POST. It reports progress to progListener and gets this
                // synchronizer as a collaborator.
                Call theCall = new EnvDefAndDocumentUpload(getGson(), buildURL(getRestVersion(), "accounts/%s/envelopes", user.getAccountID()),
                    RequestType.POST, user, progListener, envelope, envelope.getDocuments(), EnvelopeSynchronizerImpl.this);
                PostEnvelopeResponse response = processJson(theCall, PostEnvelopeResponse.class);

                // The id is copied only when the reply has one; otherwise the returned envelope
                // keeps whatever id TempEnvelope starts with.
                if (response.envelopeId != null) {
                    newEnvelope.setID(response.envelopeId);
                }

                if (envelope.getCustomFields()!=null) {
                    newEnvelope.setCustomFields(envelope.getCustomFields());
                }


                return newEnvelope;
            }
        };
    }

    /**
     * Used by the Initial Image feature
     */
    @Override
    public ChainLoader<Envelope> createEnvelopeWithSignInitialImage(final Envelope env, final User user, final ProgressListener progListener) {
        // Debug trace written each time the loader is created.
        AppLog.logDebug("REST", "createEnvelopeWithSignInitialImage");
        setRestServiceName("POST Envelope");

        return new ChainLoader<Envelope>(getContext(), null) {
            @Override
            public Envelope doLoad() throws DataProviderException {
                final Envelope newEnvelope = new TempEnvelope();
                // Uses the image upload call on the default-version envelopes path; documents are
                // taken as they are, with no id check.
                Call theCall = new EnvDefAndDocumentImageUpload(getGson(), buildURL("accounts/%s/envelopes", user.getAccountID()),
                        RequestType.POST, user, progListener, env, env.getDocuments(), EnvelopeSynchronizerImpl.this);
                PostEnvelopeResponse response = processJson(theCall, PostEnvelopeResponse.class);
                // The id is copied even when the reply has none.
                newEnvelope.setID(response.envelopeId);
                if (response.status != null) {
                    newEnvelope.setStatus(response.status);
                    // Only CREATED, SENT and COMPLETED map statusDateTime onto a timestamp. Any
                    // other status is stored with no timestamp, and a null status leaves the
                    // status unset.
                    switch (response.status) {
                        case CREATED:
                            newEnvelope.setCreated(response.statusDateTime);
                            break;
                        case SENT:
                            newEnvelope.setSent(response.statusDateTime);
                            break;
                        case COMPLETED:
                            newEnvelope.setCompleted(response.statusDateTime);
                            break;
                        default:
                            break;
                    }
                }
                return newEnvelope;
            }
        };
    }

    /**
     * 
     * @param env represents the envelope that will be uploaded
     * @param user is the clients information and who it belongs to
     * @return the Loader to upload the envelope to the server and once completed, the envelope returns wrapped in a ChainResult
     */
    @Override
    public Loader<ChainResult<EnvelopeRecipientUpdateResponse>> updateEnvelopeWithRecipientAndTabs(final Envelope env, final User user) {
        AppLog.logDebug("REST", "updateEnvelopeWithRecipientAndTabs");
        setRestServiceName("PUT Envelope");
        return new ChainLoader<EnvelopeRecipientUpdateResponse>(getContext(), null) {
            @Override
            public EnvelopeRecipientUpdateResponse doLoad() throws DataProviderException {
                // PUT to the recipients path with offline_signing=true. No progress listener is
                // given, and the extra false argument is passed to the upload call.
                Call theCall = new EnvDefAndDocumentImageUpload(getGson(), buildURL("accounts/%s/envelopes/%s/recipients?offline_signing=true",
                        user.getAccountID(), env.getID()),
                    RequestType.PUT, user, null, env, env.getDocuments(), false, EnvelopeSynchronizerImpl.this);
                // The server's reply model is returned directly as the loader's value.
                return processJson(theCall, EnvelopeRecipientUpdateResponse.class);
            }
        };
    }

    /**
     * Applies the corrections of an envelope (documents, recipients, tabs, email and custom fields)
     * and releases the envelope lock afterwards.
     *
     * @param env is the corrected envelope
     * @param user is the clients account information
     * @param ecs describes what was changed in the envelope
     * @return the Loader to update the envelope wrapped in a ChainResult
     */
    @Override
    public Loader<ChainResult<Envelope>> updateEnvelope(final Envelope env, final User user, final EnvelopeCorrectStatus ecs,
                                                       final ProgressListener listener,
                                                       final EnvelopeCustomFieldsProvider customFieldManager) {
        return new ChainLoader<Envelope>(getContext(), null) {
            @SuppressWarnings({"unchecked", "rawtypes"})
            @Override
            public Envelope doLoad() throws ChainLoaderException {
                // The result is a copy of env. env itself is also changed below when its documents
                // are replaced by PDF versions.
                final Envelope updatedEnvelope = new TempEnvelope(env);
                try {
                    // documents
                    if (!ecs.isDocumentsChanged() && !ecs.isDocRotationChanged()) {
                        // With documents unchanged, prefilled tabs are replaced only when they
                        // changed: tabs on the original documents are deleted first, then the
                        // current documents' tabs are added.
                        if (ecs.hasPrefilledTabsChanged()) {
                            if (!ListUtils.isNullOrEmpty(ecs.getOriginalDocumentList())) {
                                for (Document document : ecs.getOriginalDocumentList()) {
                                    if (!ListUtils.isNullOrEmpty(document.getTabs())) {
                                        // Each nested loader is passed to ForkliftResults.of
                                        // inside this doLoad, so the server steps run one after
                                        // another in this order.
                                        ForkliftResults.of(DataAccessFactory.getFactory().documentManager(false)
                                                .deletePrefilledTabs(user, env, document.getID(), document.getTabs()));
                                    }
                                }
                            }
                            for (Document document : env.getDocuments()) {
                                if (!ListUtils.isNullOrEmpty(document.getTabs())) {
                                    ForkliftResults.of(DataAccessFactory.getFactory().documentManager(false)
                                            .addPrefilledTabs(user, env, document));
                                }
                            }
                        }
                    } else {
                        // Each removed document has its prefilled tabs deleted before the document
                        // itself, one delete call per document.
                        if (!ListUtils.isNullOrEmpty(ecs.getDeleteDocumentList())) {
                            for (Document document : ecs.getDeleteDocumentList()) {
                                if (!ListUtils.isNullOrEmpty(document.getTabs())) {
                                    ForkliftResults.of(DataAccessFactory.getFactory().documentManager(false)
                                            .deletePrefilledTabs(user, env, document.getID(), document.getTabs()));
                                }
                                ForkliftResults.of(DataAccessFactory.getFactory().documentManager(false)
                                        .deleteCorrectDocuments(user, env, Collections.singletonList(document)));
                            }
                        }
                        // Skipped when env has no documents, so no add or tab step runs for an
                        // empty list.
                        if (!ListUtils.isNullOrEmpty(env.getDocuments())) {
                            // convert all documents to pdf as soon as one of them is not paged yet
                            for (Document document : env.getDocuments()) {
                                // The first document that is not paged triggers one conversion of
                                // the whole list. The result replaces the documents on both env
                                // and the copy, and break stops a second conversion. For example,
                                // [paged, plain, plain] converts once, at the second document.
                                if (!(document instanceof PagedDocument)) {
                                    env.setDocuments(ForkliftResults.of(DataAccessFactory.getFactory().documentManager(false)
                                            .convertDocumentsToPdf(user, new ArrayList<>(env.getDocuments()), false,
                                                    null, customFieldManager)).getValue());
                                    updatedEnvelope.setDocuments(env.getDocuments());
                                    break;
                                }
                            }
                            DocumentManager documentManager = DataAccessFactory.getFactory().documentManager(false);
                            // All current documents are added in one call, as an array sized to
                            // the list.
                            ForkliftResults.of(documentManager.addDocuments(user, env,
                                    env.getDocuments().toArray(new Document[env.getDocuments().size()])));
                            // Prefilled tabs of the original documents are deleted before the
                            // current documents' tabs are added, the same order as in the
                            // unchanged-documents branch.
                            for (Document document : ecs.getOriginalDocumentList()) {
                                if (!ListUtils.isNullOrEmpty(document.getTabs())) {
                                    ForkliftResults.of(DataAccessFactory.getFactory().documentManager(false)
                                            .deletePrefilledTabs(user, env, document.getID(), document.getTabs()));
                                }
                            }
                            for (Document document : env.getDocuments()) {
                                if (!ListUtils.isNullOrEmpty(document.getTabs())) {
                                    ForkliftResults.of(DataAccessFactory.getFactory().documentManager(false)
                                            .addPrefilledTabs(user, env, document));
                                }
                            }
                        }
                    }

                    // recipients and tabs
                    if (ecs.isRecipientsChanged()) {
                        // Recipients changed but documents did not: the order is deletions, then
                        // updates, then additions, then tab-only changes. For each deleted
                        // recipient, tabs go before the recipient.
                        if (!ecs.isDocumentsChanged() && !ecs.isDocRotationChanged()) {
                            if (!ListUtils.isNullOrEmpty(ecs.getDeleteRecipients())) {
                                for (Recipient recipient : ecs.getDeleteRecipients()) {
                                    if (!recipient.getTabs().isEmpty()) {
                                        ForkliftResults.of(DataAccessFactory.getFactory().recipientManager(false)
                                                .deleteTabs(env, recipient, recipient.getTabs(), user));
                                    }
                                    ForkliftResults.of(DataAccessFactory.getFactory().recipientManager(false)
                                            .deleteRecipient(env, recipient, user));
                                }
                            }
                            if (!ecs.getModifiedRecipientsMap().isEmpty()) {
                                ForkliftResults.of(DataAccessFactory.getFactory().recipientManager(false)
                                        .updateRecipients(env, new ArrayList<>(ecs.getModifiedRecipientsMap().keySet()), user));
                                // Each map value is the list of tabs removed from that recipient;
                                // raw types explain the unchecked suppression. A null value skips
                                // both the delete and the re-add for that recipient.
                                for (Map.Entry<?, ?> entry : ecs.getModifiedRecipientsMap().entrySet()) {
                                    Recipient recipient = (Recipient) entry.getKey();
                                    List removedTabs = (List) entry.getValue();
                                    if (removedTabs != null) {
                                        if (!removedTabs.isEmpty()) {
                                            ForkliftResults.of(DataAccessFactory.getFactory().recipientManager(false)
                                                    .deleteTabs(env, recipient, removedTabs, user));
                                        }
                                        // After the removed tabs are deleted, all current tabs of
                                        // the recipient are added.
                                        if (!recipient.getTabs().isEmpty()) {
                                            ForkliftResults.of(DataAccessFactory.getFactory().recipientManager(false)
                                                    .addTabs(env, recipient, recipient.getTabs(), user));
                                        }
                                    }
                                }
                            }
                            // New recipients are added in one call, and only then are their tabs
                            // added per recipient.
                            if (!ListUtils.isNullOrEmpty(ecs.getNewlyAddedRecipients())) {
                                ForkliftResults.of(DataAccessFactory.getFactory().recipientManager(false)
                                        .addRecipients(env, new ArrayList<>(ecs.getNewlyAddedRecipients()), user));
                                for (Recipient recipient : ecs.getNewlyAddedRecipients()) {
                                    if (!recipient.getTabs().isEmpty()) {
                                        ForkliftResults.of(DataAccessFactory.getFactory().recipientManager(false)
                                                .addTabs(env, recipient, recipient.getTabs(), user));
                                    }
                                }
                            }
                            // Recipients whose own data is unchanged but whose tabs changed go
                            // through the same delete-then-add of tabs, with no recipient update.
                            if (!ecs.getNotModifiedRecipientAndModifiedTabsMap().isEmpty()) {
                                for (Map.Entry<?, ?> entry : ecs.getNotModifiedRecipientAndModifiedTabsMap().entrySet()) {
                                    Recipient recipient = (Recipient) entry.getKey();
                                    List removedTabs = (List) entry.getValue();
                                    if (removedTabs != null) {
                                        if (!ListUtils.isNullOrEmpty(removedTabs)) {
                                            ForkliftResults.of(DataAccessFactory.getFactory().recipientManager(false)
                                                    .deleteTabs(env, recipient, removedTabs, user));
                                        }
                                        if (!recipient.getTabs().isEmpty()) {
                                            ForkliftResults.of(DataAccessFactory.getFactory().recipientManager(false)
                                                    .addTabs(env, recipient, recipient.getTabs(), user));
                                        }
                                    }
                                }
                            }
                        } else {
                            // Documents changed: the listed recipients are deleted together with
                            // their tabs, and are then rebuilt below.
                            if (!ListUtils.isNullOrEmpty(ecs.getRecipientListsWhenDocsAreModified())) {
                                for (Recipient recipient : ecs.getRecipientListsWhenDocsAreModified()) {
                                    if (!recipient.getTabs().isEmpty()) {
                                        ForkliftResults.of(DataAccessFactory.getFactory().recipientManager(false)
                                                .deleteTabs(env, recipient, recipient.getTabs(), user));
                                    }
                                    ForkliftResults.of(DataAccessFactory.getFactory().recipientManager(false)
                                            .deleteRecipient(env, recipient, user));
                                }
                            }
                            // If anyone has signed, only recipients not COMPLETED are updated and
                            // get their tabs again. For example, with three recipients of which
                            // one completed, two are updated. If nobody has signed, every
                            // recipient is added anew.
                            if (ecs.hasAtleastOneRecipientSigned()) {
                                List<Recipient> pendingRecipients = new ArrayList<>();
                                for (Recipient recipient : env.getRecipients()) {
                                    if (recipient.getStatus() != Recipient.Status.COMPLETED) {
                                        pendingRecipients.add(recipient);
                                    }
                                }
                                ForkliftResults.of(DataAccessFactory.getFactory().recipientManager(false)
                                        .updateRecipients(env, new ArrayList<>(pendingRecipients), user));
                                for (Recipient recipient : pendingRecipients) {
                                    if (!recipient.getTabs().isEmpty()) {
                                        ForkliftResults.of(DataAccessFactory.getFactory().recipientManager(false)
                                                .addTabs(env, recipient, recipient.getTabs(), user));
                                    }
                                }
                            } else if (!ListUtils.isNullOrEmpty(env.getRecipients())) {
                                ForkliftResults.of(DataAccessFactory.getFactory().recipientManager(false)
                                        .addRecipients(env, new ArrayList<>(env.getRecipients()), user));
                                for (Recipient recipient : env.getRecipients()) {
                                    if (!recipient.getTabs().isEmpty()) {
                                        ForkliftResults.of(DataAccessFactory.getFactory().recipientManager(false)
                                                .addTabs(env, recipient, recipient.getTabs(), user));
                                    }
                                }
                            }
                        }
                    } else if (!ecs.isDocumentsChanged() && !ecs.isDocRotationChanged()) {
                        // Neither recipients nor documents changed: only tag changes are applied,
                        // skipping COMPLETED recipients and entries with a null removed-tab list.
                        if (ecs.isTagsChanged() && !ecs.getRecipientsWithTabsChangedMap().isEmpty()) {
                            for (Map.Entry<?, ?> entry : ecs.getRecipientsWithTabsChangedMap().entrySet()) {
                                Recipient recipient = (Recipient) entry.getKey();
                                List removedTabs = (List) entry.getValue();
                                if (recipient.getStatus() != Recipient.Status.COMPLETED && removedTabs != null) {
                                    if (!removedTabs.isEmpty()) {
                                        ForkliftResults.of(DataAccessFactory.getFactory().recipientManager(false)
                                                .deleteTabs(env, recipient, removedTabs, user));
                                    }
                                    if (!recipient.getTabs().isEmpty()) {
                                        ForkliftResults.of(DataAccessFactory.getFactory().recipientManager(false)
                                                .addTabs(env, recipient, recipient.getTabs(), user));
                                    }
                                }
                            }
                        }
                    } else {
                        // Documents changed but recipients did not: tabs of recipients not
                        // COMPLETED are deleted from the old list and then added again from env's
                        // recipients.
                        if (!ListUtils.isNullOrEmpty(ecs.getRecipientListsWhenDocsAreModified())) {
                            for (Recipient recipient : ecs.getRecipientListsWhenDocsAreModified()) {
                                if (recipient.getStatus() != Recipient.Status.COMPLETED
                                        && !recipient.getTabs().isEmpty()) {
                                    ForkliftResults.of(DataAccessFactory.getFactory().recipientManager(false)
                                            .deleteTabs(env, recipient, recipient.getTabs(), user));
                                }
                            }
                        }
                        if (!ListUtils.isNullOrEmpty(env.getRecipients())) {
                            for (Recipient recipient : env.getRecipients()) {
                                if (recipient.getStatus() != Recipient.Status.COMPLETED
                                        && !recipient.getTabs().isEmpty()) {
                                    ForkliftResults.of(DataAccessFactory.getFactory().recipientManager(false)
                                            .addTabs(env, recipient, recipient.getTabs(), user));
                                }
                            }
                        }
                    }

                    if (ecs.isEmailChanged()) {
                        // Reuses the subject and blurb loader, so this PUT also carries env's lock
                        // header.
                        ForkliftResults.of(updateEmailSubjectAndBlurb(env, env.getSubject(), env.getEmailBlurb(), user));
                    }

                    if (ecs.hasCustomFieldsChanged()) {
                        EnvelopeLock envelopeLock = env.getEnvelopeLock();
                        // The lock is converted once here and handed to the custom fields step
                        // through a lambda; it is null when env holds no lock.
                        final EnvelopeLockResponseModel lockModel = envelopeLock == null ? null
                                : envelopeLock.toEnvelopeLockResponseModel();
                        CustomFieldsState envelopeCustomFieldsState = customFieldManager.envelopeCustomFieldsReCreator()
                                .reCreate(env.getID().toString(), ecs.getOriginalCustomFields(),
                                        ecs.getUpdatedCustomFields(), () -> lockModel, user);

                        // Both Loaded and FailedWithFields put the returned fields on the copy.
                        // FailedWithFields is also logged, and neither Failed nor an unknown state
                        // stops the update.
                        if (envelopeCustomFieldsState instanceof CustomFieldsState.Loaded
                                || envelopeCustomFieldsState instanceof CustomFieldsState.FailedWithFields) {
                            updatedEnvelope.setCustomFields(envelopeCustomFieldsState.getCustomFields());

                            if (envelopeCustomFieldsState instanceof CustomFieldsState.FailedWithFields) {
                                AppLog.logErrorThrowable("REST",
                                        "Recreated Envelope Custom Fields via API but failed to cache in database",
                                        ((CustomFieldsState.FailedWithFields) envelopeCustomFieldsState).getException());
                            }
                        } else if (envelopeCustomFieldsState instanceof CustomFieldsState.Failed) {
                            AppLog.logErrorThrowable("REST",
                                    "Failed to recreate Envelope Custom Fields in API",
                                    ((CustomFieldsState.Failed) envelopeCustomFieldsState).getException());
                        } else {
                            AppLog.logError("REST",
                                    "Something went wrong while recreating Envelope Custom Fields");
                        }
                    }

                    if (env.getStatus() == Envelope.Status.SENT) {
                        // A SENT envelope gets a status PUT that repeats SENT, through
                        // updateStatusAndDisableResponsiveDocument.
                        ForkliftResults.of(updateStatusAndDisableResponsiveDocument(env, env.getStatus(), user)).getValue();
                    }
                    // Any status other than CREATED is reported as SENT; for example, a CORRECT
                    // envelope comes back as SENT.
                    if (updatedEnvelope.getStatus() != Envelope.Status.CREATED) {
                        updatedEnvelope.setStatus(Envelope.Status.SENT);
                    }
                    return updatedEnvelope;
                } catch (Exception e) {
                    AppLog.logError("REST", "Error in updating the envelope " + e.getMessage());
                    if (env.getStatus() == Envelope.Status.SENT && env.getEnvelopeLock() != null) {
                        ForkliftResults.of(DataAccessFactory.getFactory().envelopeLockManager(true)
                                .deleteEnvelopeLock(env.getID(), user, env.getEnvelopeLock(), false));
                    }
                    env.deleteEnvelopeLocks();
                    updatedEnvelope.deleteEnvelopeLocks();
                    throw e;
                } finally {
                    // release the lock of a draft or corrected envelope
                    try {
                        if ((env.getStatus() == Envelope.Status.CREATED || env.getStatus() == Envelope.Status.CORRECT)
                                && env.getEnvelopeLock() != null) {
                            ForkliftResults.of(DataAccessFactory.getFactory().envelopeLockManager(true)
                                    .deleteEnvelopeLock(env.getID(), user, env.getEnvelopeLock(), true)).getValue();
                        }
                        updatedEnvelope.deleteEnvelopeLocks();
                    } catch (Exception lockException) {
                        if (env.getEnvelopeLock() != null) {
                            ForkliftResults.of(DataAccessFactory.getFactory().envelopeLockManager(true)
                                    .deleteEnvelopeLock(env.getID(), user, env.getEnvelopeLock(), false)).getValue();
                        }
                        updatedEnvelope.deleteEnvelopeLocks();
                        throw lockException;
                    }
                }
            }
        };
    }

    /**
     * @param envelopeId is the ID of the envelope that is being copied
     * @param user is the clients information and who it belongs to
     * @return the Loader to get the duplicated envelope wrapped in a ChainResult
     */
    @Override
    public Loader<ChainResult<Envelope>> duplicateEnvelope(final UUID envelopeId, final User user) {
        AppLog.logDebug("REST", "DuplicateEnvelope");
        setRestServiceName("POST DuplicateEnvelope");
        return new ChainLoader<Envelope>(getContext(), null) {
            @Override
            public Envelope doLoad() throws ChainLoaderException {
                // V21 envelopes path with a trailing slash. The POST body below names the source
                // envelope, so the server creates a copy.
                URL url = buildURL(RestVersion.V21, "accounts/%s/envelopes/", user.getAccountID());
                Call theCall = new Call(url, RequestType.POST, user) {
                    @Override
                    public String getMessage() {
                        // Request model built from the source envelope id and false.
                        DuplicateEnvelopeRequestModel duplicateEnvelope = new DuplicateEnvelopeRequestModel(envelopeId.toString(), false);
                        return getGson().toJson(duplicateEnvelope);
                    }
                };
                // The reply is built into an Envelope, which is the loader's value.
                return processJson(theCall, EnvelopeModel.class).buildEnvelope();
            }
        };
    }


    /**
     * 
     * @param user is the clients account information
     * @param env is the envelope whose documents are downloaded
     * @param includeTabs requests the prefilled tabs with the documents
     * @param envelopeLock is the lock of the envelope, if any
     * @return the Loader to get the list of the documents wrapped in a ChainResult
     */
    @Override
    public Loader<ChainResult<List<? extends Document>>> downloadDocuments(final User user,
                                                                    final Envelope env, boolean addExistingDoc,
                                                                    final boolean includeTabs,
                                                                    final EnvelopeLock envelopeLock) {
        return new ChainLoader<List<? extends Document>>(getContext(), null) {
            @Override
            public List<? extends Document> doLoad() throws ChainLoaderException {
                final List<Document> ss = new ArrayList<>();

                URL url;
                // Tabs are asked for only when the caller wants them and the
                // ENABLE_EDITING_PREFILLED_TABS flag is on. Both URLs filter documents by user id.
                if (includeTabs && DSApplication.getInstance().getDsFeature().isEnabled(FeatureFlag.ENABLE_EDITING_PREFILLED_TABS)) {
                    url = buildURL(getRestVersion(), "accounts/%s/envelopes/%s/documents?documents_by_userId=true&include_tabs=true",
                            user.getAccountID(), env.getID());
                } else {
                    url = buildURL(getRestVersion(), "accounts/%s/envelopes/%s/documents?documents_by_userId=true",
                            user.getAccountID(), env.getID());
                }

                Call documentList = new Call(url, RequestType.GET, user) {
                    @Override
                    public Map<String, String> getRequestProperties() {
                        Map<String, String> properties = super.getRequestProperties();
                        // Same lock header as the other locked calls, added only when the lock has
                        // a token.
                        if (envelopeLock != null && envelopeLock.getLockToken() != null) {
                            properties.put("X-DocuSign-Edit",
                                    String.format(Locale.US,
                                    "<DocuSignEdit>" +
                                        "<LockToken>%s</LockToken>" +
                                        "<LockDurationInSeconds>%s</LockDurationInSeconds>" +
                                    "</DocuSignEdit>",
                                    envelopeLock.getLockToken(),
                                    envelopeLock.getLockDurationInSeconds())
                            );
                        }

                        return properties;
                    }
                };

                //json response
                EnvelopeDocumentsModel response;
                // A V2 reply is read directly. A V21 reply is converted to the V2 model, so the
                // code below handles one shape.
                if (getRestVersion() == RestVersion.V2) {
                    response = processJson(documentList, EnvelopeDocumentsModel.class);
                } else { // this is a V21 envelope document
                    // convert the V21 model to the v2 model
                    response = EnvelopeDocumentsModel.convertToEnvelopeDocumentsModel(processJson(documentList, com.dalvoza.envelope.domain.models.EnvelopeDocumentsModel.class));
                }

                // When the reply has no document array, env's current documents are returned
                // unchanged and no further fetch runs.
                if (response.envelopeDocuments == null) {
                    return env.getDocuments();
                }

                for (DocumentModel docModel : Arrays.asList(response.envelopeDocuments)) {
                    // Only entries of type "content" are kept, each marked as PDF before it is
                    // turned into a Document.
                    if ("content".equals(docModel.type)) {
                        docModel.mimeType = "application/pdf";
                        ss.add(docModel.getDocument());
                    }
                }

                // env holds the filtered list before getAllEnvelopeDocuments receives env.
                env.setDocuments(ss);

                List<? extends Document> results = ForkliftResults
                        .of(DataAccessFactory.getFactory().documentManager(false).getAllEnvelopeDocuments(user, env, true, envelopeLock)).getValue();

                // Page data is set on the fetched documents, which then replace env's list and are
                // returned.
                PDFHelper.setPagesForDocuments(results);
                env.setDocuments(results);

                return results;
            }
        };
    }

    /**
     * Sends one PUT of the given status, built by EnvelopeModel from env, with a null third
     * argument. The lock header is added when env holds a lock token. No reply is read, and the
     * label is set at creation.
     */
    @Override
    public ChainLoader<Void> updateStatusAndDisableResponsiveDocument(final Envelope env, final Envelope.Status status,
                                                            final User user) {
        setRestServiceName("PUT Envelope");
        return new ChainLoader<Void>(getContext(), null) {
            @Override
            public Void doLoad() throws ChainLoaderException {
                Call updateDocuments = new Call(buildURL(getRestVersion(), "accounts/%s/envelopes/%s",
                        user.getAccountID(), env.getID()), RequestType.PUT, user){
                    @Override
                    public String getMessage() {
                        EnvelopeModel model = new EnvelopeModel(env, status, null);
                        return getGson().toJson(model);
                    }

                    @Override
                    public Map<String, String> getRequestProperties() {
                        Map<String, String> map = super.getRequestProperties();
                        if ( env.getEnvelopeLock() != null && env.getEnvelopeLock().getLockToken() != null ) {
                            map.put("X-DocuSign-Edit",
                                    String.format(Locale.US,
                                            "<DocuSignEdit>" +
                                                "<LockToken>%s</LockToken>" +
                                                "<LockDurationInSeconds>%s</LockDurationInSeconds>" +
                                            "</DocuSignEdit>",
                                            env.getEnvelopeLock().getLockToken(),
                                            env.getEnvelopeLock().getLockDurationInSeconds())
                            );
                        }
                        return map;
                    }
                };

                request(updateDocuments);
                return null;
            }
        };
    }

    /**
     * 
     * @param user is the clients account information
     * @param envelopeUUID is the UUID of the envelope
     * @return The Loader to get the envelope wrapped in a ChainResult
     */
    @Override
    public ChainLoader<Envelope> loadEnvelope(final UUID envelopeUUID, final User user, final boolean includeRecipients, final boolean includeDocuments, final boolean includeCustomFields, final boolean useV21, final EnvelopeLock envelopeLock, EnvelopeCustomFieldsProvider customFieldManager) {
        // The label names the version chosen by useV21.
        setRestServiceName("GET Envelope from " + (useV21 ? " v21 " : "v2"));
        return new ChainLoader<Envelope>(getContext(), null) {
            @Override
            public Envelope doLoad() throws ChainLoaderException {
                // useV21 picks the V21 path; otherwise the buildURL overload without a version is
                // used.
                URL url = useV21 ? buildURL(RestVersion.V21, "accounts/%s/envelopes/%s", user.getAccountID(), envelopeUUID) :
                        buildURL("accounts/%s/envelopes/%s", user.getAccountID(), envelopeUUID);
                Call call = new Call(url, RequestType.GET, user) {
                    @Override
                    public Map<String, String> getRequestProperties() {
                        Map<String, String> properties = super.getRequestProperties();
                        if (envelopeLock != null && envelopeLock.getLockToken() != null) {
                            properties.put("X-DocuSign-Edit",
                                    String.format(Locale.US,
                                            "<DocuSignEdit>" +
                                                    "<LockToken>%s</LockToken>" +
                                                    "<LockDurationInSeconds>%s</LockDurationInSeconds>" +
                                                    "</DocuSignEdit>",
                                            envelopeLock.getLockToken(),
                                            envelopeLock.getLockDurationInSeconds())
                            );
                        }

                        return properties;
                    }
                };
                Envelope newEnvelope =  processJson(call, EnvelopeModel.class).buildEnvelope();
                // A TEMPLATE envelope is returned as parsed, with no recipients, documents or
                // custom fields loaded.
                if (newEnvelope.getStatus() != Envelope.Status.TEMPLATE) {
                    if (includeRecipients) {
                        // Recipients are loaded through the recipient manager with the same lock
                        // and two true flags.
                        newEnvelope.setRecipients(ForkliftResults.of(DataAccessFactory.getFactory().recipientManager(false)
                                .loadRecipients(newEnvelope.getID(), user, envelopeLock, true, true)).getValue());
                    }
                    if (includeDocuments) {
                        // With a lock, documents come from the factory's
                        // envelopeManager.downloadDocuments with tabs requested. Without a lock,
                        // the document manager's getAllDocuments is used.
                        if (envelopeLock != null) {
                            newEnvelope.setDocuments(ForkliftResults.of(DataAccessFactory.getFactory().envelopeManager(false).downloadDocuments(user, newEnvelope, false, true, envelopeLock)).getValue());
                        } else {
                            newEnvelope.setDocuments(ForkliftResults.of(DataAccessFactory.getFactory().documentManager(false).getAllDocuments(user, newEnvelope, envelopeLock)).getValue());
                        }
                    }

                    // Custom fields are fetched only when asked for and only when the user is the
                    // sender.
                    if (includeCustomFields && newEnvelope.isUserIsSender(user)) {
                        CustomFieldsState envelopeCustomFieldsState = customFieldManager
                                .envelopeCustomFieldsFetcher(true)
                                .fetch(envelopeUUID.toString(), user);

                        if (envelopeCustomFieldsState instanceof CustomFieldsState.Loaded
                                || envelopeCustomFieldsState instanceof CustomFieldsState.FailedWithFields) {
                            // Drops any field named templateUsageRestriction; Objects.equals also
                            // handles fields whose name is null.
                            newEnvelope.setCustomFields(envelopeCustomFieldsState.getCustomFields().stream()
                                    .filter(it -> !Objects.equals(it.getName(), "templateUsageRestriction"))
                                    .collect(Collectors.toList()));

                            if (envelopeCustomFieldsState instanceof CustomFieldsState.FailedWithFields) {
                                AppLog.logErrorThrowable("REST",
                                        "Fetched Envelope Custom Fields from API but failed to cache in " +
                                                " database",
                                        ((CustomFieldsState.FailedWithFields) envelopeCustomFieldsState).getException());
                            }
                        } else if (envelopeCustomFieldsState instanceof CustomFieldsState.Failed) {
                            // A failed fetch is only logged and leaves the envelope's custom
                            // fields untouched.
                            AppLog.logErrorThrowable("REST",
                                    "Failed to fetch Envelope Custom Fields from API",
                                    ((CustomFieldsState.Failed) envelopeCustomFieldsState).getException());
                        } else {
                            AppLog.logError("REST",
                                    "Something went wrong while fetching Envelope Custom Fields");
                        }
                    }
                }
                return newEnvelope;
            }
        };
    }

    @Override
    public ChainLoader<Envelope> downloadEnvelope(final UUID envelopeUUID, final User user, boolean addExistingDoc, boolean includeTabs, EnvelopeCustomFieldsProvider customFieldManager) {
        // Label set at creation. addExistingDoc, includeTabs and customFieldManager are not read
        // in this method.
        setRestServiceName("GET Envelope from v21");
        return new ChainLoader<Envelope>(getContext(), null) {
            @SuppressWarnings("NullArgumentToVariableArgMethod")
            @Override
            public Envelope doLoad() throws ChainLoaderException {

                // One V21 GET asks for recipients, tabs and custom fields in the same reply.
                Call call = new Call(buildURL(RestVersion.V21, "accounts/%s/envelopes/%s?include=recipients,tabs,custom_fields",
                        user.getAccountID(), envelopeUUID), RequestType.GET, user);

                EnvelopeModel envelopeModel = processJson(call, EnvelopeModel.class);

                Envelope newEnvelope = envelopeModel.buildEnvelope();

                // Recipients are set only when the reply includes them, built with the true flag.
                if (envelopeModel.recipients != null) {
                    newEnvelope.setRecipients(envelopeModel.recipients.buildRecipientSet(true));
                }

                return newEnvelope;
            }
        };
    }
}

/*
 * Reads, creates, updates and releases an envelope edit lock through the REST path
 * accounts/{account}/envelopes/{id}/lock. Each public method only returns a ChainLoader, and the
 * request is built and sent when that loader's doLoad runs, using the user and lock captured from
 * the call. Get, create and update parse the response into an EnvelopeLock; create and update send
 * a JSON body from the private request model, and update and delete add an edit-lock header built
 * from the caller's lock token.
 */
package com.dalvoza.restapi;

import android.content.Context;

import androidx.loader.content.Loader;

import app.envelope.AppLog;

import com.dalvoza.bizobj.EnvelopeLock;
import com.dalvoza.core.data.user.User;
import com.dalvoza.dataaccess.DataProviderException;
import com.dalvoza.dataaccess.EnvelopeLockManager;
import com.dalvoza.forklift.ChainLoader;
import com.dalvoza.forklift.ChainResult;
import com.dalvoza.restapi.models.EnvelopeLockModel;

import java.net.URL;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

public class EnvelopeLockSynchronizerImpl
        extends RESTBase
        implements EnvelopeLockManager {

    public EnvelopeLockSynchronizerImpl(Context context, URL baseUrl, String appToken) {
        super(context, baseUrl, appToken);
    }

    /**
     * Every create and update asks for a 900-second lock, kept as a string to match the request
     * model's field type.
     */
    private static final String LOCK_DURATION_IN_SEC = "900";

    @Override
    public Loader<ChainResult<EnvelopeLock>> getEnvelopeLock(UUID envID, User user) {
        Loader<ChainResult<EnvelopeLock>> loader = new ChainLoader<EnvelopeLock>(getContext(), null) {

            @Override
            public EnvelopeLock doLoad() throws DataProviderException {
                // Every call except delete uses RestVersion.V21; the account id and the envelope
                // UUID fill the two %s slots in that order.
                URL url = buildURL(RestVersion.V21, "accounts/%s/envelopes/%s/lock", user.getAccountID(), envID);
                Call call = new Call(url, RequestType.GET, user);
                // The parsed model becomes an EnvelopeLock tagged with this envelope's id as a
                // string.
                return processJson(call, EnvelopeLockModel.class).buildEnvelopeLock(envID.toString());
            }
        };
        return loader;
    }

    @Override
    public Loader<ChainResult<EnvelopeLock>> createEnvelopeLock(UUID envID, User user) {
        Loader<ChainResult<EnvelopeLock>> loader = new ChainLoader<EnvelopeLock>(getContext(), null) {
            @Override
            public EnvelopeLock doLoad() throws DataProviderException {
                URL url = buildURL(RestVersion.V21, "accounts/%s/envelopes/%s/lock", user.getAccountID(), envID);
                // This lock is requested with useScratchPad set to "true";
                // createEnvelopeLockWithoutScratchPad sends the same body with it set to "false".
                Call call = new Call(url, RequestType.POST, user) {
                    @Override
                    public String getMessage() {
                        EnvelopeLockRequestModel enveLockRequest = new EnvelopeLockRequestModel();
                        enveLockRequest.lockDurationInSeconds = LOCK_DURATION_IN_SEC;
                        enveLockRequest.lockType = "edit";
                        enveLockRequest.lockedByApp = "Android";
                        enveLockRequest.templatePassword = "";
                        // use scratch pad
                        enveLockRequest.useScratchPad = "true";
                        String json = getGson().toJson(enveLockRequest);
                        AppLog.logDebug("REST", "URL: " + url.toString());
                        AppLog.logDebug("REST", "JSON: " + json);
                        return json;
                    }
                };
                return processJson(call, EnvelopeLockModel.class).buildEnvelopeLock(envID.toString());
            }
        };
        return loader;
    }

    @Override
    public Loader<ChainResult<EnvelopeLock>> createEnvelopeLockWithoutScratchPad(UUID envelopeId, User user) {
        Loader<ChainResult<EnvelopeLock>> loader = new ChainLoader<EnvelopeLock>(getContext(), null) {
            @Override
            public EnvelopeLock doLoad() throws DataProviderException {
                URL url = buildURL(RestVersion.V21, "accounts/%s/envelopes/%s/lock", user.getAccountID(), envelopeId);
                Call call = new Call(url, RequestType.POST, user) {
                    @Override
                    public String getMessage() {
                        EnvelopeLockRequestModel enveLockRequest = new EnvelopeLockRequestModel();
                        enveLockRequest.lockDurationInSeconds = LOCK_DURATION_IN_SEC;
                        enveLockRequest.lockType = "edit";
                        enveLockRequest.lockedByApp = "Android";
                        enveLockRequest.templatePassword = "";
                        enveLockRequest.useScratchPad = "false";
                        String json = getGson().toJson(enveLockRequest);
                        AppLog.logDebug("REST", "URL: " + url.toString());
                        AppLog.logDebug("REST", "JSON: " + json);
                        return json;
                    }
                };
                return processJson(call, EnvelopeLockModel.class).buildEnvelopeLock(envelopeId.toString());
            }
        };
        return loader;
    }

    @Override
    public Loader<ChainResult<EnvelopeLock>> updateEnvelopeLock(UUID envID, User user, EnvelopeLock envelopeLock) {
        Loader<ChainResult<EnvelopeLock>> loader = new ChainLoader<EnvelopeLock>(getContext(), null) {
            @Override
            public EnvelopeLock doLoad() throws DataProviderException {
                URL url = buildURL(RestVersion.V21, "accounts/%s/envelopes/%s/lock", user.getAccountID(), envID);
                // Sends the same body as createEnvelopeLock, with the scratch pad on, as a PUT
                // that also carries the caller's lock token in the edit-lock header.
                Call call = new Call(url, RequestType.PUT, user) {
                    @Override
                    public String getMessage() {
                        EnvelopeLockRequestModel enveLockRequest = new EnvelopeLockRequestModel();
                        enveLockRequest.lockDurationInSeconds = LOCK_DURATION_IN_SEC;
                        enveLockRequest.lockType = "edit";
                        enveLockRequest.lockedByApp = "Android";
                        enveLockRequest.templatePassword = "";
                        // use scratch pad
                        enveLockRequest.useScratchPad = "true";
                        String json = getGson().toJson(enveLockRequest);
                        AppLog.logDebug("REST", "URL: " + url.toString());
                        AppLog.logDebug("REST", "JSON: " + json);
                        return json;
                    }

                    @Override
                    public Map<String, String> getRequestProperties() {
                        Map<String, String> requestProperties = super.getRequestProperties();
                        // With a null lock or a null token the header is left out and the PUT goes
                        // without it.
                        if (envelopeLock != null && envelopeLock.getLockToken() != null) {
                            String lockHeader = String.format(Locale.US,
                                    "<DocuSignEdit><LockToken>%s</LockToken><LockDurationInSeconds>%s</LockDurationInSeconds></DocuSignEdit>",
                                    envelopeLock.getLockToken(), envelopeLock.getLockDurationInSeconds());
                            requestProperties.put("X-DocuSign-Edit", lockHeader);
                        }
                        return requestProperties;
                    }

                };
                return processJson(call, EnvelopeLockModel.class).buildEnvelopeLock(envID.toString());
            }
        };
        return loader;
    }

    @Override
    public Loader<ChainResult<Void>> deleteEnvelopeLock(UUID envID, User user, EnvelopeLock envelopeLock, boolean saveChanges) {
        Loader<ChainResult<Void>> loader = new ChainLoader<Void>(getContext(), null) {
            @Override
            public Void doLoad() throws DataProviderException {
                String urlString;
                // saveChanges only decides whether save_changes=true is added to the query string.
                if (saveChanges) {
                    urlString = "accounts/%s/envelopes/%s/lock?save_changes=true";
                } else {
                    urlString = "accounts/%s/envelopes/%s/lock";
                }
                // Unlike the other calls, the version comes from getRestVersion() instead of being
                // fixed at RestVersion.V21.
                URL url = buildURL(getRestVersion(), urlString, user.getAccountID(), envID);

                // Sent through request rather than processJson, so no response body is parsed, and
                // getMessage gives an empty body.
                request(new Call(url, RequestType.DELETE, user) {
                    @Override
                    public String getMessage() {
                        return "";
                    }

                    @Override
                    public Map<String, String> getRequestProperties() {
                        Map<String, String> requestProperties = super.getRequestProperties();
                        // Same header format as in updateEnvelopeLock, and likewise left out when
                        // the lock or its token is null.
                        if (envelopeLock != null && envelopeLock.getLockToken() != null) {
                            String lockHeader = String.format(Locale.US,
                                    "<DocuSignEdit><LockToken>%s</LockToken><LockDurationInSeconds>%s</LockDurationInSeconds></DocuSignEdit>",
                                    envelopeLock.getLockToken(), envelopeLock.getLockDurationInSeconds());
                            requestProperties.put("X-DocuSign-Edit", lockHeader);
                        }
                        return requestProperties;
                    }
                });

                // The loader's type is Void, so null is the only value to return.
                return null;
            }
        };
        return loader;
    }

    /**
     * Serialized by getGson() into every create and update body; all five fields are strings, the
     * scratch-pad flag and the duration included.
     */
    private static class EnvelopeLockRequestModel {
        public String lockDurationInSeconds;
        public String lockType;
        public String lockedByApp;
        public String templatePassword;
        public String useScratchPad;
    }

}

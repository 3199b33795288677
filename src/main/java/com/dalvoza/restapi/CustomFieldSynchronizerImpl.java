/*
 * Fetches an envelope's custom fields from a REST endpoint without blocking the caller.
 * getCustomFields only records a service name on this shared instance and returns an
 * AsyncChainLoader. The HTTP GET runs later, in doLoad, when that loader runs. The two-argument
 * form passes a null lock, so no edit header is sent, while the three-argument form adds one when
 * a lock token is present. The response is parsed into an intermediate model and then turned into
 * CustomField objects.
 */
package com.dalvoza.restapi;

import android.content.Context;

import com.dalvoza.bizobj.CustomField;
import com.dalvoza.bizobj.Envelope;
import com.dalvoza.bizobj.EnvelopeLock;
import com.dalvoza.core.data.user.User;
import com.dalvoza.dataaccess.CustomFieldManager;
import com.dalvoza.dataaccess.DataProviderException;
import com.dalvoza.forklift.AsyncChainLoader;
import com.dalvoza.restapi.models.EnvelopeCustomFieldsModel;

import java.net.URL;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class CustomFieldSynchronizerImpl extends RESTBase  implements CustomFieldManager{

    public CustomFieldSynchronizerImpl(Context ctx, URL baseURL, String authorization) {
        super(ctx, baseURL, authorization);
    }

    @Override
    public AsyncChainLoader<List<CustomField>> getCustomFields(final Envelope env, final User user) {
        // A null lock makes getRequestProperties skip the edit header, so this overload reads
        // without holding a lock.
        return getCustomFields(env, user, null);
    }

    /**
     * Gets the envelope custom fields.
     *
     * @param env      the envelope
     * @param user     the envelope user
     * @return the AsyncLoader for the envelopes custom fields
     */
    @Override
    public AsyncChainLoader<List<CustomField>> getCustomFields(final Envelope env, final User user, final EnvelopeLock envelopeLock) {
        // The name is set on the instance before the loader exists, so a later call on the same
        // object replaces it.
        this.setRestServiceName("GET Envelope Custom Fields");
        return new AsyncChainLoader<List<CustomField>>(getContext(), null) {
            @Override
            public List<CustomField> doLoad() throws DataProviderException {
                // This runs at load time, so a null user or envelope surfaces here as a
                // NullPointerException rather than when getCustomFields is called. The account ID
                // and then the envelope ID fill the two %s slots of the path.
                final URL url = buildURL("accounts/%s/envelopes/%s/custom_fields", user.getAccountID(), env.getID());
                Call call = new Call(url, RequestType.GET, user) {
                    @Override
                    public Map<String, String> getRequestProperties() {
                        // Starting from the superclass properties means the header is added
                        // alongside them rather than replacing them.
                        Map<String, String> props = super.getRequestProperties();
                        // Both checks are needed, because a lock without a token also sends no
                        // header. With token T and duration 300, the header value carries T inside
                        // LockToken and 300 inside LockDurationInSeconds.
                        if (envelopeLock != null && envelopeLock.getLockToken() != null) {
                            props.put("X-DocuSign-Edit",
                                    String.format(Locale.US, "<DocuSignEdit><LockToken>%s</LockToken><LockDurationInSeconds>%s</LockDurationInSeconds></DocuSignEdit>",
                                            envelopeLock.getLockToken(),
                                            envelopeLock.getLockDurationInSeconds()));
                        }
                        return props;
                    }
                };
                EnvelopeCustomFieldsModel ecfm = processJson(call, EnvelopeCustomFieldsModel.class);

                // The model, not this class, decides how the parsed response maps to the returned
                // list.
                return ecfm.buildCustomFieldList();
            }

        };
    }
}

package com.dalvoza.restapi;

import android.content.Context;

import com.dalvoza.core.data.user.User;
import com.dalvoza.bizobj.commenting.CommentingAuthorization;
import com.dalvoza.commenting.DSCommentingMessageModel;
import com.dalvoza.common.DSApplication;
import com.dalvoza.dataaccess.ExtensionsManager;
import com.dalvoza.forklift.ChainLoader;
import com.dalvoza.forklift.ChainLoaderException;
import com.dalvoza.forklift.ChainResult;
import com.dalvoza.restapi.models.commenting.CommentFetchHistoryModel;
import com.dalvoza.restapi.models.commenting.CommentingAuthorizationModel;
import com.dalvoza.restapi.models.commenting.DSCommentingMessageListModel;

import app.data.persistence.GreenSqlDatabaseHelper;
import app.data.persistence.ObjectPersistenceFactory;

import java.net.URL;
import java.util.UUID;

public class ExtensionsManagerImpl extends RESTBase implements ExtensionsManager {
    public ExtensionsManagerImpl(Context ctx, URL pathBase,
                                 String authToken) {
        super(ctx, pathBase, authToken);
    }

    /**
     * Sets the authorization on the given user and persists that user. It then also sets it on the
     * application's current user, even when that is a different user.
     */
    private void storeUserCommentingAuthorization(User user, CommentingAuthorization commentingAuthorization) {
        user.setCommentingAuthorization(commentingAuthorization);

        // Persist the updated user
        GreenSqlDatabaseHelper greenSqlDatabaseHelper
                = ObjectPersistenceFactory.getObjectPersistence(getContext());
        greenSqlDatabaseHelper.updateUser(user);
        DSApplication.getInstance().getCurrentUser().setCommentingAuthorization(commentingAuthorization);
    }

    /**
     * Get the commenting authorization for the specified user.
     *
     * @param user                           The user to get the commenting authorization for.
     * @param envelopeId                     An optional envelope ID; when given it is sent with the
     *                                          request and added to the returned authorization.
     * @return Authorization for the user, which is also stored on the user.
     */
    @Override
    public androidx.loader.content.Loader<ChainResult<CommentingAuthorization>>
    getCommentingAuthorization(final User user,
                               final UUID envelopeId) {
        return new ChainLoader<CommentingAuthorization>(getContext(), null) {


            @Override
            public CommentingAuthorization doLoad() throws ChainLoaderException {
                URL url = null;

                User actingUser = user;

                url = buildURL(RestVersion.VDEV, "/accounts/%s/users/%s/commenting/auth", actingUser.getAccountID(), actingUser.getUserID());

                // Replaces the first URL with one carrying the envelope as a query parameter.
                // Without an envelope, the plain URL is used.
                if(envelopeId != null)
                    url = buildURL(RestVersion.VDEV, "/accounts/%s/users/%s/commenting/auth?envelopeId=%s", actingUser.getAccountID(), actingUser.getUserID(), envelopeId);
                Call caller = new Call(url, RequestType.GET, actingUser);

                CommentingAuthorizationModel model = processJson(caller, CommentingAuthorizationModel.class);
                CommentingAuthorization authorization = model.getAuthorization();

                // The envelope is recorded on the authorization only when one was supplied,
                // matching the request that was sent.
                if(envelopeId != null)
                    authorization.addEnvelopeId(envelopeId);

                // The authorization is stored before it is returned, so the caller and the
                // persisted user see the same object.
                storeUserCommentingAuthorization(user, authorization);
                return authorization;
            }
        };
    }

    /**
     * Fetches the comments of the given envelope and returns the one matching commentId.
     *
     * @param user       The user used to authorize the fetch.
     * @param accountId  The account Id.
     * @param envelopeId The envelope Id.
     * @param commentId  The message Id to be fetched.
     * @return the message model matching commentId, or null if none matches
     */
    @Override
    public androidx.loader.content.Loader<ChainResult<DSCommentingMessageModel>>
    fetchEnvelopeCommentById(final User user, final UUID accountId, final UUID envelopeId, final UUID commentId) {
        return new ChainLoader<DSCommentingMessageModel>(getContext(), null) {


            @Override
            public DSCommentingMessageModel doLoad() throws ChainLoaderException {
                URL url = buildURL(RestVersion.VDEV, "/accounts/%s/envelopes/%s/comments", accountId, envelopeId);
                Call caller = new Call(url, RequestType.GET, user);
                DSCommentingMessageModel message = null;

                // One request fetches the envelope's whole comment list; the single comment is
                // picked out locally.
                DSCommentingMessageListModel history = processJson(caller, DSCommentingMessageListModel.class);

                // A missing response or comment list yields null, the same result as no match.
                if((history != null) && (history.getComments() != null)) {
                    // Null entries are skipped and the first comment whose id matches wins; later
                    // duplicates are ignored.
                    for(DSCommentingMessageModel c : history.getComments())
                        if((c != null) && commentId.equals(c.id)) {
                            message = c;
                            break;
                        }
                }

                return message;
            }
        };
    }

    @Override
    public androidx.loader.content.Loader<ChainResult<CommentFetchHistoryModel>>
    getUserCommentingHistory(final User user, final UUID accountId, final UUID envelopeId, final String authParam) {
        return new ChainLoader<CommentFetchHistoryModel>(getContext(), null) {
            @Override
            public CommentFetchHistoryModel doLoad() throws ChainLoaderException {
                // authParam is placed into the path as given.
                URL url = buildURL(RestVersion.VDEV, "/accounts/%s/users/%s/commenting/history/%s", accountId, user.getUserID(), authParam);
                Call caller = new Call(url, RequestType.GET, user);
                return processJson(caller, CommentFetchHistoryModel.class);
            }
        };
    }
}

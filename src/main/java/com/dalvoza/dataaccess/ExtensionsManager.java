/*
 * Declares the commenting loaders and one abstract callback that turns a user's comment history
 * into threads. The callback's createLoader asks the factory for an extensions manager with false
 * and calls getUserCommentingHistory with a null envelope ID. In onLoadFinished, a
 * ChainLoaderException leads to one handleHistoryError call; otherwise the comments are grouped
 * and handleHistoryResult is called once. Subclasses supply both handlers, and exactly one of them
 * runs for each finished load.
 */
package com.dalvoza.dataaccess;

import androidx.loader.content.Loader;

import com.dalvoza.bizobj.commenting.CommentingAuthorization;
import com.dalvoza.commenting.DSCommentingMessageModel;
import com.dalvoza.commenting.datamodels.CommentsThreadDataModel;
import com.dalvoza.core.data.user.User;
import com.dalvoza.forklift.ChainLoaderException;
import com.dalvoza.forklift.ChainResult;
import com.dalvoza.restapi.models.commenting.CommentFetchHistoryModel;

import java.util.ArrayList;
import java.util.UUID;

/**
 * Envelope extensions: commenting authorization, single comments and a user's comment history.
 */
public interface ExtensionsManager {

    Loader<ChainResult<CommentingAuthorization>> getCommentingAuthorization(User user, UUID envelopeId);

    Loader<ChainResult<DSCommentingMessageModel>> fetchEnvelopeCommentById(User user, UUID accountId, UUID envelopeId, UUID commentId);

    Loader<ChainResult<CommentFetchHistoryModel>> getUserCommentingHistory(User user, UUID accountId, UUID envelopeId, String authParam);

    /**
     * Loads a user's commenting history in an account and hands it on as comment threads (the
     * comments grouped by thread, in the order they came), or tells of the failure.
     */
    abstract class FetchCommentingHistory extends DataAccessFactory.DAFLoaderCallback<CommentFetchHistoryModel> {
        private final User mCallUser;
        private final UUID mCallAccountId;
        private final String mCallAuthParam;
        /** Passed to each thread with its messages: a newer copy of a message replaces an older. */
        private final long mCallL2Cache;

        public FetchCommentingHistory(User user, UUID accountId, String authParam, long l2Cache) {
            mCallUser = user;
            mCallAccountId = accountId;
            mCallAuthParam = authParam;
            mCallL2Cache = l2Cache;
        }

        public abstract void handleHistoryError();

        public abstract void handleHistoryResult(ArrayList<CommentsThreadDataModel> threads);

        @Override
        public void onLoadFinished(Loader<ChainResult<CommentFetchHistoryModel>> loader, ChainResult<CommentFetchHistoryModel> result) {
            CommentFetchHistoryModel history;
            try {
                // get() throws ChainLoaderException for a failed load; that path reports the error
                // and returns before any grouping.
                history = result.get();
            } catch (ChainLoaderException e) {
                handleHistoryError();
                return;
            }
            ArrayList<CommentsThreadDataModel> threads = new ArrayList<>();
            // A null history or a null comment list is not treated as an error: the handler still
            // receives an empty list.
            if (history != null && history.comments != null) {
                for (DSCommentingMessageModel message : history.comments) {
                    CommentsThreadDataModel thread = null;
                    // A linear search over the threads found so far, so the work grows as messages
                    // times threads. Example: thread ids A, B, A give two threads in first-seen
                    // order, A with two messages and B with one.
                    for (CommentsThreadDataModel t : threads) {
                        // A thread whose getThreadId() is null is never matched, so no message can
                        // join it, and a non-null id never equals a null message.threadId.
                        if (t.getThreadId() != null && t.getThreadId().equals(message.threadId)) {
                            thread = t;
                            break;
                        }
                    }
                    if (thread == null) {
                        // A new thread takes its envelope, tab, subject, timestamp and originator
                        // from the first message seen for that id; later messages don't change
                        // them here.
                        thread = new CommentsThreadDataModel(message.threadId, message.envelopeId, message.tabId,
                                message.subject, message.timestamp, message.threadOriginatorId);
                        threads.add(thread);
                    }
                    thread.addMessage(message, mCallL2Cache);
                }
            }
            handleHistoryResult(threads);
        }

        @Override
        protected Loader<ChainResult<CommentFetchHistoryModel>> createLoader(DataAccessFactory factory) {
            // The null third argument is the envelope ID, so the request names only the user, the
            // account and the auth parameter.
            return factory.extensionsManager(false).getUserCommentingHistory(mCallUser, mCallAccountId, null, mCallAuthParam);
        }
    }
}

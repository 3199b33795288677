/*
 * Shows one comment thread for a tab of an envelope as a list sorted oldest first, and lets the
 * user open a reply through the hosting activity. Lifecycle callbacks read the thread and tab ids
 * from the arguments and reuse a list kept in a view model when one exists; otherwise refresh asks
 * the host to load the thread. Results come back through getCommentsSuccess or getCommentsError,
 * which fill mList and then either hand it to the inner adapter or show the empty and error state.
 * The adapter keeps its own copy of the rows, marks unread ones read as they are bound, and picks
 * a stable initials colour for each sender.
 */
package com.dalvoza.ink.signing;

import app.envelope.ListUtils;
import app.envelope.EnvelopeUtils2;
import app.envelope.AppLog;
import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.os.Handler;
import android.os.ParcelUuid;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dalvoza.bizobj.Envelope;
import com.dalvoza.commenting.DSCommentingHelper;
import com.dalvoza.commenting.Participant;
import com.dalvoza.commenting.datamodels.CommentsMessageDataModel;
import com.dalvoza.common.DSApplication;
import com.dalvoza.common.DSFragment;
import com.dalvoza.common.DSUtil;
import com.dalvoza.common.IBooleanCallback;
import com.dalvoza.ink.R;
import com.dalvoza.ink.utils.DSUiUtils;

import core.commenting.viewmodel.CommentsViewModel;

import org.apache.commons.lang3.builder.CompareToBuilder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.UUID;

public class DSSigningCommentsThreadFragment extends DSFragment<DSSigningCommentsThreadFragment.ICommentsThread>
{
    public static final String TAG = DSSigningCommentsThreadFragment.class.getSimpleName();
    public static final String PARAM_THREAD_ID = TAG + ".threadId";
    public static final String PARAM_TAB_ID = TAG + ".tabId";
    private static final String PARAM_LOADING_ERROR = TAG + ".LoadingError";
    /**
     * Milliseconds the spinner stays up before the empty view switches to the offline error
     * message.
     */
    private static final int SHOW_LOADING_DELAY = 8000;
    /**
     * Milliseconds a highlighted new comment keeps its blue background before fading; the fade
     * itself then takes NEW_COMMENT_COLOR_CHANGE_DURATION, so the highlight ends about two seconds
     * after binding.
     */
    private static final int NEW_COMMENT_COLOR_DELAY = 1500;
    private static final int NEW_COMMENT_COLOR_CHANGE_DURATION = 500;

    private View mRootView;
    private RecyclerView mListView;
    private FrameLayout mWriteReplyContainer;
    private ParcelUuid mEnvelopeId;

    private Envelope mEnvelope;
    private List<CommentsMessageDataModel> mList;
    private UUID mCurrentThreadId;
    private UUID mCurrentTabId;
    /**
     * Taken from a comment's thread originator field and passed to the host when the user replies.
     */
    private UUID mThreadOriginatorId;
    private boolean mLoadingError;
    private CommentsThreadListAdapter mAdapter;
    private CommentsViewModel mViewModel;

    /**
     * True when the thread's comments carry a non-empty visible-to list.
     */
    private boolean mIsThreadPrivate;
    private boolean mIsMixpanelEventSent;
    /**
     * Only consulted by uiDraw, so setting it after uiDraw has shown the reply box does not hide
     * the box again.
     */
    private boolean mHideReplyContainer;
    /**
     * Palette loaded in onCreate; the adapter cycles through it by index to colour the initials of
     * each new sender.
     */
    private List<Integer> mPossibleInitialBackgroundColors;

    public DSSigningCommentsThreadFragment()
    {
        super(ICommentsThread.class);
    }

    /**
     * The envelope is reduced to its parcelable id; onCreate reads it back under the same key, and
     * bgGetData reloads the full envelope from that id.
     */
    public static DSSigningCommentsThreadFragment newInstance(UUID threadId, UUID tabId,
            Envelope envelope)
    {
        DSSigningCommentsThreadFragment fragment = new DSSigningCommentsThreadFragment();

        Bundle args = new Bundle();
        args.putSerializable(PARAM_THREAD_ID, threadId);
        args.putSerializable(PARAM_TAB_ID, tabId);
        args.putParcelable("com.dalvoza.ink.EXTRA_ENVELOPE_ID", envelope.getParcelableEnvelopeId());
        fragment.setArguments(args);

        return fragment;
    }

    /**
     * Sorts mList in place by sent timestamp in ascending order, so the oldest comment comes
     * first; lists of zero or one item are left alone.
     */
    private void orderList()
    {
        if(mList != null && mList.size() > 1)
        {
            Collections.sort(mList, new Comparator<CommentsMessageDataModel>() {
                @Override
                public int compare(final CommentsMessageDataModel first,
                                   final CommentsMessageDataModel second)
                {
                    CompareToBuilder builder
                            = new CompareToBuilder();
                    builder.append(first.getSentTimestamp(), second.getSentTimestamp());
                    return builder.toComparison();
                }
            });
        }
    }

    /**
     * Sorts mList first (through showListViewAndHideEmptyView) and only then copies it into the
     * adapter, so the adapter receives rows oldest first.
     */
    private void refreshEntireList()
    {
        showListViewAndHideEmptyView();
        mAdapter.setItems(mList);
    }

    private void setEmptyListState()
    {
        mRootView.findViewById(R.id.list_parent).setVisibility(View.GONE);
        mRootView.findViewById(R.id.empty_parent).setVisibility(View.VISIBLE);
        // The empty view always ends in the offline error message after the delay, even when the
        // list is empty for another reason.
        showSpinnerAndThenEmptyState();
    }

    private void setThreadVisibilityAndOriginatorId(CommentsMessageDataModel comment)
    {
        // A null or empty visible-to list makes the thread public; any entry makes it private.
        mIsThreadPrivate = !ListUtils.isNullOrEmpty(comment.getVisibleTo());
        mThreadOriginatorId = comment.getThreadOriginatorId();
    }

    private void showListViewAndHideEmptyView()
    {
        mRootView.findViewById(R.id.list_parent).setVisibility(View.VISIBLE);
        mRootView.findViewById(R.id.empty_parent).setVisibility(View.GONE);
        orderList();
    }

    private void showSpinnerAndThenEmptyState()
    {
        mRootView.findViewById(R.id.progress_spinner).setVisibility(View.VISIBLE);

        // The delayed task may run after the fragment has been detached, so it checks isAdded
        // before touching views or resources.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run()
            {
                if (isAdded())
                {
                    mRootView.findViewById(R.id.progress_spinner).setVisibility(View.GONE);
                    mRootView.findViewById(R.id.error_state).setVisibility(View.VISIBLE);
                    ImageView emptyImg = mRootView.findViewById(
                            R.id.comments_empty_image_view);
                    emptyImg.setImageDrawable(getResources().getDrawable(R.drawable.error_offline));
                    TextView emptyMsg = mRootView.findViewById(
                            R.id.comments_empty_text_view);
                    emptyMsg.setText(R.string.Commenting_IndexError);
                }
            }
        }, SHOW_LOADING_DELAY);
    }

    /**
     * Appends one comment to mList and to the adapter separately; the adapter copy gets it at the
     * end, while mList is re-sorted by showListViewAndHideEmptyView.
     */
    public void addItemToList(CommentsMessageDataModel comment)
    {
        if (mList == null)
        {
            mList = new ArrayList<>();
        }

        // Each added comment overwrites the thread's privacy and originator, so the last one added
        // decides them.
        setThreadVisibilityAndOriginatorId(comment);
        mList.add(comment);
        showListViewAndHideEmptyView();
        mAdapter.addItem(comment);
    }

    @Override
    public void bgGetData()
    {
        if(mEnvelope == null)
        {
            mEnvelope = EnvelopeUtils2.loadEnvelope(DSApplication.getInstance().getCurrentUser(),
                    mEnvelopeId);
        }
    }

    /**
     * Creates an empty list so later lifecycle steps see a non-null mList and go to the empty
     * state instead of fetching again.
     */
    public void getCommentsError()
    {
        mLoadingError = true;

        if(mList == null)
            mList = new ArrayList<>();

        // Without an activity the views may not exist yet; onActivityCreated then shows the empty
        // state from the empty list.
        if(getActivity() != null)
        {
            setEmptyListState();
        }
    }

    /**
     * The result replaces mList outright; when the activity is missing, onActivityCreated renders
     * it later.
     */
    public void getCommentsSuccess(List<CommentsMessageDataModel> result)
    {
        mList = result;

        if (getActivity() != null)
        {
            refreshEntireList();
        }

        if (!ListUtils.isNullOrEmpty(mList))
        {
            // Privacy and originator come from the first comment of the list, which after sorting
            // is the oldest.
            setThreadVisibilityAndOriginatorId(mList.get(0));

            // The reply box is only ever shown here when the host answers true; a false answer
            // leaves its visibility unchanged.
            getInterface().getCanPostComments(new IBooleanCallback() {
                @Override
                public void onTrue()
                {
                    mWriteReplyContainer.setVisibility(View.VISIBLE);
                }

                @Override
                public void onFalse()
                {

                }
            });
        }
    }

    public UUID getCurrentThreadId()
    {
        return mCurrentThreadId;
    }

    public boolean isMixpanelEventSent()
    {
        return mIsMixpanelEventSent;
    }

    public boolean isThreadPrivate()
    {
        return mIsThreadPrivate;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);

        // A null list means neither a saved view model list nor an earlier result exists, so the
        // thread is fetched; a non-null list is drawn directly.
        if (mList == null)
        {
            refresh();
        }
        else
        {
            if (mList.isEmpty())
            {
                setEmptyListState();
            }
            else
            {
                refreshEntireList();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // The view model outlives configuration changes, so a list stored there by
        // onSaveInstanceState is reused instead of loading again.
        mViewModel = new ViewModelProvider(this).get(CommentsViewModel.class);
        if (mViewModel.messages != null)
        {
            mList = mViewModel.messages;
        }

        mEnvelopeId = getArguments().getParcelable("com.dalvoza.ink.EXTRA_ENVELOPE_ID");
        mCurrentThreadId = (UUID) getArguments().getSerializable(PARAM_THREAD_ID);
        mCurrentTabId = (UUID) getArguments().getSerializable(PARAM_TAB_ID);

        if (savedInstanceState != null)
        {
            // Restores the loading error flag that onSaveInstanceState wrote to the bundle.
            mLoadingError = savedInstanceState.getBoolean(PARAM_LOADING_ERROR);
        }

        // Colors available for the initials backgrounds
        mPossibleInitialBackgroundColors = DSUiUtils.getInitialBackgroundColors(getContext());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        mRootView = inflater.inflate(R.layout.signing_commentthread, container, false);

        mListView = mRootView.findViewById(android.R.id.list);
        mListView.setLayoutManager(new LinearLayoutManager(getContext()));

        // The adapter is created here but attached to the list view only in uiDraw, after the
        // envelope has loaded.
        mAdapter = new CommentsThreadListAdapter();

        mWriteReplyContainer = mRootView.findViewById(R.id.write_reply_container);
        mWriteReplyContainer.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Hides the reply box before handing control to the host, which receives every id
                // and flag needed to post into this thread.
                mWriteReplyContainer.setVisibility(View.GONE);
                getInterface().replyToComment(
                        mEnvelope,
                        mCurrentTabId,
                        mCurrentThreadId,
                        mThreadOriginatorId,
                        mIsThreadPrivate);
            }
        });

        return mRootView;
    }

    @Override
    public void onPause()
    {
        if (mAdapter != null)
        {
            // Clearing the new message id stops the highlight from replaying when rows are bound
            // again after resuming.
            mAdapter.clearNewIncomingMsgId();
        }

        super.onPause();
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        // Stores the list in the view model so onCreate can pick it up on recreation; the bundle
        // keeps only the error flag.
        mViewModel.messages = mList;
        outState.putBoolean(PARAM_LOADING_ERROR, mLoadingError);
        super.onSaveInstanceState(outState);
    }

    public void publishingDisabled()
    {
        if (mWriteReplyContainer != null)
            mWriteReplyContainer.setVisibility(View.GONE);
    }

    public void publishingEnabled()
    {
        if (mWriteReplyContainer != null)
            mWriteReplyContainer.setVisibility(View.VISIBLE);
    }

    public void refresh()
    {
        // Offline, the error path runs at once and no load is requested from the host.
        if (DSApplication.getInstance().isConnected())
        {
            // The host gets this fragment together with the current tab and thread ids.
            getInterface().loadThread(this, mCurrentTabId, mCurrentThreadId);
        }
        else
        {
            getCommentsError();
        }
    }

    public void setHideReplyContainer(boolean hide)
    {
        mHideReplyContainer = hide;
    }

    public void setMixpanelEventSent(boolean mixpanelEventSent)
    {
        this.mIsMixpanelEventSent = mixpanelEventSent;
    }

    public void setNewThreadAndRefresh(UUID threadId, UUID tabId)
    {
        // The event-sent flag is cleared only when both the tab and the thread differ from the
        // current ones; changing just one keeps it.
        if (!mCurrentTabId.equals(tabId) && !mCurrentThreadId.equals(threadId))
        {
            mIsMixpanelEventSent = false;
        }

        mCurrentThreadId = threadId;
        mCurrentTabId = tabId;

        refresh();
    }

    public void showReplyContainer()
    {
        mWriteReplyContainer.setVisibility(View.VISIBLE );
    }

    @Override
    public void uiDraw()
    {
        // Returns before attaching the adapter, so the list stays empty until an envelope has been
        // loaded.
        if (mEnvelope == null)
        {
            AppLog.logInfo(TAG, "uiDraw: db envelope is null");
            return;
        }

        // The reply box appears only while the envelope is in process and the caller has not asked
        // to hide it.
        if(mEnvelope.isInProcess() && !mHideReplyContainer)
        {
            mWriteReplyContainer.setVisibility(View.VISIBLE);
        }

        if (mListView != null && mAdapter != null)
        {
            mListView.setAdapter(mAdapter);
        }
    }

    private class CommentsThreadListAdapter extends RecyclerView.Adapter<CommentsThreadListAdapter.CommentThreadViewHolder> {
        private List<CommentsMessageDataModel> mMessagesList;
        private HashSet<UUID> mMarkedAsRead;

        /**
         * Maps each sender id to the palette colour it first received, so every comment from one
         * sender shares a colour.
         */
        private HashMap<UUID, Integer> mAssignedInitialBackgroundColors;
        private UUID mNewIncomingMsgId;

        class CommentThreadViewHolder extends RecyclerView.ViewHolder {
            private LinearLayout container;
            private ImageView newIndicator;
            private ImageView profilePhoto;
            private TextView initials;
            private TextView header;
            private TextView timestamp;
            private TextView messageBody;
            private View dividerBar;

            public CommentThreadViewHolder(View itemView)
            {
                super(itemView);

                container = itemView.findViewById(R.id.commentingsigning_row_container);
                newIndicator = itemView.findViewById(R.id.commentingsigning_new_indicator);
                profilePhoto = itemView.findViewById(R.id.commentingsigning_sender_user_profile_pic);
                initials = itemView.findViewById(R.id.commentingsigning_sender_user_initials);
                dividerBar = itemView.findViewById(R.id.commentsigning_connecting_line);
                header = itemView.findViewById(R.id.commentingsigning_header);
                timestamp = itemView.findViewById(R.id.commentingsigning_datetime);
                messageBody = itemView.findViewById(R.id.commentingsigning_message_body);
            }

            public void bind(CommentsMessageDataModel model, int position, int itemCount, boolean highlightComment)
            {
                // A background resource of 0 clears the unread dot left on a recycled row.
                if (model.getIsRead())
                {
                    newIndicator.setBackgroundResource(0);
                }
                else
                {
                    newIndicator.setBackground(
                            getResources().getDrawable(R.drawable.bg_blue_circle));
                }

                profilePhoto.setVisibility(View.GONE);
                initials.setVisibility(View.VISIBLE);
                final UUID sentByUserId = model.getSentByUserId();

                int initialBackgroundColor;
                if(mAssignedInitialBackgroundColors.containsKey(sentByUserId))
                {
                    initialBackgroundColor = mAssignedInitialBackgroundColors.get(sentByUserId);
                }
                else
                {
                    // The next colour index is the number of senders seen so far modulo the
                    // palette size; with a palette of 5, the sixth distinct sender gets index 0
                    // again.
                    initialBackgroundColor = mPossibleInitialBackgroundColors.get(
                                    mAssignedInitialBackgroundColors.size() %
                                    mPossibleInitialBackgroundColors.size());
                    mAssignedInitialBackgroundColors.put(sentByUserId, initialBackgroundColor);
                }

                DSUiUtils.setInitials(initials,initialBackgroundColor, model.getInitials(),
                        model.getSentByUsername(), false);

                // Senders of the envelope get their name shown through the parenthesised sender
                // format string.
                if (mEnvelope.isUserIsSender(model.getSentByUserId(), null, true))
                {
                    header.setText(getString(R.string.Commenting_SenderNameWithParentheses,
                            model.getSentByUsername()));
                }
                else
                {
                    header.setText(model.getSentByUsername());
                }

                timestamp.setText(DSUtil.getRelativeDateDescriptiveSinceNow(getActivity(),
                        model.getSentTimestamp()));

                // Mentions in the body are resolved against the participant list the host returns.
                messageBody.setText(
                        DSCommentingHelper.identifyMentions(model.getMessageBody(), getActivity(),
                                getInterface().getParticipants(), model.getAtMentions()));

                // Every row but the last gets the connecting line; with 3 items, positions 0 and 1
                // show it and position 2 does not.
                if (itemCount > 1 && position < itemCount - 1)
                {
                    dividerBar.setVisibility(View.VISIBLE);
                }

                // Starts blue, then animates the container's background colour to white after the
                // delay, interpolating through ARGB values.
                if(highlightComment)
                {
                    container.setBackgroundColor(getResources().getColor(R.color.ds_newcomment_blue));

                    ObjectAnimator anim = ObjectAnimator.ofObject(container, "backgroundColor",
                               new ArgbEvaluator(), getResources().getColor(R.color.ds_newcomment_blue),
                            getResources().getColor(R.color.ds_white));
                    anim.setDuration(NEW_COMMENT_COLOR_CHANGE_DURATION);
                    anim.setStartDelay(NEW_COMMENT_COLOR_DELAY);
                    anim.start();
                }
            }
        }

        public CommentsThreadListAdapter()
        {
            mMarkedAsRead = new HashSet<>();
            mAssignedInitialBackgroundColors = new HashMap<>();
            mMessagesList = new ArrayList<>();
        }

        public void addItem(CommentsMessageDataModel item)
        {
            if (mMessagesList != null)
            {
                // Recorded so onBindViewHolder can highlight this message once it is bound.
                mNewIncomingMsgId = item.getMessageId();

                int size = mMessagesList.size();
                mMessagesList.add(item);
                // The size read before adding is the index of the new item, so only that position
                // is inserted; for a list of 4 the new row is position 4.
                this.notifyItemInserted(size);
                mListView.scrollToPosition(mMessagesList.size() - 1);
            }
        }

        void clearNewIncomingMsgId()
        {
            mNewIncomingMsgId = null;
        }

        @Override
        public int getItemCount()
        {
            return mMessagesList.size();
        }

        /**
         * Replaces the adapter's copy with the given items and redraws everything, then scrolls to
         * the newest row at the end.
         */
        public void setItems(List<CommentsMessageDataModel> items)
        {
            this.mMessagesList.clear();
            this.mMessagesList.addAll(items);
            notifyDataSetChanged();
            mListView.scrollToPosition(mMessagesList.size() -1);

        }

        @Override
        public void onBindViewHolder(CommentThreadViewHolder holder, int position)
        {
            CommentsMessageDataModel model = mMessagesList.get(position);
            UUID messageId = model.getMessageId();
            // Each unread message is reported to the host at most once per adapter, because its id
            // is kept in mMarkedAsRead even though the model still says unread.
            if (!model.getIsRead() && !mMarkedAsRead.contains(messageId))
            {
                getInterface().markCommentsRead(Collections.singletonList(messageId));
                mMarkedAsRead.add(messageId);
            }

            UUID currentUserId = DSApplication.getInstance().getCurrentUser().getUserID();
            // Highlighting needs all three: the id of the most recently added message, a matching
            // row, and a sender equal to the signed-in user.
            boolean highlightComment = mNewIncomingMsgId != null &&
                    mNewIncomingMsgId.equals(messageId) && model.getSentByUserId() != null &&
                    model.getSentByUserId().equals(currentUserId);

            holder.bind(model, position, getItemCount(), highlightComment);
        }

        @Override
        public CommentThreadViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
        {
            View view = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.commentsigning_list_item, parent, false);

            return new CommentThreadViewHolder(view);
        }
    }

    /**
     * Callbacks the host must provide: loading the thread, checking whether posting is allowed,
     * marking messages read, listing participants for mentions, and opening a reply.
     */
    interface ICommentsThread
    {
        void markCommentsRead(List<UUID> msgIds);

        void loadThread(DSSigningCommentsThreadFragment fragment, UUID tabId, UUID threadId);

        void getCanPostComments(IBooleanCallback callback);

        List<Participant> getParticipants();

        void replyToComment(Envelope envelope, UUID tabId, UUID threadId,
                            UUID threadOriginatorId, boolean isThreadPrivate);
    }

}

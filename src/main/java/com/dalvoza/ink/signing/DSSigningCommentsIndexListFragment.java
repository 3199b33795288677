/*
 * Shows an envelope's comment threads as a list of cards, each showing a thread's first message,
 * its last message, and a count of the replies in between. When the view is created, the fragment
 * either asks the host to load the threads through refresh or reuses threads already held by the
 * view model. getCommentsSuccess and getCommentsError then store the result, attach the
 * empty-state view, sort the threads by timestamp and redraw the adapter. The envelope's locked
 * state is worked out once from the status argument, kept in the view model and in saved state,
 * and it picks the empty-state text.
 */
package com.dalvoza.ink.signing;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;

import com.dalvoza.bizobj.Envelope;
import com.dalvoza.commenting.DSCommentingHelper;
import com.dalvoza.commenting.Participant;
import com.dalvoza.commenting.datamodels.CommentsMessageDataModel;
import com.dalvoza.commenting.datamodels.CommentsThreadDataModel;
import com.dalvoza.common.DSApplication;
import com.dalvoza.common.DSListFragment;
import com.dalvoza.ink.R;
import com.dalvoza.ink.utils.DSUiUtils;
import com.dalvoza.ink.utils.Logger;

import app.signing.viewmodels.CommentsIndexViewModel;

import org.apache.commons.lang3.builder.CompareToBuilder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

public class DSSigningCommentsIndexListFragment extends DSListFragment<DSSigningCommentsIndexListFragment.ICommentsIndex> {

    /**
     * Callbacks the hosting component must provide; the class is handed to DSListFragment in the
     * constructor and reached through getInterface.
     */
    interface ICommentsIndex {
        void loadAllComments(DSSigningCommentsIndexListFragment list);
        void expandCommentThread(UUID threadId, UUID tabId);
        List<Participant> getParticipants();
    }

    public static final String TAG = DSSigningCommentsIndexListFragment.class.getSimpleName();

    /**
     * Bundle keys are prefixed with TAG so they cannot clash with keys written by the base class
     * or other fragments.
     */
    private static final String PARAM_LOADING_ERROR = TAG + ".LoadingError";
    private static final String PARAM_ENVELOPE_STATUS = TAG + ".EnvelopeStatus";
    private static final String PARAM_ENVELOPE_LOCKED = TAG + ".EnvelopeLocked";

    /**
     * Set only by getCommentsError, and carried across recreation through onSaveInstanceState and
     * onCreate.
     */
    private boolean mLoadingError;
    private CommentsIndexViewModel mViewModel;
    /**
     * Palette loaded in onCreate; the adapter indexes it with a modulo, so it must be non-empty or
     * getView throws ArithmeticException.
     */
    private List<Integer> mPossibleInitialBackgroundColors;

    /**
     * Android recreates fragments through a public no-argument constructor, so creation data
     * travels in the arguments Bundle set by newInstance.
     */
    public DSSigningCommentsIndexListFragment() {
        super(ICommentsIndex.class);
    }

    /**
     * The status is read only once, in onCreate, to compute the locked state, and the arguments
     * are then cleared.
     */
    public static DSSigningCommentsIndexListFragment newInstance(Envelope.Status currentStatus) {
        DSSigningCommentsIndexListFragment fragment = new DSSigningCommentsIndexListFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable(PARAM_ENVELOPE_STATUS, currentStatus);
        fragment.setArguments(bundle);

        return fragment;
    }

    /**
     * Sorts the view model's list in place by ascending timestamp, so the adapter and the click
     * handler both see the same order; null or single-element lists are left alone.
     */
    private void orderList() {
        List<CommentsThreadDataModel> threads = mViewModel.threads;
        if (threads != null && threads.size() > 1) {
            Collections.sort(mViewModel.threads, new Comparator<CommentsThreadDataModel>() {
                @Override
                public int compare(CommentsThreadDataModel o1, CommentsThreadDataModel o2) {
                    CompareToBuilder compareToBuilder = new CompareToBuilder();

                    compareToBuilder.append(o1.getTimestamp(), o2.getTimestamp());

                    return compareToBuilder.toComparison();
                }
            });
        }
    }

    private class CommentsIndexListAdapter extends BaseAdapter {

        /**
         * Sender id to initials color; it lives as long as the adapter, which refreshListView
         * creates only once per fragment instance, so a sender keeps one color across rows.
         */
        private HashMap<UUID, Integer> mAssignedInitialBackgroundColors;

        public CommentsIndexListAdapter() {
            mAssignedInitialBackgroundColors = new HashMap<>();
        }

        @Override
        public int getCount() {
            return mViewModel.threads == null ? 0 : mViewModel.threads.size();
        }

        @Override
        public Object getItem(int position) {
            return mViewModel.threads == null ? null : mViewModel.threads.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Row positions serve as ids, so an id refers to a different thread after orderList
            // reorders the list.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // getItem returns null only when threads is null, but getCount is then 0, so getView
            // is not reached in that case.
            CommentsThreadDataModel threadData = (CommentsThreadDataModel) getItem(position);
            CommentsMessageDataModel msgData;
            int initialBackgroundColor;
            UUID userId;

            int numMessages = threadData.getMessages().size();
            Logger.d(TAG, "Num messages: " + String.valueOf(numMessages));

            // A thread without messages gets a blank row.
            if (numMessages == 0) {
                // This plain View carries no tag, so if it is later passed back as convertView the
                // null-tag check below inflates a fresh card instead of casting it.
                return new View(parent.getContext());
            }

            CommentsThreadListItemView listItemView;
            // View-holder pattern: child views are looked up once per inflated card and cached in
            // the tag, then reused when the ListView recycles the row.
            if (convertView == null || convertView.getTag() == null) {
                convertView = getActivity().getLayoutInflater().inflate(R.layout.signing_commentsindex, parent, false);

                listItemView = new CommentsThreadListItemView();
                listItemView.newIndicator1 = convertView.findViewById(R.id.msg_new_indicator_1);
                listItemView.profilePhoto1 = convertView.findViewById(R.id.msg_sender_user_profile_pic_1);
                listItemView.initials1 = convertView.findViewById(R.id.msg_sender_user_initials_1);
                listItemView.messageBody1 = convertView.findViewById(R.id.message_body_1);
                listItemView.newIndicator2 = convertView.findViewById(R.id.msg_new_indicator_2);
                listItemView.profilePhoto2 = convertView.findViewById(R.id.msg_sender_user_profile_pic_2);
                listItemView.initials2 = convertView.findViewById(R.id.msg_sender_user_initials_2);
                listItemView.dividerBar = convertView.findViewById(R.id.msg_dividing_line);
                listItemView.messageBody2 = convertView.findViewById(R.id.message_body_2);
                listItemView.replyExpansionLabel = convertView.findViewById(R.id.thread_expand_text);
                listItemView.middleContainer = convertView.findViewById(R.id.middle_divider_container);
                listItemView.bottomContainer = convertView.findViewById(R.id.bottom_comment_container);

                convertView.setTag(listItemView);
            } else {
                listItemView = (CommentsThreadListItemView) convertView.getTag();
            }

            // Message 1
            msgData = threadData.getFirstMessage();

            // Recycled rows may carry the unread dot from another thread, so the background is
            // always set, either cleared or set to the blue circle.
            if (msgData.getIsRead()) {
                listItemView.newIndicator1.setBackgroundResource(0);
            } else {
                listItemView.newIndicator1.setBackground(getResources().getDrawable(R.drawable.bg_blue_circle));
            }

            userId = msgData.getSentByUserId();
            // Unseen senders take the next palette slot by map size. For example, with 4 colors
            // the first new sender gets index 0 and the fifth gets 4 % 4 = 0. Assignment follows
            // the order rows are drawn, which depends on scrolling.
            if (mAssignedInitialBackgroundColors.containsKey(userId)) {
                initialBackgroundColor = mAssignedInitialBackgroundColors.get(userId);
            } else {
                initialBackgroundColor = mPossibleInitialBackgroundColors.get(
                        (mAssignedInitialBackgroundColors.size() % mPossibleInitialBackgroundColors.size()));
                mAssignedInitialBackgroundColors.put(userId, initialBackgroundColor);
            }
            DSUiUtils.setInitialsView(listItemView.initials1, initialBackgroundColor, msgData.getInitials(),
                    msgData.getSentByUsername(), false);

            // identifyMentions gets the participants from the host together with the message's
            // mention data, and its result is set as the body text.
            listItemView.messageBody1.setText(DSCommentingHelper.identifyMentions(
                    msgData.getMessageBody(), getActivity(), getInterface().getParticipants(),
                    msgData.getAtMentions()));

            // If we have more messages in the thread, we will fill out the second part of the thread and also add the reply text if necessary
            if (numMessages > 1) {
                // The second slot shows the last message, not the second one, so a long thread
                // shows only its two ends.
                msgData = threadData.getLastMessage();

                if (msgData.getIsRead()) {
                    listItemView.newIndicator2.setBackgroundResource(0);
                } else {
                    listItemView.newIndicator2.setBackground(getResources().getDrawable(R.drawable.bg_blue_circle));
                }

                // Same sender as msgData, which already holds the last message.
                userId = threadData.getLastMessage().getSentByUserId();
                if (mAssignedInitialBackgroundColors.containsKey(userId)) {
                    initialBackgroundColor = mAssignedInitialBackgroundColors.get(userId);
                } else {
                    initialBackgroundColor = mPossibleInitialBackgroundColors.get(
                            (mAssignedInitialBackgroundColors.size() % mPossibleInitialBackgroundColors.size()));
                    mAssignedInitialBackgroundColors.put(userId, initialBackgroundColor);
                }
                DSUiUtils.setInitialsView(listItemView.initials2, initialBackgroundColor, msgData.getInitials(),
                        msgData.getSentByUsername(), false);

                listItemView.messageBody2.setText(DSCommentingHelper.identifyMentions(
                        msgData.getMessageBody(), getActivity(), getInterface().getParticipants(),
                        msgData.getAtMentions()));

                // The label counts only the hidden middle messages. For example, 5 messages give 5
                // - 2 = 3 replies, formatted with the Comments_Replies plural; with exactly 2
                // messages nothing is hidden.
                if (numMessages > 2) {
                    Resources resources = getActivity().getResources();
                    listItemView.replyExpansionLabel.setText(
                            resources.getQuantityString(R.plurals.Comments_Replies, numMessages - 2, numMessages - 2));
                    listItemView.replyExpansionLabel.setVisibility(View.VISIBLE);
                } else {
                    listItemView.replyExpansionLabel.setVisibility(View.GONE);
                }
                // These are made visible again explicitly because a recycled card may have had
                // them hidden by a single-message thread.
                listItemView.bottomContainer.setVisibility(View.VISIBLE);
                listItemView.middleContainer.setVisibility(View.VISIBLE);
            } else {
                // A single-message thread hides the whole second half of the card, including a
                // label left over from a recycled row.
                listItemView.replyExpansionLabel.setVisibility(View.GONE);
                listItemView.bottomContainer.setVisibility(View.GONE);
                listItemView.middleContainer.setVisibility(View.GONE);
            }

            return convertView;
        }
    }

    /**
     * Reloads the comment threads, or shows the error state when there is no connection.
     */
    public void refresh() {
        // When offline, no load is attempted and the error path shows the empty state right away.
        if (DSApplication.getInstance().isConnected()) {
            getInterface().loadAllComments(this);
        } else {
            getCommentsError();
        }
    }

    /**
     * Sorts the comment threads held by the view model and refreshes the list.
     */
    private void refreshListView() {

        orderList();

        // The adapter reads mViewModel.threads on every call, so after the first creation only a
        // change notification is needed.
        if (getListAdapter() == null) {
            setListAdapter(new CommentsIndexListAdapter());
        }
        ((CommentsIndexListAdapter)getListAdapter()).notifyDataSetChanged();
    }

    private void setEmptyListState() {
        // Inflated without a parent, then added to the list's parent and registered as the empty
        // view, so ListView shows it only while the adapter count is 0; an unlocked envelope keeps
        // the layout's default text.
        View emptyStateView = getActivity().getLayoutInflater().inflate(R.layout.comments_index_empty, null);

        // A locked envelope, or one whose lock state is unknown, shows the terminal-state text.
        if (mViewModel.envelopeLocked == null || mViewModel.envelopeLocked) {
            TextView emptyTextView = emptyStateView.findViewById(R.id.comments_empty_text_view);
            emptyTextView.setText(getString(R.string.Commenting_EmptyTerminalState));
            Logger.d(TAG, "Comments locked due to Envelope status, swapping empty text");
        }

        ((ViewGroup) getListView().getParent()).addView(emptyStateView);
        getListView().setEmptyView(emptyStateView);
    }

    /**
     * Handle loading error
     */
    public void getCommentsError() {
        // The empty list, rather than null, makes onViewCreated reuse the result on recreation
        // instead of loading again.
        mLoadingError = true;
        mViewModel.threads = new ArrayList<>();

        // The result may arrive after the fragment has left its activity; the threads are stored
        // anyway, but no view work is done without an activity.
        if (getActivity() != null) {
            setEmptyListState();

            refreshListView();
        }
    }

    /**
     * Handle loading success
     */
    public void getCommentsSuccess(List<CommentsThreadDataModel> threads) {
        // This list object is sorted in place later by orderList.
        mViewModel.threads = threads;

        if (getActivity() != null) {
            setEmptyListState();

            refreshListView();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The fragment-scoped view model survives configuration changes, so threads and
        // envelopeLocked may already be set here.
        mViewModel = new ViewModelProvider(this).get(CommentsIndexViewModel.class);

        // Saved state matters after process death, when the view model starts empty; the lock
        // value is taken only if the view model lacks one.
        if (savedInstanceState != null) {
            mLoadingError = savedInstanceState.getBoolean(PARAM_LOADING_ERROR);
            if (mViewModel.envelopeLocked == null && savedInstanceState.containsKey(PARAM_ENVELOPE_LOCKED)) {
                mViewModel.envelopeLocked = savedInstanceState.getBoolean(PARAM_ENVELOPE_LOCKED);
            }
        }

        // Falls back to the status passed to newInstance when neither the view model nor saved
        // state had a value.
        if (mViewModel.envelopeLocked == null) {
            mViewModel.envelopeLocked = DSCommentingHelper.isEnvelopeLockedForCommentsByStatus(
                    (Envelope.Status) getArguments().getSerializable(PARAM_ENVELOPE_STATUS));
        }

        // The creation params are no longer needed.
        setArguments(null);

        // Colors available for the users' initials
        mPossibleInitialBackgroundColors = DSUiUtils.getInitialBackgroundColors(getContext());
    }

    /**
     * Persists the error flag, and the lock state when known, so that onCreate can restore them
     * after the view model is lost.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putBoolean(PARAM_LOADING_ERROR, mLoadingError);
        if (mViewModel.envelopeLocked != null) {
            outState.putBoolean(PARAM_ENVELOPE_LOCKED, mViewModel.envelopeLocked);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Configure the list
        int horizontalPadding = (int) getResources().getDimension(R.dimen.comment_card_side_padding);
        int topAndBottomPadding = (int) getResources().getDimension(R.dimen.comment_card_top_bottom_padding);
        int dividerHeight = (int) getResources().getDimension(R.dimen.comment_card_between_padding);
        getListView().setPadding(horizontalPadding, topAndBottomPadding, horizontalPadding, topAndBottomPadding);
        // With no divider drawable, the divider height simply becomes blank spacing between the
        // comment cards.
        getListView().setDivider(null);
        getListView().setDividerHeight(dividerHeight);

        getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes the same sorted list the adapter draws, so the clicked row
                // maps to the right thread and tab ids.
                getInterface().expandCommentThread(mViewModel.threads.get(position).getThreadId(),
                        mViewModel.threads.get(position).getTabId());
            }
        });

        // If we have no comment threads on the view model, we will load them.
        if (mViewModel.threads == null) {
            // The host is expected to answer through getCommentsSuccess or getCommentsError, which
            // build the list.
            refresh();
        } else {
            // The view hierarchy is new, so the empty view from an earlier view has to be attached
            // again for a cached empty result.
            if (mViewModel.threads.isEmpty()) {
                setEmptyListState();
            }
            refreshListView();
        }
    }

    /**
     * Holder stored as a card's tag; getView looks up every field but fills only the indicator,
     * initials and body views and the containers.
     */
    static class CommentsThreadListItemView {
        ImageView newIndicator1;
        ImageView profilePhoto1;
        TextView initials1;
        TextView messageBody1;
        ImageView newIndicator2;
        ImageView profilePhoto2;
        TextView initials2;
        View dividerBar;
        TextView messageBody2;
        TextView replyExpansionLabel;
        LinearLayout middleContainer;
        LinearLayout bottomContainer;
    }
}

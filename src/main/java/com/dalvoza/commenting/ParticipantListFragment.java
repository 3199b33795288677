package com.dalvoza.commenting;

import app.envelope.EnvelopeUtils2;
import app.envelope.AppLog;
import android.app.Activity;
import android.graphics.Point;
import android.os.Bundle;
import android.os.ParcelUuid;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dalvoza.bizobj.Envelope;
import com.dalvoza.core.data.user.User;
import com.dalvoza.common.DSActivity;
import com.dalvoza.common.DSApplication;
import com.dalvoza.common.DSFragment;
import com.dalvoza.framework.uicomponent.PopoverView;
import com.dalvoza.ink.R;
import com.dalvoza.ink.SpacingItemDecoration;
import com.dalvoza.ink.signing.DSSigningCommentsEntryFragment;
import com.dalvoza.ink.utils.DSUiUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

/**
 * Lists an envelope's participants either as at-mention suggestions or as the privacy list.
 * bgGetData loads the envelope and uiDraw builds the list and adapter. Touches on rows that cannot
 * be notified arrive through onItemTouched.
 */
public class ParticipantListFragment extends DSFragment<ParticipantListFragment.ItemActionListener>
        implements ParticipantListAdapter.ItemTouchListener {

    public interface ParticipantsListOnItemsFoundListener {
        void showParticipantsList(boolean shouldShow);
    }

    public interface ItemActionListener {
        void onItemClicked(Participant participant);
        void onItemChecked(ParcelUuid participantId, boolean isChecked);
    }

    public static final String TAG = ParticipantListFragment.class.getSimpleName();
    private static final String PARAM_FOR_AT_MENTIONS = ".forAtMentions";
    private static final String PARAM_FOR_PRIVACY_LIST_ONLY_SENDER = ".forPrivacyListOnlySender";
    private static final String PARAM_FOR_PRIVACY_LIST_REMOVE_HEADER = ".forPrivacyListRemoveHeader";

    private static final float RECYCLER_VIEW_PADDING_IN_DP = 11;

    private RecyclerView mParticipantsRv;
    private ParcelUuid mEnvelopeId;
    private boolean mForAtMentions;

    // Keeps track of the selected participants in the privacy list.
    private ArrayList<ParcelUuid> mPreCheckedParticipantIds;

    // Used for building the adapter
    private Envelope mEnvelope;

    private Participant mSenderParticipant;

    private List<Participant> mParticipantsList; // List used for adapter data
    private ParticipantListAdapter mAdapter;
    private Comparator<Participant> mParticipantNameComparator;

    // Privacy list specific flags
    private boolean mPrivacyListIncludeOnlySender;
    private boolean mPrivacyListRemoveHeader;

    public ParticipantListFragment() {
        super(ItemActionListener.class);
    }

    /**
     * This function gets a list of participants and filters list based on query string and returns
     * a list of participants whose names or emails contain that query string
     *
     * @param participants complete list of participants for the envelope
     * @param nameOrEmailQuery query string to filter participants list by
     * @return list of participants filtered by query provided
     */
    private List<Participant>  getFilteredByNameAndEmailList(List<Participant> participants, String nameOrEmailQuery) {
        // The query is lowercased once so name and email matching are both case-insensitive. A
        // null query throws here.
        String newText = nameOrEmailQuery.toLowerCase();

        List<Participant> newList = new ArrayList<>();
        for (Participant participant : participants) {
            // Full names are lowercased without a null check, here and in the comparator, so every
            // participant needs a non-null full name.
            String name = participant.getFullName().toLowerCase();
            String email = participant.getEmail();

            // Search by the participant's email in addition to the name.
            if (name.contains(newText)) {
                newList.add(participant);
            } else if (!TextUtils.isEmpty(email) && email.toLowerCase().contains(newText)) {
                newList.add(participant);
            }
        }

        return newList;
    }

    /**
     * This function must be called when whoever wants to launch ParticipantListFragment, if that
     * need to send data to this fragment they must call this static method.
     *
     * @param envelope the envelope whose participants are listed
     * @param forAtMentions determines if this fragment is for At Mention list
     * @param preCheckedParticipantIds a list of pre-checked participants
     *
     * @return the created instance
     */
    public static ParticipantListFragment newInstance(Envelope envelope, boolean forAtMentions, ArrayList<ParcelUuid> preCheckedParticipantIds) {
        ParticipantListFragment f = new ParticipantListFragment();

        Bundle args = new Bundle();
        // This key must match the one read in onCreate.
        args.putParcelable("com.dalvoza.ink.EXTRA_ENVELOPE_ID", envelope.getParcelableEnvelopeId());
        args.putBoolean(PARAM_FOR_AT_MENTIONS, forAtMentions);
        args.putParcelableArrayList(DSSigningCommentsEntryFragment.PARAM_PRIVACY_LIST, preCheckedParticipantIds);
        f.setArguments(args);

        return f;
    }

    /**
     * This function must be called when whoever wants to launch ParticipantListFragment, if that
     * need to send data to this fragment they must call this static method.
     *
     * @param envelope the envelope whose participants are listed
     * @param forAtMentions determines if this fragment is for At Mention list
     * @param preCheckedParticipantIds a list of pre-checked participants
     * @param isInPrivacyListMode determines if the list should include only the sender
     * @param isRemoveOldPrivacyList if this flag is true, the adapter for the old privacy list
     *          flow is used
     *
     * @return the created instance
     */
    public static ParticipantListFragment newInstance(Envelope envelope,
                                                      boolean forAtMentions,
                                                      ArrayList<ParcelUuid> preCheckedParticipantIds,
                                                      boolean isInPrivacyListMode,
                                                      boolean isRemoveOldPrivacyList) {

        // The base arguments are built first, then the two privacy flags are added to the same
        // bundle. The flags default to false when this overload is not used.
        ParticipantListFragment f = newInstance(envelope, forAtMentions, preCheckedParticipantIds);
        if (f.getArguments() != null) {
            f.getArguments().putBoolean(PARAM_FOR_PRIVACY_LIST_ONLY_SENDER, isInPrivacyListMode);
            f.getArguments().putBoolean(PARAM_FOR_PRIVACY_LIST_REMOVE_HEADER, isRemoveOldPrivacyList);
        }
        return f;
    }

    /**
     * Remove current user from the participants list
     */
    private void removeCurrentUserFromList() {
        // Only participants with a non-null id equal to the current user's id are removed. A null
        // current user throws here.
        User currentUser = DSApplication.getInstance().getCurrentUser();
        Iterator<Participant> iter = mParticipantsList.iterator();
        while (iter.hasNext()) {
            Participant item = iter.next();
            if (item.getId() != null &&
                    item.getId().equals(currentUser.getUserID())) {
                iter.remove();
            }
        }
    }

    /**
     * Loads the envelope in the background if it hasn't been loaded yet
     */
    @Override
    public void bgGetData() {
        // The envelope is loaded once and kept, so later redraws reuse it. It stays null if
        // loading fails, and uiDraw then draws nothing.
        if (mEnvelope == null) {
            mEnvelope = EnvelopeUtils2.loadEnvelope(DSApplication.getInstance().getCurrentUser(), mEnvelopeId);
        }
    }

    /**
     * Filters the participants list by the string that users typed.
     *
     * @param queryString string that should be queried
     * @param onItemsFoundListener listener related to finding particpants in the list
     */
    public void atMentionQueryString(String queryString, ParticipantsListOnItemsFoundListener onItemsFoundListener) {
        // This may run before uiDraw has filled the list. The empty list then matches nothing, so
        // the listener hides the list and mAdapter, which can still be null, is never touched.
        if (mParticipantsList == null) {
            mParticipantsList = new ArrayList<>();
        }
        List<Participant> filteredParticipants = getFilteredByNameAndEmailList(mParticipantsList, queryString);

        // The adapter is only replaced when something matches. With no match, the earlier rows
        // stay in the adapter while the list is hidden.
        if (filteredParticipants.size() == 0) {
            onItemsFoundListener.showParticipantsList(false);
        } else {
            onItemsFoundListener.showParticipantsList(true);
            mAdapter.replaceAll(filteredParticipants);
            mParticipantsRv.scrollToPosition(0);
        }
    }

    /**
     * Returns null unless a sender row was added. That happens only in the privacy-list branch of
     * uiDraw, when the current user is not the sender.
     */
    public ParcelUuid getSenderId() {
        return mSenderParticipant != null && mSenderParticipant.getIdForPrivacy() != null ?
                new ParcelUuid(mSenderParticipant.getIdForPrivacy()) : null;
    }

    /**
     * Reads the arguments and sets up the participant comparator.
     *
     * @param savedInstanceState If the fragment is being re-created from
     * a previous saved state, this is the state.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            mEnvelopeId = getArguments().getParcelable("com.dalvoza.ink.EXTRA_ENVELOPE_ID");
            mForAtMentions = getArguments().getBoolean(PARAM_FOR_AT_MENTIONS, false);
            mPreCheckedParticipantIds =
                    getArguments().getParcelableArrayList(DSSigningCommentsEntryFragment.PARAM_PRIVACY_LIST);

            mPrivacyListIncludeOnlySender = getArguments().getBoolean(PARAM_FOR_PRIVACY_LIST_ONLY_SENDER, false);
            mPrivacyListRemoveHeader = getArguments().getBoolean(PARAM_FOR_PRIVACY_LIST_REMOVE_HEADER, false);
        }

        // Orders by routing order ascending, then by lowercased name. For example, (1, "Zed")
        // comes before (2, "Amy"), and within routing order 1 "amy" comes before "Bob".
        mParticipantNameComparator = new Comparator<Participant>() {
            @Override
            public int compare(Participant participant1, Participant participant2) {
                org.apache.commons.lang3.builder.CompareToBuilder builder =
                        new org.apache.commons.lang3.builder.CompareToBuilder();

                // First, sort by routing order.
                builder.append(participant1.getRoutingOrder(), participant2.getRoutingOrder());

                // Secondary, sort by name, ignoring case.
                builder.append(participant1.getFullName().toLowerCase(), participant2.getFullName().toLowerCase(), null);

                return builder.toComparison();
            }
        };
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View participantListView =
                LayoutInflater.from(getContext()).inflate(R.layout.fragment_participant_list, container, false);
        mParticipantsRv = participantListView.findViewById(R.id.participant_list_rv);
        mParticipantsRv.setLayoutManager(new LinearLayoutManager(getContext()));
        // The item spacing is given in dp and converted to pixels for the screen density. The int
        // cast drops any fraction.
        mParticipantsRv.addItemDecoration(new SpacingItemDecoration((int) DSUiUtils.convertDpToPixels(requireActivity(),
                RECYCLER_VIEW_PADDING_IN_DP)));
        return participantListView;
    }

    @Override
    public void onItemTouched(Point errorLocation) {
        final Activity activity = getActivity();

        // A touch can arrive after the activity is gone or finishing. The tooltip is skipped then,
        // instead of being inflated against a dead activity.
        if (activity == null || activity.isFinishing()) {
            return;
        }

        View cannotNotifyTooltip = LayoutInflater.from(activity)
                .inflate(R.layout.signing_comments_cannot_notify_tooltip, null, false);

        PopoverView popoverView = new PopoverView(activity, cannotNotifyTooltip, PopoverView.PopoverStyle.DARK,
                getResources().getDimensionPixelSize(R.dimen.signing_comments_cannot_notify_tooltip_width),
                getResources().getDimensionPixelSize(R.dimen.signing_comments_cannot_notify_tooltip_height), 0, 0);
        ((DSActivity) activity).showPopoverViewWithOverlay(popoverView, errorLocation);
    }

    public void resetPreCheckedParticipants() {
        if (mAdapter != null) {
            mAdapter.resetPreCheckedParticipantIds();
        }
    }

    /**
     * Set the sender for the list to be checked or unchecked
     * @param checked True if we should set sender should be set to checked
     */
    public void setSenderCheckedState(boolean checked) {
        // The sender row can only be toggled when it exists, which means a privacy id is
        // available.
        if (mAdapter != null && getSenderId() != null) {
            mAdapter.setSenderCheckedState(mSenderParticipant, checked);
        }
    }


    /**
     * This function is called by {@link DSFragment} if and only if the background work has
     * finished to fetch all data that this class needs in order to be built.
     *
     * When this function is invoked the object will be draw into the UI
     */
    @Override
    public void uiDraw() {
        // If the envelope is null, the method returns without creating mAdapter. That is why the
        // public methods that use the adapter check it for null.
        Envelope envelope = mEnvelope;

        // If the envelope couldn't be loaded, the fragment must not be drawn, so just return
        if (envelope == null) {
            AppLog.logError(TAG, "uiDraw: db envelope is null");
            return;
        }

        // There are three sources: the sender alone, all participants for at-mentions, or the
        // sorted privacy list with the sender prepended.
        if (mForAtMentions) {
            if (mPrivacyListIncludeOnlySender) {
                // Add only the sender
                mParticipantsList = Collections.singletonList(DSCommentingHelper.createSenderParticipant(envelope));
            } else {
                // Load the list of participants in the envelope for at mentions
                mParticipantsList = DSCommentingHelper.getParticipantList(envelope, true);
            }
        } else {
            // Load the list of participants to show in the privacy list view and sort
            mParticipantsList = DSCommentingHelper.getParticipantList(envelope, false);

            // Sorting happens before the sender is inserted, so the sender stays at index 0
            // whatever its routing order.
            Collections.sort(mParticipantsList, mParticipantNameComparator);

            // Add sender if user is not sender
            if (!mEnvelope.isUserIsSender(DSApplication.getInstance().getCurrentUser())) {
                mSenderParticipant = DSCommentingHelper.createSenderParticipant(mEnvelope);
                mParticipantsList.add(0, mSenderParticipant);
            }
        }

        // Current user shouldn't be in the list in both cases, so remove them
        removeCurrentUserFromList();

        ParticipantListAdapterBuilder participantListAdapterBuilder = new ParticipantListAdapterBuilder()
                .setComparator(mParticipantNameComparator)
                .setEnvelope(mEnvelope)
                .setTouchListener(this)
                .setForAtMentions(mForAtMentions)
                .setParticipantsList(mParticipantsList)
                .setItemActionListener(getInterface())
                .setPreCheckedParticipantIds(mPreCheckedParticipantIds);

        // Only the at-mention adapter gets the name comparator. The privacy list is passed without
        // one, so it keeps the order built above, with the sender first and the rest sorted.
        if (!mForAtMentions) { // Null comparator for not at mention adapter
            participantListAdapterBuilder.setComparator(null);
        }

        // The default adapter is always built first. It is replaced by the old-flow adapter from
        // the same builder settings, so only one adapter is attached.
        mAdapter = participantListAdapterBuilder.createParticipantListAdapter();

        // Use the adapter for the old privacy list flow, without the header.
        if (mPrivacyListRemoveHeader) {
            mAdapter = participantListAdapterBuilder.createParticipantListAdapterForOldFlow();
        }

        mParticipantsRv.setAdapter(mAdapter);
    }
}

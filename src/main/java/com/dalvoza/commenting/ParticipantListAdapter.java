/*
 * Feeds a RecyclerView with rows built from a ParticipantSortedList of Participant objects, in one
 * of two modes fixed at construction. In at-mention mode a header row comes first, and when
 * notifiable and non-notifiable participants are mixed a second header goes before sorted-list
 * index getHigherRoStart(); rows are clicked as a whole and shaded by routing order. Otherwise
 * every row is a participant with a checkbox whose state lives in a map keyed by privacy id,
 * seeded by setPreCheckedParticipantIds and updated by user toggles. The view holders are inner
 * classes that read the adapter's mode, maps and listeners directly.
 */
package com.dalvoza.commenting;

import app.envelope.StringUtils;
import android.annotation.SuppressLint;
import android.graphics.Point;
import android.os.ParcelUuid;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SortedList;

import com.dalvoza.bizobj.Envelope;
import com.dalvoza.common.DSApplication;
import com.dalvoza.ink.R;
import com.dalvoza.ink.utils.DSUiUtils;

import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;

/**
 * Adapter positions and sorted-list indices differ by the number of header rows in front of an
 * item (0, 1 or 2), so getItemCount, getItemViewType and onBindViewHolder must all agree on the
 * same header layout.
 */
class ParticipantListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private ParticipantSortedList mSortedList;

    /**
     * View type ids; SELECT and CANNOT_NOTIFY both use HeaderViewHolder and differ only in what
     * its bind shows.
     */
    private static final int ITEM_TYPE_SELECT = 1;
    private static final int ITEM_TYPE_PARTICIPANT = 2;
    private static final int ITEM_TYPE_CANNOT_NOTIFY = 3;

    /**
     * Color chosen for each participant id, kept for the adapter's lifetime so a participant keeps
     * its initials color as rows are recycled and rebound; HashMap permits a null key, so all
     * participants without an id share one entry.
     */
    private HashMap<UUID, Integer> mAssignedInitialBackgroundColors;
    private List<Integer> mPossibleInitialBackgroundColors;
    /**
     * Handed to each ParticipantListViewHolder when it is created, so it must be set before the
     * RecyclerView creates its first item row; holders created earlier keep the old value.
     */
    private ParticipantListFragment.ItemActionListener mItemActionListener;
    /**
     * Set only by hideHeaderTv and never cleared; makes every header row collapse when bound.
     */
    private boolean mHideHeaderTv;

    // Comparator used to order the elements inside the list
    private Comparator<Participant> mComparator;
    private Envelope mEnvelope;

    /**
     * Fixed at construction; decides the header rows, whether rows are clicked or checked, and how
     * bind treats each participant.
     */
    private boolean mForAtMentions;
    /**
     * While true, binding copies the pre-checked state into each checkbox. Once false, binding
     * restores a non-sender checkbox from the state recorded for its participant.
     */
    private boolean mFirstTimeCheckBoxSetup;

    /**
     * Checkbox state per privacy id (getIdForPrivacy). Holds both the seeded pre-checked ids and
     * every later user toggle, including false values; an absent key binds as unchecked.
     */
    private Map<ParcelUuid, Boolean> mPreCheckedParticipantMap = new LinkedHashMap<>();

    private ItemTouchListener mTouchListener;

    //-------------------------------------------------------------------------------------------
    // Public methods
    //-------------------------------------------------------------------------------------------

    /**
     * Interface to implement in order to get touch events on the header if needed
     */
    public interface ItemTouchListener {
        /**
         * Receives the raw screen coordinates of a press on a header's icon.
         */
        void onItemTouched(Point touchPoint);
    }

    /**
     * The palette is read once here; it must not be empty, because a new color index is taken
     * modulo its size. The envelope goes to ParticipantSortedList as well as being kept for
     * binding.
     */
    ParticipantListAdapter(Comparator<Participant> comparator, Envelope envelope, ItemTouchListener listener, boolean forAtMentions) {
        mComparator = comparator;
        mEnvelope = envelope;
        mTouchListener = listener;
        mForAtMentions = forAtMentions;

        mPossibleInitialBackgroundColors = DSUiUtils.getInitialsBackgroundColors(DSApplication.getInstance());
        mAssignedInitialBackgroundColors = new HashMap<>();

        // Every callback triggers a full refresh instead of a ranged notification, because the
        // sorted list's positions do not count the header rows and so would not match adapter
        // positions in at-mention mode.
        mSortedList = new ParticipantSortedList(Participant.class, new SortedList.Callback<Participant>() {
            @Override
            public void onInserted(int position, int count) {
                notifyDataSetChanged();
            }

            @Override
            public void onRemoved(int position, int count) {
                notifyDataSetChanged();
            }

            @Override
            public void onMoved(int fromPosition, int toPosition) {
                notifyDataSetChanged();
            }

            @Override
            public void onChanged(int position, int count) {
                notifyDataSetChanged();
            }

            @Override
            public boolean areContentsTheSame(Participant oldItem, Participant newItem) {
                return oldItem.equals(newItem);
            }

            // Two entries are the same item when their getId values match (two nulls also match);
            // their contents are equal only when Participant.equals also matches the recipient id.
            @Override
            public boolean areItemsTheSame(Participant item1, Participant item2) {
                return Objects.equals(item1.getId(), item2.getId());
            }

            @Override
            public int compare(Participant o1, Participant o2) {
                // With no comparator every pair compares as equal.
                return mComparator == null ? 0 :  mComparator.compare(o1, o2);
            }
        }, envelope);
    }

    public void add(Participant model) {
        mSortedList.add(model);
    }

    public void addAll(List<Participant> models) {
        mSortedList.addAll(models);
    }

    @Override
    public int getItemCount() {

        // Example: five participants with getHigherRoStart() returning 3 and a mix of both kinds
        // give 5 + 2 = 7 rows: select header, three participants, cannot-notify header, two
        // participants.
        int itemCount;

        // No header if not for at-mentions (then just return the size of the list)
        if (mForAtMentions) {

            // both headers are only needed when notifyable and non-notifyable participants are mixed
            if (mSortedList.getHigherRoStart() > -1 && !mSortedList.areAllNotifyable() && !mSortedList.areAllNonNotifyable()) {

                // Add two ( + 2) for the two section headers
                itemCount = mSortedList.size() + 2;

            } else {

                // Add one ( + 1) for the single header
                itemCount = mSortedList.size() + 1;
            }

        } else {

            // Without at-mentions there are no header rows, so positions map one to one onto the
            // sorted list.
            itemCount = mSortedList.size();
        }

        return itemCount;
    }

    @Override
    public int getItemViewType(int position) {

        int itemViewType;

        if (mForAtMentions) {

            // if all participants are non-notifyable then there's no need to display the "select section" header
            if (mSortedList.areAllNonNotifyable()) {

                // header that is shown at the top of the recycler view so we need to include it in the if statements
                if (position == 0) {

                    itemViewType = ITEM_TYPE_CANNOT_NOTIFY;

                } else {

                    itemViewType = ITEM_TYPE_PARTICIPANT;
                }

                // if all participants are notifyable then there's no need to display the "can not notify" header
            } else if (mSortedList.areAllNotifyable()) {

                // header that is shown at the top of the recycler view so we need to include it in the if statements
                if (position == 0) {

                    itemViewType = ITEM_TYPE_SELECT;

                } else {

                    itemViewType = ITEM_TYPE_PARTICIPANT;
                }
            } else {

                // selectable participant list header
                if (position == 0) {

                    itemViewType = ITEM_TYPE_SELECT;

                    // header and participant item
                } else {

                    // The second header comes right after the participants before list index
                    // getHigherRoStart(); with getHigherRoStart() = 3 it is row 4, following the
                    // select header at row 0 and participants at rows 1 to 3.
                    if (position == (1 + mSortedList.getHigherRoStart())) {

                        // non selectable participant list header
                        itemViewType = ITEM_TYPE_CANNOT_NOTIFY;

                    } else {

                        itemViewType = ITEM_TYPE_PARTICIPANT;
                    }
                }
            }

        } else {

            itemViewType = ITEM_TYPE_PARTICIPANT;
        }

        return itemViewType;
    }

    /**
     * Takes effect only when a header row is next bound; no refresh is triggered here.
     */
    public void hideHeaderTv() {
        mHideHeaderTv = true;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // Dispatches on the holder's view type, which RecyclerView got from getItemViewType,
        // rather than recomputing it from the position.
        switch (holder.getItemViewType()) {
            case ITEM_TYPE_SELECT:
                ((HeaderViewHolder) holder).bind(false);
                break;

            // mForAtMentions is passed to bind as bindToCanNotNotify, so at-mention rows are
            // shaded by routing order and the checkbox branch runs only outside that mode.
            case ITEM_TYPE_PARTICIPANT:

                // if mForAtMentions is false there's no header
                if (mForAtMentions) {

                    // Converts the adapter position back to a sorted-list index. Continuing the
                    // example with getHigherRoStart() = 3: row 5 lies past the second header and
                    // maps to index 3, while row 3 maps to index 2 by subtracting only the select
                    // header.
                    if (position > mSortedList.getHigherRoStart() &&
                            !mSortedList.areAllNotifyable() &&
                            !mSortedList.areAllNonNotifyable()) {

                        // skip both headers to access the correct item in the participants list
                        position = position - 2;

                    } else {

                        // when there are no "can not notify" headers or there are no "can not notify" participants,
                        // then the position just needs to account for the top header
                        position = position - 1;
                    }
                }

                ((ParticipantListViewHolder) holder).bind(mSortedList.get(position), mEnvelope, mForAtMentions);
                break;

            case ITEM_TYPE_CANNOT_NOTIFY:
                ((HeaderViewHolder) holder).bind(true);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;

        // Both header types share one layout and holder; HeaderViewHolder.bind sets the text and
        // icon per type.
        switch (viewType) {
            case ITEM_TYPE_PARTICIPANT:
                viewHolder = new ParticipantListViewHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.participant_list_item, parent, false), mItemActionListener);
                break;
            default:
                viewHolder = new HeaderViewHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.participant_list_header_view, parent, false), mTouchListener);
        }

        return viewHolder;
    }

    /**
     * Goes through the sorted list's callback, which refreshes the whole view.
     */
    public void remove(Participant participant) {
        mSortedList.remove(participant);
    }

    /**
     * Walks from the end so removing an entry does not shift indices still to be visited;
     * membership uses Participant.equals, which compares id and recipient id. The batch bracket
     * lets the sorted list collect the removals and additions before reporting them to the
     * callback.
     */
    public void replaceAll(List<Participant> participants) {
        mSortedList.beginBatchedUpdates();
        for (int i = mSortedList.size() - 1; i >= 0; i--) {
            final Participant participant = mSortedList.get(i);
            if (!participants.contains(participant)) {
                mSortedList.remove(participant);
            }
        }
        mSortedList.addAll(participants);
        mSortedList.endBatchedUpdates();
    }

    /**
     * Every non-sender checkbox binds as unchecked afterwards, since an empty map gives null for
     * every lookup.
     */
    public void resetPreCheckedParticipantIds() {
        mFirstTimeCheckBoxSetup = true;
        mPreCheckedParticipantMap.clear();
        notifyDataSetChanged();
    }

    public void setOnItemActionClickListener(ParticipantListFragment.ItemActionListener itemActionListener) {
        mItemActionListener = itemActionListener;
    }

    /**
     * Adds to any ids already in the map rather than replacing them and triggers no refresh, so
     * rows already bound keep their state until rebound; a null list only sets
     * mFirstTimeCheckBoxSetup.
     */
    public void setPreCheckedParticipantIds(List<ParcelUuid> participantIds) {
        mFirstTimeCheckBoxSetup = true;
        if (participantIds != null) {
            for (final ParcelUuid participantId : participantIds) {
                mPreCheckedParticipantMap.put(participantId, true);
            }
        }
    }

    /**
     * Checking stores the sender's getId as the key, which matches the tag bind sets only when
     * getId and getIdForPrivacy agree, as they do for a SENDER-type Participant. Unchecking clears
     * the whole map, dropping every recorded checkbox state, and refreshes all rows.
     */
    public void setSenderCheckedState(Participant sender, boolean isChecked) {
        if (sender == null || sender.getId() == null) {
            return;
        }

        mFirstTimeCheckBoxSetup = false;
        if (isChecked) {
            mPreCheckedParticipantMap.put(new ParcelUuid(sender.getId()), true);
            final int index = mSortedList.indexOf(sender);
            if (index != SortedList.INVALID_POSITION) {
                notifyItemChanged(index);
            }
        } else {
            mPreCheckedParticipantMap.clear();
            notifyDataSetChanged();
        }
    }

    //-------------------------------------------------------------------------------------------
    // View holders
    //-------------------------------------------------------------------------------------------

    /**
     * Represents a participant list item view holder.
     */
    public class ParticipantListViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private TextView mInitialsTv;
        private TextView mNameTv;
        private TextView mEmailTv;
        /**
         * Looked up only outside at-mention mode; in at-mention mode it stays null and bind never
         * reaches the checkbox branch.
         */
        private CheckBox mSelectedCheckBox;

        private Participant mParticipant;
        private ParticipantListFragment.ItemActionListener mItemActionListener;

        /**
         * In at-mention mode the whole row is the click target and reports to onItemClicked;
         * otherwise input goes through the checkbox and only onItemChecked is used.
         */
        private ParticipantListViewHolder(View itemViewLayout, ParticipantListFragment.ItemActionListener listener) {

            super(itemViewLayout);

            if (mForAtMentions) {

                itemViewLayout.setOnClickListener(this);

            } else {

                mSelectedCheckBox = itemViewLayout.findViewById(R.id.participant_selected_checkbox);
            }

            mItemActionListener = listener;

            mInitialsTv = itemViewLayout.findViewById(R.id.privacy_user_initials);
            mNameTv = itemViewLayout.findViewById(R.id.participant_name_tv);
            mEmailTv = itemViewLayout.findViewById(R.id.participant_email_tv);
        }

        //-------------------------------------------------------------------------------------------
        // Private methods
        //-------------------------------------------------------------------------------------------

        private void assignBackgroundColorToInitialsTv(TextView initialsTv, boolean isDisabled) {

            Integer initialBackgroundColor;
            UUID id = mParticipant.getId();

            // A new id takes the palette entry at (ids already assigned) mod (palette size): with
            // a palette of 4 and 5 ids already assigned, the next new id gets entry 1, so colors
            // repeat once the palette is used up.
            if (mAssignedInitialBackgroundColors.containsKey(id)) {

                // then simply make it the color that is assigned to the mParticipant
                initialBackgroundColor = mAssignedInitialBackgroundColors.get(id);

            } else {

                // find a color for the mParticipant
                initialBackgroundColor = mPossibleInitialBackgroundColors.get(mAssignedInitialBackgroundColors.size() % mPossibleInitialBackgroundColors.size());
                mAssignedInitialBackgroundColors.put(id, initialBackgroundColor);
            }

            // A null palette entry leaves the initials background untouched.
            if (initialBackgroundColor != null) {

                DSUiUtils.applyInitialsBackground(initialsTv, initialBackgroundColor,
                        StringUtils.getInitials(mParticipant.getFullName()), mParticipant.getFullName(), isDisabled);
            }
        }

        /**
         * Texts are set for every row first; the name gets the sender suffix whenever the envelope
         * reports this participant's id as the sender.
         */
        private void bind(Participant participant, Envelope envelope, boolean bindToCanNotNotify) {
            mParticipant = participant;
            mInitialsTv.setText(StringUtils.getInitials(mParticipant.getFullName()));
            if (mEnvelope.isUserIsSender(mParticipant.getId(), null, true)) {
                mNameTv.setText(mNameTv.getContext().getString(R.string.Commenting_SenderNameWithParentheses, participant.getFullName()));
            } else {
                mNameTv.setText(participant.getFullName());
            }
            mEmailTv.setText(participant.getEmail());

            if (bindToCanNotNotify) {

                // In at-mention mode only the shading changes: a row is greyed while the
                // participant's routing order is above the envelope's current one and restored
                // otherwise, which also resets a recycled row.
                if (mParticipant.isRoutingOrderHigher(envelope)) {

                    disableView();

                } else {

                    enableView();
                }

            } else if (mParticipant.getId() != null) {

                // Store the privacy id for comparison against the pre-checked ids
                final ParcelUuid parcelId = new ParcelUuid(mParticipant.getIdForPrivacy());
                // The tag travels with the checkbox so the change listener reports the participant
                // bound to this row now.
                mSelectedCheckBox.setTag(parcelId);
                Boolean isChecked = null;
                // With no recorded state the lookup is skipped and isChecked stays null, which
                // binds as unchecked.
                if (!mPreCheckedParticipantMap.isEmpty()) {
                    isChecked = mPreCheckedParticipantMap.get(parcelId);
                }

                // Prevent senders from removing themselves and disable the view so it does not show a clickable hint to the user
                if (mEnvelope.isUserIsSender(mParticipant.getId(), null, true)) {
                    // The old listener is detached before setChecked so this programmatic change
                    // is not stored in the map or reported to onItemChecked under the new tag.
                    mSelectedCheckBox.setOnCheckedChangeListener(null);
                    if (isChecked != null) {
                        mSelectedCheckBox.setChecked(isChecked);
                    } else {
                        mSelectedCheckBox.setChecked(false);
                    }
                    // The sender's row shows whatever state was recorded for its id but cannot be
                    // toggled.
                    mSelectedCheckBox.setEnabled(false);
                    disableView();
                    itemView.setEnabled(false);
                } else {

                    // Only set initial check-box value on the first pass
                    if (mFirstTimeCheckBoxSetup) {
                        mSelectedCheckBox.setOnCheckedChangeListener(null);
                        if (isChecked != null) {
                            mSelectedCheckBox.setChecked(isChecked);
                        } else {
                            mSelectedCheckBox.setChecked(false);
                        }
                    } else {
                        // Recycled rows take the state recorded for this participant.
                        mSelectedCheckBox.setOnCheckedChangeListener(null);
                        mSelectedCheckBox.setChecked(Boolean.TRUE.equals(isChecked));
                    }
                    // Attached only after the state is set, so only user toggles reach it. Each
                    // toggle is stored in the map, ends the first-time setup, and is reported to
                    // mItemActionListener, which must not be null here.
                    mSelectedCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                            if (compoundButton.getTag() instanceof ParcelUuid) {
                                mFirstTimeCheckBoxSetup = false;
                                mPreCheckedParticipantMap.put((ParcelUuid) compoundButton.getTag(), isChecked);
                                mItemActionListener.onItemChecked((ParcelUuid) compoundButton.getTag(), isChecked);
                            }
                        }
                    });
                    // Re-enabling both the shading and the checkbox is needed because a recycled
                    // row may last have shown a disabled sender row.
                    enableView();
                    mSelectedCheckBox.setEnabled(true);
                }
                mSelectedCheckBox.setVisibility(View.VISIBLE);
            }
        }

        /**
         * Greys the name and email and marks the initials background disabled; the initials color
         * still comes from the shared per-id cache.
         */
        private void disableView() {
            assignBackgroundColorToInitialsTv(mInitialsTv, true);
            mNameTv.setTextColor(ContextCompat.getColor(mNameTv.getContext(), R.color.ds_dark_grey));
            mEmailTv.setTextColor(ContextCompat.getColor(mEmailTv.getContext(), R.color.ds_dark_grey));
        }

        private void enableView() {
            assignBackgroundColorToInitialsTv(mInitialsTv, false);
            mNameTv.setTextColor(ContextCompat.getColor(mNameTv.getContext(), R.color.ds_almost_black_grey));
            mEmailTv.setTextColor(ContextCompat.getColor(mEmailTv.getContext(), R.color.ds_materialdesign_trasparent_black));
        }

        //-------------------------------------------------------------------------------------------
        // Click listeners
        //-------------------------------------------------------------------------------------------

        @Override
        public void onClick(View view) {
            // mParticipant is whatever bind set last, so this reports the participant currently
            // shown in the row.
            mItemActionListener.onItemClicked(mParticipant);
        }
    }

    public class HeaderViewHolder extends RecyclerView.ViewHolder {

        private TextView mHeaderTv;
        private ImageView mImageView;
        private View mLayout;
        private ItemTouchListener mListener;

        /**
         * Only ACTION_DOWN on the icon is consumed and reported, with the float raw screen
         * coordinates rounded into a Point; the touch listener is called without a null check, so
         * it must be set whenever headers are shown.
         */
        @SuppressLint("ClickableViewAccessibility")
        HeaderViewHolder(View itemView, ItemTouchListener touchListener) {
            super(itemView);
            mLayout = itemView;
            mHeaderTv = itemView.findViewById(R.id.participant_list_header_tv);
            mImageView = itemView.findViewById(R.id.header_icon);
            mListener = touchListener;
            mImageView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        mListener.onItemTouched(new Point(Math.round(event.getRawX()), Math.round(event.getRawY())));
                        return true;
                    }
                    return false;
                }
            });
        }

        /**
         * Hiding sets the row GONE and also zeroes its padding and layout size so the header
         * leaves no gap; nothing undoes this later. Otherwise the cannot-notify header shows the
         * icon and the select header hides it, which matters because one holder type serves both
         * headers and may be recycled between them.
         */
        private void bind(boolean isCannotNotifySection) {
            if (mHideHeaderTv) {
                mHeaderTv.setVisibility(View.GONE);
                mImageView.setVisibility(View.GONE);
                mLayout.setVisibility(View.GONE);
                mLayout.setPadding(0, 0, 0, 0);
                if (mLayout.getLayoutParams() != null) {
                    mLayout.getLayoutParams().width = 0;
                    mLayout.getLayoutParams().height = 0;
                }
            } else {
                if (isCannotNotifySection) {
                    mHeaderTv.setText(mHeaderTv.getContext().getString(R.string.Commenting_CannotBeNotifiedHeader));
                    mImageView.setVisibility(View.VISIBLE);
                } else {
                    mHeaderTv.setText(mHeaderTv.getContext().getString(R.string.Commenting_SelectWhoToNotify_Header));
                    mImageView.setVisibility(View.GONE);
                }
            }
        }
    }
}

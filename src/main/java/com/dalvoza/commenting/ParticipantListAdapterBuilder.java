/*
 * Collects settings for a ParticipantListAdapter and applies them in a fixed order when an adapter
 * is created: construction with comparator, envelope, touch listener and mode, then the
 * participant list, the pre-checked ids and the item action listener. Setters return the builder
 * for chaining; anything left unset stays null or false and is passed through as such. The
 * old-flow variant builds the same adapter and then collapses its header rows.
 */
package com.dalvoza.commenting;

import android.os.ParcelUuid;

import com.dalvoza.bizobj.Envelope;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class ParticipantListAdapterBuilder {
    private Comparator<Participant> mComparator;
    private Envelope mEnvelope;
    private boolean mForAtMentions;
    private ParticipantListFragment.ItemActionListener mItemActionListener;
    private ParticipantListAdapter.ItemTouchListener mTouchListener;
    private List<Participant> mParticipantsList;
    private ArrayList<ParcelUuid> mPreCheckedParticipantIds;

    public ParticipantListAdapter createParticipantListAdapter() {

        // Each call builds a new adapter from the builder's current fields.
        ParticipantListAdapter participantListAdapter = new ParticipantListAdapter(mComparator, mEnvelope, mTouchListener, mForAtMentions);

        // If setParticipantsList was not called, the adapter starts empty.
        if (mParticipantsList != null && !mParticipantsList.isEmpty()) {

            participantListAdapter.addAll(mParticipantsList);

        }

        // Both are applied before the adapter is returned, so the first binding sees the seeded
        // checkbox state and every item holder is created with the listener.
        participantListAdapter.setPreCheckedParticipantIds(mPreCheckedParticipantIds);
        participantListAdapter.setOnItemActionClickListener(mItemActionListener);

        return participantListAdapter;
    }

    public ParticipantListAdapter createParticipantListAdapterForOldFlow() {

        ParticipantListAdapter participantListAdapter = createParticipantListAdapter();

        // Applied before the adapter is returned, so headers collapse from their first bind.
        participantListAdapter.hideHeaderTv();

        return participantListAdapter;
    }

    public ParticipantListAdapterBuilder setComparator(Comparator<Participant> comparator) {
        mComparator = comparator;
        return this;
    }

    public ParticipantListAdapterBuilder setEnvelope(Envelope envelope) {
        mEnvelope = envelope;
        return this;
    }

    public ParticipantListAdapterBuilder setForAtMentions(boolean forAtMentions) {
        mForAtMentions = forAtMentions;
        return this;
    }

    public ParticipantListAdapterBuilder setItemActionListener(ParticipantListFragment.ItemActionListener listener) {
        mItemActionListener = listener;
        return this;
    }

    public ParticipantListAdapterBuilder setParticipantsList(List<Participant> participantsList) {
        mParticipantsList = participantsList;
        return this;
    }

    public ParticipantListAdapterBuilder setPreCheckedParticipantIds(ArrayList<ParcelUuid> preCheckedParticipantIds) {
        mPreCheckedParticipantIds = preCheckedParticipantIds;
        return this;
    }

    public ParticipantListAdapterBuilder setTouchListener(ParticipantListAdapter.ItemTouchListener listener) {
        mTouchListener = listener;
        return this;
    }
}

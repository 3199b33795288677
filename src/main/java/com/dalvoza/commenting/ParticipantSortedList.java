package com.dalvoza.commenting;

import androidx.recyclerview.widget.SortedList;

import com.dalvoza.bizobj.Envelope;

import java.util.Collection;

/**
 * A SortedList that recomputes, after every add, addAll and remove, where the higher-routing-order
 * participants start and whether all rows are notifiable or none are.
 */
public class ParticipantSortedList extends SortedList<Participant> {
    private Envelope mEnvelope;
    private int mHigherRoStartPoint = -1;
    private boolean mAreAllNotifyable;
    private boolean mAreAllNonNotifyable;

    ParticipantSortedList(Class<Participant> cls, SortedList.Callback<Participant> callback, Envelope envelope) {
        super(cls, callback);
        mEnvelope = envelope;
    }

    /**
     * This assumes the list is sorted by routing order. The first index that reports a higher
     * routing order then marks the start of that tail. The first and last entries also hold the
     * lowest and highest routing orders. The start point stays -1 until such an index is found.
     */
    private void calculateHigherRoStartPoint() {
        mHigherRoStartPoint = -1;
        mAreAllNotifyable = false;
        mAreAllNonNotifyable = false;
        for (int i = 0; i < size(); i++) {
            if (get(i).isRoutingOrderHigher(mEnvelope)) {
                mHigherRoStartPoint = i;
                break;
            }
        }

        if (size() > 0) {
            // Get routing orders of first and last elements
            int firstRoutingOrder = get(0).getRoutingOrder();
            int lastRoutingOrder = get(size() - 1).getRoutingOrder();

            // Example with a current routing order of 2: orders [3, 4] are all non-notifiable, [1,
            // 2] are all notifiable, and [1, 3] are mixed, so both flags are false.
            if (firstRoutingOrder > mEnvelope.getCurrentRoutingOrder(false)) {
                // If the first routing order is greater than the current routing order
                // of the envelope, then the list is all non-notifyable
                mAreAllNonNotifyable = true;
                mAreAllNotifyable = false;
            } else if (lastRoutingOrder <= mEnvelope.getCurrentRoutingOrder(false)) {
                // If the last routing order is less than or equal to the current routing order
                // of the envelope, then the list is all notifyable
                mAreAllNotifyable = true;
                mAreAllNonNotifyable = false;
            } else {
                mAreAllNonNotifyable = false;
                mAreAllNotifyable = false;
            }
        }
    }

    @Override
    public void addAll(Collection<Participant> items) {
        super.addAll(items);

        calculateHigherRoStartPoint();
    }

    boolean areAllNonNotifyable() {
        return mAreAllNonNotifyable;
    }

    boolean areAllNotifyable() {
        return mAreAllNotifyable;
    }

    int getHigherRoStart() {
        return mHigherRoStartPoint;
    }

    @Override
    public int add(Participant item) {
        int result = super.add(item);
        calculateHigherRoStartPoint();
        return result;
    }

    @Override
    public boolean remove(Participant item) {
        boolean result = super.remove(item);
        calculateHigherRoStartPoint();
        return result;
    }
}

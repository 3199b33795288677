/*
 * Shows comment threads newest first in a ListView built in code, backed by one shared thread list
 * that both the adapter and click handling index. When nothing was restored, the view tells the
 * host it is ready; the host answers with setCommentHistory or showHistoryError, and live messages
 * later arrive through addNewComment. A loaded list is kept across recreation in the saved state;
 * a failed or pending load is not, so it is asked for again.
 */
package com.dalvoza.ink;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.dalvoza.commenting.DSCommentingMessageModel;
import com.dalvoza.commenting.datamodels.CommentsMessageDataModel;
import com.dalvoza.commenting.datamodels.CommentsThreadDataModel;
import com.dalvoza.common.DSFragment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

/**
 * The notification centre's list of comment threads, newest first. The host authorizes
 * commenting and fetches the history once the fragment is ready, then hands it in through
 * setCommentHistory; comments that arrive live come in through addNewComment. A tap on a thread
 * opens its envelope in signing.
 */
public class NotificationListFragment extends DSFragment<NotificationListFragment.NotificationFragmentListener> {

    public static final String TAG = NotificationListFragment.class.getSimpleName();

    private static final String STATE_THREADS = TAG + ".threads";

    /**
     * The adapter wraps this same list object, so every change must be followed by
     * notifyDataSetChanged.
     */
    private final ArrayList<CommentsThreadDataModel> threads = new ArrayList<>();
    private ArrayAdapter<CommentsThreadDataModel> adapter;
    private TextView emptyView;
    /**
     * True only after a successful load or a restore; controls saving, the empty text and whether
     * the host is asked to load.
     */
    private boolean historyLoaded;

    public NotificationListFragment() {
        super(NotificationFragmentListener.class);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            ArrayList<CommentsThreadDataModel> saved = savedInstanceState.getParcelableArrayList(STATE_THREADS);
            if (saved != null) {
                threads.addAll(saved);
                historyLoaded = true;
            }
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout root = new FrameLayout(inflater.getContext());
        ListView listView = new ListView(inflater.getContext());
        emptyView = new TextView(inflater.getContext());
        int padding = getResources().getDimensionPixelSize(R.dimen.normal16);
        emptyView.setPadding(padding, padding, padding, padding);
        root.addView(listView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        root.addView(emptyView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        // Rows use the two-line system layout: envelope name on top, last sender and body below.
        adapter = new ArrayAdapter<CommentsThreadDataModel>(inflater.getContext(), android.R.layout.simple_list_item_2, android.R.id.text1, threads) {
            @NonNull
            @Override
            public View getView(int position, View convertView, @NonNull ViewGroup parent) {
                View row = super.getView(position, convertView, parent);
                CommentsThreadDataModel thread = getItem(position);
                ((TextView) row.findViewById(android.R.id.text1)).setText(thread.getEnvelopeName());
                // getLastMessage is only called on a non-empty thread; an empty one shows a blank
                // second line.
                CommentsMessageDataModel last = thread.getMessages().isEmpty() ? null : thread.getLastMessage();
                ((TextView) row.findViewById(android.R.id.text2)).setText(last == null ? ""
                        : last.getSentByUsername() + ": " + last.getMessageBody());
                return row;
            }
        };
        listView.setAdapter(adapter);
        listView.setEmptyView(emptyView);
        // The position indexes threads directly, which matches the rows because the adapter holds
        // the same list.
        listView.setOnItemClickListener((parent, view, position, id) ->
                getInterface().loadEnvelopeForSigning(threads.get(position).getEnvelopeId(), null));
        // Blank while loading, so the empty message does not flash before the history arrives.
        emptyView.setText(historyLoaded ? getString(R.string.Commenting_History_Empty) : "");
        return root;
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A restored list skips the host round trip.
        if (!historyLoaded) {
            getInterface().onCommentingFragmentReady(this);
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saving only loaded threads means a recreated fragment with historyLoaded false asks the
        // host again.
        if (historyLoaded) {
            outState.putParcelableArrayList(STATE_THREADS, threads);
        }
    }

    /**
     * Replaces the whole list, sorting each thread's messages before ordering the threads.
     */
    public void setCommentHistory(List<CommentsThreadDataModel> history) {
        historyLoaded = true;
        threads.clear();
        threads.addAll(history);
        for (CommentsThreadDataModel thread : threads) {
            thread.sortMessages();
        }
        sortAndShow();
    }

    /**
     * Adds a live comment to its thread, or starts a thread for it, and moves that thread up.
     */
    public void addNewComment(DSCommentingMessageModel message, long l2Cache) {
        CommentsThreadDataModel thread = findThread(message.threadId);
        if (thread == null) {
            // A new thread takes this message's timestamp, which then places it in the
            // newest-first order.
            thread = new CommentsThreadDataModel(message.threadId, message.envelopeId, message.tabId,
                    message.subject, message.timestamp, message.threadOriginatorId);
            threads.add(thread);
        }
        thread.addMessage(message, l2Cache);
        thread.sortMessages();
        sortAndShow();
    }

    /**
     * Also clears the loaded flag so the threads are not saved; emptyView is null before the view
     * exists.
     */
    public void showHistoryError() {
        historyLoaded = false;
        if (emptyView != null) {
            emptyView.setText(R.string.Commenting_History_Error);
        }
    }

    private CommentsThreadDataModel findThread(UUID threadId) {
        for (CommentsThreadDataModel thread : threads) {
            // Threads without an id never match.
            if (thread.getThreadId() != null && thread.getThreadId().equals(threadId)) {
                return thread;
            }
        }
        return null;
    }

    private void sortAndShow() {
        // Compares b to a for descending order: timestamps 100 and 200 end as 200, 100.
        Collections.sort(threads, (a, b) -> Long.compare(b.getTimestamp(), a.getTimestamp()));
        if (emptyView != null) {
            // Replaces any earlier error text, so an empty loaded list reads as empty rather than
            // failed.
            emptyView.setText(R.string.Commenting_History_Empty);
        }
        // Null before onCreateView; the new adapter then picks up the sorted list.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    public interface NotificationFragmentListener {
        void onCommentingFragmentReady(NotificationListFragment fragment);

        void loadEnvelopeForSigning(UUID envelopeId, UUID signingRecipientId);
    }
}

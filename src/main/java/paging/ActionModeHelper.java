package paging;

import android.os.Bundle;
import android.widget.AbsListView;

/**
 * Pages a list as the user scrolls it: once the last visible row comes within the threshold of
 * the end of the loaded rows, it asks onLoadMore for the next page, and asks again only after
 * that page has arrived (the row count grew). onLoadingChanged reports false when a page is
 * requested and true when it is in the list.
 */
public abstract class ActionModeHelper implements AbsListView.OnScrollListener {

    private static final String STATE_PREVIOUS_TOTAL = "previousTotal";
    private static final String STATE_LOADING = "loading";

    private final int threshold;
    private int previousTotal;
    private boolean loading;
    private boolean active = true;

    public ActionModeHelper(int threshold) {
        this.threshold = threshold;
    }

    /**
     * Asks for the next page; returns true when a load was started, false when there is nothing
     * more to load.
     */
    public abstract boolean onLoadMore(int firstVisibleItem, int visibleItemCount);

    public void onLoadingChanged(boolean inList) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (!active) {
            return;
        }
        if (loading && totalItemCount > previousTotal) {
            loading = false;
            previousTotal = totalItemCount;
            onLoadingChanged(true);
        }
        if (!loading && totalItemCount > 0
                && firstVisibleItem + visibleItemCount + threshold >= totalItemCount) {
            previousTotal = totalItemCount;
            if (onLoadMore(firstVisibleItem, visibleItemCount)) {
                loading = true;
                onLoadingChanged(false);
            }
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    /** Starts over for a list that was emptied and is loaded again from its first page. */
    public void reset() {
        previousTotal = 0;
        loading = false;
        active = true;
    }

    /** An inactive helper asks for no pages, as while a search result is shown. */
    public void setActive(boolean active) {
        this.active = active;
    }

    /** The paging position, saved before a search replaces the list. */
    public Bundle getState() {
        Bundle state = new Bundle();
        state.putInt(STATE_PREVIOUS_TOTAL, previousTotal);
        state.putBoolean(STATE_LOADING, loading);
        return state;
    }
}

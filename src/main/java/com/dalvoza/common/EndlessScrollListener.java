package com.dalvoza.common;

import android.widget.AbsListView;

public abstract class EndlessScrollListener implements AbsListView.OnScrollListener {
	// Store the first visible item to determine scroll direction
	private int position = 0;

	// The index of the current page of loaded data
	private int currentPage = 0;
	// Total item count after the most recent call to onLoadMore()
	// Used to determine when we need to prompt the user for more data.
	private int previousTotalItemCount = 0;
	// True if we are still waiting for the last set of data to load
	private boolean loading = true;
	// Sets the starting page index
	private int startingPageIndex = 0;
	// The minimum # of items left before we need to start loading more.
	private final int visibleThreshold;

	public EndlessScrollListener(int visibleThreshold) {
		this.visibleThreshold = visibleThreshold;
	}

	public int getPosition() {
		return position;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// No-Op
	}

	/*
	  Checks to see which direction the user is scrolling
	  in order to determine whether to call onScrollExtension.
	 */
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// A smaller first item than last time means upward scrolling (true) and a larger one means
		// downward (false). An equal one reports nothing.
		if (firstVisibleItem < position) {
			onScrollExtension(true);
		} else if (firstVisibleItem > position) {
			onScrollExtension(false);
		}
		// Stored after the comparison, so the next call compares against this one.
		position = firstVisibleItem;

		// Reset the loading state if the adapter is cleared
		if (totalItemCount < previousTotalItemCount) {
			// A shrinking total means the list was replaced, so the page count restarts. Only an
			// empty list goes back to waiting.
			currentPage = startingPageIndex;
			previousTotalItemCount = totalItemCount;
			if (totalItemCount == 0) { loading = true; }
		}

		// If it’s still loading, we check to see if the data set count has
		// changed, if so we conclude it has finished loading and update the current page
		if (loading && (totalItemCount > previousTotalItemCount)) {
			// Any growth while waiting ends the load and counts one page.
			loading = false;
			previousTotalItemCount = totalItemCount;
			currentPage++;
		}

		// If it isn’t currently loading, we check to see if we have breached
		// the visibleThreshold and need to reload more data.
		// If we do need to reload some more data, we execute onLoadMore to fetch the data.
		if (!loading && (firstVisibleItem + visibleItemCount + visibleThreshold >= totalItemCount)) {
			// A false return leaves loading false, so onLoadMore is called again on the next
			// scroll near the end.
			loading = onLoadMore(currentPage + 1, totalItemCount);
		}
	}

	public abstract void onScrollExtension(boolean direction);

	/* Defines the process for actually loading more data based on page */
	// Returns true if more data is being loaded; returns false if there is no more data to load.
	public abstract boolean onLoadMore(int page, int totalItemsCount);

	// Reset the scroll position when switching lists
	public void resetState() {
		// Waiting is on again, so the first data that arrives is counted as page 1.
		this.loading = true;
		this.previousTotalItemCount = 0;
		this.currentPage = this.startingPageIndex;
		this.position = 0;
	}

	public void setLoadingState(boolean state) {
		// Clearing this lets the next scroll near the end call onLoadMore again.
		this.loading = state;
	}
}

/*
 * Zooms and scrolls to a tab on the UI thread for OfflineSigningFragment2. Fields other than
 * signatures and initials, on a view not yet fully zoomed, are zoomed to 2x on the target page,
 * and DelayedScrollRunnable re-centres 100 ms later; everything else scrolls at once through
 * scrollToPageFrom.
 */
package com.dalvoza.ink.offline;

import android.os.Handler;
import android.view.View;

import com.dalvoza.bizobj.Page;
import com.dalvoza.bizobj.Tab;
import com.dalvoza.ink.tagging.DocumentPageAdapter;

import app.envelope.AppLog;

class ZoomAndScrollRunnable implements Runnable
{
	final Page topPage;
	final Page mostVisiblePage;
	final Page targetPage;
	final View view;
	final OfflineSigningFragment2 fragment;
	final Tab tab;

	ZoomAndScrollRunnable(OfflineSigningFragment2 fragment, Tab tab, Page targetPage, Page topPage,
						  Page mostVisiblePage, View view)
	{
		this.fragment = fragment;
		this.tab = tab;
		this.targetPage = targetPage;
		this.topPage = topPage;
		this.mostVisiblePage = mostVisiblePage;
		this.view = view;
	}

	@Override
	public void run()
	{
		try
		{
			final DocumentPageAdapter documentPageAdapter = (DocumentPageAdapter) fragment.recyclerView.getAdapter();

			// Signature and initials tabs are not zoomed here; the delayed pass reuses the pages
			// and view this object captured.
			if (documentPageAdapter != null && !fragment.isFullyZoomed()
					&& !tab.getType().isSignatureOrInitialsType())
			{
				documentPageAdapter.zoomChange(2f, targetPage);
				new Handler().postDelayed(new DelayedScrollRunnable(this), 100);
			}
			else
			{
				fragment.scrollToPageFrom(topPage, mostVisiblePage, targetPage, tab, false, view);
			}
		}
		catch (Exception ex)
		{
			AppLog.logErrorThrowable(OfflineSigningFragment2.TAG, "error in zoomAndScrollToPageFrom", ex);
		}
	}
}

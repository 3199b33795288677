/*
 * Runs the delayed second step of a zoom-and-scroll, re-centring on the target page with the
 * values ZoomAndScrollRunnable captured, with recenterOnly set.
 */
package com.dalvoza.ink.offline;

class DelayedScrollRunnable implements Runnable
{
	final ZoomAndScrollRunnable zoomAndScrollTask;

	DelayedScrollRunnable(ZoomAndScrollRunnable zoomAndScrollTask)
	{
		this.zoomAndScrollTask = zoomAndScrollTask;
	}

	@Override
	public void run()
	{
		zoomAndScrollTask.fragment.scrollToPageFrom(zoomAndScrollTask.topPage,
				zoomAndScrollTask.mostVisiblePage, zoomAndScrollTask.targetPage,
				zoomAndScrollTask.tab, true, zoomAndScrollTask.view);
	}
}

/*
 * Drives offline, in-person signing of an envelope for one recipient inside a page viewer. It
 * loads the envelope and recipient, renders their pages through OfflinePageAdapter, and reacts to
 * field taps, text edits and signature adoption. Adapter callbacks, touch handlers and background
 * next-field navigation all write a shared selection (selectedTab, mActiveTab and the zoom flags),
 * which is then read when zooming and scrolling to a field. Signature and initials fields switch
 * between plain and image types, and a TabManager rebuilt for the current recipient tracks which
 * fields still block finishing. Finishing marks the recipient complete, copies it into the
 * envelope, saves the envelope as sent and hands control to the hosting activity or the home
 * screen.
 */
package com.dalvoza.ink.offline;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.ParcelUuid;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.SparseArray;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.RecyclerView;

import com.dalvoza.bizobj.Envelope;
import com.dalvoza.bizobj.Folder;
import com.dalvoza.bizobj.OfflineAttributes;
import com.dalvoza.bizobj.Page;
import com.dalvoza.bizobj.PagedDocument;
import com.dalvoza.bizobj.Recipient;
import com.dalvoza.bizobj.Tab;
import com.dalvoza.bizobj.TempOfflineAttributes;
import com.dalvoza.common.DSApplication;
import com.dalvoza.common.DSUtil;
import com.dalvoza.core.data.user.User;
import com.dalvoza.framework.uicomponent.PopoverView;
import com.dalvoza.ink.AdoptSignatureDialog;
import com.dalvoza.ink.EnvelopeViewerFragment;
import com.dalvoza.ink.PointerPlacement;
import com.dalvoza.ink.R;
import com.dalvoza.ink.SignatureType;
import com.dalvoza.ink.TabView;
import com.dalvoza.ink.signing.PostSigningActivity;
import com.dalvoza.ink.tagging.DocumentPageAdapter;
import com.dalvoza.ink.utils.BitmapUtils;
import com.dalvoza.ink.worker.DSSyncWorker;

import rx.functions.Action0;

import app.envelope.AppLog;
import app.envelope.EnvelopeUtils2;
import app.envelope.RecipientUtils2;
import app.envelope.ViewUtils;
import app.envelope.TemplateUtils2;

import app.prefs2.SharedPrefsFactory;

import rx.subscriptions.CompositeSubscription;

import signing.RemoteSignerTelemetryViewModel;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class OfflineSigningFragment2 extends EnvelopeViewerFragment implements AdoptSignatureDialog.AdoptSignatureListener, TabView.TabEventListener
{
	public static final String TAG = "d";

	private Recipient mRecipient;
	private ParcelUuid mEnvelopeId;
	private String mRecipientId;
	private User mUser;
	/**
	 * Pages of the recipient that still hold a field needing input, in the recipient's page order;
	 * rebuilt by filterPagesWithTabs and read by next-field navigation.
	 */
	private List<Page> mPagesWithTabs = new ArrayList<Page>();
	/**
	 * View of the tab last selected, moved or resized; the signature and initials paths draw into
	 * it.
	 */
	private TabView mActiveTab;
	/**
	 * Currently selected tab; volatile because next-field navigation reads and replaces it on a
	 * computation thread while UI callbacks also write it.
	 */
	private volatile Tab selectedTab;
	private RefreshListener mListener;
	private OfflinePageAdapter mAdapter;
	/**
	 * Orientation recorded when a signature or initials dialog opens, so resetOrientation can
	 * compare against it afterwards.
	 */
	private int mRecipientOrientation = Configuration.ORIENTATION_UNDEFINED;
	private boolean mSigningEnabled;
	/**
	 * Holds the result of hasVaryingPageHeights for the envelope and recipient; when true,
	 * scrollToPageFrom jumps to any other page instead of smooth-scrolling.
	 */
	private boolean mRecipientComplete;
	/**
	 * Created in onResume; text saves, recipient updates and next-field navigation add to it, so
	 * they depend on onResume having run.
	 */
	private CompositeSubscription mSubscription;
	private RemoteSignerTelemetryViewModel mViewModel;
	/**
	 * Tab view touched through onTabTouch; resetTouchState drops its focus after a later touch
	 * elsewhere.
	 */
	private volatile TabView mzoomedTextView;

	/**
	 * Set by onTabTouch so the layout change that follows that touch keeps the selection;
	 * resetTouchState reads it and sets it back to false.
	 */
	private volatile boolean mzoomedOnly = false;

	/**
	 * Tab view that was attached or holds text focus; resetTouchState prefers it over
	 * mzoomedTextView when dropping focus.
	 */
	private TabView mSecondaryTab;
	/**
	 * Required, unlocked Text tabs that already held a value when the recipient was first set;
	 * they count as needing a visit until navigation lands on them and removes them.
	 */
	private List<Tab> mPrefilledTabs;
	/**
	 * Per-recipient TabManager, recreated on each setRecipient; its signature-tab and edit-text
	 * lists decide whether signing can finish.
	 */
	private TabManager mTabManager;
	/**
	 * Last location passed to setLocation; written into the recipient's offline attributes on
	 * completion.
	 */
	private Location mLastKnownLocation;

	/**
	 * Only the envelope id goes into the arguments; onCreate reads it back and bgGetData loads the
	 * envelope from it later.
	 */
	public static OfflineSigningFragment2 newInstance(Envelope env)
	{
		OfflineSigningFragment2 fragment = new OfflineSigningFragment2();

		Bundle args = new Bundle();
		args.putParcelable("com.dalvoza.ink.EXTRA_ENVELOPE_ID", env.getParcelableEnvelopeId());
		fragment.setArguments(args);

		return fragment;
	}

	/**
	 * Notified by uiDraw after a freshly loaded envelope has been shown.
	 */
	interface RefreshListener
	{
		void onRefresh();
	}

	@Override
	public Recipient getRecipient()
	{
		return mRecipient;
	}

	@Override
	public void onTabAttached(TabView tabView)
	{
		// Remembers the attached tab view so a later outside touch can clear its focus.
		mSecondaryTab = tabView;
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// The instance is retained across configuration changes, so fields such as selectedTab
		// survive and onResume can reselect that tab.
		setRetainInstance(true);

		// The view model holds the loaded envelope and the isStartSync flag that bgGetData and
		// uiDraw pass between them.
		mViewModel = ViewModelProviders.of(this).get(RemoteSignerTelemetryViewModel.class);

		mUser = DSApplication.getInstance().getCurrentUser();

		Bundle args = getArguments();
		mEnvelopeId = (ParcelUuid) args.getParcelable("com.dalvoza.ink.EXTRA_ENVELOPE_ID");

		// Only the recipient id survives a restore; bgGetData looks the recipient up again from
		// it.
		if (savedInstanceState != null)
			mRecipientId = savedInstanceState.getString("recipientId");
	}

	@SuppressWarnings("unchecked")
	@Override
	public DocumentPageAdapter createTabAdapter(List<Page> pages)
	{
		// The listener routes adapter tab events: a tap selects and may fill a field, delete
		// removes it, and move or resize install a touch handler for the viewer to drive.
		mAdapter = new OfflinePageAdapter(this, mUser, getEnvelope(), getRecipient(), pages, new TabView.TabChangeListener()
		{
			@Override
			public void tabSelected(TabView tab, Tab docTab, Recipient recipient, int touchSlop)
			{
				AppLog.logDebug(TAG,
						"tabSelected tab id: " + docTab.getTabId() + ", type: " + docTab.getType() + ",recipient: " + recipient);

				// Events without a recipient are ignored and leave the current selection
				// unchanged.
				if (recipient == null)
					return;

				mActiveTab = tab;
				selectedTab = docTab;

				hidePopover();

				// A tap fills the field through drawTab only while signing is disabled; signature
				// and initials tabs then get an image or open the adopt dialog.
				if (!mSigningEnabled)
				{
					drawTab(tab, docTab, recipient);
				}

				// Runs for every accepted tap, so a violating checkbox shows its group rule and
				// any other tab hides the snackbar.
				showCheckboxRule();
			}

			@Override
			public void tabDeleteClicked(TabView tab, Tab docTab, Recipient recipient)
			{
				// Deleting works only while signing is enabled; the selection is cleared before
				// removal so later callbacks don't act on the removed tab.
				if (!mSigningEnabled)
					return;

				AppLog.logDebug(TAG, "tabDeleteStarted tab id: " + docTab.getTabId() + ", type: " + docTab.getType() +
						",recipient: " + recipient);
				selectedTab = null;

				mActiveTab = null;

				deleteTabFromEnvelope(docTab);
			}

			@Override
			public void tabResizeStarted(TabView tab, Tab docTab, Recipient recipient, int touchSlop, TabView.ResizeHandle
					handle)
			{
				AppLog.logDebug(TAG,
						"tabResizeStarted tab id: " + docTab.getTabId() + ", type: " + docTab.getType() + ",recipient: " + recipient);
				if (recipient == null)
					return;

				// The tab is selected even with signing disabled, but a resize handler is
				// installed only when it is enabled.
				mActiveTab = tab;
				selectedTab = docTab;

				if (!mSigningEnabled)
					return;

				AppLog.logDebug(TAG,
						"tabResizeStarted tab id: " + docTab.getTabId() + ", type: " + docTab.getType() + ",recipient: " + recipient);

				// Corner point inside the tab for the dragged handle: for a 100 by 40 tab,
				// TOP_LEFT gives (0,0), BOTTOM_RIGHT (99,39) and BOTTOM_LEFT (0,39); other handles
				// leave it null. It goes in as the handler's startPt, with (0,0) in the trapezoid
				// slot.
				PointF trapezoid = null;
				switch (handle)
				{
					case TOP_LEFT:
						trapezoid = new PointF(0.0F, 0.0F);
						break;
					case BOTTOM_RIGHT:
						trapezoid = new PointF((float) docTab.getWidth() - 1.0F, (float) docTab.getHeight() - 1.0F);
						break;
					case BOTTOM_LEFT:
						trapezoid = new PointF(0.0F, (float) docTab.getHeight() - 1.0F);
						break;
				}
				activeTouchHandler = new TabResizeController(recyclerView, new PointF(0.0F, 0.0F), docTab, tab, trapezoid, handle);
			}

			@Override
			public void tabMoveStarted(TabView tab, Tab docTab, Recipient recipient, int touchSlop, PointF trapezoid, boolean allowNonDraggableElements)
			{
				AppLog.logDebug(TAG,
						"tabMoveStarted tab id: " + docTab.getTabId() + ", type: " + docTab.getType() + ",recipient: " + recipient);
				if (recipient == null)
					return;

				// Same split as resize: the selection always changes, a move handler is created
				// only with signing enabled, and the incoming trapezoid point becomes the
				// handler's startPt.
				mActiveTab = tab;
				selectedTab = docTab;

				if (!mSigningEnabled)
					return;

				activeTouchHandler = new TabMoveController(recyclerView, new PointF(0.0F, 0.0F), docTab, tab, trapezoid);
			}

			@Override
			public boolean isBulkEditMode()
			{
				return false;
			}
		}, this);
		return mAdapter;
	}

	@Override
	protected void onLayoutChanged()
	{
		// Every layout change runs resetTouchState, which is skipped once right after onTabTouch.
		AppLog.logDebug(TAG, "onActionDownEvent");
		resetTouchState();
	}

	/**
	 * Move handler that builds its tab views as signing tabs following mSigningEnabled and
	 * highlights the dragged tab in the adapter for the length of the gesture.
	 */
	private class TabMoveController extends TabMoveHandler
	{
		private TabMoveController(RecyclerView view, PointF trapezoid, Tab tab, TabView tabView,
								  PointF startPt)
		{
			super(view, trapezoid, tab, tabView, startPt);
		}

		@Override
		protected TabView createTabView(Context context, Page page, Rect bounds, Tab tab, Recipient recipient, PointF startPt, boolean hardbind)
		{
			return TabView.createSigningTab(OfflineSigningFragment2.this.getContext(), page, bounds, tab, recipient, startPt.y, startPt.x,
					hardbind, false, mSigningEnabled, null);
		}

		@Override
		public boolean onTouchDown(PointF event)
		{
			// The base handler runs first; the highlight is set only while the recycler still has
			// an adapter.
			boolean handled = super.onTouchDown(event);

			if (recyclerView != null && recyclerView.getAdapter() != null)
			{
				AppLog.logDebug(TAG, "CustomMoveController: didHandleMove: tab = " + tab);

				((DocumentPageAdapter) recyclerView.getAdapter()).setHighlightedTab(tab);
			}

			return handled;
		}

		@Override
		public boolean onTouchUp(PointF event)
		{
			// The highlight is cleared before the base handler ends the move.
			AppLog.logDebug(TAG, "CustomMoveController: didHandleEnd: tab = " + tab);

			((DocumentPageAdapter) recyclerView.getAdapter()).setHighlightedTab(null);

			return super.onTouchUp(event);
		}
	}

	/**
	 * Resize handler that builds its tab views the same way as the move handler, as signing tabs.
	 */
	private class TabResizeController extends TabResizeHandler
	{
		private TabResizeController(RecyclerView view, PointF trapezoid, Tab tab,
									TabView tabView, PointF startPt, TabView.ResizeHandle handle)
		{
			super(view, trapezoid, tab, tabView, startPt, handle);
		}

		@Override
		protected TabView createTabView(Context context, Page page, Rect bounds, Tab tab, Recipient recipient, PointF startPt, boolean hardbind)
		{
			return TabView.createSigningTab(OfflineSigningFragment2.this.getContext(), page, bounds, tab, recipient, startPt.y, startPt.x,
					hardbind, false, mSigningEnabled, null);
		}
	}

	/**
	 * Touch handler used for popover touches: it consumes down and up, and on each move may rebind
	 * the adapter when the recycler shows no pages.
	 */
	private class AdapterResetController extends PopoverTouchHandler
	{
		public AdapterResetController(RecyclerView view, PointF trapezoid, PopoverView popover)
		{
			super(view, trapezoid, popover);
		}

		@Override
		public boolean onTouchDown(PointF event)
		{
			return true;
		}

		@Override
		protected void updateCurrentPoint(PointF event)
		{
			super.updateCurrentPoint(event);

			resetAdapterIfRequired();
		}

		@Override
		public boolean onTouchUp(PointF event)
		{
			return true;
		}

		/**
		 * Rebinding happens only when the recycler is attached, has no layout in progress or
		 * pending updates, has no child views and its adapter has items; setting the same adapter
		 * again makes it recreate the page views.
		 */
		private void resetAdapterIfRequired()
		{
			if (OfflineSigningFragment2.this.recyclerView == null)
				return;

			if (OfflineSigningFragment2.this.recyclerView.getChildCount() == 0
					&& !OfflineSigningFragment2.this.recyclerView.hasPendingAdapterUpdates()
					&& OfflineSigningFragment2.this.recyclerView.isAttachedToWindow()
					&& !OfflineSigningFragment2.this.recyclerView.isComputingLayout()
					&& OfflineSigningFragment2.this.recyclerView.getAdapter() != null
					&& OfflineSigningFragment2.this.recyclerView.getAdapter().getItemCount() > 0)
			{
				AppLog.logDebug(TAG, "resetAdapterIfRequired");

				OfflineSigningFragment2.this.recyclerView.setAdapter(OfflineSigningFragment2.this.recyclerView.getAdapter());
			}
		}
	}

	@Override
	protected boolean shouldShowPopover()
	{
		// The palette popover follows the signing flag.
		return mSigningEnabled;
	}

	@Override
	protected PopoverTouchHandler createTouchHandler(RecyclerView recyclerView, PointF trapezoid, PopoverView popover)
	{
		return new AdapterResetController(recyclerView, trapezoid, popover);
	}

	@Override
	public void onResume()
	{
		super.onResume();
		try
		{
			// A new subscription container on every resume; onDestroyView clears it and onDetach
			// unsubscribes it.
			mSubscription = new CompositeSubscription();

			DocumentPageAdapter adapter = (DocumentPageAdapter) recyclerView.getAdapter();

			// Restores the tab kept by the retained instance: an edit-text tab is first marked
			// unselected, the adapter reselects the tab, then the view scrolls or zooms to its
			// page.
			if (selectedTab != null && adapter != null)
			{
				if (selectedTab.getType().isEditTextField())
				{
					selectedTab.setSelected(false);
				}

				adapter.setSelectedTab(selectedTab);

				// -1 means no tab; otherwise pageNum counts from 1, so pageNum - 1 is the adapter
				// index.
				int pageNum = getRelativePageNumber(selectedTab);
				if (pageNum != -1)
				{
					final Page page = adapter.getItem(pageNum - 1);
					// If tab is signature or initials
					if (selectedTab.getType().isSignatureOrInitialsType())
					{
						// Signature and initials tabs get a plain re-centring scroll after 100 ms
						// with recenterOnly set, which makes scrollToPageFrom use the current top
						// page and skip the zoomed-checkbox shortcut.
						new Handler().postDelayed(new Runnable()
						{
							@Override
							public void run()
							{
								scrollToPageFrom(getTopDisplayedPage(), getMostVisiblePageItem(), page, selectedTab, true, null);
							}
						}, 100);
					}
					else
						zoomAndScrollToTab(getTopDisplayedPage(), getMostVisiblePageItem(), page, selectedTab, null);
				}
				else
				{
					AppLog.logWarn(TAG, "Tab in getRelativePageNumber() is null");
				}
			}
		}
		catch (Exception ex)
		{
			// A failure while restoring the selection is only logged, so resume still completes.
			AppLog.logErrorThrowable(TAG, "error in zoomAndHandleTouch", ex);
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState)
	{
		// Only the recipient id is saved; with no recipient nothing is stored and bgGetData finds
		// none.
		if (mRecipient != null)
			outState.putString("recipientId", mRecipient.getRecipientId());

		super.onSaveInstanceState(outState);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState)
	{
		super.onViewCreated(view, savedInstanceState);

		//Increase number of cached views for recyclerview:
		recyclerView.setItemViewCacheSize(15);

		recyclerView.setNestedScrollingEnabled(false);

		recyclerView.setHasFixedSize(true);

		// Used to scroll to a selected tab if tab is off screen
		recyclerView.addOnLayoutChangeListener(new View.OnLayoutChangeListener()
		{
			@Override
			public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft,
									   int oldTop, int oldRight, int oldBottom)
			{
				// Runs when the recycler's bottom edge stays put or moves up, and only when the
				// selected tab's page index fits the adapter's item count; the scroll itself is
				// deferred by scheduleScrollToTab.
				if (bottom <= oldBottom)
				{
					if (selectedTab != null &&
							(getRelativePageNumber(selectedTab) != -1 && getRelativePageNumber(selectedTab) <= recyclerView.getAdapter().getItemCount()))
					{
						scheduleScrollToTab();
					}
				}
			}
		});
	}

	@Override
	public void onDestroyView()
	{
		// Subscriptions are cleared and the TabManager singleton destroyed with the view;
		// setRecipient builds a new one.
		if (mSubscription != null && mSubscription.hasSubscriptions())
			mSubscription.clear();

		TabManager.destroyInstance();

		super.onDestroyView();
	}

	public void scheduleScrollToTab()
	{
		// After 100 ms, scrolls from the current top page to the selected tab's page through
		// scrollToField, placing the tab at the fixed target point without zooming. Example: top
		// page at adapter position 1 and the tab on relative page 3 give fromPosition 1 and
		// toPosition 2.
		new Handler().postDelayed(new Runnable()
		{
			@Override
			public void run()
			{
				Page currentTopItem = getTopDisplayedPage();
				int toPosition;
				DocumentPageAdapter adapter = (DocumentPageAdapter) recyclerView.getAdapter();

				if (adapter != null)
				{
					int fromPosition = adapter.getItemPosition(currentTopItem);
					// The volatile field is read once so the page number and the scroll use the
					// same tab.
					Tab tab = selectedTab;
					int relativePageNumber = getRelativePageNumber(tab) - 1;

					if (relativePageNumber >= 0)
					{
						toPosition = relativePageNumber;
						scrollToField(currentTopItem, tab, toPosition, fromPosition, null);
					}
					else
					{
						AppLog.logWarn(TAG, "cannot scroll because toPosition is -1 because tab in getRelativePageNumber() is null");
					}
				}
			}
		}, 100);
	}

	@Override
	protected void loadDocument()
	{
		super.loadDocument();

		// The tooltip frame, when present, is hidden after every document load.
		if (toolTipFrame != null)
		{
			toolTipFrame.setVisibility(View.GONE);
		}
	}

	@Override
	public void onTabTouch(TabView tab, MotionEvent event, Tab docTab)
	{
		try
		{
			// The previous text value is trimmed before the selection moves to the touched tab.
			trimCurrentTabValue();

			// The flag makes the next resetTouchState, triggered by the following layout change,
			// keep this selection.
			mzoomedOnly = true;
			mzoomedTextView = tab;
			selectedTab = docTab;

			DocumentPageAdapter documentPageAdapter = (DocumentPageAdapter) recyclerView.getAdapter();
			int pageNum = getRelativePageNumber(docTab);
			// The tab view is passed along so scrollToPageFrom can click it, or only click a
			// checkbox when already zoomed.
			if (pageNum != -1)
				zoomAndScrollToTab(getTopDisplayedPage(), getMostVisiblePageItem(), documentPageAdapter.getItem(pageNum - 1),
						docTab, tab);
			else
				AppLog.logWarn(TAG, "Tab in getRelativePageNumber() is null");
		}
		catch (Exception ex)
		{
			AppLog.logErrorThrowable(TAG, "error in zoomAndHandleTouch", ex);
		}
	}

	public void showInitialsDialog()
	{
		// Text focus is dropped and the current orientation recorded before the dialog, so
		// resetOrientation can compare after adoption or cancel.
		onTextFocusChanged(false, null);
		updateOrientation();
		final AdoptSignatureDialog dialog = AdoptSignatureDialog.newInstance(SignatureType.INITIALS);
		dialog.show(getChildFragmentManager(), AdoptSignatureDialog.TAG);
	}

	public void showSignatureDialog()
	{
		// Same sequence as showInitialsDialog, for a full signature.
		onTextFocusChanged(false, null);
		updateOrientation();
		AdoptSignatureDialog dialog = AdoptSignatureDialog.newInstance(SignatureType.SIGNATURE);
		dialog.show(getChildFragmentManager(), AdoptSignatureDialog.TAG);
	}

	@Override
	public void onTextChanged(final Tab tab, final TabView.CustomTextView textView, final String text)
	{
		// The update is posted to the UI thread and skipped when the fragment has no activity.
		if (getActivity() == null)
			return;

		getActivity().runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				if (tab != null)
				{
					// The value is stored on the tab and persisted before the text view shows it;
					// the tab view is deselected and the finish label recomputed.
					tab.setValue(text);
					saveTabValueToRecipient(tab);
				}

				if (textView != null)
				{
					textView.setText(text);
					if (textView.getTabView() != null)
						textView.getTabView().selectTab(false);
				}

				updateFinishButtonState();
			}
		});
	}

	@Override
	public void onTextFocusChanged(final boolean hasFocus, final TabView.CustomTextView textView)
	{
		if (getActivity() == null)
			return;

		getActivity().runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				// Only a parent OfflineTaggingFragment is told; the tab view behind the text view
				// becomes mSecondaryTab, or null when there is none.
				Fragment fragment = getParentFragment();
				if (fragment instanceof OfflineTaggingFragment)
				{
					mSecondaryTab = textView != null && textView.getTabView() != null ? textView.getTabView() : null;
					((OfflineTaggingFragment) fragment).onTextFocusChanged(hasFocus, textView);
				}
			}
		});
	}

	@Override
	public void uiDraw()
	{
		// A null envelope is reported and drawing stops.
		if (mViewModel.envelope == null)
		{
			EnvelopeUtils2.reportNullEnvelope(TAG, "uiDraw: db envelope is null");
			return;
		}

		// bgGetData sets isStartSync after a load, so this block runs once per load: the template
		// definition is dropped, the envelope shown, the finish label and refresh listener
		// updated, and the palette checkmark follows the tagging setting.
		if (mViewModel.isStartSync)
		{
			mViewModel.envelope.setEnvelopeTemplateDefinition(null);
			mViewModel.isStartSync = false;
			// the viewer shows the envelope just loaded (its pages and tabs for the recipient)
			setEnvelope(mViewModel.envelope);
			updateFinishButtonState();
			if (mListener != null)
				mListener.onRefresh();

			setPaletteCheckmarkVisible(SharedPrefsFactory.taggingStore(getActivity()).isTaggingEnabled());
		}
	}

	@Override
	public void setRecipient(Recipient recipient)
	{
		setRecipient(recipient, false);
		// Computed after the two-argument setRecipient from the view model's envelope; it drives
		// the page-jump rule in scrollToPageFrom.
		mRecipientComplete = hasVaryingPageHeights(mViewModel.envelope, recipient);
	}

	@Override
	public void setEnvelope(Envelope envelope)
	{
		// The view model copy is updated first, so code reading mViewModel.envelope sees the same
		// envelope as the viewer.
		mViewModel.envelope = envelope;
		super.setEnvelope(envelope);
	}

	@Override
	public void bgGetData()
	{
		// Loads the envelope only when the view model has none and flags uiDraw to show it; a
		// retained view model skips the load.
		if (mViewModel.envelope == null)
		{
			mViewModel.envelope = EnvelopeUtils2.loadEnvelope(DSApplication.getInstance().getCurrentUser(), mEnvelopeId);
			mViewModel.isStartSync = true;
		}

		if (mRecipient == null && mRecipientId != null)
		{
			// The recipient is looked up again only when it was restored by id and is not yet set.
			mRecipient = RecipientUtils2.findRecipientInDb(DSApplication.getInstance().getCurrentUser(), mRecipientId, mEnvelopeId, 2);
		}
	}

	// Collects the recipient's pages that still have fields to fill in
	public void filterPagesWithTabs()
	{
		// The list is cleared first, so with no recipient or pages it stays empty and next-field
		// navigation stops.
		mPagesWithTabs.clear();
		if (mRecipient == null || getPagesForRecipient() == null)
			return;

		// Only unlocked tabs are considered; each one still needing input adds its page to an
		// insertion-ordered set.
		List<Tab> allTabs = mTabManager.getUnlockedTabs();

		if (allTabs.size() > 0)
		{
			// Add fillable tab pages
			Set<Page> pages = new LinkedHashSet<Page>();

			for (Tab tab : allTabs)
			{
				switch (tab.getType())
				{
					// Optional signatures and initials, signed image types and group tabs never
					// add a page.
					case OptionalSignature:
					case OptionalInitials:
					case SignatureImage:
					case InitialsImage:
					case OptionalSignatureImage:
					case OptionalInitialsImage:
					case TabGroups: // tab group
						continue;
					// A radio tab adds its page only when it is required and not selected.
					case Radio: // radio
						if (tab.isSelected() || !tab.isRequired())
							continue;

						break;
					// An edit tab adds its page when it is required and empty, has invalid
					// characters, fails its validation, or was prefilled and not yet visited; an
					// optional Company tab with a valid value is skipped.
					case Text:
					case Name:
					case Company:
					case Title:
					case DateSigned:

						String strVal = tab.getValue() != null ? tab.getValue().trim() : "";
						if (tab.isRequired() && android.text.TextUtils.isEmpty(strVal)
								|| DSUtil.areInvalidCharactersPresent(strVal) ||
								DSUtil.isValidationSetAndHasInvalidCharacters(getContext(), tab, strVal) ||
								mPrefilledTabs.contains(tab))
							break;

						continue;
					// A checkbox falls through to the default break, adding its page, only when
					// its group rule is violated.
					case Checkbox: // checkbox
						if (!isGroupRuleViolated(tab, mRecipient))
							continue;
					default:
						break;
				}
				// The page is looked up in the envelope held by the view model.
				pages.add(mViewModel.envelope.getPageForTab(tab));
			}

			// Keeping only the collected pages within the recipient's page list gives reading
			// order, whatever the order of the tabs.
			mPagesWithTabs = getPagesForRecipient();
			mPagesWithTabs.retainAll(pages);
		}
	}

	@Override
	protected void onTabAdded(Tab tab)
	{
		if (mSigningEnabled)
		{
			// A newly added signature or initials tab is selected and filled at once, or the adopt
			// dialog opens when the recipient has no image yet; other types are left as added.
			this.selectedTab = tab;
			switch (tab.getType())
			{
				case Signature:
					handleSignatureTab(mActiveTab, tab, mRecipient, Tab.Type.SignatureImage);
					break;
				case Initials:
					handleInitialsTab(mActiveTab, tab, mRecipient, Tab.Type.InitialsImage);
					break;
				case OptionalSignature:
					handleSignatureTab(mActiveTab, tab, mRecipient, Tab.Type.OptionalSignatureImage);
					break;
				case OptionalInitials:
					handleInitialsTab(mActiveTab, tab, mRecipient, Tab.Type.OptionalInitialsImage);
					break;
			}
		}
	}

	private void handleInitialsTab(TabView tab, Tab docTab, Recipient recipient, Tab.Type type)
	{
		// Uses the stored initials image when there is one, otherwise opens the dialog and
		// finishedDrawingSignature completes the tab; the check reads mRecipient, not the
		// recipient argument.
		if (isInitialsMissing())
			showInitialsDialog();
		else
			applyTabType(tab, docTab, type, recipient, getInitialsBitmap());
	}

	private void handleSignatureTab(TabView tab, Tab docTab, Recipient recipient, Tab.Type sign)
	{
		// Same as handleInitialsTab, for signatures.
		if (isSignatureMissing())
			showSignatureDialog();
		else
			applyTabType(tab, docTab, sign, recipient, getSignatureBitmap());
	}

	private void updateOrientation()
	{
		if (getActivity() != null)
		{
			int orientation = getActivity().getResources().getConfiguration().orientation;

			mRecipientOrientation = orientation;
		}
	}

	@Override
	public void adoptCanceled()
	{
		AppLog.logDebug(TAG, "Adopt cancelled");
		// With signing enabled, cancelling removes the tab the dialog was opened for; the
		// orientation is restored in every case.
		if (mSigningEnabled)
		{
			deleteTabFromEnvelope(selectedTab);
			mActiveTab = null;
			selectedTab = null;
		}
		resetOrientation();
	}

	private void resetOrientation()
	{
		// Only phone layouts are touched, and only when the orientation differs from the one
		// recorded when the dialog opened.
		if (isPhoneLayout())
		{
			int currentOrientation = getActivity().getResources().getConfiguration().orientation;
			if (currentOrientation == mRecipientOrientation)
				return;

			// Turn off the screen rotation before resetting the orientation flag
			if (mRecipientOrientation == Configuration.ORIENTATION_PORTRAIT)
				getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			else if (mRecipientOrientation == Configuration.ORIENTATION_LANDSCAPE)
				getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

			//Allow recalculating orientation dynamically
			getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
		}
	}

	@Override
	public void finishedDrawingSignature(Bitmap sig, SignatureType sigType)
	{
		AppLog.logDebug(TAG, "Finished Drawing.. " + sigType);

		// Without a selected tab or recipient the drawing is dropped, nothing is saved and the
		// orientation is not reset.
		if (selectedTab == null || mRecipient == null)
			return;

		// The drawing is scaled to the tab's size; a null result skips storing it, but the
		// recipient is still saved below.
		Bitmap scaledSig = scaleSignatureBitmap(sig);
		if (scaledSig != null)
		{
			switch (sigType)
			{
				case SIGNATURE:
					// An optional tab gets its type name as its value; the PNG bytes become the
					// recipient's image, so drawTab now finds it and switches the tab to its image
					// type.
					if (selectedTab.getType() == Tab.Type.OptionalSignature)
						selectedTab.setValue(Tab.Type.OptionalSignature.toString());
					mRecipient.setSignatureImage(BitmapUtils.toPngBytes(scaledSig));
					drawTab(mActiveTab, selectedTab, mRecipient);
					refreshPages();
					break;
				case INITIALS:
					if (selectedTab.getType() == Tab.Type.OptionalInitials)
						selectedTab.setValue(Tab.Type.OptionalInitials.toString());
					mRecipient.setInitialsImage(BitmapUtils.toPngBytes(scaledSig));
					drawTab(mActiveTab, selectedTab, mRecipient);
					refreshPages();
					break;
			}

		}

		// The recipient, with any new image, is written on the io scheduler.
		mSubscription.add(RecipientUtils2.updateRecipient(mUser, mRecipient, mEnvelopeId)
				.subscribeOn(Schedulers.io()).subscribe());

		resetOrientation();
	}

	public void zoomAndScrollToTab(Page topItem, Page mostVisiblePageItem, final Page page, Tab tab, View view)
	{
		// Posted to the UI thread, which lets createNextFieldObservable call this from its
		// computation thread; skipped when detached.
		if (getActivity() != null)
			getActivity().runOnUiThread(new ZoomAndScrollRunnable(this, tab, page, topItem, mostVisiblePageItem, view));

	}

	private void setTabViewChild(TabView tabView, int tabWidth, int tabHeight, Bitmap bitmap)
	{
		// Uses the application's current activity, not this fragment's; with no activity, no view
		// or no bitmap the tab view keeps its current child.
		Context context = DSApplication.getInstance().getCurrentActivity();
		if (context != null && tabView != null)
		{
			if (bitmap != null)
			{
				AppLog.logDebug(TAG, "modifyTabView");
				View signatureView = new View(context);
				// The bitmap becomes the background of a plain view sized to the tab in pixels, so
				// it is stretched to fill it.
				FrameLayout.LayoutParams params =
						new FrameLayout.LayoutParams(tabWidth, tabHeight);
				signatureView.setLayoutParams(params);
				BitmapDrawable sig = new BitmapDrawable(context.getResources(), bitmap);
				signatureView.setBackground(sig);
				tabView.setTabChildView(signatureView);
				tabView.requestLayout();
			}
		}
	}

	private void updateTabType(Tab docTab, Recipient recipient, Tab.Type type)
	{
		if (docTab == null || recipient == null)
			return;

		// Changes the first recipient tab equal to docTab, which may be a different instance from
		// docTab itself.
		for (Tab tab : recipient.getTabs())
		{
			if (tab != null && tab.equals(docTab))
			{
				tab.setType(type);
				break;
			}
		}
	}

	private void deleteTabFromEnvelope(Tab tab)
	{
		AppLog.logDebug(TAG, "delete tab");
		// The envelope and recipient are refreshed from the viewer before removal; the undo bar
		// gets the removed tab, and only its page, at relative page minus one, is redrawn.
		mViewModel.envelope = getEnvelope();
		mRecipient = getRecipient();

		mViewModel.envelope.removeTab(tab, mRecipient);

		undoBar.showUndoBar(false, getString(R.string.Tagging_FieldDeleted), tab);

		mAdapter.notifyItemChanged(getRelativePageNumber(tab) - 1);
	}

	public void markEnvelopeSent(final boolean isSync)
	{

		// Runs on the io scheduler and completes even when saving throws, so returnHome runs on
		// the main thread whether or not the save worked.
		rx.Completable.create(new rx.Completable.OnSubscribe()
		{
			@Override
			public void call(rx.CompletableSubscriber emitter)
			{
				try
				{
					mViewModel.envelope.setStatus(Envelope.Status.SENT);
					mViewModel.envelope.setLastUpdated(DSUtil.getTodaysDateWithUTCTimeZone());
					mViewModel.envelope.setCanSync(isSync);

					EnvelopeUtils2.saveEnvelope(mUser, mViewModel.envelope);
					OfflineSigningFragment2.this.setEnvelope(mViewModel.envelope);
				}
				catch (Exception ex)
				{
					AppLog.logErrorThrowable(TAG, "error modifying envelope or updating the db:", ex);
				}
				emitter.onCompleted();
			}
		}).subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Action0()
				{
					@Override
					public void call()
					{
						FragmentActivity activity = getActivity();
						if (activity == null)
							return;
						returnHome(activity);
					}
				});
	}

	private void returnHome(Activity recipient)
	{
		// The activity finishes with RESULT_OK, the cached current envelope is cleared, and home
		// starts with the ALL documents filter in a cleared task.
		recipient.setResult(Activity.RESULT_OK);

		recipient.finish();
		DSApplication.getInstance().getEnvelopeCache().setCurrentEnvelope(null);

		Intent i = DSUtil.createHomeActivityIntent(recipient)
				.putExtra("DocumentsFilter", Folder.SearchType.ALL)
				.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		startActivity(i);
	}


	public void setRecipient(Recipient recipient, boolean showMessage)
	{
		AppLog.logDebug(TAG, "setRecipient isFinishingSigningSession = " + showMessage);
		// Each call gives the recipient a new random client user id.
		mRecipient = recipient;
		assignClientUserId();

		if (recyclerView != null)
		{
			RecyclerView.Adapter adapter = recyclerView.getAdapter();
			// With showMessage false the adapter's zoom changes and the recipient is selected in
			// it; updateRecipient passes true and skips both.
			if (adapter instanceof DocumentPageAdapter && !showMessage)
			{
				((DocumentPageAdapter) adapter).zoomChange(-2.1474836E09F, null);
				((DocumentPageAdapter) adapter).setSelectedRecipient(recipient, true);
			}
		}

		// Empty Name and DateSigned tabs get their display values before required fields are
		// checked.
		fillDefaultTextValues(mRecipient);

		// Prefilled tabs are gathered only for the first recipient after creation or after
		// resetSigningState nulls the list.
		if (mPrefilledTabs == null)
		{
			mPrefilledTabs = new ArrayList<>();
			collectRequiredTabs(mRecipient);
		}

		// The TabManager singleton is rebuilt from the recipient's current tabs, so earlier type
		// changes show up in it.
		TabManager.destroyInstance();
		mTabManager = TabManager.getOrCreateInstance(mRecipient.getTabs());

		super.setRecipient(recipient);
		// The finish label is refreshed after the base class has taken the recipient.
		updateFinishButtonState();
	}

	private void collectRequiredTabs(Recipient recipient)
	{
		for (Tab tab : recipient.getTabs())
		{
			// A required, unlocked Text tab already holding a value is recorded; an empty or
			// locked one is not.
			if (tab.getType() == Tab.Type.Text && tab.isRequired() && !tab.isLocked() && !android.text.TextUtils.isEmpty(tab.getValue()))
				mPrefilledTabs.add(tab);
		}
	}

	private void fillDefaultTextValues(Recipient recipient)
	{
		for (Tab tab : recipient.getTabs())
		{
			switch (tab.getType())
			{
				case Name:
				case DateSigned:
				{
					// Only empty values are replaced, so values entered earlier are kept.
					if (android.text.TextUtils.isEmpty(tab.getValue()))
					{
						String defaultValue = TabView.getDisplayValue(getActivity(), tab, recipient);

						tab.setValue(defaultValue);
					}
					break;
				}
			}

		}
	}

	private void convertImageTabTypes(Recipient recipient)
	{
		// Turns every signed image type back into its plain signature or initials type before the
		// recipient is saved as completed.
		if (recipient == null || recipient.getTabs() == null)
			return;

		for (Tab tab : recipient.getTabs())
		{
			switch (tab.getType())
			{
				case OptionalSignatureImage:
					tab.setType(Tab.Type.OptionalSignature);
					break;
				case OptionalInitialsImage:
					tab.setType(Tab.Type.OptionalInitials);
					break;
				case SignatureImage:
					tab.setType(Tab.Type.Signature);
					break;
				case InitialsImage:
					tab.setType(Tab.Type.Initials);
					break;
			}
		}
	}

	public void updateFinishButtonState()
	{
		updateParentFinishState(canFinish());
	}

	private boolean canFinish()
	{
		// Decides between the Finish and Next labels, returning false at the first blocking field.
		if (mRecipient == null || mTabManager == null)
			return false;

		// Any signature or initials tab still in its plain type blocks finishing; applyTabType
		// maintains this list.
		if (mTabManager.getSignatureTabs().size() > 0)
			return false;

		for (Tab tab : mTabManager.getEditTextTabs())
		{
			// Values are trimmed and locked tabs skipped. A required field fails when empty, when
			// it has invalid characters, or when a List still shows the select placeholder; an
			// optional one fails only on invalid characters or validation.
			String strVal = tab.getValue() != null ? tab.getValue().trim() : null;
			if (tab.isLocked())
				continue;

			if (tab.isRequired())
			{
				// Name, Company, Title cannot have invalid characters
				if (android.text.TextUtils.isEmpty(strVal)
						|| DSUtil.areInvalidCharactersPresent(strVal)
						|| tab.getType().equals(Tab.Type.List) && tab.getValue().equalsIgnoreCase(getString(R.string.select)))
					return false;
			}
			else if (DSUtil.areInvalidCharactersPresent(strVal) || DSUtil.isValidationSetAndHasInvalidCharacters(getContext(), tab, strVal))
				return false;
		}

		// Each radio group whose first tab is required and unlocked needs one selected tab, and
		// other groups pass; a required group of three with none selected returns false.
		boolean valid = false;
		// Radio groups must be selected
		for (Map.Entry<String, List<Tab>> entry : mTabManager.getRadioGroups().entrySet())
		{
			List<Tab> tabs = entry.getValue();
			if (tabs.size() > 0)
			{
				if (tabs.get(0).isRequired() && !tabs.get(0).isLocked())
				{
					valid = false;
					for (Tab tab : tabs)
					{
						if (tab.isSelected())
						{
							valid = true;
							break;
						}
					}
				}
				else
				{
					valid = true;
				}
			}

			if (!valid)
				return false;
		}
		// All checkbox tab groups must not violate rules
		for (Tab tab : getTabGroupTabs(mRecipient))
		{
			// Every checkbox with each group tab's label must satisfy that group's rule.
			String groupLabel = tab.getGroupLabel();
			for (Tab checkboxTab : getCheckboxGroup(mRecipient, groupLabel))
			{
				if (isGroupRuleViolated(checkboxTab, mRecipient))
					return false;
			}

		}

		return true;
	}

	private void showCheckboxRule()
	{
		// The rule shows only for a selected checkbox that violates its group and whose first
		// group label finds a group tab; otherwise the snackbar is hidden.
		if (selectedTab != null && selectedTab.getType() == Tab.Type.Checkbox && isGroupRuleViolated(selectedTab, mRecipient)
				&& selectedTab.getTabGroupLabels() != null && selectedTab.getTabGroupLabels().length > 0
				&& findTabByGroupLabel(mRecipient, selectedTab.getTabGroupLabels()[0]) != null)
		{
			String rule;
			String strGroupRule = getString(R.string.SigningOffline_checkbox_validation_default);

			Tab parentTab = findTabByGroupLabel(mRecipient, selectedTab.getTabGroupLabels()[0]);
			if (parentTab != null)
			{
				Integer minRules = parentTab.getMinimumRequired();
				Integer maxRules = parentTab.getMaximumAllowed();
				rule = parentTab.getGroupRule();
				// Exactly and at-least messages use the minimum, at-most the maximum, and range
				// both; SelectAtLeast with minimum 2 picks the plural form for 2. An unknown rule
				// keeps the default message.
				switch (rule)
				{
					case "SelectExactly":
						strGroupRule = getResources()
								.getQuantityString(R.plurals.SigningOffline_select_exactly_checkbox, minRules, minRules);
						break;
					case "SelectAtLeast":
						strGroupRule = getResources()
								.getQuantityString(R.plurals.SigningOffline_select_atleast_checkbox, minRules, minRules);
						break;
					case "SelectARange":
						strGroupRule = getString(R.string.SigningOffline_select_range_checkbox, minRules, maxRules);
						break;
					case "SelectAtMost":
						strGroupRule = getResources()
								.getQuantityString(R.plurals.SigningOffline_select_atmost_checkbox, maxRules, maxRules);
						break;
					default:
						break;
				}
			}
			showSnackbar(strGroupRule);
		}
		else
		{
			hideSnackbar();
		}
	}

	private void updateParentFinishState(boolean canFinish)
	{
		// Only a parent OfflineTaggingFragment is updated; it shows Finish when finishing is
		// allowed and Next otherwise.
		Fragment fragment = getParentFragment();
		if (fragment instanceof OfflineTaggingFragment)
		{
			OfflineTaggingFragment context = (OfflineTaggingFragment) fragment;

			if (canFinish)
				context.showFinishLabel();
			else
				context.showNextLabel();
		}
	}

	private boolean isPhoneLayout()
	{
		// A phone layout is one where the isLarge resource is false; a detached fragment counts as
		// not phone.
		return getActivity() != null && !(getResources().getBoolean(R.bool.isLarge));
	}

	private void assignClientUserId()
	{
		if (mRecipient == null)
			return;

		mRecipient.setClientUserId(UUID.randomUUID().toString());
	}

	private boolean isSignatureMissing()
	{
		// Decodes the stored bytes on every call, so each check costs a full decode.
		return getSignatureBitmap() == null;
	}

	private boolean isInitialsMissing()
	{
		return getInitialsBitmap() == null;
	}

	private Bitmap getSignatureBitmap()
	{
		byte[] signature = mRecipient != null ? mRecipient.getSignatureImage() : null;
		return signature != null ? BitmapUtils.decodeBitmap(signature) : null;
	}

	private Bitmap getInitialsBitmap()
	{
		byte[] initials = mRecipient != null ? mRecipient.getInitialsImage() : null;
		return initials != null ? BitmapUtils.decodeBitmap(initials) : null;
	}

	private void saveEnvelopeToDb()
	{
		try
		{
			// The envelope is marked for sync and shown again; a failure is logged by message
			// only.
			EnvelopeUtils2.markForSync(mUser, mViewModel.envelope);
			setEnvelope(mViewModel.envelope);
		}
		catch (Exception ex)
		{
			AppLog.logError(TAG, "error modifying envelope or updating the db: " + ex.getMessage());
		}
	}

	private void drawTab(TabView view, Tab tab, Recipient recipient)
	{
		Context context = DSApplication.getInstance().getCurrentActivity();
		if (context == null)
			return;

		// The view and tab become the selection before the tab's content is set.
		mActiveTab = view;
		selectedTab = tab;

		Resources activityResources = context.getResources();
		DisplayMetrics displayMetrics = activityResources.getDisplayMetrics();
		int density = displayMetrics.densityDpi;
		// Tab size in pixels at the screen density, used for the placeholder bitmaps.
		int width = (int) tab.getWidth(density);
		int height = (int) tab.getHeight(density);
		AppLog.logDebug(TAG, "drawTab tab id: " + tab.getTabId() + ", type: " + tab.getType());

		// Plain signature and initials types get the adopted image or the dialog; optional image
		// types go back to optional, with a placeholder when not completed; signed image types go
		// back to plain with a placeholder, so tapping a signed field returns it to unsigned.
		switch (tab.getType())
		{
			case Signature:
				handleSignatureTab(view, tab, recipient, Tab.Type.SignatureImage);
				break;
			case Initials:
				handleInitialsTab(view, tab, recipient, Tab.Type.InitialsImage);
				break;
			case OptionalSignature:
				handleSignatureTab(view, tab, recipient, Tab.Type.OptionalSignatureImage);
				break;
			case OptionalInitials:
				handleInitialsTab(view, tab, recipient, Tab.Type.OptionalInitialsImage);
				break;
			case OptionalSignatureImage:
				Bitmap signBitmap = null;
				if (!TabView.isCompletedSignature(recipient, tab))
					signBitmap = TabView.createSignBitmap(context, width, height);
				applyTabType(view, tab, Tab.Type.OptionalSignature, recipient, signBitmap);
				break;
			case OptionalInitialsImage:
				Bitmap initialBitmap = null;
				if (!TabView.isCompletedSignature(recipient, tab))
					initialBitmap = TabView.createInitialsTextBitmap(context, width, height);
				applyTabType(view, tab, Tab.Type.OptionalInitials, recipient, initialBitmap);
				break;
			case SignatureImage:
				applyTabType(view, tab, Tab.Type.Signature, recipient, TabView.createSignPlainBitmap(context, width, height));
				break;
			case InitialsImage:
				applyTabType(view, tab, Tab.Type.Initials, recipient, TabView.createInitialsBitmap(context, width, height));
				break;
		}


		// When the tab belongs to another recipient, that recipient becomes current through
		// setRecipient, which rebuilds the TabManager.
		if (mRecipient == null || !mRecipient.getRecipientId().equals(recipient.getRecipientId()))
		{
			mRecipient = recipient;
			setRecipient(mRecipient);
		}

		updateFinishButtonState();
	}

	private void applyTabType(TabView view, Tab tab, Tab.Type type, Recipient recipient, Bitmap bitmap)
	{
		Context context = DSApplication.getInstance().getCurrentActivity();
		if (context == null)
			return;

		// Text focus is dropped before the tab changes.
		onTextFocusChanged(false, null);
		AppLog.logDebug(TAG, "modifyTab");

		// An optional tab being signed gets its type name as value only when there is an image.
		if (bitmap != null)
		{
			if (type == Tab.Type.OptionalSignatureImage)
				tab.setValue(Tab.Type.OptionalSignature.toString());
			else if (type == Tab.Type.OptionalInitialsImage)
				tab.setValue(Tab.Type.OptionalInitials.toString());
		}

		int densityDpi = context.getResources().getDisplayMetrics().densityDpi;
		int width = (int) tab.getWidth(densityDpi);
		int height = (int) tab.getHeight(densityDpi);
		setTabViewChild(view, width, height, bitmap);

		// Both the recipient's matching tab and the passed tab take the new type; then image types
		// leave the TabManager's signature list and plain types join it, while optional types
		// change neither.
		updateTabType(tab, recipient, type);

		tab.setType(type);

		if (type == Tab.Type.SignatureImage || type == Tab.Type.InitialsImage)
			mTabManager.removeSignatureTab(tab);
		else if (type == Tab.Type.Signature || type == Tab.Type.Initials)
			mTabManager.addSignatureTab(tab);

	}

	private Bitmap scaleSignatureBitmap(Bitmap bitmap)
	{
		if (selectedTab == null || bitmap == null)
			return null;

		try
		{
			int densityDpi = getResources().getDisplayMetrics().densityDpi;
			int width = (int) selectedTab.getWidth(densityDpi);
			int height = (int) selectedTab.getHeight(densityDpi);
			// A bitmap relatively wider than the tab keeps the tab width, otherwise the tab
			// height. Example: tab 200 by 50 (ratio 4) and bitmap 400 by 50 (ratio 8) give 200 by
			// 25; bitmap 300 by 100 (ratio 3) gives width 300 / (100 / 50) = 150, so 150 by 50; a
			// square bitmap is stretched to 200 by 50.
			int bmpWidth = bitmap.getWidth();
			int bmpHeight = bitmap.getHeight();
			AppLog.logDebug(TAG, "BEFORE: bitmap width and height are " + bmpWidth + "--" + bmpHeight);
			// A bitmap relatively wider than the tab keeps the tab width, otherwise it keeps the
			// tab height; the other side follows the aspect ratio.
			if (bmpWidth != bmpHeight && (float) bmpWidth / bmpHeight > (float) width / height)
				height = (int) (bmpHeight / ((float) bmpWidth / width));
			else if (bmpWidth != bmpHeight)
				width = (int) (bmpWidth / ((float) bmpHeight / height));

			AppLog.logDebug(TAG, "AFTER: bitmap width and height are " + width + "--" + height);
			// Any failure returns null, and finishedDrawingSignature then stores no image.
			bitmap = Bitmap.createScaledBitmap(bitmap, width, height, true);
		}
		catch (Exception ex)
		{
			AppLog.logErrorThrowable(TAG, "error scaling down bitmap", ex);
			return null;
		}

		return bitmap;

	}

	/**
	 * Completes signing for the current recipient and saves the envelope as sent.
	 */
	public void submitOfflineSigning()
	{
		try
		{
			// The progress bar stays visible until the save succeeds or fails.
			progressBar.setVisibility(View.VISIBLE);

			// Image types are reverted, the recipient completed and copied into the envelope, and
			// the envelope marked SENT before it is saved on the io scheduler.
			convertImageTabTypes(mRecipient);
			updateRecipient();

			mViewModel.envelope.setStatus(Envelope.Status.SENT);
			mViewModel.envelope.setLastUpdated(DSUtil.getTodaysDateWithUTCTimeZone());
			EnvelopeUtils2.saveIfExists(mUser, mViewModel.envelope)
					.subscribeOn(Schedulers.io())
					.observeOn(AndroidSchedulers.mainThread())
					.subscribe(new rx.SingleSubscriber<Envelope>()
					{
						@Override
						public void onError(Throwable e)
						{
							progressBar.setVisibility(View.GONE);
							AppLog.logErrorThrowable(TAG,
									"error in updateEnvelopeInDbOnNonUiThread, unable to complete OfflineSigningActivity",
									e);
						}

						@Override
						public void onSuccess(Envelope envelope)
						{
							FragmentActivity activity = getActivity();
							if (activity == null)
								return;

							// On success the recipient is tracked and saved for sync; then a
							// signer sees the completion screen and others go to post-signing,
							// after which signing state is reset.
							saveRecipient(mRecipient);
							if (activity instanceof DSOfflineSigningActivity)
							{
								if (DSOfflineSigningActivity.isRecipientSigner(mRecipient, mViewModel.envelope))
								{
									mViewModel.trackConfirmationDialog(mRecipient);

									((DSOfflineSigningActivity) activity).showSigningComplete(mRecipient);
								}
								else
								{
									((DSOfflineSigningActivity) activity).startPostSigning(PostSigningActivity.CurrentState.IPS_FINISHED, mRecipient);
								}

								resetSigningState();

							}
							progressBar.setVisibility(View.GONE);
						}
					});
		}
		catch (Exception ex)
		{
			progressBar.setVisibility(View.GONE);
			AppLog.logErrorThrowable(TAG, "error finishing sign for recipient: ", ex);
		}
	}

	private void saveRecipient(Recipient recipient)
	{
		FragmentActivity activity = getActivity();
		if (activity == null)
			return;

		// Saves only when the recipient is in the current routing section or that section is
		// empty.
		if (isRecipientInCurrentSection(recipient))
		{
			if (mViewModel.envelope != null)
			{
				mViewModel.trackSyncPending(recipient, false);
				mViewModel.envelope.setLastUpdated(DSUtil.getTodaysDateWithUTCTimeZone());
				saveEnvelopeToDb();
			}
		}
	}

	public void finishSigningSession(Recipient recipient)
	{
		FragmentActivity activity = getActivity();
		if (activity == null)
			return;

		if (isRecipientInCurrentSection(recipient))
		{

			// Same save as saveRecipient but tracked as finishing, followed by a sync request and
			// a return home.
			mViewModel.trackSyncPending(recipient, true);
			mViewModel.envelope.setLastUpdated(DSUtil.getTodaysDateWithUTCTimeZone());
			saveEnvelopeToDb();
			DSSyncWorker.enqueueSyncWork(null, false, false);
			returnHome(activity);
		}
	}

	@SuppressWarnings("unchecked")
	private boolean isRecipientInCurrentSection(Recipient recipient)
	{
		List<Recipient> currentSection = null;
		if (mViewModel.envelope != null)
		{
			// The raw cast reads the CURRENT section of the user's sorted recipients.
			currentSection = (List) mViewModel.envelope.getSortedRecipientsForUser(mUser, true).get(Envelope.RecipientSection.CURRENT);
		}
		// A missing envelope, an empty section or the recipient's turn all count as being in the
		// section.
		if (currentSection == null || currentSection.size() == 0 ||
				EnvelopeUtils2.isRecipientsTurn(mViewModel.envelope, currentSection, recipient))
			return true;

		return false;
	}

	private void updateRecipient()
	{
		mRecipient.setStatus(Recipient.Status.COMPLETED);
		mRecipient.setSigned(DSUtil.getTodaysDateWithUTCTimeZone());
		mRecipient.setDeliveryMethod("offline");
		mRecipient.setSignedOffline(Boolean.TRUE);

		// The previous signing hash and account id carry over into a new attribute object;
		// location and device details fill the rest.
		String offlineSigningHash = null;
		String accountESignId = null;
		OfflineAttributes prevOfflineAttr = mRecipient.getOfflineAttributes();
		if (prevOfflineAttr != null)
		{
			offlineSigningHash = prevOfflineAttr.getOfflineSigningHash();
			accountESignId = prevOfflineAttr.getAccountEsignId();
		}

		OfflineAttributes attrs = new TempOfflineAttributes();

		if (mLastKnownLocation != null)
		{
			attrs.setGpsLatitude(mLastKnownLocation.getLatitude());
			attrs.setGpsLongitude(mLastKnownLocation.getLongitude());
		}
		attrs.setDeviceModel(Build.MODEL);
		attrs.setDeviceName(getDeviceName());
		if (offlineSigningHash != null)
			attrs.setOfflineSigningHash(offlineSigningHash);
		if (accountESignId != null)
			attrs.setAccountEsignId(accountESignId);

		mRecipient.setOfflineAttributes(attrs);

		// showMessage true leaves the adapter's zoom and selection alone; the recipient is then
		// copied into the envelope before it is shown again.
		setRecipient(mRecipient, true);
		copyRecipientToEnvelope();
		setEnvelope(mViewModel.envelope);
	}

	private void copyRecipientToEnvelope()
	{
		// Finds the envelope's recipient with the same id and copies the signing results and tabs
		// onto it; nothing changes when no id matches.
		if (mViewModel.envelope == null || mViewModel.envelope.getRecipients() == null || mRecipient == null)
			return;

		for (Recipient recipient : mViewModel.envelope.getRecipients())
		{
			if (recipient.getRecipientId().equals(mRecipient.getRecipientId()))
			{
				recipient.setDeliveryMethod(mRecipient.getDeliveryMethod());
				recipient.setSigned(mRecipient.getSigned());
				recipient.setStatus(mRecipient.getStatus());
				recipient.setCanSignOffline(mRecipient.canSignOffline());
				recipient.setOfflineAttributes(mRecipient.getOfflineAttributes());
				recipient.setSignatureImage(mRecipient.getSignatureImage());
				recipient.setInitialsImage(mRecipient.getInitialsImage());
				recipient.setEmail(mRecipient.getEmail());
				recipient.setHostEmail(mRecipient.getHostEmail());
				recipient.setHostName(mRecipient.getHostName());
				recipient.setRoleName(mRecipient.getRoleName());
				recipient.setDeclined(mRecipient.getDeclined());
				recipient.setClientUserId(mRecipient.getClientUserId());

				recipient.setTabs(mRecipient.getTabs());

				recipient.setType(mRecipient.getType());
				recipient.setAccessCode(mRecipient.getAccessCode());
				recipient.setSignedOffline(mRecipient.hasSignedOffline());
				recipient.setRoutingOrderDisplay(mRecipient.getRoutingOrderDisplay());

				recipient.setSignWithPhotoImage(mRecipient.getSignWithPhotoImage());
				recipient.setSignedOffline(mRecipient.hasSignedOffline());

				// Template envelopes reset the routing order to 1; others keep the recipient's
				// order.
				if (TemplateUtils2.isTemplateType(mViewModel.envelope))
					recipient.setRoutingOrder(1);
				else
					recipient.setRoutingOrder(mRecipient.getRoutingOrder());

				break;
			}
		}
	}

	public void setLocation(Location location)
	{
		mLastKnownLocation = location;
	}

	private void trimCurrentTabValue()
	{

		if (selectedTab != null && selectedTab.getType().isEditTextField())
		{
			// A null value stays null; other values lose surrounding whitespace.
			String strVal = selectedTab.getValue() != null ? selectedTab.getValue().trim() : null;
			selectedTab.setValue(strVal);
		}
	}

	private void endTextEditForTab(Tab tab)
	{
		// Focus is dropped only when leaving a text field for a non-text tab or for no tab.
		if (selectedTab != null && selectedTab.getType().isEditTextField() && (tab == null || !tab.getType().isEditTextField()))
			onTextFocusChanged(false, null);
	}

	// Clears the selected tab after a touch outside of a field, unless the touch only zoomed to a field
	private void resetTouchState()
	{
		// A layout change right after onTabTouch only clears mzoomedOnly; any other trims the
		// value, clears the selection on the zoomed and secondary tab views, drops focus and
		// updates the checkbox rule.
		if (!mzoomedOnly)
		{
			trimCurrentTabValue();

			TabView tab = null;
			if (mzoomedTextView != null)
			{
				tab = mzoomedTextView;
				selectedTab = null;
				onTabUpdated(null);
				mzoomedTextView = null;
			}
			// Checked after the zoomed view, so the secondary tab's text view is the one handed to
			// onTextFocusChanged when both are set.
			if (mSecondaryTab != null)
			{
				tab = mSecondaryTab;
				selectedTab = null;
				onTabUpdated(null);
				mSecondaryTab = null;
			}

			onTextFocusChanged(false, tab != null ? tab.getTextView() : null);
			showCheckboxRule();
		}

		mzoomedOnly = false;
	}

	/**
	 * Moves to the next field that still needs input.
	 */
	public void goToNextField()
	{
		// Navigation runs on a computation thread, and the checkbox rule is refreshed on the main
		// thread once it succeeds.
		mSubscription.add(createNextFieldObservable()
				.subscribeOn(Schedulers.computation())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new rx.SingleSubscriber<Object>()
				{
					@Override
					public void onError(Throwable e)
					{
						AppLog.logErrorThrowable(TAG, "error on next field", e);
					}

					@Override
					public void onSuccess(Object aBoolean)
					{
						AppLog.logDebug(TAG, "goToNextField completed successfully");
						showCheckboxRule();
					}
				}));
	}

	public rx.Single<Object> createNextFieldObservable()
	{
		return rx.Single.create(new rx.Single.OnSubscribe<Object>()
		{
			@Override
			public void call(rx.SingleSubscriber<? super Object> subscriber)
			{
				try
				{
					// The body runs on the computation scheduler, so UI work below is posted with
					// runOnUiThread or goes through zoomAndScrollToTab.
					filterPagesWithTabs();
					if (mPagesWithTabs.size() == 0 || getPagesForRecipient() == null)
						return;

					Page topPage = getTopDisplayedPage();
					Page mostVisiblePage = getMostVisiblePageItem();

					// check if selected tab is valid
					if (selectedTab != null && selectedTab.getType().isEditTextField())
					{
						// A text field being left is trimmed and checked; invalid content shows a
						// toast and keeps the selection on it instead of moving on.
						String selectedTabValue = selectedTab.getValue() != null ? selectedTab.getValue().trim() : null;
						selectedTab.setValue(selectedTabValue);
						final boolean isInvalid = DSUtil.isValidationSetAndHasInvalidCharacters(getContext(), selectedTab, selectedTabValue);

						if (DSUtil.areInvalidCharactersPresent(selectedTabValue) || isInvalid)
						{
							if (getActivity() != null)
							{
								getActivity().runOnUiThread(new Runnable()
								{
									@Override
									public void run()
									{
										if (isInvalid)
											DSUtil.displayInvalidCharactersToast(getContext(), selectedTab.getValidationMessage());
										else
											DSUtil.displayIllegalCharactersToast(getActivity());
									}
								});
							}

							// scroll and zoom to the tab with the error
							if (mostVisiblePage != null && (selectedTab.getDocumentId() != mostVisiblePage.getDocumentId() ||
									selectedTab.getPageNumber() != mostVisiblePage.getNumber()))
							{
								// Scrolls to pageViewModel.page, the page the last scrollToField
								// call recorded.
								scrollToPageAndTab(topPage, mostVisiblePage, pageViewModel.page, selectedTab);
							}

							return;
						}
					}

					if (mostVisiblePage != null)
					{
						List<Page> orderedPageList = getPagesForRecipient();
						// When the selected tab's relative page is not the 1-based position of
						// mostVisiblePage, the start page is corrected: to the top page if the tab
						// is on it, or to the tab's own page when the top and most visible pages
						// are the same.
						if (topPage != null && selectedTab != null &&
								getRelativePageNumber(selectedTab) != orderedPageList.indexOf(mostVisiblePage) + 1)
						{
							if (selectedTab.getPageNumber() == topPage.getNumber() &&
									selectedTab.getDocumentId() == topPage.getDocumentId())
							{
								mostVisiblePage = topPage;
							}
							else if (orderedPageList.indexOf(mostVisiblePage) == orderedPageList.indexOf(topPage))
							{
								mostVisiblePage = orderedPageList.get(getRelativePageNumber(selectedTab) - 1);
							}
						}

						// Start index in mPagesWithTabs; with no selected tab, the top page's
						// index is used and the top page becomes the start.
						int nextPageNumber = mPagesWithTabs.indexOf(mostVisiblePage);
						int topPageIndex = topPage != null ? mPagesWithTabs.indexOf(topPage) : -1;

						if (selectedTab == null)
						{
							nextPageNumber = topPageIndex;
							mostVisiblePage = topPage;
						}

						// -1 means the start page has nothing to fill: the recipient's pages are
						// walked from the one after it, wrapping to 0, for at most one round,
						// stopping at the first page with fields. With 5 pages and the start at
						// index 4, the walk begins at 0.
						if (nextPageNumber == -1)
						{
							nextPageNumber = orderedPageList.indexOf(mostVisiblePage) + 1 < orderedPageList.size() ? orderedPageList.indexOf(mostVisiblePage) + 1 : 0;
							for (int i = 0; i < orderedPageList.size(); i++)
							{
								Page page = orderedPageList.get(nextPageNumber);
								if (mPagesWithTabs.contains(page))
								{
									Tab nextTab;
									// The search continues after the selected tab only when it is
									// on a page with the same page number; otherwise it starts at
									// the page's first field.
									if (selectedTab != null && selectedTab.getPageNumber() == page.getNumber())
									{
										nextTab = findNextTab(page, mRecipient, selectedTab, mPrefilledTabs);
									}
									else
									{
										nextTab = findNextTab(page, mRecipient, null, mPrefilledTabs);
									}

									endTextEditForTab(nextTab);

									if (nextTab != null)
									{
										// A visited prefilled tab stops counting as needing input.
										mPrefilledTabs.remove(nextTab);
										onTabUpdated(nextTab);
										scrollToPageAndTab(topPage, mostVisiblePage, page, nextTab);
										selectedTab = nextTab;
										break;
									}

									// if at the end of the scroll list, go back to the selected field if it is still empty
									if (selectedTab != null && selectedTab.isNotFilled())
									{
										scrollToPageAndTab(topPage, mostVisiblePage, page, selectedTab);
									}

									// The walk stops at the first page with fields whether or not
									// a tab was found.
									break;
								}

								nextPageNumber++;
								if (nextPageNumber == orderedPageList.size())
									nextPageNumber = 0;
							}
						}
						else
						{
							// as we cycle through the pages with tabs, once we reach the end we need to cycle back to the first page
							nextPageNumber = ++nextPageNumber >= mPagesWithTabs.size() ? 0 : nextPageNumber;

							// The start page has fields: its index advances with wrap-around, so
							// index 2 of 3 becomes 0. Without a selection the first field on the
							// top page is taken, otherwise the field after the selected one.
							Tab nextTab;
							if (selectedTab == null)
							{
								nextTab = findNextTabOnPage(topPage, mRecipient, selectedTab, mPrefilledTabs, true);
							}
							else
							{
								nextTab = findNextTab(mostVisiblePage, mRecipient, selectedTab, mPrefilledTabs);
							}

							// if no next tab by default cycle back to first page to refill any required tabs
							if (nextTab == null)
							{
								// With nothing left on this page, the first field of the next page
								// with fields is used; if that page has none, nothing moves.
								Page scrollPage = mPagesWithTabs.get(nextPageNumber);
								Tab firstTab = findNextTab(scrollPage, mRecipient, null, mPrefilledTabs);
								if (firstTab != null)
								{
									mPrefilledTabs.remove(firstTab);
									endTextEditForTab(firstTab);
									onTabUpdated(firstTab);
									scrollToPageAndTab(topPage, mostVisiblePage, scrollPage, firstTab);
									selectedTab = firstTab;
								}
							}
							else
							{
								mPrefilledTabs.remove(nextTab);
								endTextEditForTab(nextTab);
								onTabUpdated(nextTab);
								scrollToPageAndTab(topPage, mostVisiblePage, mostVisiblePage, nextTab);
								selectedTab = nextTab;
							}
						}
					}
					subscriber.onSuccess(null);

				}
				catch (Exception ex)
				{
					subscriber.onError(ex);
				}
			}
		});
	}

	// Position of the tab's page across all documents, counted from 1
	public int getRelativePageNumber(Tab tab)
	{
		// Null gives -1, which callers check before using pageNum - 1 as an adapter index.
		if (tab == null)
			return -1;

		// Sums the page counts of documents ordered before the tab's document and adds the tab's
		// page number; with documents of 3 and 4 pages, page 2 of the second gives 3 + 2 = 5.
		int order = pagedDocuments.get(tab.getDocumentId()).getOrder();
		int pageNumber = 0;
		for (int i = 0; i < pagedDocuments.size(); i++)
		{
			PagedDocument document = pagedDocuments.valueAt(i);
			if (document.getOrder() < order)
				pageNumber += document.getPageCount();
			else if (document.getOrder() == order)
				pageNumber += tab.getPageNumber();
		}
		return pageNumber;
	}

	/**
	 * Zooms and scrolls to the given tab on the target page.
	 */
	public void scrollToPageAndTab(Page topPage, Page mostVisiblePageItem, Page targetPage, Tab newlySelectedTab)
	{
		zoomAndScrollToTab(topPage, mostVisiblePageItem, targetPage, newlySelectedTab, null);
	}

	/**
	 * Scrolls to the given tab on the target page, either directly to the field or by first jumping to the page.
	 *
	 * @param topItem             Currently visible top page
	 * @param mostVisiblePageItem
	 * @param targetPage          Page that holds the tab
	 * @param newlySelectedTab
	 * @param view
	 */
	public void scrollToPageFrom(Page topItem, Page mostVisiblePageItem, Page targetPage, Tab newlySelectedTab, boolean recenterOnly, View view)
	{
		try
		{
			// A checkbox touched while zoomed is clicked in place without scrolling, except on the
			// delayed recenter pass.
			if (mzoomedOnly && mzoomedTextView != null && mzoomedTextView.getCheckBox() != null && !recenterOnly)
			{
				AppLog.logDebug(TAG, "CheckBox clicked while zoomed, so not calling scrollToPage/scrollToField");
				performTabClick(view, newlySelectedTab);
				return;
			}

			DocumentPageAdapter adapter = (DocumentPageAdapter) recyclerView.getAdapter();

			// The recenter pass and a missing top page both use the page on top now; when the top
			// and most visible pages differ, the top page wins.
			if (recenterOnly || topItem == null)
				topItem = getTopDisplayedPage();

			if (mostVisiblePageItem == null)
				mostVisiblePageItem = topItem;

			if (topItem != null && !(topItem.getDocumentId() == mostVisiblePageItem.getDocumentId() &&
					topItem.getNumber() == mostVisiblePageItem.getNumber()))
			{
				mostVisiblePageItem = topItem;
			}

			if (adapter != null)
			{
				int fromPosition = adapter.getItemPosition(mostVisiblePageItem);
				int toPosition = adapter.getItemPosition(targetPage);

				// Moving forward by 5 pages or fewer scrolls smoothly to the field; anything else
				// jumps to the page first. From 2 to 6 scrolls, while 2 to 9 or 6 to 2 jumps. With
				// mRecipientComplete set, any change of position jumps.
				if (mRecipientComplete && fromPosition != toPosition)
				{
					scrollToTabPage(targetPage, newlySelectedTab, toPosition, view);
				}
				else
				{
					if (fromPosition <= toPosition && toPosition - fromPosition <= 5)
						scrollToField(targetPage, newlySelectedTab, toPosition, fromPosition, view);
					else
						scrollToTabPage(targetPage, newlySelectedTab, toPosition, view);
				}
			}
		}
		catch (Exception ex)
		{
			AppLog.logErrorThrowable(TAG, "error in scrollToPageFrom", ex);
		}
	}

	/**
	 * Scrolls so the tab lands at a fixed point in the visible area, then clicks it. The target
	 * page is recorded in pageViewModel.page for later error scrolls.
	 */
	private void scrollToField(Page page, Tab tab, int toPosition, int fromPosition, View view)
	{
		try
		{
			pageViewModel.page = page;
			DocumentPageAdapter adapter = (DocumentPageAdapter) recyclerView.getAdapter();
			int viewWidth = recyclerView.getWidth();
			View pageView = getTopPageView();
			if (pageView == null)
				return;

			// How far the top page view reaches above or left of the recycler, 0 when it starts
			// inside.
			int offsetTop = pageView.getTop() > 0 ? 0 : Math.abs(pageView.getTop());
			int offsetLeft = pageView.getLeft() > 0 ? 0 : Math.abs(pageView.getLeft());
			FragmentActivity activity = getActivity();
			int statusBarHeight = ViewUtils.getStatusBarHeight(activity);
			int toolbarHeight = ViewUtils.getActionBarHeight(activity);
			int footerHeight = (int) getResources().getDimension(R.dimen.toolbar_footer_height);
			int pageWidth = (int) adapter.getWidthOfPageAtCurrentScale(page);
			int pageHeight = (int) adapter.getHeightOfPageAtCurrentScale(page);
			int tabWidth = (int) adapter.toPixelsAtCurrentScale((int) tab.getWidth());
			Rect pageRect = new Rect(0, 0, pageWidth, pageHeight);
			int pageSpacing = DocumentPageAdapter.getPageSpacing(getContext());
			Display display = recyclerView.getDisplay();
			if (display == null)
				return;

			// Display height less status bar, toolbar, footer and one page spacing.
			int visibleHeight = display.getHeight() - statusBarHeight - toolbarHeight - footerHeight - pageSpacing;

			// Point where the tab should end up: horizontally centred, a sixth down the visible area
			float centerX = viewWidth / 2 + offsetLeft;
			float targetX = tabWidth < viewWidth ? centerX - tabWidth / 2 : centerX;
			// visibleHeight / 3 is integer division before halving, so a visible height of 1200
			// puts the target 200 pixels below offsetTop minus the status bar height.
			float targetY = offsetTop - statusBarHeight + visibleHeight / 3 / 2.0F;
			float spacing = pageSpacing;
			PointF target = new PointF(targetX + spacing, targetY + spacing);
			// The tab's location is mapped into the page rectangle at the current scale and
			// shifted by the same spacing as the target.
			PointF tabPoint = PointerPlacement.pageToRect(page, pageRect, tab.getLocation());
			tabPoint.set(tabPoint.x + spacing, tabPoint.y + spacing);

			float dx = tabPoint.x - target.x;
			float dy = 0.0F;
			// Scrolling forward adds the scaled height plus spacing of each page between the two
			// positions before the in-page offset, so 1 to 3 adds pages 1 and 2; a backward move
			// leaves dy at 0 and scrolls horizontally only.
			if (fromPosition < toPosition)
			{
				List<Page> pages = getPagesForRecipient();
				for (; fromPosition < toPosition; fromPosition++)
				{
					dy = dy + adapter.toPixelsAtCurrentScale(pages.get(fromPosition).getHeight()) + spacing;
				}
				dy = dy + tabPoint.y - target.y;
			}
			else if (fromPosition == toPosition)
			{
				dy = tabPoint.y - target.y;
			}

			if (recyclerView.getAdapter() != null)
			{
				// The click follows the scroll request at once, without waiting for the scroll to
				// end.
				recyclerView.smoothScrollBy((int) dx, (int) dy);
				performTabClick(view, tab);
			}
		}
		catch (Exception ex)
		{
			AppLog.logErrorThrowable(TAG, "error in scrollToField", ex);
		}
	}

	private void scrollToTabPage(Page page, Tab tab, int toPosition, View view)
	{
		// After the jump, the follow-up scroll starts and ends at the same position, so only the
		// in-page offset is applied.
		scrollToPage(page);

		scrollToField(page, tab, toPosition, toPosition, view);
	}

	private String getDeviceName()
	{
		// Maker ABC with model ABC 10 gives ABC 10; with model 10 it also gives ABC 10.
		String manufacturer = Build.MANUFACTURER;
		String model = Build.MODEL;
		if (model.startsWith(manufacturer))
			return model;
		else
			return manufacturer + " " + model;
	}

	@Override
	public void onDetach()
	{
		if (mSubscription != null && !mSubscription.isUnsubscribed())
			mSubscription.unsubscribe();
		super.onDetach();
	}

	public void resetSigningState()
	{
		// Clears the recipient and selection, makes prefilled tabs recollect and page numbering
		// start empty, drops focus, deselects in the adapter and shows Next.
		mActiveTab = null;
		selectedTab = null;
		mRecipient = null;
		mSigningEnabled = false;
		mRecipientComplete = false;
		palettePopover = null;
		mPrefilledTabs = null;
		pagedDocuments = new SparseArray<PagedDocument>();
		onTextFocusChanged(false, null);
		if (recyclerView.getAdapter() != null)
		{
			((DocumentPageAdapter) recyclerView.getAdapter()).setSelectedTab(null);
		}
		updateParentFinishState(false);
	}

	public void setRefreshListener(RefreshListener refreshListener)
	{
		mListener = refreshListener;
	}

	public void saveTabValueToRecipient(Tab tab)
	{
		if (mRecipient == null)
			return;

		// Non-text values are shared by all tabs of the same type
		if (tab != null && tab.getType() != Tab.Type.Text && tab.getType() != Tab.Type.List)
		{
			for (Tab recipientTab : mRecipient.getTabs())
			{
				if (recipientTab.getType() == tab.getType())
					recipientTab.setValue(tab.getValue());
			}
		}

		if (tab != null)
		{
			// Only the edited tab is written, on the io scheduler; a null tab writes nothing.
			mSubscription.add(RecipientUtils2.updateTab(mUser, mRecipient, mEnvelopeId, tab)
					.subscribeOn(Schedulers.io()).subscribe());
		}
	}

	private void performTabClick(View view, Tab tab)
	{
		// A view that is not a TabView, including null, is not clicked.
		if (view instanceof TabView)
		{
			TabView tabView = (TabView) view;
			// Checkboxes and radios get their control clicked, text-like tabs get focus notified,
			// and the tab view itself is then clicked in every case.
			switch (tab.getType())
			{
				case Checkbox:
					View checkbox = tabView.getCheckBox();
					if (checkbox != null)
						checkbox.performClick();
					break;
				case Radio:
					View radioButton = tabView.getRadioButton();
					if (radioButton != null)
						radioButton.performClick();
					break;
				case Text:
				case Company:
				case Title:
					TabView.CustomTextView textView = tabView.getTextView();
					if (textView != null)
						textView.notifyFocusGained();
					break;
			}
			tabView.performClick();
		}
	}

	@Override
	public boolean isValidationPending()
	{

		final Fragment fragment = getParentFragment();

		if (fragment instanceof OfflineTaggingFragment)
		{
			// Validation counts as pending only while the parent's entry field is visible.
			return ((OfflineTaggingFragment) fragment).isEntryFieldVisible();
		}
		return false;

	}

	protected void resetAdapter()
	{
		if (recyclerView != null)
		{
			// Detaching the adapter and installing a new layout manager drops all page views; the
			// touch helper is set up again for the new manager.
			recyclerView.setAdapter(null);
			recyclerView.setLayoutManager(createLayoutManager());
			initTouchHelper();
		}
	}

}

package com.dalvoza.ink;

import android.content.Context;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.analytics.AnalyticsEvent;
import app.analytics.AnalyticsProperty;
import app.analytics.FeatureArea;

import app.envelope.AppLog;
import app.envelope.RecyclerViewUtils;

import app.prefs2.SharedPrefsFactory;

import signing.PageViewModel;

import com.dalvoza.bizobj.Document;
import com.dalvoza.bizobj.Envelope;
import com.dalvoza.bizobj.Page;
import com.dalvoza.bizobj.PagedDocument;
import com.dalvoza.bizobj.Recipient;
import com.dalvoza.bizobj.Tab;
import com.dalvoza.bizobj.TempTab;
import com.dalvoza.common.DSAnalyticsUtil;
import com.dalvoza.common.DSUtil;
import com.dalvoza.common.Triplet;
import com.dalvoza.framework.uicomponent.PopoverView;
import com.dalvoza.ink.tagging.DocumentPageAdapter;
import com.dalvoza.ink.tagging.TilingImageView;
import com.dalvoza.ink.tagging.TwoWayLayoutManager;
import com.dalvoza.ink.tagging.TwoWayScrollHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Displays the pages of an envelope for the current recipient and handles placing, moving and
 * resizing of its tabs.
 */
public class EnvelopeViewerFragment extends EnvelopePreviewFragment<EnvelopeViewerFragment.Listener>
{
    public static final String TAG = "m7";

    private static final String STATE_KEY_HAS_TAPPED = EnvelopeViewerFragment.class.getSimpleName() + ".stateHasTapped";
    public RecyclerView recyclerView;
    /** Listens for scroll state changes to refresh the visible pages once scrolling stops. */
    private RecyclerView.OnScrollListener scrollListener;
    protected FrameLayout toolTipFrame;
    protected PopoverView palettePopover;
    private TextView paletteTitleView;
    private FrameLayout dragContainer;
    protected LinearLayout snackbarLayout;
    protected TextView snackbarText;
    protected ProgressBar progressBar;
    protected PageViewModel pageViewModel;

    private static final SparseArray<Tab.Type> PALETTE_TYPES = new SparseArray<>();
    static {
        PALETTE_TYPES.append(R.id.palette_signature, Tab.Type.Signature);
        PALETTE_TYPES.append(R.id.palette_initials, Tab.Type.Initials);
        PALETTE_TYPES.append(R.id.palette_name, Tab.Type.Name);
        PALETTE_TYPES.append(R.id.palette_company, Tab.Type.Company);
        PALETTE_TYPES.append(R.id.palette_title, Tab.Type.Title);
        PALETTE_TYPES.append(R.id.palette_text_field, Tab.Type.Text);
        PALETTE_TYPES.append(R.id.palette_checkmark, Tab.Type.Checkbox);
        PALETTE_TYPES.append(R.id.palette_date_signed, Tab.Type.DateSigned);
    }

    protected UndoBarController undoBar;
    protected TouchHandler activeTouchHandler;
    private ZoomHandler mZoomHandler;
    private DoubleTapZoomHandler doubleTapHandler;
    private TwoWayScrollHelper touchHelper;
    private boolean hasTapped;
    private boolean zoomedIn;
    private boolean scaling;
    private int touchSlop;
    private int scrollState = RecyclerView.SCROLL_STATE_IDLE;

    /** Cache of the list of all paged documents in the shown recipients documents. */
    protected SparseArray<PagedDocument> pagedDocuments = new SparseArray<>();

    /** Event handler for tab palette selections. */
    private View.OnClickListener paletteClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View view)
        {
            hidePopover();

            Tab.Type type = PALETTE_TYPES.get(view.getId());

            // After a tap, the PopoverTouchHandler stays active because its onTouchUp returned
            // true. Its currentHit is the page point that opened the palette, and the new tab is
            // placed there.
            if (activeTouchHandler != null && activeTouchHandler.currentHit != null && type != null)
            {
                boolean isCorrect = getEnvelope() != null && getEnvelope().isInCorrectMode(getCurrentUser());
                Map<AnalyticsProperty, String> properties = new HashMap<>();
                properties.put(AnalyticsProperty.Tag_Type, getTagTypeName(type));
                properties.put(AnalyticsProperty.Source, isCorrect ? "Correct" : "Unknown");
                properties.put(AnalyticsProperty.Room_Id, getEnvelope() != null ? getEnvelope().getRoomId() : "");
                DSAnalyticsUtil.getTrackerInstance(getActivity()).track(AnalyticsEvent.Added_Tag_While_Tagging,
                                                                          isCorrect ? FeatureArea.Correct : FeatureArea.Sending, properties);


                TempTab t = new TempTab();
                t.setType(type);
                // Half of the new tab's width and height, passed to relativeTo together with the
                // tapped page point.
                PointF relative = new PointF((float)t.getWidth() / 2.0f, (float)t.getHeight() / 2.0f);
                placeTab(t, activeTouchHandler.currentHit.getPage(), activeTouchHandler.currentHit.relativeTo(relative), true);
                // Cleared so the next tap builds a new handler.
                activeTouchHandler = null;
            }
        }
    };

    /** Collection of drag event handlers for both tab editing and page zooming. */
    private View.OnTouchListener dragTouchListener = new View.OnTouchListener()
    {
        @Override
        public boolean onTouch(View view, MotionEvent motionEvent)
        {
            // Stop showing the tool tip if touched and fragment is initialized
            hasTapped = true;
            if (mZoomHandler != null || doubleTapHandler != null)
            {
                mZoomHandler.dispatchEvent(motionEvent);
                doubleTapHandler.dispatchEvent(motionEvent);
            }
            else
            {
                AppLog.logDebug(TAG, "mZoomController not attached, skipping touch event");
                return true;
            }

            touchHelper.onTouch(recyclerView, motionEvent);
            // Both zoom detectors see every event first. While a pinch is in progress, the event
            // stops after the scroll helper, so it neither scrolls the list nor drives a tab
            // handler.
            if (scaling)
                return true;

            PointF point = new PointF(motionEvent.getX(), motionEvent.getY());
            // Moves during a tab drag or resize are consumed here and never reach the
            // RecyclerView, so the list does not scroll under the finger. TabResizeHandler is a
            // TabMoveHandler, so it passes this check too. A false result falls through to normal
            // handling.
            if (motionEvent.getAction() == MotionEvent.ACTION_MOVE &&
                activeTouchHandler != null	&&
                activeTouchHandler instanceof TabMoveHandler &&
                activeTouchHandler.onTouchDown(point))
            {
                return true;
            }

            recyclerView.dispatchTouchEvent(motionEvent);
            if (toolTipFrame != null)
                toolTipFrame.setVisibility(View.GONE);

            // Swallow the event if the popover is visible
            if (palettePopover != null && palettePopover.isVisible())
            {
                // Returning here, before the ACTION_DOWN branch, means the touch that closes the
                // palette creates no handler and cannot reopen it.
                hidePopover();
                return false;
            }

            if (undoBar != null)
                undoBar.hideUndoBar(false);

            // While the list is flinging or settling, touch up and touch down are ignored, so no
            // handler is created or finished.
            if (scrollState != RecyclerView.SCROLL_STATE_IDLE &&
                    scrollState != RecyclerView.SCROLL_STATE_DRAGGING)
                return false;

            if (motionEvent.getAction() == MotionEvent.ACTION_UP || motionEvent.getAction() == MotionEvent.ACTION_CANCEL)
            {
                // A handler that returns true stays active for the next gesture.
                // PopoverTouchHandler does this after a tap so the palette click can read its hit.
                // Move and resize handlers always return false and are cleared here.
                if (activeTouchHandler != null && activeTouchHandler.onTouchUp(point))
                    return true;
                else
                    activeTouchHandler = null;
            }

            if (motionEvent.getAction() == MotionEvent.ACTION_DOWN)
            {
                // A handler set by tabMoveStarted or tabResizeStarted, or kept from a tap, is
                // reused and only receives the new point.
                if (activeTouchHandler == null)
                    activeTouchHandler = createTouchHandler(recyclerView, point, palettePopover);
                else
                    activeTouchHandler.updateCurrentPoint(point);

                return true;
            }

            return false;
        }
    };

    public EnvelopeViewerFragment()
    {
        super(EnvelopeViewerFragment.Listener.class);
    }

    /**
     * Resizes the drag container to fill its parent once layout has finished.
     */
    private void updateDragContainerLayout()
    {
        // We need to wait until the layout process is finished
        dragContainer.post(
                new Runnable()
                {
                    @Override
                    public void run()
                    {
                        // Without an adapter this does nothing; loadDocument calls it again after
                        // setting one.
                        if (recyclerView.getAdapter() != null &&
                                recyclerView.getAdapter() instanceof DocumentPageAdapter)
                        {
                            dragContainer.setLayoutParams(new FrameLayout.LayoutParams(
                                    FrameLayout.LayoutParams.MATCH_PARENT,
                                    FrameLayout.LayoutParams.MATCH_PARENT));
                        }
                    }
                });
    }

    /** Analytics name of a tab type; radio tabs are reported as radio groups. */
    private String getTagTypeName(Tab.Type type)
    {
        // The type must be non-null here; the palette caller checks it first.
        return (type != null && type.name().equals(Tab.Type.Radio.name()) ? Tab.Type.RadioGroup : type).name();
    }

    /** Moves the point up and left so that the tab does not extend past the page. */
    private PointF getNonOverflowingTabPoint(Tab tab, Page page, PointF point)
    {
        // Shifts the point left and up by however far the tab would pass the page edge, never
        // below 0. Example: point (500, 700), tab 100 x 40, page 550 x 720 give overflows 50 and
        // 20, so the result is (450, 680).
        int overflowX = Math.max(0, (int) (point.x + tab.getWidth() - page.getWidth()));
        int overflowY = Math.max(0, (int) (point.y + tab.getHeight() - page.getHeight()));
        return new PointF(Math.max(0.0f, point.x - overflowX), Math.max(0.0f, point.y - overflowY));
    }

    /**
     * Places the tab on the given page for the current recipient and selects it.
     *
     * @param modalTagging true if we should remain in the tagging screen to continue placing tabs
     */
    protected void placeTab(Tab tab, Page page, PointF location, boolean modalTagging)
    {
        // Page and document are set before the location is clamped, and addTab stores the clamped
        // point. Requires a loaded envelope and a DocumentPageAdapter on the list.
        tab.setPageNumber(page.getNumber());
        tab.setDocumentId(page.getDocumentId());
        tab.setLocation(getNonOverflowingTabPoint(tab, page, location));
        getEnvelope().addTab(tab, getRecipient());
        ((DocumentPageAdapter)recyclerView.getAdapter()).setSelectedTab(tab);
        getInterface().onTabPlaced(this, tab, modalTagging);
        onTabAdded(tab);
    }

    /** Called after a tab has been placed; subclasses may override. */
    protected void onTabAdded(Tab tab)
    {
    }

    /**
     * Caches the recipient's paged documents and checks whether their pages differ in height.
     *
     * @param envelope envelope to check; the current envelope is used when null
     * @return true if the pages do not all have the same height
     */
    public boolean hasVaryingPageHeights(Envelope envelope, Recipient recipient)
    {
        if (envelope == null)
            envelope = getEnvelope();
        if (envelope == null)
            return false;

        int pageHeight = 0;
        for (Document d : envelope.getDocumentsForRecipient(recipient))
        {
            if (d instanceof PagedDocument)
            {
                PagedDocument pagedDocument = (PagedDocument)d;
                pagedDocuments.put(d.getID(), pagedDocument);
                for (Page page : pagedDocument.getPages())
                {
                    // A zero height counts as not yet seen, so a zero-height first page makes the
                    // next page the reference. The method returns at the first differing height,
                    // so documents after it are not cached by this call.
                    if (pageHeight == 0)
                    {
                        pageHeight = page.getHeight();
                        continue;
                    }
                    if (pageHeight != page.getHeight())
                        return true;
                }
            }
        }
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        pageViewModel = androidx.lifecycle.ViewModelProviders.of(this).get(PageViewModel.class);

        if (savedInstanceState != null)
            hasTapped = savedInstanceState.getBoolean(STATE_KEY_HAS_TAPPED);
        else
            hasTapped = false;
    }

    /**
     * Whether the tab palette popover may be shown when a page is tapped.
     * <p/>
     * The default implementation always returns true.
     *
     * @return true to allow the popover
     */
    protected boolean shouldShowPopover()
    {
        return true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_image_document_view, container, false);

        recyclerView = view.findViewById(R.id.image_document_list);
        snackbarLayout = view.findViewById(R.id.customSnackbarLayout);
        snackbarText = view.findViewById(R.id.customSnackbarTextView);
        progressBar = view.findViewById(R.id.image_document_progress_bar);
        scrollListener = new RecyclerView.OnScrollListener()
        {
            @Override
            public void onScrollStateChanged(RecyclerView view, int newState)
            {
                scrollState = newState;
                AppLog.logDebug(TAG, "onScrollStateChanged mScrollState: "+scrollState);

                // When scrolling stops, redraws the most visible and the top page. It notifies
                // once when they are the same page, and skips a page that could not be found.
                if (view.getAdapter() instanceof DocumentPageAdapter &&
                        view.getAdapter().getItemCount() > 0 &&
                        scrollState == RecyclerView.SCROLL_STATE_IDLE)
                {
                    DocumentPageAdapter adapter = (DocumentPageAdapter)view.getAdapter();

                    Page mostVisiblePage = getMostVisiblePageItem();
                    Page topVisiblePage = getTopDisplayedPage();

                    int mostVisibleDocPagePos = mostVisiblePage != null ?
                            adapter.getItemPosition(mostVisiblePage) : -1;
                    int topVisibleDocPagePos = topVisiblePage != null ?
                            adapter.getItemPosition(topVisiblePage) : -1;
                    AppLog.logDebug(TAG, "onScrollStateChanged, mostVisiblePagePos: "+
                            mostVisibleDocPagePos + ", topDisplayedPagePos: " + topVisibleDocPagePos);

                    if (mostVisibleDocPagePos != -1 && (mostVisibleDocPagePos == topVisibleDocPagePos))
                        adapter.notifyItemChanged(mostVisibleDocPagePos);
                    else
                    {
                        if (mostVisibleDocPagePos != -1)
                            adapter.notifyItemChanged(mostVisibleDocPagePos);
                        if (topVisibleDocPagePos != -1)
                            adapter.notifyItemChanged(topVisibleDocPagePos);
                    }
                }
            }
        };

        recyclerView.setLayoutManager(createLayoutManager());
        recyclerView.addOnScrollListener(scrollListener);

        initTouchHelper();

        toolTipFrame = view.findViewById(R.id.tool_tip_frame);

        undoBar = new UndoBarController(view.findViewById(R.id.undobar), new UndoBarController.UndoListener()
        {
            @Override
            public void onUndo(Parcelable undoToken)
            {
                if (undoToken instanceof Tab)
                {
                    Envelope envelope = getEnvelope();
                    Tab tab = (Tab)undoToken;
                    // Re-added for the recipient current at undo time; setRecipient hides the undo
                    // bar when the recipient changes.
                    envelope.addTab(tab, getRecipient());
                    ((DocumentPageAdapter)recyclerView.getAdapter()).setSelectedTab(tab);
                }
            }
        });
        if (savedInstanceState != null)
            undoBar.onRestoreInstanceState(savedInstanceState);

        // Drag threshold in pixels for this display, used by isWithinDragSlop.
        touchSlop = ViewConfiguration.get(getActivity()).getScaledTouchSlop();
        dragContainer = view.findViewById(R.id.image_document_drag);
        dragContainer.setOnTouchListener(dragTouchListener);

        palettePopover = new PopoverView(getActivity(), R.layout.tagging_palette_buttons);

        // settings override (checkbox)
        setPaletteCheckmarkVisible(SharedPrefsFactory.taggingStore(getActivity()).isTaggingEnabled());

        // settings override (textfield)
        View textField = palettePopover.findViewById(R.id.palette_text_field);
        boolean allowTextField = SharedPrefsFactory.taggingStore(getActivity()).isTaggingVisible();
        if (!allowTextField)
            textField.setVisibility(View.GONE);
        else
            textField.setOnClickListener(paletteClickListener);

        palettePopover.findViewById(R.id.palette_initials).setOnClickListener(paletteClickListener);
        palettePopover.findViewById(R.id.palette_company).setOnClickListener(paletteClickListener);
        palettePopover.findViewById(R.id.palette_title).setOnClickListener(paletteClickListener);
        palettePopover.findViewById(R.id.palette_signature).setOnClickListener(paletteClickListener);
        palettePopover.findViewById(R.id.palette_name).setOnClickListener(paletteClickListener);
        palettePopover.findViewById(R.id.palette_date_signed).setOnClickListener(paletteClickListener);
        paletteTitleView = palettePopover.findViewById(R.id.tagging_palette_title);
        updateDragContainerLayout();
        return view;
    }

    @Override
    public void onDestroyView()
    {
        recyclerView.removeOnScrollListener(scrollListener);
        recyclerView.removeAllViews();
        super.onDestroyView();
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Loads only when no adapter exists, so resuming keeps the current adapter and zoom.
        if (recyclerView.getAdapter() == null)
            loadDocument();
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        // Restored in onCreate, so once the user has tapped the tool tip stays hidden after
        // recreation.
        outState.putBoolean(STATE_KEY_HAS_TAPPED, hasTapped);
        undoBar.onSaveInstanceState(outState);
    }

    @Override
    void setupViews()
    {

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        // Without an item animator, the notifyItemChanged calls on scroll idle redraw pages with
        // no change animation.
        recyclerView.setItemAnimator(null);
    }

    /** Creates a touch handler for the use case. */
    protected PopoverTouchHandler createTouchHandler(RecyclerView view, PointF currentPoint, PopoverView popover)
    {
        return new PopoverTouchHandler(view, currentPoint, popover);
    }

    /**
     * Handles adhering to the group rule for checkboxes and adds more specificity to a checkbox needRequired
     *
     * @param checkboxTab a checkbox tab
     * @return true if needRequired is being violated
     */
    protected boolean isGroupRuleViolated(Tab checkboxTab, Recipient signer)
    {
        // Return required if tab does not have a group label
        if (checkboxTab.getType() != Tab.Type.Checkbox || checkboxTab.getTabGroupLabels() == null ||
            checkboxTab.getTabGroupLabels().length == 0)
            return checkboxTab.isRequired();

        // Only the first group label is used. The group tab is the first of the signer's tabs
        // whose label matches it, ignoring case.
        String checkboxGroupLabel = checkboxTab.getTabGroupLabels()[0];

        // Now we need to find a checkbox group with a group label that matches
        Tab tabGroup = null;
        for (Tab tab : signer.getTabs())
        {
            if (!TextUtils.isEmpty(tab.getGroupLabel()) && tab.getGroupLabel().equalsIgnoreCase(checkboxGroupLabel))
            {
                tabGroup = tab;
                break;
            }
        }

        // If the group tab could not be found, fall back to the checkbox's own required flag
        if (tabGroup == null)
            return checkboxTab.isRequired();

        String groupRule = tabGroup.getGroupRule();
        String groupName = tabGroup.getGroupLabel();
        int min = tabGroup.getMinimumRequired();
        int max = tabGroup.getMaximumAllowed();
        List<Tab> tabs = getCheckboxGroup(signer, groupName);

        // Counts the checked boxes whose first group label matches the group tab's label.
        int numChecked = 0;
        for (Tab tab : tabs)
            numChecked += tab.isSelected() ? 1 : 0;

        // groupRule must be non-null, since switching on a null String throws
        // NullPointerException. An unknown rule is never violated. Example: min 1, max 3 and no
        // box checked violate SelectARange and SelectAtLeast but not SelectAtMost. SelectExactly
        // compares the count with min.
        switch (groupRule)
        {
            case "SelectARange":
                if (numChecked < min || numChecked > max)
                    return true;
                break;
            case "SelectAtLeast":
                if (numChecked < min)
                    return true;
                break;
            case "SelectAtMost":
                if (numChecked > max)
                    return true;
                break;
            case "SelectExactly":
                if (numChecked != min)
                    return true;
                break;
            default:
                break;
        }

        return false;
    }

    /**
     * Checks needRequired tabs to see if they have been completed.
     *
     * @param tab The tab.
     * @param signer Current signer.
     * @return If the tab is needRequired.
     */
    protected boolean isTabIncomplete(Tab tab, Recipient signer)
    {
        // If checkbox tab
        if (tab.getType() == Tab.Type.Checkbox && tab.getTabGroupLabels() != null &&
            tab.getTabGroupLabels().length != 0)
            return isGroupRuleViolated(tab, signer);

        return tab.isNotFilled();
    }

    /**
     * Verifies whether the currently visible pages meet the fully zoomed condition
     *
     * @return true when they are fully zoomed, false otherwise
     */
    public boolean isFullyZoomed()
    {
        boolean allFullyZoomed = false;
        DocumentPageAdapter adapter = (DocumentPageAdapter)recyclerView.getAdapter();
        if (adapter != null)
            allFullyZoomed = (adapter.getScale() >= adapter.getOverzoomScale());

        return allFullyZoomed;
    }

    /**
     * Given a starting tab and a page, find the next tab.
     *
     * @param currentPage page to look for tabs
     * @param recipient current recipient
     * @param currentTab the tab to start search from
     * @param missingRequiredTabs tabs already known to be missing required values
     * @return the next tab to navigate to; null if no tab left
     */
    public Tab findNextTab(Page currentPage, Recipient recipient, Tab currentTab, List<Tab> missingRequiredTabs)
    {
        return findNextTabOnPage(currentPage, recipient, currentTab, missingRequiredTabs, false);
    }

    /**
     * Given a page, find the first viewable tabs using the top of the visible file view as
     * a reference point.
     *
     * @param currentPage page to look for tabs
     * @param recipient current recipient
     * @param currentTab the tab to start search from
     * @param missingRequiredTabs tabs already known to be missing required values
     * @return the next tab to navigate to
     */
    public Tab findNextTabOnPage(Page currentPage, Recipient recipient, Tab currentTab, List<Tab> missingRequiredTabs, boolean scrollToTab)
    {
        List<Tab> nextPageTabs = new ArrayList<>();
        Tab nextTab = null;

        // We want to start the tab search from the closest near the top of the display page
        int topPageOffset = 0;
        if (currentTab == null && scrollToTab)
        {
            View pageView = getTopPageView();
            // A negative top means the page is scrolled partly above the list. A top of -300
            // starts the search 300 pixels down the page.
            if (pageView != null && pageView.getTop() <= 0)
                topPageOffset = Math.abs(pageView.getTop());
        }

        int docID = currentPage.getDocumentId();
        int pageNumber = currentPage.getNumber();
        boolean containsCurrentTab = (currentTab != null) && (currentTab.getPageNumber() == pageNumber)
                && (currentTab.getDocumentId() == docID);
        for (Tab tab : recipient.getTabs())
        {
            if (tab.getDocumentId() != docID || tab.getPageNumber() != pageNumber || tab.isLocked())
                continue;

            // If it is a checkbox and it doesn't meet validation requirements -- show the tab
            if ((isGroupRuleViolated(tab, recipient) && isTabIncomplete(tab, recipient)) ||
                (containsCurrentTab && tab.getTabId().equals(currentTab.getTabId())))
            {
                nextPageTabs.add(tab);
                continue;
            }

            // A filled offline text field is revisited when its value is empty, invalid or already listed as missing
            if (!tab.isNotFilled() && tab.getType().isOfflineEditTextField())
            {
                String fieldValue = tab.getValue() != null ? tab.getValue().trim() : null;
                // A field whose trimmed value is null, empty, has invalid characters or fails its
                // validation is always collected. A valid one is collected only when it is in
                // missingRequiredTabs.
                if (!TextUtils.isEmpty(fieldValue) &&
                        !DSUtil.areInvalidCharactersPresent(fieldValue) &&
                        !DSUtil.isValidationSetAndHasInvalidCharacters(getContext(), tab, fieldValue)) {
                    if (TextUtils.isEmpty(fieldValue) || !missingRequiredTabs.contains(tab))
                        continue;
                }

                nextPageTabs.add(tab);
            }
        }

        if (!nextPageTabs.isEmpty())
        {
            List<Tab> sortedTabs = sortTabsByPosition(nextPageTabs);
            // Return the closest next tab using the topPageOffset to determine
            // the base search location.
            if (currentTab == null && scrollToTab)
            {
                DocumentPageAdapter adapter = (DocumentPageAdapter) recyclerView.getAdapter();
                for (Tab tab : sortedTabs)
                {
                    // Tab y is in page units, so it is converted to pixels at the current scale
                    // before the comparison. The result stays null when every tab is above the
                    // offset.
                    int yLocation = (int) adapter.toPixelsAtCurrentScale((int) tab.getYLocation());
                    if (yLocation >= topPageOffset)
                    {
                        nextTab = tab;
                        break;
                    }
                }
            }
            else
            {
                int index;

                if (currentTab != null && containsCurrentTab)
                {
                    int i;
                    for (i = 0; i < sortedTabs.size(); i++)
                    {
                        if (sortedTabs.get(i).getTabId().equals(currentTab.getTabId()))
                            break;
                    }
                    // The tab after the current one. If the current tab is last, or was not
                    // collected because it is locked, the index is at or past the size and null is
                    // returned.
                    index = i + 1;

                }
                else
                    index = 0;

                if (index < sortedTabs.size())
                    nextTab = sortedTabs.get(index);
            }
        }

        return nextTab;
    }

    private List<Tab> sortTabsByPosition(List<Tab> tabs)
    {
        // Sorts the given list in place, by y and then x, and returns the same list.
        Collections.sort(tabs, new Comparator<Tab>()
        {
            @Override
            public int compare(Tab tab1, Tab tab2)
            {
                float tab1Y = tab1.getYLocation();
                float tab2Y = tab2.getYLocation();
                if (tab1Y < tab2Y)
                    return -1;
                else if (tab1Y > tab2Y)
                    return 1;
                else
                    return Float.compare(tab1.getLocation().x, tab2.getLocation().x);
            }
        });
        return tabs;
    }

    /**
     * Prepares the layout manager for the recycler view container.
     *
     * @return the layout manager
     */
    protected TwoWayLayoutManager createLayoutManager()
    {
        return new TwoWayLayoutManager();
    }

    /**
     * Retrieves the list of paged items to be loaded for the provided document.
     *
     * @return list of pages
     */
    public List<Page> getPagesForRecipient()
    {
        List<Page> pages = new ArrayList<>();
        List<? extends Document> documents = getEnvelope().getDocumentsForRecipient(getRecipient());
        for (Document d : documents)
        {
            if (d instanceof PagedDocument)
            {
                PagedDocument pagedDocument = (PagedDocument)d;
                pagedDocuments.put(d.getID(), pagedDocument);
                pages.addAll(pagedDocument.getPages());
            }
        }

        return pages;
    }

    /**
     * Creates and returns a new tab adapter to be used for the paged elements.
     *
     * @param pages content list
     * @return recycle adapter
     */
    protected DocumentPageAdapter createTabAdapter(List<Page> pages)
    {
        return new DocumentPageAdapter(getActivity(), getEnvelope(), getRecipient(), pages, true,
            new TabView.TabChangeListener() {
                @Override
                public boolean isBulkEditMode() {
                    return pageViewModel.isSelected;
                }

                @Override
                public void tabSelected(TabView tabView, Tab tab, Recipient recipient, int reason) {
                    if (recipient == null)
                        return;

                    // In bulk edit mode a selection joins the bulk edit instead of switching
                    // recipients.
                    if (pageViewModel.isSelected) {
                        enterBulkEdit(tab, recipient);
                        return;
                    }
                    if (!getRecipient().equals(recipient)) {
                        // Completed recipients are not switched to, but the palette still closes.
                        if (recipient.getStatus() != Recipient.Status.COMPLETED)
                            getInterface().onRecipientSelected(EnvelopeViewerFragment.this, recipient);
                        hidePopover();
                    }
                }

                @Override
                public void tabMoveStarted(TabView tabView, Tab tab, Recipient recipient, int page, PointF local, boolean isModalTagging) {
                    if (recipient == null)
                        return;

                    // Only the current recipient's tabs can be moved. isModalTagging becomes the
                    // handler's enabled flag.
                    if (getRecipient().equals(recipient))
                        activeTouchHandler = new TabMoveHandler(recyclerView, new PointF(0, 0), tab, tabView, local, isModalTagging);
                }

                @Override
                public void tabResizeStarted(TabView tabView, Tab tab, Recipient recipient, int page, TabView.ResizeHandle type) {
                    if (recipient == null)
                        return;

                    if (getRecipient().equals(recipient)) {
                        PointF local = null;
                        switch (type) {
                            case TOP_LEFT:
                                local = new PointF(0, 0);
                                break;
                            case BOTTOM_LEFT:
                                local = new PointF(0, (float) tab.getHeight() - 1.0f);
                                break;
                            case BOTTOM_RIGHT:
                                local = new PointF((float) tab.getWidth() - 1.0f, (float) tab.getHeight() - 1.0f);
                                break;
                        }
                        // TabResizeHandler never checks the enabled flag, so resizing works
                        // whether or not tagging is modal.
                        activeTouchHandler = new TabResizeHandler(recyclerView, new PointF(0, 0), tab, tabView, local, type);
                    }
                }

                @Override
                public void tabDeleteClicked(TabView tabView, Tab tab, Recipient recipient) {
                    if (recipient == null)
                        return;

                    getEnvelope().removeTab(tab);

                    // The deleted tab is the undo token that onUndo adds back.
                    undoBar.showUndoBar(false, getString(R.string.Tagging_FieldDeleted), tab);
                    getInterface().onTabDeleted(EnvelopeViewerFragment.this, tab);
                }

                private void enterBulkEdit(Tab initialTab, Recipient signer) {
                    // No bulk edit while the envelope is missing or in CORRECT status.
                    if (getEnvelope() == null || getEnvelope().getStatus() == Envelope.Status.CORRECT)
                        return;

                    pageViewModel.isSelected = true;
                    getInterface().onTabSelected(initialTab, signer);
                }

            }, false);
    }

    /**
     * Retrieve the tab that matches the group label for a signer.
     */
    protected Tab findTabByGroupLabel(Recipient signer, String groupLabel)
    {
        List<Tab> tabGroupTabs = getTabGroupTabs(signer);
        for (Tab tab : tabGroupTabs)
        {
            if (tab.getGroupLabel().equalsIgnoreCase(groupLabel))
                return tab;
        }

        return null;
    }

    /**
     * Get all tab groups for a specific signer
     *
     * @param signer current signer
     * @return list of tab groups of the signer
     */
    protected List<Tab> getTabGroupTabs(Recipient signer)
    {
        List<Tab> tabGroups = new ArrayList<>();
        for (Tab tab : signer.getTabs())
        {
            if (tab.getType() == Tab.Type.TabGroups)
                tabGroups.add(tab);
        }
        return tabGroups;
    }

    /**
     * Retrieves all the checkboxes of the specific recipient.
     *
     * @param signer current signer
     * @return list of matching checkboxes
     */
    protected List<Tab> getCheckboxTabs(Recipient signer)
    {
        List<Tab> checkboxes = new ArrayList<>();
        for (Tab t : signer.getTabs())
        {
            if (t.getType() == Tab.Type.Checkbox)
                checkboxes.add(t);
        }

        return checkboxes;
    }

    /**
     * Searches a recipient's tabs to build a list of the checkboxes in a 'mutually exclusive' style
     * checkbox group.
     *
     * @param signer current recipient
     * @param groupLabel checkbox group label to update
     * @return The list of checkboxes marked as a group
     */
    protected List<Tab> getCheckboxGroup(Recipient signer, String groupLabel)
    {
        List<Tab> checkboxGroup = new ArrayList<>();
        List<Tab> checkboxes = getCheckboxTabs(signer);
        // A null groupLabel matches nothing, since equalsIgnoreCase returns false for null.
        for (Tab tab : checkboxes)
        {
            // If it is a group
            // Mutually exclusive groups have a group label and only one group label
            if (tab.getTabGroupLabels() != null && tab.getTabGroupLabels().length > 0 &&
                tab.getTabGroupLabels()[0] != null && tab.getTabGroupLabels()[0].equalsIgnoreCase(groupLabel))
                checkboxGroup.add(tab);
        }

        return checkboxGroup;
    }


    /**
     * Used to notify subclasses that the layout has changed.
     */
    protected void onLayoutChanged()
    {
    }

    /** Redraws all pages of the current adapter. */
    public void refreshPages()
    {
        if (recyclerView.getAdapter() != null)
            ((DocumentPageAdapter)recyclerView.getAdapter()).notifyDataSetChanged();
    }

    @Override
    public void setEnvelope(Envelope envelope)
    {
        super.setEnvelope(envelope);
        loadDocument();
    }

    /**
     * Load selected page index.
     */
    public void scrollToPage(Page page)
    {
        // Stored in the view model even when nothing is loaded yet.
        pageViewModel.page = page;
        if (recyclerView.getAdapter() != null && recyclerView.getLayoutManager() != null)
            recyclerView.getLayoutManager().scrollToPosition(((DocumentPageAdapter)recyclerView.getAdapter()).getItemPosition(page));
    }

    /**
     * Get most visible page item.
     * @return in most visible position
     */
    public Page getMostVisiblePageItem()
    {
        DocumentPageAdapter adapter = (DocumentPageAdapter) recyclerView.getAdapter();
        View mostVisibleChild = RecyclerViewUtils.findMostVisibleChild(recyclerView);
        int mvPos = recyclerView.getChildAdapterPosition(mostVisibleChild);
        return adapter.getItem(mvPos);
    }

    /**
     * Finds the top page view that is visible.
     *
     * @return top visible page view, otherwise null
     */
    public View getTopPageView()
    {
        return RecyclerViewUtils.findChildWithVisibleHeight(
                recyclerView, DocumentPageAdapter.getPageSpacing(getContext()));
    }

    /**
     * Get the top displayed page.  The top page view may be positive or negative, see the
     * top page view method for more details.
     *
     * @return top visible page, otherwise null
     */
    public Page getTopDisplayedPage()
    {
        try
        {
            View v = getTopPageView();
            if (v != null)
            {
                DocumentPageAdapter adapter = (DocumentPageAdapter) recyclerView.getAdapter();
                return adapter.getItem(recyclerView.getChildAdapterPosition(v));
            }
        }
        catch (Exception ex)
        {
            // Any failure while finding the top page is logged and yields null.
            AppLog.logError(TAG, "error getting top display page: " + ex.getMessage());
        }

        return null;
    }

    @Override
    public void setRecipient(Recipient recipient)
    {
        super.setRecipient(recipient);

        if (undoBar != null)
            undoBar.hideUndoBar(false);

        // An existing adapter is switched to the new recipient instead of being rebuilt.
        if (recyclerView.getAdapter() != null && recyclerView.getAdapter() instanceof DocumentPageAdapter)
            ((DocumentPageAdapter)recyclerView.getAdapter()).setSelectedRecipient(recipient, false);
        else
            loadDocument();

        if (recipient != null)
        {
            // Needs onCreateView to have run, since paletteTitleView is set there.
            paletteTitleView.setText(getString(R.string.Tagging_SelectAFieldForX, recipient.getName()));
            paletteTitleView.setVisibility(View.VISIBLE);
        }
    }

    public void setPaletteCheckmarkVisible(boolean visible)
    {
        View tab = palettePopover.findViewById(R.id.palette_checkmark);
        if (tab != null)
        {
            if (visible)
            {
                tab.setVisibility(View.VISIBLE);
                tab.setOnClickListener(paletteClickListener);
            }
            else
                tab.setVisibility(View.INVISIBLE);
        }
    }

    protected void hidePopover()
    {
        if (palettePopover != null && palettePopover.isVisible())
            palettePopover.hide();
    }

    protected void initTouchHelper()
    {
        touchHelper = new TwoWayScrollHelper(recyclerView);
    }

    public void onTabUpdated(final Tab tab)
    {
        if (getActivity() != null)
        {
            // Posted to the UI thread, so this may be called from another thread. It does nothing
            // once the fragment is detached.
            getActivity().runOnUiThread(
                    new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            if (recyclerView.getAdapter() != null)
                                ((DocumentPageAdapter)recyclerView.getAdapter()).setSelectedTab(tab);
                        }
                    });
        }
    }

    protected void showSnackbar(String label)
    {
        snackbarText.setText(label);
        // Kept in the view model so loadDocument can show it again.
        pageViewModel.label = label;
        snackbarLayout.setVisibility(View.VISIBLE);
    }

    protected void hideSnackbar()
    {
        pageViewModel.label = null;
        snackbarLayout.setVisibility(View.GONE);
    }

    /**
     * Loads the recipient's pages into the list; this method also caches the paged documents
     */
    protected void loadDocument()
    {
        // Now open the document
        if (getEnvelope() == null || getRecipient() == null)
            return;
        else
        {
            List<Page> pages = getPagesForRecipient();

            // The adapter must be set before setSelectedTabs and before the zoom handlers use it.
            // The handlers are built here, so the drag listener skips touches until the first
            // load.
            DocumentPageAdapter adapter = createTabAdapter(pages);
            recyclerView.setAdapter(adapter);

            adapter.setSelectedTabs(pageViewModel.tabs);
            mZoomHandler = new ZoomHandler(recyclerView);
            doubleTapHandler = new DoubleTapZoomHandler(recyclerView);
            TwoWayLayoutManager manager = (TwoWayLayoutManager) recyclerView.getLayoutManager();
            manager.setPageLayoutListener(new TwoWayLayoutManager.PageLayoutListener()
            {
                @Override
                public void onPageLayout(TwoWayLayoutManager.PageLayoutInfo info)
                {
                    updateTilingImage(info);
                }
            });
            manager.setPageAdapter(adapter);
            updateDragContainerLayout();
            // The tool tip is shown only for pages with no tabs yet, and only if there has been no
            // tap since the fragment was created or restored.
            if (!pages.isEmpty() && !hasTapped && !getEnvelope().hasTabs())
            {
                // Show the tool tip until the user first taps a page
                toolTipFrame.setVisibility(View.VISIBLE);
            }

            // Shows again a snackbar label kept in the view model, for example after the view is
            // recreated.
            if (pageViewModel.label != null)
                showSnackbar(pageViewModel.label);
        }
    }

    /**
     * Updates a tiling image after a scroll
     */
    private void updateTilingImage(TwoWayLayoutManager.PageLayoutInfo info)
    {
        View parent = info.pageViewRef.get();
        if (parent != null)
        {
            TilingImageView tilingImageView = parent.findViewById(R.id.page_titling_image);
            FrameLayout imageContainer = parent.findViewById(R.id.page_image_container);
            // Converts the rects from page view coordinates to image container coordinates,
            // clamped at 0, and changes info in place. Example: a visible top of 120 in a
            // container at top 40 becomes 80.
            info.visibleRect.top = Math.max(0, info.visibleRect.top - imageContainer.getTop());
            info.visibleRect.left = Math.max(0, info.visibleRect.left - imageContainer.getLeft());
            info.fullRect.top = Math.max(0, info.fullRect.top - imageContainer.getTop());
            info.fullRect.left = Math.max(0, info.fullRect.left - imageContainer.getLeft());
            tilingImageView.setVisibleRect(info.visibleRect, info.fullRect);
            info.pageViewRef.enqueue();
        }
    }

    /**
     * Notification handler for view model and ui events
     */
    public interface Listener extends EnvelopePreviewFragment.Callbacks
    {
        /**
         * Called when a tab of another, not yet completed recipient is selected
         *
         * @param viewer reference to the calling {@link EnvelopeViewerFragment}
         * @param recipient recipient of the selected tab
         */
        void onRecipientSelected(EnvelopeViewerFragment viewer, Recipient recipient);

        /**
         * Called when a tab has been placed on a page.
         *
         * @param tab newly placed tab
         * @param modalTagging true if we should remain in the tagging screen to continue placing tabs, false to go back
         */
        void onTabPlaced(EnvelopeViewerFragment viewer, Tab tab, boolean modalTagging);

        /**
         * A tab was deleted.
         */
        void onTabDeleted(EnvelopeViewerFragment viewer, Tab tab);

        /**
         * Called when the user selects a tab while entering bulk edit mode.
         *
         * @param tab The tab there was selected by the user.
         * @param signer The recipient the tab was selected for.
         */
        void onTabSelected(Tab tab, Recipient signer);

        /**
         * A tab was resized.
         * @param tab The tab selected by the user.
         */
        void onTabResized(Tab tab);

        /**
         * A tab was moved (repositioned).
         * @param tab The tab selected by the user.
         */
        void onTabMoved(Tab tab);
    }

    /**
     ***************************************************************************************************
     * Abstract touch handler to split out specific handler responsibilities.
     ***************************************************************************************************
     */
    public abstract class TouchHandler
    {
        protected final RecyclerView recyclerView;
        protected PointerPlacement previousHit;
        protected PointerPlacement currentHit;
        protected PointF previousPoint;
        protected PointF currentPoint;

        public TouchHandler(RecyclerView recyclerView, PointF currentPoint)
        {
            this.recyclerView = recyclerView;
            // Runs findTouchTarget during construction, which calls shouldSnap before subclass
            // fields are set. A null point, as ZoomHandler passes, leaves the points and hits
            // unset.
            updateCurrentPoint(currentPoint);
        }

        protected boolean shouldSnap()
        {
            return false;
        }

        public abstract boolean onTouchDown(PointF point);
        public abstract boolean onTouchUp(PointF point);

        protected boolean isWithinDragSlop(PointF thisPoint)
        {
            // Needs previousPoint, so it is meaningful only after a second point update. Both axes
            // must move less than the scaled touch slop.
            return Math.abs(previousPoint.x - thisPoint.x) < touchSlop &&
                    Math.abs(previousPoint.y - thisPoint.y) < touchSlop;
        }

        private PointerPlacement findPageViewForTab(Tab tab)
        {
            DocumentPageAdapter adapter = (DocumentPageAdapter) recyclerView.getAdapter();
            TwoWayLayoutManager twoWayLayoutManager = (TwoWayLayoutManager) recyclerView.getLayoutManager();
            Integer adapterPos = twoWayLayoutManager.getFirstVisiblePosition();
            PointerPlacement hit = null;
            PointF point = new PointF(currentPoint.x, currentPoint.y);
            // Children are taken to follow adapter order from the first visible position. Returns
            // null when the tab's page is not among the attached children.
            for (int i = 0; i < recyclerView.getChildCount(); ++i)
            {
                View v = recyclerView.getChildAt(i);

                Page p = adapter.getItem(adapterPos);
                // Pages are matched by document id and page number.
                if (p.getDocumentId() == tab.getDocumentId() && p.getNumber() == tab.getPageNumber())
                {
                    Rect bounds = new Rect(0, 0, (int) adapter.getWidthOfPageAtCurrentScale(p),
                            (int) adapter.getHeightOfPageAtCurrentScale(p));
                    hit = new PointerPlacement(p, bounds, point, v);
                    break;
                }

                adapterPos++;
            }

            return hit;
        }

        /**
         * Locates a view / page pair for the given point.
         *
         * @param from Starting point.
         * @return New page placement object if a hit occurred.
         */
        protected PointerPlacement findTouchTarget(PointF from)
        {
            DocumentPageAdapter adapter = (DocumentPageAdapter) recyclerView.getAdapter();
            TwoWayLayoutManager twoWayLayoutManager = (TwoWayLayoutManager) recyclerView.getLayoutManager();
            Integer adapterPos = twoWayLayoutManager.getFirstVisiblePosition();
            PointerPlacement hit = null;
            boolean snapToView = shouldSnap();
            PointF point = new PointF(from.x, from.y);

            int spacing = DocumentPageAdapter.getPageSpacing(recyclerView.getContext());
            Triplet<Double, View, Page> nearest = Triplet.make(Double.MAX_VALUE, null, null);
            for (int i = 0; i < recyclerView.getChildCount(); ++i)
            {
                View v = recyclerView.getChildAt(i);

                // Each child's page box is offset by the page spacing on both axes. Example: a
                // child at (0, 200) with spacing 16 starts at (16, 216), so a touch at (50, 300)
                // becomes the page point (34, 84).
                int vTop = v.getTop() + spacing;
                int vBottom = vTop + v.getHeight();
                int vLeft = v.getLeft() + spacing;
                int vRight = vLeft + v.getWidth();

                if (point.x >= vLeft && point.x < vRight && point.y >= vTop && point.y < vBottom)
                {
                    point.x -= vLeft; // Adjust for page spacing
                    point.y -= vTop;  // Adjust for page spacing

                    Page p = adapter.getItem(adapterPos);
                    Rect bounds = new Rect(0, 0, (int) adapter.getWidthOfPageAtCurrentScale(p), (int) adapter.getHeightOfPageAtCurrentScale(p));
                    hit = new PointerPlacement(p, bounds, point, v);
                    break;
                }
                else if (snapToView)
                {
                    // Distance from the point to this child's box, used to pick the nearest page
                    // when the point misses every page.
                    double pointBlankAt = point.x < vLeft ? (vLeft - point.x) : (point.x - vRight);
                    double pointBlankOr = point.y < vTop ? (vTop - point.y) : (point.y - vBottom);
                    double vhDistance = Math.hypot(Math.max(0, pointBlankAt), Math.max(0, pointBlankOr));
                    if (vhDistance < nearest.a)
                    {
                        nearest.a = vhDistance;
                        nearest.b = v;
                        nearest.c = adapter.getItem(adapterPos);
                    }
                }

                if (adapterPos < adapter.getItemCount() - 1)
                    adapterPos += 1;
                else
                    adapterPos = 0;
            }

            if (snapToView && hit == null && nearest.a != Double.MAX_VALUE)
            {
                View v = nearest.b;
                int vTop = v.getTop() + spacing;
                int vBottom = vTop + v.getHeight();
                int vLeft = v.getLeft() + spacing;
                int vRight = vLeft + v.getWidth();

                // Figure out which axis we're closest to
                float attractX = point.x < vLeft ? vLeft : vRight;
                float attractY = point.y < vTop ? vTop : vBottom;

                int left = (int) attractX;
                int top = (int) attractY;

                // The snapped point is a corner of the nearest page: x becomes 0 or the view
                // width, and y becomes 0 or the view height.
                point.x = left - vLeft;
                point.y = top - vTop;

                Page p = nearest.c;
                Rect bounds = new Rect(0, 0, (int) adapter.getWidthOfPageAtCurrentScale(p), (int) adapter.getHeightOfPageAtCurrentScale(p));
                hit = new PointerPlacement(p, bounds, point, nearest.b);
            }

            return hit;
        }

        /**
         * Update the current point and compute the touch target.
         * @param point Location of the touch event as the most recent point.
         */
        protected void updateCurrentPoint(PointF point)
        {
            if (point != null)
            {
                previousPoint = currentPoint;
                previousHit = currentHit;

                // Update the current point
                currentPoint = point;
                currentHit = findTouchTarget(point);

                // Every point update notifies the fragment's onLayoutChanged hook.
                onLayoutChanged();
            }
        }

        /**
         * Dock the point for the placed tab.
         *
         * @param placedTab optional tab to place
         */
        protected void snapToTab(Tab placedTab)
        {
            currentHit = findTouchTarget(currentPoint);
            // With a tab given, the hit is the tab's own page among the attached children,
            // whatever page the finger is over.
            if (placedTab != null)
                currentHit = findPageViewForTab(placedTab);
            else if (currentHit == null)
            {
                // redefine the current point if we use the previous point
                // if oob.
                PointF point = new PointF(currentPoint.x, previousPoint.y);
                currentHit = findTouchTarget(point);
                if (currentHit == null)
                {
                    point = new PointF(previousPoint.x, currentPoint.y);
                    currentHit = findTouchTarget(point);
                    if (currentHit == null)
                    {
                        point = previousPoint;
                        currentHit = findTouchTarget(point);
                    }
                }
                // currentPoint takes the last point tried, even when that one missed too.
                currentPoint = point;
            }
        }
    }

    /**
     * Handler that shows the tab palette when a page is tapped.
     */
    public class PopoverTouchHandler extends TouchHandler
    {
        private PopoverView popover;

        public PopoverTouchHandler(RecyclerView recyclerView, PointF currentPoint, PopoverView popover)
        {
            super(recyclerView, currentPoint);
            this.popover = popover;
        }

        @Override
        public boolean onTouchUp(PointF point)
        {
            updateCurrentPoint(point);
            DocumentPageAdapter adapter = (DocumentPageAdapter)recyclerView.getAdapter();
            // This is a tap: the up point is within touch slop of the down point, and the down
            // point hit a page. previousPoint and previousHit come from the update made in the
            // constructor at touch down.
            if (isWithinDragSlop(point) && previousHit != null && !pageViewModel.isSelected)
            {
                // With a tab selected, a tap only clears the selection. The palette opens on the
                // following tap.
                if (adapter.getSelectedTab() == null)
                {
                    if (popover != null && !popover.isVisible() && shouldShowPopover())
                    {
                        // Offset the popover by the action bar height
                        int actionBarHeight = getActivity().getResources()
                                .getDimensionPixelOffset(R.dimen.abc_action_bar_default_height_material);
                        popover.showAt(new Point((int) point.x, (int) point.y + actionBarHeight));
                    }
                    else
                        hidePopover();
                }
                else
                    adapter.setSelectedTab(null);

                // Returning true keeps this handler active so the palette click listener can use
                // currentHit.
                return true;
            }
            return false;
        }

        @Override
        public boolean onTouchDown(PointF point)
        {
            hidePopover();
            return false;
        }
    }

    /**
     * Handler to add and re-position tabs in the {@see EnvelopeViewerFragment}.
     */
    public class TabMoveHandler extends TouchHandler
    {
        protected Tab tab;
        TabView tabView;
        PointF startPoint = null;
        boolean enabled;
        boolean tabAdded = false;

        public TabMoveHandler(RecyclerView recyclerView, PointF currentPoint, Tab tab, TabView tabView, PointF startPoint)
        {
            super(recyclerView, currentPoint);
            this.tab = tab;
            this.tabView = tabView;
            this.startPoint = startPoint;
        }

        public TabMoveHandler(RecyclerView recyclerView, PointF currentPoint, Tab tab, TabView tabView, PointF startPoint, boolean enabled)
        {
            this(recyclerView, currentPoint, tab, tabView, startPoint);
            this.enabled = enabled;
        }

        @Override
        public boolean onTouchUp(PointF point)
        {
            // Disabled when the move did not start in modal tagging. The handler is then cleared
            // on touch up without changing the tab.
            if (!enabled)
                return false;

            updateCurrentPoint(point);
            snapToTab(null);

            // A drop that no fallback point in snapToTab maps to a page leaves the tab out of the
            // envelope and offers undo.
            if (currentHit != null)
            {
                PointF placement = currentHit.relativeToTab(tab, startPoint);
                placeTab(tab, currentHit.getPage(), placement, false);
            }
            else
                undoBar.showUndoBar(false, getString(R.string.Tagging_FieldDeleted), tab);

            dragContainer.removeAllViews();
            // Scrolling through the helper is on only while a tab is being dragged.
            touchHelper.setEnabled(false);

            getInterface().onTabMoved(tab);
            return false;
        }

        @Override
        public boolean onTouchDown(PointF point)
        {
            // Check to see if this handler is enabled.
            if (!enabled)
                return false;

            updateCurrentPoint(point);
            snapToTab(null);
            if (currentHit == null)
                return false;

            DocumentPageAdapter adapter = (DocumentPageAdapter)recyclerView.getAdapter();
            int spacing = DocumentPageAdapter.getPageSpacing(recyclerView.getContext());
            PointF offset = currentHit.toRectRelativeToTab(tab, startPoint);
            // Page-local offset plus the child view's position and page spacing gives
            // dragContainer coordinates. Example: offset (30, 40) on a view at (0, 500) with
            // spacing 16 gives (46, 556).
            offset.x += currentHit.getView().getLeft() + spacing;
            offset.y += currentHit.getView().getTop() + spacing;

            // The first move takes the tab out of the envelope and draws it in dragContainer
            // instead. The drop in onTouchUp adds it back through placeTab.
            if (!tabAdded)
            {
                // Add to the drag container other tab
                getEnvelope().removeTab(tab);
                adapter.setSelectedTab(null);
                tabView = createTabView(dragContainer.getContext(), currentHit.getPage(), currentHit.getRect(),
                        tab, getRecipient(), offset, true);
                tabView.setSelected(true);

                dragContainer.removeAllViews();
                dragContainer.addView(tabView);
                tabAdded = true;
            }
            else
            {
                tabView.setPosition(offset.y, offset.x, currentHit.getPage(), currentHit.getRect());
                dragContainer.requestLayout();
            }

            // After we've added the tab, enable the layout manager for scrolling.
            touchHelper.setEnabled(true);

            return true;
        }

        protected TabView createTabView(Context context, Page page, Rect bounds, Tab tab, Recipient recipient, PointF offset, boolean tabLevel)
        {
            return TabView.createTab(context, page, bounds, tab, recipient, offset.y, offset.x, tabLevel, false);
        }
    }

    /**
     * Handler to re-size the selected tab.
     */
    public class TabResizeHandler extends TabMoveHandler
    {
        final TabView.ResizeHandle corner;

        public TabResizeHandler(RecyclerView recyclerView, PointF currentPoint, Tab tab, TabView tabView, PointF startPoint, TabView.ResizeHandle corner)
        {
            super(recyclerView, currentPoint, tab, tabView, startPoint);
            this.corner = corner;
        }

        @Override
        public boolean onTouchUp(PointF point)
        {
            updateCurrentPoint(point);
            // Passing the tab makes the hit the tab's own page, so a resize never moves a tab to
            // another page.
            snapToTab(tab);
            if (currentHit != null)
                placeTab(tab, getEnvelope().getPageForTab(tab), tab.getLocation(), false);

            dragContainer.removeAllViews();
            getInterface().onTabResized(tab);
            return false;
        }

        @Override
        public boolean onTouchDown(PointF point)
        {
            updateCurrentPoint(point);
            snapToTab(tab);
            if (currentHit == null)
                return false;

            DocumentPageAdapter adapter = (DocumentPageAdapter)recyclerView.getAdapter();
            int spacing = DocumentPageAdapter.getPageSpacing(recyclerView.getContext());

            // The floating view starts at the tab's stored location, not under the finger. The
            // offset adds the child view's position and the page spacing to reach drag container
            // coordinates.
            PointF offset = PointerPlacement.pageToRect(currentHit.getPage(), currentHit.getRect(), tab.getLocation());
            offset.x += currentHit.getView().getLeft() + spacing;
            offset.y += currentHit.getView().getTop() + spacing;

            if (!tabAdded)
            {
                // Add to the drag container other tab
                getEnvelope().removeTab(tab);
                adapter.setSelectedTab(null);
                tabView = createTabView(dragContainer.getContext(), currentHit.getPage(), currentHit.getRect(),
                        tab, getRecipient(), offset, true);
                tabView.setSelected(true);

                dragContainer.removeAllViews();
                dragContainer.addView(tabView);
                tabAdded = true;
            }
            else
            {
                PointF upperRight = new PointF((float)(tab.getLocation().x + tab.getWidth()), tab.getLocation().y);
                PointF lowerRight = new PointF((float)(tab.getLocation().x + tab.getWidth()), (float)(tab.getLocation().y + tab.getHeight()));

                // Drag delta in page coordinates between the last two hits. previousHit is set
                // here because the earlier call that set tabAdded returned with a hit.
                float dx = currentHit.getPagePoint().x - previousHit.getPagePoint().x;
                float dy = currentHit.getPagePoint().y - previousHit.getPagePoint().y;
                double width = tab.getWidth();
                double height = tab.getHeight();

                // New top left corner of the tab; null if the resize is rejected
                PointF topLeft = null;

                switch (corner)
                {
                    case TOP_LEFT:
                        if (tab.getType().shouldMaintainAspectRatio())
                        {
                            // Aspect-locked types use the larger-magnitude axis change for both
                            // sides. Example: dx -10 and dy 4 grow both width and height by 10.
                            // The resize is taken only if both stay strictly between the type's
                            // minimum and maximum.
                            width = width - (Math.abs(dx) > Math.abs(dy) ? dx : dy);
                            height = height - (Math.abs(dx) > Math.abs(dy) ? dx : dy);
                            if (width > tab.getType().getMinWidth() && width < tab.getType().getMaxWidth() &&
                                height > tab.getType().getMinHeight() && height < tab.getType().getMaxHeight())
                            {
                                topLeft = new PointF((float)(lowerRight.x - width), (float)(lowerRight.y - height));
                            }
                        }
                        else
                        {
                            // Without an aspect lock each axis is checked on its own. A rejected
                            // axis has its change undone and keeps its edge.
                            width -= dx;
                            height -= dy;

                            if (width > tab.getType().getMinWidth() && width < tab.getType().getMaxWidth())
                                topLeft = new PointF((float)(lowerRight.x - width), tab.getLocation().y);
                            else
                                width += dx;

                            if (height > tab.getType().getMinHeight() && height < tab.getType().getMaxHeight())
                            {
                                if (topLeft == null)
                                    topLeft = new PointF(tab.getLocation().x, (float)(lowerRight.y - height));
                                else
                                    topLeft.y = (float)(lowerRight.y - height);
                            }
                            else
                                height += dy;
                        }
                        break;
                    case BOTTOM_LEFT:
                        // Only the width is range-checked for this corner, and the top edge stays
                        // at upperRight.y.
                        width -= dx;
                        height += dy;
                        if (width > tab.getType().getMinWidth() && width < tab.getType().getMaxWidth())
                        {
                            topLeft = new PointF((float)(upperRight.x - width), upperRight.y);
                            topLeft.x = (float)(upperRight.x - width);
                        }
                        break;
                    case BOTTOM_RIGHT:
                        // The top-left stays where it is, and only the page bounds check below
                        // limits this corner.
                        topLeft = tab.getLocation();
                        width += dx;
                        height += dy;
                        break;
                    default:
                        break;
                }

                boolean lockedAspectRatio = tab.getType().shouldMaintainAspectRatio();
                // The right edge must stay on the page. The bottom edge is checked only when the
                // aspect ratio is free. A null topLeft means the change was rejected and the tab
                // keeps its size.
                if (topLeft != null && topLeft.x + width <= currentHit.getPage().getWidth() &&
                        (lockedAspectRatio || topLeft.y + height <= currentHit.getPage().getHeight()))
                {
                    // A negative top-left shrinks the size by the overshoot and pins the corner to
                    // the page edge. Example: x -5 with width 105 gives x 0 and width 100.
                    float widthDelta = Math.min(0, topLeft.x);
                    float heightDelta = Math.min(0, topLeft.y);
                    topLeft.x = Math.max(0, topLeft.x);
                    topLeft.y = Math.max(0, topLeft.y);
                    tab.setSize(width + widthDelta, lockedAspectRatio ? 0.0 : height + heightDelta);

                    if (lockedAspectRatio)
                    {
                        switch (corner)
                        {
                            case TOP_LEFT:
                                // Read after setSize, so the bottom edge stays at lowerRight.y
                                // whatever height setSize gives an aspect-locked tab.
                                topLeft.y = (float)(lowerRight.y - tab.getHeight());
                                break;
                            default:
                                break;
                        }
                    }

                    tab.setLocation(topLeft);
                    offset = PointerPlacement.pageToRect(currentHit.getPage(), currentHit.getRect(), tab.getLocation());
                    offset.x += currentHit.getView().getLeft() + spacing;
                    offset.y += currentHit.getView().getTop() + spacing;
                    tabView.setChildViewLayoutParams(tab);
                    tabView.setPosition(offset.y, offset.x, currentHit.getPage(), currentHit.getRect());
                    dragContainer.requestLayout();
                }
            }

            return true;
        }
    }

    /**
     ***************************************************************************************************
     * Event handler for pinch-to-zoom functionality. This class does not respond to plain touch down
     * and touch up events.
     ***************************************************************************************************
     */
    private class ZoomHandler extends TouchHandler
    {
        private ScaleGestureDetector scaleDetector;
        private PointF lastFocus = new PointF(0, 0);

        public ZoomHandler(RecyclerView recyclerView)
        {
            super(recyclerView, null);
            scaleDetector = new ScaleGestureDetector(getActivity(), new ScaleGestureDetector.SimpleOnScaleGestureListener()
            {
                @Override
                public boolean onScale(ScaleGestureDetector detector)
                {
                    float scale = detector.getScaleFactor();
                    float x = detector.getFocusX();
                    float y = detector.getFocusY();
                    PointF focus = new PointF(x, y);

                    applyZoom(focus, scale);
                    return true;
                }

                @Override
                public boolean onScaleBegin(ScaleGestureDetector detector)
                {
                    // While set, the drag listener stops each event after the scroll helper.
                    scaling = true;
                    return true;
                }

                @Override
                public void onScaleEnd(ScaleGestureDetector detector)
                {
                    scaling = false;
                }
            });
        }

        @Override
        protected boolean shouldSnap()
        {
            return true;
        }

        @Override
        public boolean onTouchDown(PointF point)
        {
            return false;
        }

        @Override
        public boolean onTouchUp(PointF point)
        {
            return false;
        }

        /**
         * Entry point to apply zooming to the document view.
         *
         * @param origin Default focus point for the scale factor.
         * @param scaleFactor Factor to scale the viewable document.
         */
        void applyZoom(PointF origin, float scaleFactor)
        {
            DocumentPageAdapter adapter = (DocumentPageAdapter)recyclerView.getAdapter();

            // Compute the initial zoom focus
            computeZoomFocus(origin, 1.0f);

            // Apply the scale
            float currentZoomScale = adapter.getScale();

            // Compute the change based on the returned adjusted zoom scale
            float updatedScale = adapter.zoomChange(scaleFactor, null);
            // Based on the scale the adapter actually applied, not the requested factor. If the
            // adapter leaves the scale unchanged the delta is 1.0 and no scroll happens. Example:
            // a change from 1.5 to 3.0 gives 2.0.
            float zoomDelta = updatedScale / currentZoomScale;
            PointF focus = computeZoomFocus(origin, zoomDelta);

            // Scroll the target to the correct focus for the applied zoom
            if (zoomDelta != 1.0f)
                touchHelper.scrollTargetBy((int) focus.x, (int) focus.y);
        }

        /**
         * Computes the correct focus point for scaling.
         *
         * @param currentPoint Current event.
         * @param scaleDelta Difference in zoom currentPoint.
         * @return The top left corner of the zoom sector.
         */
        private PointF computeZoomFocus(PointF currentPoint, float scaleDelta)
        {
            updateCurrentPoint(currentPoint);
            // Without a hit or an activity, the raw point is returned and lastFocus keeps its old
            // value.
            if (currentHit != null && getActivity() != null)
            {
                DocumentPageAdapter adapter = (DocumentPageAdapter) recyclerView.getAdapter();
                TwoWayLayoutManager manager = (TwoWayLayoutManager) recyclerView.getLayoutManager();
                int vOffset = manager.computeVerticalScrollOffset(null);
                int hOffset = manager.computeHorizontalScrollOffset(null);

                // Adds the scroll offsets to turn a screen point into document coordinates.
                PointF correctedPoint = new PointF(currentPoint.x + hOffset, currentPoint.y + vOffset);

                // Compute the page position in document layout and the spacing above the page origin
                int pagePos = adapter.getItemPosition(currentHit.getPage());
                int vert = DocumentPageAdapter.getPageSpacing(getActivity());
                float pageHeightOriginY = vert * pagePos;

                // Keeps the document point under the gesture focus in place while scaling.
                // applyZoom's first call passes a delta of 1.0 only to store lastFocus. The second
                // call scales the distance from the page origin. Example: corrected y 1000,
                // spacing 16 and page position 3 give an origin of 48. With a delta of 2.0 the y
                // scroll is (952 * 2 + 48) - 1000 = 952 pixels. For x the origin is the spacing: x
                // 300 gives (284 * 2 + 16) - 300 = 284.
                PointF topLeft = new PointF(
                        ((lastFocus.x - vert) * scaleDelta + vert) - correctedPoint.x,
                        ((lastFocus.y - pageHeightOriginY) * scaleDelta + pageHeightOriginY) - correctedPoint.y);
                lastFocus = correctedPoint;

                return topLeft;
            }
            return currentPoint;
        }

        /**
         * Public interface for touch event processing. This method is considered the general entry point
         * for managing touch interaction.
         *
         * @param event Event definition for the displayed document view.
         */
        public void dispatchEvent(MotionEvent event)
        {
            scaleDetector.onTouchEvent(event);
        }
    }


    /**
     * Zoom handler for double taps. A double tap zooms the view in by 2X, the next double tap
     * zooms it back out.
     */
    private class DoubleTapZoomHandler extends ZoomHandler
    {
        private GestureDetector gestureDetector;

        public DoubleTapZoomHandler(RecyclerView recyclerView)
        {
            super(recyclerView);
            gestureDetector = new GestureDetector(getActivity(), new GestureDetector.SimpleOnGestureListener()
            {
                @Override
                public boolean onDoubleTap(MotionEvent e)
                {
                    // Double taps are ignored while a pinch is in progress.
                    if (!scaling)
                    {
                        if (zoomedIn)
                        {
                            applyZoom(new PointF(e.getX(), e.getY()), -1.0f);
                            zoomedIn = false;
                        }
                        else
                        {
                            applyZoom(new PointF(e.getX(), e.getY()), 2.0f);
                            zoomedIn = true;
                        }

                        return true;
                    }
                    else
                        return false;
                }
            });
        }

        @Override
        public void dispatchEvent(MotionEvent event)
        {
            // Only the gesture detector receives events here. The pinch detector inherited from
            // ZoomHandler is never fed.
            gestureDetector.onTouchEvent(event);
        }
    }
}

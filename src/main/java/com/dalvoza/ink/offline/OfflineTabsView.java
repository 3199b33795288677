package com.dalvoza.ink.offline;

import android.graphics.PointF;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.View;

import com.dalvoza.bizobj.Envelope;
import com.dalvoza.bizobj.Page;
import com.dalvoza.bizobj.Recipient;
import com.dalvoza.bizobj.Tab;
import com.dalvoza.common.DSApplication;
import com.dalvoza.core.data.user.User;
import com.dalvoza.ink.PointerPlacement;
import com.dalvoza.ink.TabView;
import com.dalvoza.ink.tagging.DocumentPageAdapter;

import app.envelope.AppLog;

import java.util.List;
import java.util.Map;

/**
 * Page view holder that lays out the {@link TabView}s of a page, including the
 * tabs of previous recipients who have signed offline.
 */
public class OfflineTabsView extends DocumentPageAdapter.PageViewHolder
{

    /**
     * Name kept as is; used as the log tag for both skip messages in this class.
     */
    public static final String TAG = "g";

    private User user;
    /**
     * Static, so the flag is shared by every instance: setting it on one holder changes how all
     * holders build and select tabs afterwards.
     */
    private static boolean selectionEnabled;

    // Offset added to the position of every tab on the page
    private static final int tabOffset =
            DocumentPageAdapter.getPageSpacing(DSApplication.getInstance());

    OfflineTabsView(View parent, User user)
    {
        super(parent);

        this.user = user;
    }

    /**
     * Converts the {@link Tab.Type} of a {@link Tab} to its image type.
     *
     * @param tab A {@link Tab} to convert to its image type.
     */
    private void convertToImageType(Tab tab)
    {
        switch (tab.getType())
        {
            case Signature:
                tab.setType(Tab.Type.SignatureImage);
                break;
            case OptionalSignature:
                tab.setType(Tab.Type.OptionalSignatureImage);
                break;
            case Initials:
                tab.setType(Tab.Type.InitialsImage);
                break;
            case OptionalInitials:
                tab.setType(Tab.Type.OptionalInitialsImage);
                break;
            default:
                break;
        }
    }

    /**
     * Creates a {@link TabView} object for the given parameters.
     *
     * @param tab          The {@link Tab} for which the {@link TabView} is
     *                     created.
     * @param page         The {@link Page} that this tab will belong to.
     * @param recipient    The {@link Recipient} to which the {@link Tab}
     *                     will belong.
     * @param previewContentRect The frame rectangle of the page.
     * @param offset       The offset from the left and the top of the page to
     *                     place the tab.
     * @param isPlacedTabs If {@code false}, the tab is switched to its image type.
     * @return A {@link TabView} object of the given {@link Tab}.
     */
    private TabView createTabView(Tab tab, Page page, Recipient recipient,
            Rect previewContentRect,  int offset, boolean isPlacedTabs)
    {
        return buildTabView(tab, page, recipient, previewContentRect,  offset, isPlacedTabs, false, null);
    }

    /**
     * Builds a {@link TabView} object for the given parameters.
     *
     * @param tab             The {@link Tab} for which the {@link TabView} is
     *                        created.
     * @param page            The {@link Page} that this tab will belong to.
     * @param recipient       The {@link Recipient} to which the {@link Tab} will
     *                        belong.
     * @param previewContentRect The frame rectangle of the page.
     * @param offset          The offset from the left and the top of the page to
     *                        place the tab.
     * @param shouldKeepType  Whether to keep the {@link Tab.Type}
     *                        or not.
     * @param shouldSelected  Whether to select the tab.
     * @param tabEventListener Listener for events of the tab view.
     * @return The built {@link TabView} object.
     */
    private TabView buildTabView(Tab tab,
                                 Page page,
                                 Recipient recipient,
                                 Rect previewContentRect,
                                 int offset,
                                 boolean shouldKeepType,
                                 boolean shouldSelected,
                                 TabView.TabEventListener tabEventListener)
    {
        // The result is shifted by the same offset on both axes. For example, (50, 120) with an
        // offset of 16 becomes (66, 136).
        PointF location = PointerPlacement.pageToRect(page, previewContentRect, tab.getLocation());
        location.set(location.x + offset, location.y + offset);

        // With shouldKeepType false, the Tab itself is changed. A caller passing false must
        // restore the type with revertImageType afterwards.
        if (!shouldKeepType)
        {
            convertToImageType(tab);
        }

        // Coordinates are passed y first, then x.
        return TabView.createSigningTab(
                                    tilingImage.getContext(),
                                    page,
                                    previewContentRect,
                                    tab,
                                    recipient,
                                    location.y,
                                    location.x,
                                    shouldKeepType,
                                    shouldSelected,
                                    selectionEnabled,
                                    tabEventListener);
    }

    /**
     * Returns whether or not the given text {@link Tab} is locked and is not set or empty.
     *
     * @param tab The {@link Tab} to be queried.
     * @return {@code true} if the given {@link Tab} is a text type and is locked and has
     * not been set, or is empty.
     */
    private boolean isEmptyLockedTextTab(final Tab tab) {
        // A null type counts as not empty, so such tabs are still shown.
        if (tab.getType() == null || !tab.getType().isEditTextField() || !tab.isLocked()) {
            return false;
        }
        // Whitespace-only values count as empty.
        String tabValue = (tab.getValue() != null) ? tab.getValue().trim() : null;
        // A null value, "" and "   " all give true.
        return TextUtils.isEmpty(tabValue);
    }

    /**
     * Converts the {@link Tab.Type} of a {@link Tab} off its image type.
     *
     * @param tab A {@link Tab} to revert its type.
     */
    private void revertImageType(Tab tab)
    {
        switch (tab.getType())
        {
            case SignatureImage:
                tab.setType(Tab.Type.Signature);
                break;
            case OptionalSignatureImage:
                tab.setType(Tab.Type.OptionalSignature);
                break;
            case InitialsImage:
                tab.setType(Tab.Type.Initials);
                break;
            case OptionalInitialsImage:
                tab.setType(Tab.Type.OptionalInitials);
                break;
            default:
                break;
        }
    }

    /**
     * Sets the {@link TabView} to be in a selected state if {@code isSelected}.
     * is {@code true}, otherwise, deselects it.
     * @param tab A {@link TabView} to be in a selected state.
     * @param isSelected If {@code true} , then sets the {@link TabView} to be in a
     *                  selected state, otherwise, deselects it.
     */
    private void setViewSelected(TabView tab, boolean isSelected)
    {
        tab.setSelected(isSelected);
    }

    /**
     * Adds the tabs of the previous recipients who have signed offline to the page.
     *
     * @param envelope The envelope to initiate the previous recipient tabs from.
     * @param page The page to initiate the previous recipient tabs for.
     * @param previewContentRect The frame rectangle of the page.
     * @param tabOffset The offset added to the position of each tab.
     */
    private void showPreviousRecipientTabs(
            Envelope envelope,
            Page page,
            Rect previewContentRect,
            int tabOffset)
    {
        // Only recipients in the COMPLETED section who signed offline contribute tabs. If that
        // section is absent, nothing is added.
        Map<Envelope.RecipientSection, List<Recipient>> mapRecipientSections =
                envelope.getSortedRecipientsForUser(user, false);
        List<Recipient> previousRecipients =
                mapRecipientSections.get(Envelope.RecipientSection.COMPLETED);
        if(previousRecipients == null)
            return;
        for (Recipient previousRecipient : previousRecipients)
        {
            if (previousRecipient != null && previousRecipient.getTabs() != null && previousRecipient.hasSignedOffline())
            {
                for (Tab previousTab : previousRecipient.getTabs())
                {
                    if (isOnPage(previousTab, page))
                    {
                        if (isEmptyLockedTextTab(previousTab))
                        {
                            AppLog.logDebug(TAG, "showPreviousRecipientTabs: " +
                                    "ignoring tab as it is a locked Text tab with no value set, tab id: " + previousTab.getTabId());
                            continue;
                        }

                        // Passing false switches the tab to its image type before the view is
                        // built.
                        TabView previousTabView = createTabView(previousTab, page, previousRecipient, previewContentRect, tabOffset, false);

                        // Restores the recipient's Tab to its original type once its view exists,
                        // so the mutation does not outlive this call.
                        revertImageType(previousTab);
                        tagsLayer.addView(previousTabView);
                    }
                }
            }
        }
    }

    /**
     * Both the document and the page number must match. A tab with the right page number in
     * another document is excluded.
     */
    private boolean isOnPage(Tab tab, Page page) {
        return tab.getDocumentId() == page.getDocumentId()
                && tab.getPageNumber() == page.getNumber();
    }

    void setSelectionEnabled(boolean isEnabled) {
        this.selectionEnabled = isEnabled;
    }


    /**
     * Replaces the tab views of this page with the previous recipients' tabs and
     * the tabs of the given page.
     */
    public void setTabs(Envelope envelope, Page page, int frameWidth, int frameHeight,
                        Recipient user, Tab tabToBeSelected, Tab movingTab,
                        TabView.TabChangeListener tabChangeListener,
                        TabView.TabEventListener tabEventListener,
                        Map<PageKey, List<Tab>> documentTabsByPage) {


        // Clears views from an earlier bind, so rebinding never stacks tabs twice.
        if (tagsLayer != null)
            tagsLayer.removeAllViews();

        Rect rect =  new Rect(0,0,frameWidth,frameHeight);


        // Added before the page's own tabs, so previous recipients' tabs are drawn beneath them.
        showPreviousRecipientTabs(envelope, page, rect, OfflineTabsView.tabOffset);
        // The map must hold a list for this page. A missing key yields null, and iterating null
        // throws.
        List<Tab> tabs = documentTabsByPage.get(new PageKey(page.getNumber(), page.getDocumentId()));

        // Display all the tabs for the page
        TabView tabView;
        for (Tab tab : tabs)
        {
            // Tab groups have no view of their own.
            if (tab.getType() == Tab.Type.TabGroups)
                continue;

            if (isEmptyLockedTextTab(tab))
            {
                AppLog.logDebug(TAG, "setTabs: "
                        + "ignoring tab as it is a locked Text tab with no value set, tab id: "
                        + tab.getTabId());
                continue;
            }

            // Matches by tab id. When tabToBeSelected is non-null, every tab must have a non-null
            // id.
            boolean isSelected = tabToBeSelected != null && tab.getTabId().equals(tabToBeSelected.getTabId());
            tabView = buildTabView(tab, page, user, rect, OfflineTabsView.tabOffset, true, isSelected, tabEventListener);

            tabView.setTabChangeListener(tabChangeListener);

            // Select/Deselect the corresponding tabs
            if (selectionEnabled)
            {
                if (tabToBeSelected != null && tab.equals(tabToBeSelected))
                {
                    setViewSelected(tabView, true);
                }
                else
                {
                    setViewSelected(tabView, false);
                }

                // Only the tab equal to movingTab is hidden; every other tab is shown.
                if (movingTab != null && tab.equals(movingTab))
                    tabView.setVisibility(View.GONE);
                else
                    tabView.setVisibility(View.VISIBLE);
            }


            tagsLayer.addView(tabView);
        }
    }
}

/*
 * Hosts a documents list and an envelope details view as child fragments in two containers, and
 * shows only one of the two at a time by swapping their visibility. It also runs a filter status
 * line, a search history panel and a send button that opens into sign and request buttons. The
 * fragment arguments and saved state are read into fields and into a fragment-scoped
 * DocumentsFilterViewModel. bgGetData loads a folder and records where the requested envelope
 * sits, and uiDraw creates the list and opens details from that state. Child fragments call back
 * through the implemented interfaces, and most of those calls end in the host's
 * ManageDocumentsCallbacks via getInterface().
 */
package com.dalvoza.ink;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.ParcelUuid;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.ViewModelProvider;

import app.ui.fragments.SearchHistoryFragment;

import com.dalvoza.bizobj.Envelope;
import com.dalvoza.bizobj.EnvelopeLock;
import com.dalvoza.bizobj.Folder;
import com.dalvoza.bizobj.Recipient;
import com.dalvoza.bizobj.Tab;
import com.dalvoza.bizobj.TempEnvelope;
import com.dalvoza.bizobj.TempFolder;
import com.dalvoza.common.DSActivity;
import com.dalvoza.common.DSAnalyticsUtil;
import com.dalvoza.common.DSApplication;
import com.dalvoza.common.DSUtil;
import com.dalvoza.core.data.user.User;
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton;

import folders.FolderRepository;

import signing.DocumentsFilterViewModel;

import kotlin.Unit;

import app.config.FeatureFlag;

import app.config3.DsConfig;
import app.config3.EventHandler;

import app.ui5.DebouncedClickListener;

import app.analytics.FeatureArea;
import app.analytics.AnalyticsEvent;
import app.analytics.AnalyticsProperty;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

/**
 * The base class gets the host callback interface both as its type argument and, in the
 * constructor, as a class object. The getInterface() calls below reach the host through that
 * interface.
 */
public class ManageDocumentsContainerFragment extends BaseManagerFragment<ManageDocumentsContainerFragment.ManageDocumentsCallbacks>
    implements CustomFieldsFragment.ManageDocumentsCallbacks, ManageDocumentsDetailsFragment.DetailsFragmentCallbacks,
               ConfirmationDialogFragment.ConfirmationListener, SearchHistoryFragment.ISearchHistory {
    /**
     * Exactly one of these two containers is visible at a time. showEnvelopeDetails shows details
     * and hides the list, closeDetails does the reverse, and the choice is saved as PreviewSaved.
     */
    private ViewGroup listContainer;
    private ViewGroup detailsContainer;
    /**
     * Both are found by tag in onViewCreated when the child manager restores them; otherwise they
     * are created in uiDraw and showEnvelopeDetails. A null detailsFragment means no details are
     * open, and closeDetails sets it back to null.
     */
    private CustomFieldsFragment listFragment;
    private ManageDocumentsDetailsFragment detailsFragment;
    private boolean initialized = true;

    /**
     * Created with ViewModelProvider(this), so it belongs to this fragment and keeps filter and
     * folder state across configuration changes.
     */
    private DocumentsFilterViewModel viewModel;
    private Folder.SearchType searchType;
    /**
     * Null when built by newInstanceWithoutEnvelope or newInstanceForDeeplink; bgGetData looks for
     * a matching envelope only when it is set.
     */
    private ParcelUuid envelopeId;
    /**
     * When true, bgGetData does not load a folder. It comes from the arguments and is overridden
     * by the saved state.
     */
    private boolean folderIsNull;
    /**
     * Set from the deeplink argument. When set, uiDraw shows the unsupported-tags dialog for the
     * pending envelope, and the dialog's buttons clear it.
     */
    private boolean unsupportedTagsPending;
    private ViewGroup filterView;
    private TextView filterStatusText;
    private View filterBadge;
    /**
     * Position of the chosen envelope in the current folder. bgGetData and scrollToPosition write
     * it, and uiDraw uses it to pick the envelope to open.
     */
    private int selectedIndex;

    /**
     * The history panel and the list scroller alternate: each path below that shows one hides the
     * other.
     */
    private ViewGroup searchHistoryContainer;
    private ScrollView listScroller;

    @Inject DsConfig primaryFabHelper;
    /**
     * Used only for feature-flag checks, through isValid, in setSearchVisible and saveFilter.
     */
    @Inject EventHandler secondaryFabHelper;

    /**
     * True while the sign and request menu should be open. It is saved as "fab_clicked", read back
     * in onCreate and applied by updateFabState in onViewCreated.
     */
    boolean fabExpanded = false;
    private ExtendedFloatingActionButton sendFab;
    /**
     * Tracks whether the menu is actually showing; onSendFabPressed decides between opening and
     * closing from this flag.
     */
    private boolean fabMenuOpen = false;
    /**
     * The send button's original icon, captured in onViewCreated so that onSendFabReset can put it
     * back.
     */
    private Drawable sendFabIcon;
    String defaultVariant = null;
    private ExtendedFloatingActionButton signDocumentFab;
    private ExtendedFloatingActionButton requestDocumentFab;


    /**
     * A single listener instance is kept so onSendFabReset can reattach exactly this one.
     */
    private final View.OnClickListener sendClickListener = this::onSendFabPressed;

    /**
     * Click handler for the request-document button, set in showFabMenu. It logs the tap, asks the
     * host to send, then clears fabExpanded and calls updateFabState, which closes the menu.
     */
    private Unit onSendFabTap(Map<AnalyticsProperty, String> props, View view) {
        DSAnalyticsUtil.getTrackerInstance(getActivity()).track(AnalyticsEvent.Tap_FAB_Send,
                FeatureArea.Sending, props);
        getInterface().sendDocument("FAB");
        fabExpanded = false;
        updateFabState();
        return null;
    }

    /**
     * Calls that this container passes up to its host. Most of them are forwarded one-to-one from
     * the child callbacks below.
     */
    public interface ManageDocumentsCallbacks {
        void setSelectionMode(boolean inSelectionMode);
        void displayMenuOverflowBatchIcon(boolean visible);
        void setDrawerLocked(boolean locked);
        void refreshMenu();
        boolean canShowNps();
        void clearSearch();
        void sendDocument(String source);
        void setFabDimmed(boolean dim);
        void startSigning(@Nullable String source);
    }

    /**
     * A public no-argument constructor lets the framework recreate the fragment; all inputs travel
     * in the arguments Bundle built by the factories below.
     */
    public ManageDocumentsContainerFragment() {
        super(ManageDocumentsCallbacks.class);
    }

    /**
     * Packs the three keys that onCreate reads back into searchType, envelopeId and folderIsNull.
     */
    public static ManageDocumentsContainerFragment newInstance(
            Folder.SearchType folderType, ParcelUuid envelopeId, boolean folderIsNULL) {
        ManageDocumentsContainerFragment newFragment = new ManageDocumentsContainerFragment();
        Bundle args = new Bundle();
        args.putSerializable("com.dalvoza.ink.EXTRA_FOLDER_SEARCH_TYPE", folderType);
        args.putParcelable("com.dalvoza.ink.EXTRA_ENVELOPE_ID", envelopeId);
        args.putBoolean("com.dalvoza.ink.EXTRA_FOLDER_NULL", folderIsNULL);
        newFragment.setArguments(args);
        return newFragment;
    }

    /**
     * Also sets DocDetailsForTransactions. onCreate passes it to viewModel.setFilterEnabled, and
     * when that is set uiDraw opens details for envelopeId straight away.
     */
    public static ManageDocumentsContainerFragment newInstanceForTransactions(
            Folder.SearchType folderType, ParcelUuid envelopeId, boolean folderIsNULL,
            boolean detailsForTransaction) {
        ManageDocumentsContainerFragment newFragment = new ManageDocumentsContainerFragment();
        Bundle args = new Bundle();
        args.putSerializable("com.dalvoza.ink.EXTRA_FOLDER_SEARCH_TYPE", folderType);
        args.putParcelable("com.dalvoza.ink.EXTRA_ENVELOPE_ID", envelopeId);
        args.putBoolean("com.dalvoza.ink.EXTRA_FOLDER_NULL", folderIsNULL);
        args.putBoolean("DocDetailsForTransactions", detailsForTransaction);
        newFragment.setArguments(args);
        return newFragment;
    }

    /**
     * Leaves out the envelope id, so envelopeId stays null and bgGetData selects no envelope.
     */
    public static ManageDocumentsContainerFragment newInstanceWithoutEnvelope(
            Folder.SearchType folderType, boolean folderIsNULL) {
        ManageDocumentsContainerFragment newFragment = new ManageDocumentsContainerFragment();
        Bundle args = new Bundle();
        args.putSerializable("com.dalvoza.ink.EXTRA_FOLDER_SEARCH_TYPE", folderType);
        args.putBoolean("com.dalvoza.ink.EXTRA_FOLDER_NULL", folderIsNULL);
        newFragment.setArguments(args);
        return newFragment;
    }

    /**
     * Adds two keys to the bundle the factory above already set. DocDetailsForDeeplink becomes
     * unsupportedTagsPending, and DocListOpenSearch becomes the view model's sort-descending flag,
     * which uiDraw passes first to CustomFieldsFragment.newInstance.
     */
    public static ManageDocumentsContainerFragment newInstanceForDeeplink(
            Folder.SearchType folderType, boolean folderIsNULL, boolean fromDeeplink, boolean openSearch) {
        ManageDocumentsContainerFragment newFragment = newInstanceWithoutEnvelope(folderType, folderIsNULL);
        Bundle arguments = newFragment.getArguments();
        if (arguments != null) {
            arguments.putBoolean("DocDetailsForDeeplink", fromDeeplink);
            arguments.putBoolean("DocListOpenSearch", openSearch);
        }
        return newFragment;
    }

    public static ManageDocumentsContainerFragment newAllDocumentsInstance(boolean folderIsNULL) {
        return newInstanceWithoutEnvelope(Folder.SearchType.ALL, folderIsNULL);
    }

    /**
     * Does nothing for activities that are not a DSActivity.
     */
    public static void dismissActivitySnackbar(Activity activity) {
        if (activity instanceof DSActivity) {
            ((DSActivity) activity).dismissSnackbar();
        }
    }

    /**
     * Arguments are applied first and saved state second, so a restored folderIsNull wins over the
     * argument value.
     */
    @SuppressWarnings("ConstantConditions")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        viewModel = new ViewModelProvider(this).get(DocumentsFilterViewModel.class);
        Bundle args = getArguments();
        if (args != null) {
            searchType = (Folder.SearchType) args.getSerializable("com.dalvoza.ink.EXTRA_FOLDER_SEARCH_TYPE");
            // searchType falls back to ALL when the argument is missing
            if (searchType == null) {
                searchType = Folder.SearchType.ALL;
            }
            envelopeId = args.getParcelable("com.dalvoza.ink.EXTRA_ENVELOPE_ID");
            folderIsNull = args.getBoolean("com.dalvoza.ink.EXTRA_FOLDER_NULL");
            unsupportedTagsPending =
                    args.getBoolean("DocDetailsForDeeplink", false);
            // The argument keys are passed on under the view model's own setter names, unchanged.
            viewModel.setFilterEnabled(args.getBoolean("DocDetailsForTransactions", false));
            viewModel.setSortDescending(args.getBoolean("DocListOpenSearch", false));
        }
        if (savedInstanceState != null) {
            folderIsNull = savedInstanceState.getBoolean("com.dalvoza.ink.EXTRA_FOLDER_NULL");
            fabExpanded = savedInstanceState.getBoolean("fab_clicked", false);
            // Marks the instance as restored. On the next focused search, setSearchVisible uses
            // this to replace an existing history fragment instead of reusing it, and then clears
            // the flag.
            viewModel.setSearchActive(true);
        }
        // This calls the override below; at this point both children are still null, so only the
        // base call has an effect.
        setHasOptionsMenu(true);
        defaultVariant = "Sign Document";
    }

    /**
     * Binds the views and renders the filter line. An argument search type other than ALL replaces
     * the view model's type only when the two differ, so ALL never overwrites a type the view
     * model already holds. Example: the argument is DRAFTS and the view model holds ALL, so the
     * type becomes DRAFTS and the label reads the draft text, a bullet, then the date-range text.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.manage_documents_container, container, false);
        listContainer = rootView.findViewById(R.id.manage_documents_container);
        detailsContainer = rootView.findViewById(R.id.manage_documents_container_details);
        filterStatusText = rootView.findViewById(R.id.filter_status_textview);
        filterView = rootView.findViewById(R.id.documents_list_filter);
        // The badge sits inside the filter view, so it is looked up there rather than in rootView.
        filterBadge = filterView.findViewById(R.id.filter_badge);
        if (searchType != null && searchType != Folder.SearchType.ALL &&
                viewModel.getSearchType() != searchType) {
            viewModel.setSearchType(searchType);
        }
        // Must come after filterStatusText is bound, because saveFilter writes the label into it.
        saveFilter(viewModel.getDateRange(), viewModel.getSearchType());

        listScroller = rootView.findViewById(R.id.manage_documents_container_list_scroller);
        searchHistoryContainer = rootView.findViewById(R.id.manage_documents_container_search_history_list);

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Assumes the host is a DSActivity. Notifications are cleared each time the fragment
        // becomes visible, and the menu is rebuilt.
        DSActivity activity = (DSActivity)getActivity();
        ((DSApplication)activity.getApplication()).getDSNotificationManager().clearNotifications();
        activity.supportInvalidateOptionsMenu();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        FragmentManager fm = getChildFragmentManager();
        // The list is found under DocumentsListFragment.TAG, the same tag that uiDraw uses when it
        // adds the list.
        listFragment = (CustomFieldsFragment)fm.findFragmentByTag(DocumentsListFragment.TAG);
        detailsFragment = (ManageDocumentsDetailsFragment)fm.findFragmentByTag(ManageDocumentsDetailsFragment.TAG);
        sendFab = view.findViewById(R.id.fab_document_list_send);
        sendFab.setOnClickListener(sendClickListener);
        // Captured before any menu styling swaps the icon for plus or close.
        sendFabIcon = sendFab.getIcon();

        signDocumentFab = view.findViewById(R.id.fab_sign_document);
        requestDocumentFab = view.findViewById(R.id.fab_request_document);
        // Needs sendFab and both menu buttons bound first. A restored fabExpanded of true reopens
        // the menu; otherwise the menu is collapsed and hidden.
        updateFabState();
    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        if (savedInstanceState != null) {
            // Puts back whichever container was visible when onSaveInstanceState ran.
            if (savedInstanceState.getBoolean("com.dalvoza.ink.ManageDocumentsContainerFragment.PreviewSaved", false)) {
                detailsContainer.setVisibility(View.VISIBLE);
                listContainer.setVisibility(View.GONE);
            } else {
                detailsContainer.setVisibility(View.GONE);
                listContainer.setVisibility(View.VISIBLE);
            }
            // Posted to the main loop so that the menu rebuild runs after the restore pass has
            // finished.
            new Handler().post(() -> refreshOptionsMenu());
        }
    }

    @Override
    public View getFilterView() {
        return filterBadge;
    }

    @Override
    public void onSearchClicked() {
        // Hides the history panel and shows the list before the list fragment starts its search.
        searchHistoryContainer.setVisibility(View.GONE);
        listScroller.setVisibility(View.VISIBLE);
        listFragment.startSearch();
    }

    @Override
    public void onSearchEnded() {
        getInterface().clearSearch();
    }

    @Override
    public ArrayList<String> onSearch(@NonNull String filter, int maxResults) {
        // When no history entry matches, the empty panel gives way to the list. A non-empty result
        // changes no visibility here; setSearchVisible is what shows the panel.
        ArrayList<String> filteredHistory = listFragment.filterSearchHistory(filter,maxResults);
        if (filteredHistory.isEmpty()) {
            searchHistoryContainer.setVisibility(View.GONE);
            listScroller.setVisibility(View.VISIBLE);
        }
        return filteredHistory;
    }

    @Override
    public void onDeleteHistory(@NonNull String filter) {
        listFragment.deleteSearchHistory(filter);
        searchHistoryContainer.setVisibility(View.GONE);
        listScroller.setVisibility(View.VISIBLE);
    }

    @Override
    public ViewGroup getSearchContainer() {
        return filterView;
    }

    /**
     * With focus and the search-history flag on, there are three cases. If there is no history
     * fragment, one is added. If one exists and the view model marks a restore, it is replaced and
     * the mark is cleared. Otherwise it is refreshed with the list's history. In all three cases
     * the panel replaces the list; in every other case the list is shown.
     */
    @Override
    public void setSearchVisible(boolean hasFocus) {
        if (hasFocus && secondaryFabHelper.isValid(FeatureFlag.ENABLE_SEARCH_HISTORY)) {
            FragmentManager fm = getChildFragmentManager();
            String tag = SearchHistoryFragment.TAG;
            SearchHistoryFragment historyFragment = (SearchHistoryFragment)fm.findFragmentByTag(tag);
            if (historyFragment == null) {
                SearchHistoryFragment newHistoryFragment = SearchHistoryFragment.newInstance();
                FragmentTransaction ft = getChildFragmentManager().beginTransaction();
                // commitAllowingStateLoss lets the add go ahead even after state has been saved,
                // whereas the replace below uses a plain commit.
                ft.replace(R.id.manage_documents_container_search_history_list, newHistoryFragment, tag)
                        .commitAllowingStateLoss();
            } else if (viewModel.isSearchActive()) {
                // recreate the history fragment after a restore
                viewModel.setSearchActive(false);
                FragmentTransaction ft = getChildFragmentManager().beginTransaction();
                ft.replace(R.id.manage_documents_container_search_history_list,
                        SearchHistoryFragment.newInstance(), tag).commit();
            } else {
                historyFragment.showHistory(getHistory());
            }
            listScroller.setVisibility(View.GONE);
            searchHistoryContainer.setVisibility(View.VISIBLE);
        } else {
            listScroller.setVisibility(View.VISIBLE);
            searchHistoryContainer.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        switch (item.getItemId()) {
            case R.id.manage_documents_list_search:
                // While the send menu is open, tapping search only closes the menu and reports the
                // item as not handled.
                if (fabExpanded) {
                    hideFabMenu();
                    return false;
                } else {
                    return (listFragment != null) &&
                            listFragment.onOptionsItemSelected(item);
                }
            case R.id.manage_documents_details_void:
            case R.id.manage_documents_details_delete:
                return (detailsFragment != null) && detailsFragment.onOptionsItemSelected(item);
            // Home is always consumed, even when no details are open to close.
            case android.R.id.home:
                if (isDetailsVisible()) {
                    closeDetails();
                }
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onSendFabReset(int dialogResultTest) {
        // Only a result of 0 restores the send button's listener, icon and text; other values
        // leave it unchanged.
        if (dialogResultTest == 0) {
            sendFab.setOnClickListener(sendClickListener);
            sendFab.setIcon(sendFabIcon);
            sendFab.setText(R.string.Home_Fab_String);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // detailsContainer must already be bound here; the flag is read back in
        // onViewStateRestored.
        outState.putBoolean("com.dalvoza.ink.ManageDocumentsContainerFragment.PreviewSaved",
                detailsContainer.getVisibility() == View.VISIBLE);
        outState.putBoolean("com.dalvoza.ink.EXTRA_FOLDER_NULL", folderIsNull);
        outState.putBoolean("fab_clicked", fabExpanded);
        super.onSaveInstanceState(outState);
    }

    /**
     * Turning the menu on reaches only a child that is resumed and whose container is visible, so
     * only the pane on screen adds items. Turning it off reaches both children without conditions.
     * Example: details are showing and the list is resumed but GONE, so only the details menu is
     * enabled.
     */
    @Override
    public void setHasOptionsMenu(boolean hasMenu) {
        super.setHasOptionsMenu(hasMenu);
        if (listFragment != null) {
            if (hasMenu) {
                if (listFragment.isResumed() && listContainer != null &&
                        listContainer.getVisibility() == View.VISIBLE) {
                    listFragment.setHasOptionsMenu(hasMenu);
                }
            } else {
                listFragment.setHasOptionsMenu(hasMenu);
            }
        }
        if (detailsFragment != null) {
            if (hasMenu) {
                if (detailsFragment.isResumed() && detailsContainer != null &&
                        detailsContainer.getVisibility() == View.VISIBLE) {
                    detailsFragment.setHasOptionsMenu(hasMenu);
                }
            } else {
                detailsFragment.setHasOptionsMenu(hasMenu);
            }
        }
    }

    @Override
    public void displayMenuOverflowBatchIcon(boolean show) {
        getInterface().displayMenuOverflowBatchIcon(show);
    }

    /**
     * Creates the list once and opens details in one of three cases. A pending deeplink envelope
     * is one. A filter-enabled instance opens envelopeId. A current folder set by bgGetData opens
     * the envelope at selectedIndex. Finally the menu is rebuilt.
     */
    @Override
    public void uiDraw() {
        if (listFragment == null) {
            // The folder type comes from bgGetData or setCurrentFolder; without it, the argument
            // search type is used.
            if (viewModel.getDocumentsFolderType() != null) {
                Folder.SearchType folderType = viewModel.getDocumentsFolderType().getFolder().getSearchType();
                // the recents folder is listed as all documents, which the database may not hold
                // yet: that list starts empty and loads them
                boolean recents = folderType == Folder.SearchType.RECENTS;
                if (recents) {
                    folderType = Folder.SearchType.ALL;
                }
                listFragment = CustomFieldsFragment.newInstance(viewModel.isSortDescending(), folderType, recents);
            } else {
                listFragment = CustomFieldsFragment.newInstance(viewModel.isSortDescending(), searchType, true);
            }

            FragmentTransaction ft = getChildFragmentManager().beginTransaction();
            // The commit is asynchronous, so listFragment is not yet added when this method
            // returns; showEnvelopeInList checks isAdded for that reason.
            ft.add(R.id.manage_documents_container_list, listFragment, DocumentsListFragment.TAG).commit();
        }

        if (unsupportedTagsPending && DSApplication.getInstance().getEnvelopeCache().getPendingEnvelope() != null) {
            Envelope envelope = DSApplication.getInstance().getEnvelopeCache().getPendingEnvelope();
            // The cache is cleared before anything is shown, so a later uiDraw cannot show the
            // same envelope again.
            DSApplication.getInstance().getEnvelopeCache().setPendingEnvelope(null);
            showUnsupportedTagsDialog(envelope);
            showEnvelopeDetails(envelope, searchType, 0);
        }

        if (viewModel.isFilterEnabled()) {
            // Only the ID is filled in, because showEnvelopeDetails passes nothing but the
            // parcelable id and the list type to the details fragment.
            Envelope envelope = new TempEnvelope();
            envelope.setID(envelopeId.getUuid());
            showEnvelopeDetails(envelope, searchType, 0);
        } else if (null == detailsFragment && viewModel.getCurrentFolder() != null) {
            // selectedIndex is where bgGetData found envelopeId in this same folder, so the get
            // picks that envelope.
            showEnvelopeDetails(viewModel.getCurrentFolder().getItems().get(selectedIndex), viewModel.getCurrentFolder().getSearchType(), selectedIndex);
        }

        if (getActivity() != null) {
            getActivity().invalidateOptionsMenu();
        }
    }

    /**
     * The break leaves only the inner loop, so the name kept is the first unsupported tab type of
     * the last recipient that has one. Example: recipient A has unsupported type X and recipient B
     * has type Y, so Y is logged. The name is null when the envelope is null or has no unsupported
     * tabs.
     */
    private void showUnsupportedTagsDialog(@Nullable Envelope envelope) {
        String unsupportedTabTypeString = null;
        if (envelope != null && envelope.hasUnsupportedTabs()) {
            for (Recipient recipient : envelope.getRecipients()) {
                for (Tab tab : recipient.getTabs()) {
                    Tab.Type unsupportedTabType = tab.getType();
                    if (!unsupportedTabType.isSupported()) {
                        unsupportedTabTypeString = unsupportedTabType.name();
                        break;
                    }
                }
            }
        }

        DSAnalyticsUtil.getTrackerInstance(DSApplication.getInstance())
                .track(AnalyticsEvent.Tag_Unsupported,
                FeatureArea.Sending,
                AnalyticsProperty.Unsupported_Tag,
                unsupportedTabTypeString);

        // Large screens get a dialog with a go-to-web button; other screens get an OK-only dialog.
        // genericConfirmation* handles each one by its tag.
        if (getResources().getBoolean(R.bool.isLarge)) {
            showDialog(".tagUnsupportedTags", null,
                    getString(R.string.ManageDocuments_error_unsupported_features_website),
                    getString(R.string.ManageDocuments_GoToWeb),
                    getString(android.R.string.cancel), null);
        } else {
            showDialog(".tagUnsupportedTagsNoAction", null,
                    getString(R.string.ManageDocuments_error_unsupported_features_website),
                    getString(R.string.Common_OK), null, null);
        }
    }

    /**
     * Used by onVoidComplete. It closes details first, so the list reloads and resets while it is
     * visible.
     */
    public void resetListState() {
        closeDetails();
        if (listFragment != null) {
            listFragment.loadEnvelopes(false);
            listFragment.resetState();
        }
    }

    @Override
    public void setFabExtended(boolean extend) {
       // Extending or shrinking happens only when the state actually changes, so repeated calls do
       // nothing.
       if (extend) {
           if(!sendFab.isExtended())
               sendFab.extend();
       } else {
           if (sendFab.isExtended()) {
                sendFab.shrink();
           }
       }
    }

    /**
     * Shows or hides the whole button, while setFabExtended only extends or shrinks it.
     */
    @Override
    @SuppressLint("RestrictedApi")
    public void setSendFabExpanded(boolean extend) {
        if (extend) {
            sendFab.show();
        } else {
            sendFab.hide();
        }
    }

    @Override
    public void setSearchEnabled(boolean locked) {
        // Passes the flag unchanged to the host's setDrawerLocked.
        getInterface().setDrawerLocked(locked);
    }

    @Override
    public void closeDetails() {
        // When the details fragment has a child of its own to dismiss, only that child goes and
        // the details refresh. Otherwise the details are torn down and the list is shown again.
        if (detailsFragment != null) {
            // pass the back press to the details fragment
            if (!detailsFragment.dismissChildFragment()) {
                getInterface().refreshMenu();
                detailsFragment.setHasOptionsMenu(false);
                detailsContainer.setVisibility(View.GONE);
                listContainer.setVisibility(View.VISIBLE);
                // Clearing the folder stops uiDraw from reopening details at selectedIndex, since
                // it does so whenever detailsFragment is null and a current folder is set.
                viewModel.setCurrentFolder(null);

                FragmentTransaction ft = getChildFragmentManager().beginTransaction();
                ft.remove(detailsFragment).commitAllowingStateLoss();
                // Set to null right after the removal is scheduled, so isOfflineSyncing turns
                // false and showEnvelopeDetails will create a new fragment.
                detailsFragment = null;
                if (listFragment != null) {
                    listFragment.onDetailsClosed();
                }

                // The host must be a HomeActivity here. Without a drawer toggle, the up arrow is
                // turned off instead.
                androidx.appcompat.app.ActionBarDrawerToggle drawerToggle =
                        ((HomeActivity)getActivity()).getActionBarDrawerToggle();
                if (drawerToggle != null) {
                    drawerToggle.setDrawerIndicatorEnabled(true);
                } else {
                    ActionBar actionBar = ((DSActivity)getActivity()).getSupportActionBar();
                    if (actionBar != null) {
                        actionBar.setDisplayHomeAsUpEnabled(false);
                        actionBar.setHomeButtonEnabled(false);
                    }
                }
                // Gives the menu back to the list, which onOptionsMenuCreated took away while
                // details were open.
                showOptionsMenu();
            } else {
                detailsFragment.refreshDetails(false);
            }
        }
    }

    public void dismissDetails() {
        // Like resetListState, but it only reloads the list and does not reset its state.
        closeDetails();
        if (listFragment != null) {
            listFragment.loadEnvelopes(false);
        }
    }

    @Override
    public void setLoading(boolean isLoading) {
        // Passes the flag unchanged to the host's setSelectionMode.
        getInterface().setSelectionMode(isLoading);
    }

    public void showEnvelopeInList(Envelope envelope) {
        closeDetails();
        // Needs listFragment to be non-null. If its add transaction is still pending, the update
        // is posted to the main loop so that the add runs first.
        if (listFragment.isAdded()) {
            // The singleton list is immutable, so it is copied into an ArrayList before being
            // passed on.
            listFragment.updateEnvelopes(new ArrayList<>(Collections.singletonList(envelope)));
        } else {
            new Handler().post(() -> {
                addEnvelopeToList(envelope);
            });
        }
    }

    private void addEnvelopeToList(Envelope envelope) {
        listFragment.updateEnvelopes(new ArrayList<>(Collections.singletonList(envelope)));
    }

    /**
     * The envelope argument is not read; the menu is refreshed and the whole list reloads with
     * true.
     */
    public void onEnvelopeUpdated(Envelope envelope) {
        getInterface().refreshMenu();
        if (listFragment != null) {
            listFragment.loadEnvelopes(true);
        }
    }

    @Override
    public void openEnvelope(Folder folder, int envPosition) {

        Envelope envelope = folder.getItems().get(envPosition);
        showEnvelopeDetails(envelope, folder.getSearchType(), envPosition);
    }

    @Override
    public boolean isOfflineSyncing() {
        // Reports true whenever a details fragment exists, whether or not it is visible.
        return null != detailsFragment;
    }

    @Override
    public void openEnvelopeWithLock(Folder folder, int position, EnvelopeLock lock) {
        // Works on a TempEnvelope copy marked CORRECT with the given lock, and writes it to the
        // shared envelope cache before startActivity runs.
        Envelope tempEnvelope = new TempEnvelope(folder.getItems().get(position));
        tempEnvelope.setStatus(Envelope.Status.CORRECT);
        tempEnvelope.setEnvelopeLock(lock);
        DSApplication.getInstance().getEnvelopeCache().setCorrectingEnvelope(tempEnvelope);
        // forget the current sending envelope
        DSApplication.getInstance().getEnvelopeCache().setSendingEnvelope(null);
        Intent prepareEnvelopeIntent =
                DSUtil.getSendingFlowCorrectIntent(getActivity())
                        .setAction("BuildEnvelopeActivity.LoadEnvelope");
        startActivity(prepareEnvelopeIntent);
    }

    @Override
    public ArrayList<String> getHistory() {
        // Needs listFragment to be non-null.
        return listFragment.getHistory();
    }

    @Override
    public void setCurrentFolder(DocumentsListFragment.DocumentsFolder documentsFolder) {
        // Once this is set, bgGetData skips loading a folder, and uiDraw takes its list type from
        // this folder.
        viewModel.setDocumentsFolderType(documentsFolder);
    }

    @Override
    public boolean hasSurveyShown() {
        return getInterface().canShowNps();
    }

    /**
     * Both methods act only when the list exists, and each rebuilds the menu after changing the
     * list's flag.
     */
    public void disableOptionsMenu() {
        if (listFragment != null) {
            listFragment.setHasOptionsMenu(false);
            ((DSActivity)getActivity()).supportInvalidateOptionsMenu();
        }
    }

    public void showOptionsMenu() {
        if (listFragment != null) {
            listFragment.setHasOptionsMenu(true);
            ((DSActivity)getActivity()).supportInvalidateOptionsMenu();
        }
    }

    @SuppressLint("NewApi")
    public void scrollToPosition(int position) {
        // The index is recorded even when the list is not ready, so uiDraw can still use it.
        selectedIndex = position;
        if ((listFragment != null) && listFragment.isAdded() && (listFragment.getView() != null)) {
            // only scroll when the envelope position is not visible on screen
            ListView listView = listFragment.getListView();
            // Example: with positions 3 to 8 visible, position 2 or 9 scrolls, position 5 does
            // not, and 8 also scrolls because of the <= test.
            if (listView.getFirstVisiblePosition() > position ||
                    listView.getLastVisiblePosition() <= position) {
                listView.smoothScrollToPosition(position);
            }
        }
    }

    // ManageDocumentsDetailsFragment.DetailsFragmentCallbacks, carried out by the container's own
    // steps above.

    @Override
    public void onOptionsMenuCreated() {
        // The details fragment has built its menu; the list's menu is taken away meanwhile.
        // setHasOptionsMenu invalidates the menu only when the flag changes, so this does not
        // rebuild the details menu again (disableOptionsMenu would, for ever).
        if (listFragment != null) {
            listFragment.setHasOptionsMenu(false);
        }
    }

    @Override
    public void onDetailsClosed() {
        // The details' own close request takes the same path as the home button.
        closeDetails();
    }

    @Override
    public void onVoidComplete() {
        resetListState();
    }

    @Override
    public void onEnvelopeVoided(Envelope envelope) {
        // envelope is null when it had been voided already; onEnvelopeUpdated ignores it.
        onEnvelopeUpdated(envelope);
    }

    @Override
    public void onDetailsResumed() {
        // A resumed details view triggers a refresh of the list behind it.
        refreshList();
    }

    @Override
    public void onEnvelopeRetry() {
        // Closes the details and reloads the list.
        dismissDetails();
    }

    @Override
    public void onEnvelopeLoaded(Envelope envelope) {
        // The details confirmed deleting the envelope (a draft, or a failed duplicate): the list
        // deletes it on the server and closes the details.
        if (listFragment != null) {
            listFragment.deleteSelectedEnvelopes(new ArrayList<>(Collections.singletonList(envelope)));
        }
    }

    /**
     * Creates the details fragment, or reuses the existing one, then shows its container, rebuilds
     * the menu and scrolls the list to position. uiDraw passes 0 for the deeplink and filter
     * cases.
     */
    private void showEnvelopeDetails(Envelope envelope, Folder.SearchType listType, int position) {
        if (detailsFragment == null) {
            detailsFragment = ManageDocumentsDetailsFragment.newInstance(envelope.getParcelableEnvelopeId(), listType);
            // replacing list with details fragment
            FragmentTransaction ft = getChildFragmentManager().beginTransaction();
            ft.replace(R.id.manage_documents_container_details, detailsFragment,
                    ManageDocumentsDetailsFragment.TAG).commitAllowingStateLoss();
        } else {
            // isInLayout() is true only for fragments inflated from a layout tag. This one is
            // added by a transaction, so the attach runs whenever this branch does.
            if (detailsFragment.isDetached() || !detailsFragment.isInLayout()) {
                FragmentTransaction ft = getChildFragmentManager().beginTransaction();
                ft.attach(detailsFragment).commitAllowingStateLoss();
            }
            if (detailsFragment.isResumed()) {
                // New arguments reach the fragment only when it is resumed; a fragment that is not
                // resumed keeps the envelope it had.
                detailsFragment.setEnvelopeArgs(envelope.getParcelableEnvelopeId(), listType);
            }
        }

        detailsContainer.setVisibility(View.VISIBLE);
        listContainer.setVisibility(View.GONE);
        AppCompatActivity activity = (DSActivity)getActivity();
        activity.supportInvalidateOptionsMenu();

        scrollToPosition(position);
    }

    /**
     * Does nothing while the list is missing.
     */
    public void refreshList() {
        if (listFragment != null) {
            listFragment.refresh();
        }
    }

    private void refreshOptionsMenu() {
        AppCompatActivity activity = (DSActivity)getActivity();
        // The activity can be gone when this runs from the Handler posted in onViewStateRestored.
        if (activity != null) {
            activity.supportInvalidateOptionsMenu();
        }
    }

    public boolean isDetailsVisible() {
        // False before the view exists, because the container is still null then.
        return (detailsContainer != null) && (detailsContainer.getVisibility() == View.VISIBLE);
    }

    public void refreshFragmentState() {
        if (listFragment != null && listFragment.isAdded()) {
            // Collapses an open search first, then reloads, and only while the list is added.
            refreshSelectedList();
            listFragment.reloadList();
        }
    }

    public void refreshSelectedList() {
        if (listFragment != null) {
            if (listFragment.isSearchActive()) {
                listFragment.collapseSearchIfShown();
            }
        }
    }

    /**
     * Loads only when the folder is not flagged as null, no folder type is set yet and the
     * repository returns a folder. Short-circuiting means loadFolder is not called unless the
     * first two checks pass. A copy gets ALL and LAST_MODIFIED as defaults for missing values. If
     * envelopeId matches an item, its index and the folder are recorded.
     */
    @Override
    public void bgGetData() {
        Folder folder;
        TempFolder newFolder;
        if (!folderIsNull && viewModel.getDocumentsFolderType() == null
                && (folder = FolderRepository.loadFolder(searchType, DSApplication.getInstance().getCurrentUser())) != null) {
            newFolder = new TempFolder();
            newFolder.setItems(folder.getItems());
            newFolder.setSearchType(folder.getSearchType() == null ? Folder.SearchType.ALL : folder.getSearchType());
            newFolder.setSearchOrderBy(folder.getSearchOrderBy() == null ? Folder.SearchOrderBy.LAST_MODIFIED
                    : folder.getSearchOrderBy());
        } else {
            newFolder = null;
        }

        if (newFolder != null) {
            viewModel.setDocumentsFolderType(new DocumentsListFragment.DocumentsFolder(newFolder));
            if (envelopeId != null) {
                int count = 0;
                List<? extends Envelope> envelopes = newFolder.getItems();
                for (Envelope envelope : envelopes) {
                    // Null items are skipped but still counted. Example: for items [e0, null, e2]
                    // with e2 matching, selectedIndex is 2. The return means the first match wins
                    // when IDs repeat.
                    if (envelope != null && envelope.getID().equals(envelopeId.getUuid())) {
                        selectedIndex = count;
                        // The current folder is set only on a match, and that is what makes uiDraw
                        // open details at selectedIndex.
                        viewModel.setCurrentFolder(newFolder);
                        return;
                    }
                    count++;
                }
            }
        }
    }

    @Override
    public void onFilterChanged(SearchDateRange dateRange, Folder.SearchType status) {
        // Ignored while details are open or the list is missing. During a search only the date
        // range is passed on.
        if (listFragment != null && detailsFragment == null) {
            if (listFragment.isSearchActive()) {
                listFragment.updateSearchDateRange(dateRange);
            } else {
                listFragment.applyFilter(dateRange, status);
            }
        }
    }

    @Override
    public void saveFilter(SearchDateRange dateRange, Folder.SearchType status) {
        // Stores the filter, then builds the label as the status text, a bullet and the date-range
        // text. Any type without a case, ALL included, gets the all-documents text, or the
        // all-agreements text when the IAM flag is on.
        viewModel.setDateRange(dateRange);
        viewModel.setSearchType(status);
        StringBuilder statusText = new StringBuilder();
        switch (status) {
            case OUT_FOR_SIGNATURE:
                statusText.append(getString(R.string.Documents_WaitingForOthers));
                break;
            case COMPLETED:
                statusText.append(getString(R.string.Common_Completed));
                break;
            case DRAFTS:
                statusText.append(getString(R.string.Documents_Draft));
                break;
            case CANCELED:
                statusText.append(getString(R.string.Documents_Canceled));
                break;
            case PENDING_SYNC:
                statusText.append(getString(R.string.Documents_Pending_Sync_Camel));
                break;
            case FAILED_TO_SYNC:
                statusText.append(getString(R.string.Documents_Failed_Sync_Camel));
                break;
            case ACTION_REQUIRED:
                statusText.append(getString(R.string.Documents_ActionRequired));
                break;
            case HOSTED_SIGNING:
                statusText.append(getString(R.string.Documents_HostedSigning));
                break;
            case AWAITING_MY_SIGNATURE:
                statusText.append(getString(R.string.Recipients_need_to_sign));
                break;
            case DOWNLOADS:
                statusText.append(getString(R.string.Downloads));
                break;
            default:
                if (secondaryFabHelper.isValid(FeatureFlag.ENABLE_IAM)) {
                    statusText.append(getString(R.string.Documents_All_Agreements));
                } else {
                    statusText.append(getString(R.string.Documents_AllDocuments));
                }
                break;
        }
        statusText.append(" \u2022 ").append(getString(dateRange.getDescriptionStringId()));
        filterStatusText.setText(statusText.toString());
    }

    public void hideFabMenu() {
        // The dim overlay is looked up inside listContainer. This method clears both menu flags
        // and re-enables the list's search item, which showFabMenu disables.
        View dim = listContainer.findViewById(R.id.dim);
        dim.setVisibility(View.GONE);
        getInterface().setFabDimmed(false);

        signDocumentFab.startAnimation(AnimationUtils.loadAnimation(DSApplication.getInstance(), R.anim.slide_out_right));
        signDocumentFab.hide();
        requestDocumentFab.startAnimation(AnimationUtils.loadAnimation(DSApplication.getInstance(), R.anim.slide_out_right));
        requestDocumentFab.hide();

        sendFab.setBackgroundColor(ContextCompat.getColor(requireContext(),
                R.color.button_color_brand));
        sendFab.setIcon(ContextCompat.getDrawable(requireContext(),
                R.drawable.ic_plus_white));
        sendFab.setIconTintResource(R.color.white);

        fabExpanded = false;
        fabMenuOpen = false;

        if(listFragment != null)
            if(listFragment.searchMenuItem != null)
                listFragment.searchMenuItem.setEnabled(true);
    }

    /**
     * Does not set fabExpanded itself: onSendFabPressed sets it just before calling, and
     * updateFabState calls this only when it is true. Both menu buttons share one analytics map
     * with the Sign Document variant.
     */
    private void showFabMenu() {
        View dim = listContainer.findViewById(R.id.dim);
        dim.setVisibility(View.VISIBLE);
        getInterface().setFabDimmed(true);
        // A tap on the dim overlay closes the menu through hideFabMenu. Each listener here is
        // wrapped in a DebouncedClickListener with 1000L.
        dim.setOnClickListener(new DebouncedClickListener(1000L, (view)-> this.onDimClicked(view)));
        if(listFragment != null)
            if(listFragment.searchMenuItem != null)
                listFragment.searchMenuItem.setEnabled(false);
        sendFab.shrink();

        sendFab.setBackgroundColor(ContextCompat.getColor(requireContext(),
                R.color.bg_color_accent_subtle));
        sendFab.setIcon(ContextCompat.getDrawable(requireContext(),
                R.drawable.ic_close_white));
        sendFab.setIconTintResource(R.color.black);
        fabMenuOpen = true;

        if (getContext() != null) {
            requestDocumentFab.setIcon(ContextCompat.getDrawable(getContext(),
                    R.drawable.ic_people));

            signDocumentFab.setIcon(ContextCompat.getDrawable(getContext(),
                    R.drawable.ic_sign_pencil));
            signDocumentFab.setText(R.string.Home_Sign_Document);
        }


        signDocumentFab.show();
        signDocumentFab.startAnimation(AnimationUtils.loadAnimation(DSApplication.getInstance(), R.anim.slide_in_right));

        requestDocumentFab.show();
        requestDocumentFab.startAnimation(AnimationUtils.loadAnimation(DSApplication.getInstance(), R.anim.slide_in_right));

        Map<AnalyticsProperty, String> props = new HashMap<>();
        props.put(AnalyticsProperty.Source, "FAB");
        props.put(AnalyticsProperty.Variant, "Sign Document");
        signDocumentFab.setOnClickListener(new DebouncedClickListener(1000L, (view) -> this.onSignFabTap(props, view)));
        requestDocumentFab.setOnClickListener(new DebouncedClickListener(1000L, (view)-> this.onSendFabTap(props, view)));
    }

    /**
     * Click handler for the sign button. It logs the tap, asks the host to start signing, then
     * closes the menu through updateFabState.
     */
    private Unit onSignFabTap(Map<AnalyticsProperty, String> props, View view) {
        DSAnalyticsUtil.getTrackerInstance(getActivity()).track(AnalyticsEvent.Tap_FAB_Sign, FeatureArea.Signing, props);
        getInterface().startSigning("FAB");
        fabExpanded = false;
        updateFabState();
        return null;
    }

    private Unit onDimClicked(View view) {
        hideFabMenu();
        return null;
    }

    /**
     * Needs the fragment attached for requireContext and the FAB views bound. The closed path
     * styles the button and then calls hideFabMenu, which applies the same style again and also
     * hides the dim and the menu buttons.
     */
    void updateFabState() {
        if (!fabExpanded) {
            collapseSendFab();
            sendFab.setBackgroundColor(ContextCompat.getColor(requireContext(),
                    R.color.button_color_brand));
            sendFab.setIcon(ContextCompat.getDrawable(requireContext(),
                    R.drawable.ic_plus_white));
            sendFab.setIconTintResource(R.color.white);

            fabMenuOpen = false;
            hideFabMenu();
        } else {
            showFabMenu();
        }
    }

    private void collapseSendFab() {
        sendFab.shrink();
    }

    private void onSendFabPressed(View view) {
        Map<AnalyticsProperty, String> props = new HashMap<>();
        props.put(AnalyticsProperty.Source, "FAB Document list");
        props.put(AnalyticsProperty.Variant, "Sign Document");
        // fabMenuOpen decides whether the tap closes or opens the menu. The map always holds two
        // entries here, so it is always sent with the event.
        if (fabMenuOpen) {
            fabMenuOpen = false;
            fabExpanded = false;
            updateFabState();
            DSAnalyticsUtil.getTrackerInstance(getActivity()).track(AnalyticsEvent.Tap_FAB_Close, FeatureArea.Manage, props.size() > 0 ? props : null);
        } else {
            fabExpanded = true;
            showFabMenu();
            DSAnalyticsUtil.getTrackerInstance(getActivity()).track(AnalyticsEvent.Tap_FAB_Home, FeatureArea.Sending, props.size() > 0 ? props : null);
        }
        // Focus moves to the request button after each tap, whether the menu opened or closed.
        requestDocumentFab.requestFocus();
    }

    @Override
    public void genericConfirmationPositiveAction(@NonNull String tag) {
        // The tags match those passed to showDialog in showUnsupportedTagsDialog; any other tag is
        // ignored.
        switch (tag) {
            case ".tagUnsupportedTags":
                unsupportedTagsPending = false;
                User currentUser = DSApplication.getInstance().getCurrentUser();
                // Opens the current user's base URL; when no activity can handle the intent, a
                // browser-not-installed dialog is shown instead.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(currentUser.getBaseURL()));
                if (intent.resolveActivity(DSApplication.getInstance().getPackageManager()) != null) {
                    startActivity(intent);
                } else {
                    showDialog(".browserNotInstalled",
                            getString(R.string.Signing_activity_Browser_not_installed),
                            getString(R.string.Signing_activity_Browser_not_installed_message),
                            getString(android.R.string.ok),
                            null, null);
                }
                break;
            case ".tagUnsupportedTagsNoAction":
                unsupportedTagsPending = false;
                break;
        }
    }

    @Override
    public void genericConfirmationNegativeAction(@NonNull String tag) {
        // Only the large-screen dialog has a negative button; the OK-only dialog passes null for
        // it.
        if (".tagUnsupportedTags".equals(tag)) {
            unsupportedTagsPending = false;
        }
    }

    @Override
    public void genericConfirmationNeutralAction(@NonNull String tag) {

    }

    @Override
    public void genericConfirmationBackPressed(@NonNull String tag) {

    }
}

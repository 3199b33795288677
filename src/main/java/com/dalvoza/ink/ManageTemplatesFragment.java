/*
 * Shows two tabs of templates in a ViewPager and keeps a stack of open folders for each tab. When
 * a tab reports ready, onTabReady does one of three things: shows the tab's last open folder,
 * takes the host's kept templates, or starts a loader. Loaded templates go through showTemplates,
 * which builds a fresh top folder with one subfolder per folder id; showRootFolder then resets the
 * stack to that top folder. Clicking a folder pushes it, navigateUpIfInFolder pops back, and
 * clicking a template either shows its unsupported reason in a toast or hands it to the host.
 * Protected getters supply titles, layouts and flags that a subclass may override.
 */
package com.dalvoza.ink;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.loader.content.Loader;
import androidx.viewpager.widget.ViewPager;

import com.dalvoza.bizobj.Envelope;
import com.dalvoza.bizobj.Folder;
import com.dalvoza.bizobj.Recipient;
import com.dalvoza.bizobj.TemplateDefinition;
import com.dalvoza.bizobj.TempTemplateFolder;
import com.dalvoza.common.DSActivity;
import com.dalvoza.common.DSApplication;
import com.dalvoza.common.DSFragment;
import com.dalvoza.common.DSFragmentTabLayout;
import com.dalvoza.common.DSListFragment;
import com.dalvoza.common.DSUtil;
import com.dalvoza.core.data.user.User;
import com.dalvoza.dataaccess.DataAccessFactory;
import com.dalvoza.dataaccess.TemplateManager;
import com.dalvoza.forklift.ChainLoaderException;
import com.dalvoza.forklift.ChainResult;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Stack;
import java.util.UUID;

/**
 * The template list of ManageTemplatesActivity: two tabs, the user's own templates
 * (TemplatesListFragment) and the templates shared with the user (PendingTemplatesListFragment),
 * each a folder tree whose folders come from the templates' folder names. The host activity keeps
 * each tab's templates and folders across recreation and is told when a template is chosen.
 * A template that cannot be used on this device shows why instead of opening.
 * DownloadedTemplatesFragment reuses the screen for offline templates through the protected hooks.
 */
public class ManageTemplatesFragment extends DSFragment<ManageTemplatesFragment.TemplatesInterface>
        implements TemplatesListFragment.TabHost {

    public static final String TAG = ManageTemplatesFragment.class.getSimpleName();

    /** The id of each tab's top folder, which holds the templates that are in no folder. */
    public static final UUID ROOT_FOLDER_ID = new UUID(0, 1);

    /**
     * Each tab has its own loader id, so both tabs can load at once. restartLoader on an id
     * replaces only that tab's earlier load, not the other tab's.
     */
    private static final int LOADER_OWNED_TEMPLATES = 1;
    private static final int LOADER_SHARED_TEMPLATES = 2;

    /**
     * The host activity of the list.
     */
    public interface TemplatesInterface {
        void setLoadingState(boolean isLoading);

        void setEnvelopesFor(Fragment templatesInterface, ArrayList<Envelope> envelopes);

        ArrayList<Envelope> getEnvelopesFor(Fragment templatesInterface);

        ArrayList<Folder> getFoldersFor(Fragment templatesInterface);

        void setFoldersFor(Fragment templatesInterface, ArrayList<Folder> folders);

        void openEnvelope(Envelope envelope, View view);

        void onEnvelopeSelected(Envelope envelope);
    }

    protected User user;

    private TemplatesListFragment mOwnedFragment;
    private PendingTemplatesListFragment mSharedFragment;
    private ViewPager mViewPager;

    /** Each tab's open folders, the top folder first. */
    private final Map<DSListFragment<?>, Stack<Folder>> mFolderStacks = new LinkedHashMap<>();

    /** True once, after recreation: the tabs take the host's kept lists instead of loading. */
    private boolean mRestoreFromHost;
    /**
     * Set by prepareForResume and consumed by the next onResume, which then reloads both tabs
     * once.
     */
    private boolean mRefreshOnResume;

    public static ManageTemplatesFragment newInstance() {
        return new ManageTemplatesFragment();
    }

    public ManageTemplatesFragment() {
        super(TemplatesInterface.class);
    }

    /**
     * Why the template cannot be used here, or null when it can: no pages, no recipients, a
     * signer certificate, an in-person signer without a role or with a name, a recipient with
     * neither a role nor a name and email, or two recipients of one role that differ.
     */
    public static String getUnsupportedReason(Context context, Envelope envelope) {
        // The page and recipient checks apply only to templates. An envelope without a template
        // definition always counts as usable.
        TemplateDefinition template = envelope.getEnvelopeTemplateDefinition();
        if (template == null) {
            return null;
        }
        // Checks run in this order and the first failure wins. A template with no pages and no
        // recipients therefore reports only the missing documents.
        if (template.getPageCount() == 0) {
            return context.getString(R.string.Templates_ErrorNoDocuments);
        }
        if (envelope.getRecipients().isEmpty()) {
            return context.getString(R.string.Templates_ErrorNoRecipients);
        }
        // For each recipient the certificate check comes first, so an in-person signer that also
        // requires a certificate reports the certificate error, not a role error.
        for (Recipient recipient : envelope.getRecipients()) {
            if (recipient.getRequireSignerCertificate() != null) {
                return context.getString(R.string.Templates_ErrorDoNotSupportDigitalCertificates);
            }
            if (recipient.getType() == Recipient.Type.InPersonSigner) {
                if (DSUtil.isNullOrEmpty(recipient.getRoleName())) {
                    return context.getString(R.string.Templates_ErrorInPersonSignerMissingRole);
                }
                // An in-person signer may carry only a role. Any non-empty name, host name or host
                // email rejects it.
                if (!DSUtil.isNullOrEmpty(recipient.getName()) || !DSUtil.isNullOrEmpty(recipient.getHostName())
                        || !DSUtil.isNullOrEmpty(recipient.getHostEmail())) {
                    return context.getString(R.string.Templates_ErrorInPersonOnlyRoleAllowed);
                }
                // In-person signers are not checked for role conflicts.
                continue;
            }
            // A recipient that is not in person passes with a role alone, or with both a name and
            // an email. For example, no role with a name but an empty email fails.
            if (DSUtil.isNullOrEmpty(recipient.getRoleName())
                    && (DSUtil.isNullOrEmpty(recipient.getName()) || DSUtil.isNullOrEmpty(recipient.getEmail()))) {
                return context.getString(R.string.Templates_ErrorAllRecipientsMustHaveRoles);
            }
            // Only a recipient with a role compares itself against the rest. An in-person signer
            // reaches this loop only as the other side, because its own turn ends at the continue
            // above.
            for (Recipient other : envelope.getRecipients()) {
                if (recipient == other || DSUtil.isNullOrEmpty(recipient.getRoleName())
                        || !DSUtil.equal(recipient.getRoleName(), other.getRoleName())) {
                    continue;
                }
                // The outer recipient is never an in-person signer at this point, so oneInPerson
                // is just whether the other recipient is one. Sharing a role with any in-person
                // signer is therefore always a conflict, as is one role given to two people with
                // different emails.
                boolean samePerson = DSUtil.equal(recipient.getName(), other.getName())
                        && DSUtil.equal(recipient.getEmail(), other.getEmail());
                boolean oneInPerson = (other.getType() == Recipient.Type.InPersonSigner) != (recipient.getType() == Recipient.Type.InPersonSigner);
                if (!samePerson || oneInPerson) {
                    return context.getString(R.string.Templates_ErrorConflictingRecipientsSameRole);
                }
            }
        }
        return null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The user is read once here and used by every later load.
        user = DSApplication.getInstance().getCurrentUser();
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_manage_templates, container, false);
        mViewPager = view.findViewById(R.id.view_pager);
        DSFragmentTabLayout tabLayout = view.findViewById(R.id.tab_layout);

        // Fresh tab fragments are created each time the view is created. The pager's
        // instantiateItem swaps them for any fragments the child fragment manager already holds,
        // so after recreation these fields point at the restored fragments.
        mOwnedFragment = new TemplatesListFragment();
        mSharedFragment = new PendingTemplatesListFragment();
        mViewPager.setAdapter(new TabsAdapter(getChildFragmentManager()));
        tabLayout.setupWithViewPager(mViewPager);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The flag is cleared before loading so that a later resume does not reload again.
        if (mRefreshOnResume) {
            mRefreshOnResume = false;
            refreshTemplates(false);
        }
    }

    /**
     * On recreation the tabs show what the host kept instead of loading again.
     */
    public void setSwipeEnabled(boolean restoreFromHost) {
        // The flag matters only for tabs whose folder stack is still empty when they report ready;
        // refreshTemplates clears it.
        mRestoreFromHost = restoreFromHost;
    }

    /**
     * The user is leaving the screen: the templates are loaded afresh when it comes back, since
     * they may change meanwhile.
     */
    public void prepareForResume() {
        mRefreshOnResume = true;
    }

    /**
     * Closes the open folder of the current tab. False when the tab shows its top folder.
     */
    public boolean navigateUpIfInFolder() {
        // The top folder sits at the bottom of the stack, so a size of 1 means only the top folder
        // is open. Popping it would leave showFolder nothing to show.
        DSListFragment<?> tab = getCurrentFragment();
        Stack<Folder> folders = tab != null ? mFolderStacks.get(tab) : null;
        if (folders == null || folders.size() <= 1) {
            return false;
        }
        folders.pop();
        showFolder(tab, folders.peek());
        return true;
    }

    // --- TemplatesListFragment.TabHost --- //

    @Override
    public void onTabReady(DSListFragment<?> tab) {
        // When a tab reports ready again, its existing stack is kept, so the user comes back to
        // the folder that was open.
        if (!mFolderStacks.containsKey(tab)) {
            mFolderStacks.put(tab, new Stack<>());
        }
        Stack<Folder> folders = mFolderStacks.get(tab);
        if (!folders.isEmpty()) {
            showFolder(tab, folders.peek());
        } else if (mRestoreFromHost && getInterface().getEnvelopesFor(tab) != null) {
            showTemplates(tab, getInterface().getEnvelopesFor(tab));
        } else {
            loadTemplates(tab);
        }
    }

    @Override
    public void onTabItemClicked(DSListFragment<?> tab, Object item, View view) {
        if (item instanceof Folder) {
            // Needs onTabReady to have run for this tab, since that is where the tab's stack is
            // created.
            mFolderStacks.get(tab).push((Folder) item);
            showFolder(tab, (Folder) item);
            return;
        }
        // Any item that is not a folder is taken as an Envelope. showFolder fills the adapter only
        // with subfolders and folder items.
        Envelope template = (Envelope) item;
        String reason = getUnsupportedReasonFor(getActivity(), template);
        // An empty reason counts as usable, the same as the null returned for a supported
        // template.
        if (!DSUtil.isNullOrEmpty(reason)) {
            Toast.makeText(getActivity(), reason, Toast.LENGTH_LONG).show();
            return;
        }
        getInterface().onEnvelopeSelected(template);
    }

    // --- Loading --- //

    /**
     * Loads both tabs again; the open folders close.
     */
    protected void refreshTemplates(boolean fromDeletedTemplate) {
        // Clearing the flag makes tabs that report ready later load afresh instead of reusing the
        // host's lists.
        mRestoreFromHost = false;
        // Only tabs that have already reported ready are in the map. A tab that has never been
        // shown loads later, when it first reports ready.
        for (DSListFragment<?> tab : mFolderStacks.keySet()) {
            mFolderStacks.get(tab).clear();
            loadTemplates(tab);
        }
    }

    private void loadTemplates(final DSListFragment<?> tab) {
        // A downloaded tab shows a local folder; it starts no loader and sets no loading state.
        if (isDownloadedTab(tab)) {
            showRootFolder(tab, getDownloadedFolder(true));
            return;
        }
        final boolean owned = isOwnedByMe(tab);
        final TemplateManager.UserFilter filter = owned
                ? TemplateManager.UserFilter.USER_FILTER_OWNED_BY_ME
                : TemplateManager.UserFilter.USER_FILTER_SHARED_WITH_ME;
        // Turned off again in onLoadFinished, on both success and failure.
        getInterface().setLoadingState(true);
        getLoaderManager().restartLoader(owned ? LOADER_OWNED_TEMPLATES : LOADER_SHARED_TEMPLATES, null,
                new DataAccessFactory.DAFLoaderCallback<TemplateManager.TemplateEnvelopeList>() {
                    @Override
                    protected Loader<ChainResult<TemplateManager.TemplateEnvelopeList>> createLoader(DataAccessFactory factory) {
                        return factory.templateManager().getTemplateDefinitions(user, filter, 0, -2, null, null);
                    }

                    @Override
                    public void onLoadFinished(Loader<ChainResult<TemplateManager.TemplateEnvelopeList>> loader,
                                               ChainResult<TemplateManager.TemplateEnvelopeList> result) {
                        // The result is dropped when the activity is gone or finishing, or the
                        // fragment is detached, because the toast and getString need an attached
                        // fragment.
                        if (!isValidActivity()) {
                            return;
                        }
                        getInterface().setLoadingState(false);
                        try {
                            // result.get throws ChainLoaderException when the load failed. The
                            // copied list is the one object both stored with the host and shown in
                            // the tab.
                            ArrayList<Envelope> templates = new ArrayList<>(result.get());
                            getInterface().setEnvelopesFor(tab, templates);
                            showTemplates(tab, templates);
                        } catch (ChainLoaderException e) {
                            Toast.makeText(getActivity(), getString(R.string.BuildTemplate_failed_to_load_templates), Toast.LENGTH_SHORT).show();
                            // On failure the tab shows its empty state, and the host keeps
                            // whatever list it held before.
                            showTemplates(tab, new ArrayList<>());
                        }
                    }
                });
    }

    /**
     * Files the templates into the tab's top folder and its subfolders, by each template's
     * folder.
     */
    private void showTemplates(DSListFragment<?> tab, List<Envelope> templates) {
        // A new top folder is built on every call, so folders from an earlier load never carry
        // stale items.
        Folder root = getRootFolder();
        Map<UUID, Folder> subfolders = new LinkedHashMap<>();
        List<Envelope> rootItems = new ArrayList<>();
        for (Envelope template : templates) {
            TemplateDefinition definition = template.getEnvelopeTemplateDefinition();
            // A template with no definition or no folder id goes into the top folder.
            UUID folderId = definition != null ? definition.getFolderId() : null;
            if (folderId == null) {
                rootItems.add(template);
                continue;
            }
            // Subfolders are keyed by folder id, so two templates with the same id but different
            // folder names share the first name seen. The LinkedHashMap keeps folders in order of
            // first appearance.
            Folder folder = subfolders.get(folderId);
            if (folder == null) {
                folder = new TempTemplateFolder();
                folder.setID(folderId);
                folder.setName(definition.getFolderName());
                folder.setParent(root);
                folder.setItems(new ArrayList<Envelope>());
                subfolders.put(folderId, folder);
            }
            // Appending copies the list and sets it back, so the code does not depend on getItems
            // returning a list that can be changed. For the k-th template in a folder, the copy
            // holds k-1 items; three templates copy lists of 0, 1 and 2.
            List<Envelope> items = new ArrayList<Envelope>(folder.getItems());
            items.add(template);
            folder.setItems(items);
        }
        root.setItems(rootItems);
        ArrayList<Folder> folderList = new ArrayList<>(subfolders.values());
        // The top folder and the host each get their own list holding the same folder objects.
        root.setSubfolders(new ArrayList<>(folderList));
        getInterface().setFoldersFor(tab, folderList);
        showRootFolder(tab, root);
    }

    private void showRootFolder(DSListFragment<?> tab, Folder root) {
        Stack<Folder> folders = mFolderStacks.get(tab);
        // Resetting the stack closes any folder the user had open once a load finishes.
        folders.clear();
        folders.push(root);
        showFolder(tab, root);
    }

    private void showFolder(DSListFragment<?> tab, Folder folder) {
        List<Object> items = new ArrayList<>();
        // Subfolders go before templates. A null subfolder list is skipped, but getItems is used
        // as it is.
        if (folder.getSubfolders() != null) {
            items.addAll(folder.getSubfolders());
        }
        items.addAll(folder.getItems());
        tab.setListAdapter(new TemplatesAdapter(items));
        // The empty text is set only when the tab has a view. Whether the owned or the shared text
        // is used follows isOwnedByMe.
        if (items.isEmpty() && tab.getView() != null) {
            tab.setEmptyText(getString(isOwnedByMe(tab) ? getEmptyMyTemplatesTitle() : getEmptySharedTitle()));
        }
        // Only the visible tab drives the action bar, so a load finishing in the other tab leaves
        // the title alone.
        if (tab == getCurrentFragment()) {
            // The top folder passes a null title, which setActionBarTitle turns into the screen
            // title; a subfolder shows its own name.
            setActionBarTitle(folder.getID() != null && folder.getID().equals(ROOT_FOLDER_ID) ? null : folder.getName());
        }
    }

    // --- Hooks and helpers for DownloadedTemplatesFragment --- //

    protected DSListFragment<?> getCurrentFragment() {
        if (mViewPager == null) {
            return null;
        }
        // Page 0 is the owned tab and any other page is the shared tab, matching TabsAdapter.
        return mViewPager.getCurrentItem() == 0 ? mOwnedFragment : mSharedFragment;
    }

    protected boolean isOwnedByMe(DSListFragment<?> fragment) {
        // Any tab that is not a TemplatesListFragment counts as shared, both for its load filter
        // and for its empty text.
        return fragment instanceof TemplatesListFragment;
    }

    protected boolean isDownloadMode() {
        return false;
    }

    protected boolean isOfflineTab(DSListFragment<?> fragment) {
        return false;
    }

    protected boolean isSearchOnly() {
        return false;
    }

    protected boolean isDownloadedTab(DSListFragment<?> fragment) {
        return false;
    }

    /**
     * Returns a new folder on every call, with no items or subfolders set; showTemplates fills it.
     */
    protected Folder getRootFolder() {
        Folder folder = new TempTemplateFolder();
        folder.setID(ROOT_FOLDER_ID);
        folder.setName(getAllTemplatesTitle());
        return folder;
    }

    /** The folder of downloaded templates; only DownloadedTemplatesFragment has one. */
    protected Folder getDownloadedFolder(boolean includeList) {
        Folder folder = new TempTemplateFolder();
        folder.setID(new UUID(0, 0));
        folder.setName(getDownloadedTitle());
        return folder;
    }

    /**
     * The same check is used for clicks and for row text, so an override changes both together.
     */
    protected String getUnsupportedReasonFor(Context context, Envelope envelope) {
        return getUnsupportedReason(context, envelope);
    }

    protected String getAllTemplatesTitle() {
        return getString(R.string.BuildTemplate_my_Templates_folder_title);
    }

    protected String getDownloadedTitle() {
        return getString(R.string.Templates_TemplatesDownloaded);
    }

    protected String getMyFolderTitle() {
        return getString(R.string.BuildTemplate_my_Templates_folder_title);
    }

    protected String getSharedTabTitle() {
        return getString(R.string.BuildTemplate_shared_tab_title);
    }

    protected String getNoResultsLabel() {
        return getString(R.string.Templates_my_templates_search_no_result_label);
    }

    protected int getEmptyIconRes() {
        return R.drawable.ic_template;
    }

    protected int getEmptyMyTemplatesTitle() {
        return R.string.BuildTemplate_empty_my_templates_title;
    }

    protected int getEmptyMySubtitleRes() {
        return R.string.BuildTemplate_empty_my_templates_subtitle;
    }

    protected int getEmptySharedTitle() {
        return R.string.BuildTemplate_empty_shared_templates_title;
    }

    protected int getEmptySharedSubtitle() {
        return R.string.BuildTemplate_empty_shared_templates_subtitle;
    }

    protected int getItemLayout() {
        return R.layout.manage_templates_list_item;
    }

    protected boolean isValidActivity() {
        return getActivity() != null && !getActivity().isFinishing() && isAdded();
    }

    /** The template's envelope id, which a downloaded copy is stored under. */
    protected UUID getEnvelopeUuid(Envelope envelope) {
        // Falls back to the envelope's own id when there is no definition or the definition's id
        // is null.
        return envelope.getEnvelopeTemplateDefinition() != null && envelope.getEnvelopeTemplateDefinition().getID() != null
                ? envelope.getEnvelopeTemplateDefinition().getID() : envelope.getID();
    }

    /** A row whose download has started and not yet finished. */
    protected void showFailedState(View row) {
        row.setAlpha(0.5f);
    }

    /** A row whose download failed. */
    protected void showErrorState(View row) {
        // Setting the alpha back to full undoes the half alpha of the in-progress state. A row
        // without the description view is otherwise left unchanged.
        row.setAlpha(1f);
        TextView description = row.findViewById(R.id.templates_list_item_description);
        if (description != null) {
            description.setVisibility(View.VISIBLE);
            description.setText(R.string.Templates_failed_refresh);
        }
    }

    /**
     * The action bar shows the open folder's name; null shows the screen's title.
     */
    protected void setActionBarTitle(String title) {
        // A host that is not a DSActivity gets no title change.
        if (!(getActivity() instanceof DSActivity)) {
            return;
        }
        ActionBar actionBar = ((DSActivity) getActivity()).getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(DSUtil.isNullOrEmpty(title) ? getString(R.string.Templates_TemplatesPlural) : title);
        }
    }

    /** Opens TemplatePreviewActivity on the template, as ManageTemplatesListFragment.loadTemplateForPreview does. */
    private void loadTemplateForPreview(Envelope template) {
        // Nothing opens when this check returns false.
        if (((DSActivity) getActivity()).isConnectedThrowToast()) {
            startActivity(new Intent(getActivity(), TemplatePreviewActivity.class)
                    .putExtra(TemplatePreviewActivity.templateExtra, template.getEnvelopeTemplateDefinition()));
            getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        }
    }

    private class TabsAdapter extends FragmentPagerAdapter {
        TabsAdapter(FragmentManager fm) {
            // With this behaviour only the current page's fragment is resumed, and the other tab
            // is held at started.
            super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        }

        @Override
        public Fragment getItem(int position) {
            // Called only when the fragment manager has no fragment for the position, so these
            // fields are used only on first creation.
            return position == 0 ? mOwnedFragment : mSharedFragment;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The superclass returns either a fragment it restored or the one from getItem.
            // Storing it keeps the two fields equal to what the pager shows, and
            // getCurrentFragment compares those fields with the map keys.
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            if (position == 0) {
                mOwnedFragment = (TemplatesListFragment) fragment;
            } else {
                mSharedFragment = (PendingTemplatesListFragment) fragment;
            }
            return fragment;
        }

        @Override
        public int getCount() {
            return 2;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return position == 0 ? getMyFolderTitle() : getSharedTabTitle();
        }
    }

    /** The rows of one folder: its subfolders, then its templates. */
    private class TemplatesAdapter extends BaseAdapter implements ListAdapter {
        private final List<Object> mItems;

        TemplatesAdapter(List<Object> items) {
            mItems = items;
        }

        @Override
        public int getCount() {
            return mItems.size();
        }

        @Override
        public Object getItem(int position) {
            return mItems.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Positions serve as ids. They are not stable across adapters, but every folder change
            // builds a new adapter anyway.
            return position;
        }

        @Override
        public int getViewTypeCount() {
            // Two view types stop ListView from passing a folder row as convertView for a template
            // row, or the reverse.
            return 2;
        }

        @Override
        public int getItemViewType(int position) {
            // Type 1 is for folders and 0 for templates; both must stay below getViewTypeCount.
            return mItems.get(position) instanceof Folder ? 1 : 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            Object item = mItems.get(position);
            if (item instanceof Folder) {
                // A convertView handed in here is always a folder row, because getItemViewType
                // separates the two kinds.
                View row = convertView != null ? convertView : inflater.inflate(R.layout.template_folder_list_item, parent, false);
                ((TextView) row.findViewById(R.id.template_folder_list_item_name)).setText(((Folder) item).getName());
                ((ImageView) row.findViewById(R.id.templates_list_folder_item_icon)).setImageResource(R.drawable.template_folder_icon);
                return row;
            }
            Envelope template = (Envelope) item;
            View row = convertView != null ? convertView : inflater.inflate(getItemLayout(), parent, false);
            TemplateDefinition definition = template.getEnvelopeTemplateDefinition();
            String name = definition != null ? definition.getName() : null;
            ((TextView) row.findViewById(R.id.templates_list_item_name))
                    .setText(DSUtil.isNullOrEmpty(name) ? getString(R.string.Documents_NoSubject) : name);
            TextView description = row.findViewById(R.id.templates_list_item_description);
            String reason = getUnsupportedReasonFor(parent.getContext(), template);
            // The unsupported reason replaces the description. For example, a template with no
            // recipients shows that error in place of its description.
            String text = !DSUtil.isNullOrEmpty(reason) ? reason : definition != null ? definition.getDescription() : null;
            // Empty text hides the line instead of leaving a blank gap.
            description.setVisibility(DSUtil.isNullOrEmpty(text) ? View.GONE : View.VISIBLE);
            description.setText(text);
            ImageView icon = row.findViewById(R.id.templates_list_item_icon);
            icon.setImageResource(R.drawable.ic_template);
            // Half alpha marks a template that cannot be used.
            icon.setAlpha(DSUtil.isNullOrEmpty(reason) ? 1f : 0.5f);
            // The row's preview action, shown for a usable template (as ManageTemplatesListFragment
            // gives it); the offline rows have none.
            TextView preview = row.findViewById(R.id.templates_list_item_action_icon);
            if (preview != null) {
                // Visibility is set on every bind because rows are reused, so a row for an
                // unusable template hides the action.
                preview.setVisibility(Feature.PSPDFKIT.on() && DSUtil.isNullOrEmpty(reason) ? View.VISIBLE : View.GONE);
                // The listener captures this row's template and is replaced on every bind, so a
                // reused row previews the template it currently shows.
                preview.setOnClickListener(v -> loadTemplateForPreview(template));
            }
            return row;
        }
    }
}

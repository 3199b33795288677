/*
 * Edits a list of copy recipients plus a subject and message, and hands them to the host through
 * ISvl.onSendClicked when send is pressed. onCreate builds the state from the arguments or from
 * saved instance state. onCreateView then wires the list, the add button, the send button and a
 * multi-choice action mode. The list mRecipients is read directly by the inner adapter;
 * RecipientDialogFragment callbacks add, update or delete entries, and the delete confirmation
 * callbacks either remove the checked rows or re-check them. onCreateView must run before the
 * subject and message accessors and onSaveInstanceState, which read the views it creates.
 */
package com.dalvoza.ink;

import android.database.DataSetObserver;
import android.os.Bundle;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import androidx.appcompat.app.ActionBar;
import android.util.SparseArray;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.dalvoza.bizobj.Recipient;
import com.dalvoza.core.data.user.User;
import com.dalvoza.common.DSActivity;
import com.dalvoza.common.DSFragment;
import com.dalvoza.common.DragGripView;
import com.dalvoza.ink.signing.SigningCCRecipients;
import com.dalvoza.ink.utils.DSUiUtils;
import com.mobeta.android.dslv.DragSortListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Implements the recipient dialog, role dialog, drag-sort remove and generic confirmation
 * callbacks so that child dialogs and the list report back to this fragment.
 */
public class DSSVLFragment extends DSFragment<DSSVLFragment.ISvl> implements RecipientDialogFragment.IRecipients,
        RecipientRoleDSDialogFragment.IRecipientRoleDSDialogInterface,
        DragSortListView.RemoveListener, GenericConfirmationDSDialogFragment.
                IGenericConfirmationDSDialogInterface {

    public static final String TAG = DSSVLFragment.class.getSimpleName();

    /**
     * Bundle keys are prefixed with TAG so they stay distinct from other keys in the same bundle;
     * PARAM_* keys are for arguments and EXTRA_* keys are for saved state.
     */
    private static final String PARAM_USER = TAG + ".paramUser";
    public static final String PARAM_SVL_DATA = TAG + ".paramSVLData";
    public static final String EXTRA_SVL_DATA = TAG + ".extraSVLData";
    private static final String EXTRA_SELECTED_LIST = TAG + ".selectedList";

    public static final String CONFIRM_DIALOG_TAG_DELETE_RECIPIENT =
            "deleteRecipientConfirmation";

    /**
     * Phase codes kept in mActionMode; they let onItemCheckedStateChanged detect the first change
     * after onPrepareActionMode and restore the status bar color only then.
     */
    private static final int CREATE_ACTION_MODE = 1;
    private static final int PREPARE_ACTION_MODE = 2;
    private static final int ITEM_STATE_CHANGED_ACTION_MODE = 3;
    private static final int DESTROY_ACTION_MODE = 4;

    private DragSortListView mListView;
    private RecipientListAdapter mAdapter;
    private View mNotEmpty;
    private View mEmpty;

    private List<Recipient> mRecipients;
    private User mUser;

    private EditText mSubject;
    private EditText mMessage;
    private LinearLayout mMessageContainer;

    // Codes for ActionMode
    private int mActionMode;

    // Used to prevent removing the list selections when the ActionMode is destroyed.
    private boolean mTemporarilyRetainList;

    // Show multi selection for ActionMode
    protected SparseArray<Recipient> mSelectedRecipients;

    /**
     * Holds subject, message and recipients; it is refreshed from the views only in
     * onSaveInstanceState.
     */
    private SigningCCRecipients mSigningCCRecipients;

    /**
     * Returns a new instance of {@link DSSVLFragment} which can be attached to a container.
     *
     * @param user - current user object;
     * @return an instance of {@link DSSVLFragment}
     */
    public static DSSVLFragment newInstance(User user, SigningCCRecipients signingCCRecipients) {
        // signingCCRecipients may be null, in which case onCreate starts with an empty data object
        // and an empty list.
        DSSVLFragment dsSVLFragment = new DSSVLFragment();
        Bundle args = new Bundle();
        args.putParcelable(PARAM_USER, user);
        args.putParcelable(PARAM_SVL_DATA, signingCCRecipients);
        dsSVLFragment.setArguments(args);
        return dsSVLFragment;
    }

    public DSSVLFragment() {
        // Passes the ISvl class so that DSFragment can provide getInterface() typed to the host
        // callback.
        super(DSSVLFragment.ISvl.class);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);

        // Arguments are expected to be set through newInstance; saved state below overrides the
        // data taken from them.
        Bundle args = getArguments();
        mUser = args.getParcelable(PARAM_USER);
        mSigningCCRecipients = args.getParcelable(PARAM_SVL_DATA);

        // Restore the previous state, including selected recipients
        if (savedInstanceState != null) {
            // After recreation the saved copy replaces the argument data, so edits made before
            // recreation are kept.
            mSigningCCRecipients = savedInstanceState.getParcelable(EXTRA_SVL_DATA);
            mSelectedRecipients = savedInstanceState.getSparseParcelableArray(EXTRA_SELECTED_LIST);
        }

        // Either there was no saved state or it held no array; an empty map lets the selection
        // code run without null checks.
        if (mSelectedRecipients == null) {
            mSelectedRecipients = new SparseArray<>();
        }

        // A fresh data object starts with its own empty list; onSaveInstanceState later copies the
        // list into the object through setRecipients.
        if (mSigningCCRecipients == null) {
            mSigningCCRecipients = new SigningCCRecipients();
            mRecipients = new ArrayList<>();
        } else {
            mRecipients = mSigningCCRecipients.getRecipients();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View root = inflater.inflate(R.layout.bea_recipients_fragment, container, false);
        mEmpty = root.findViewById(android.R.id.empty);
        mNotEmpty = root.findViewById(R.id.recipient_list_not_empty);
        ViewGroup bottomButtons = root.findViewById(R.id.recipient_list_bottom_buttons);
        Button signButton = root.findViewById(R.id.actionbar_text_button);
        mMessageContainer = root.findViewById(R.id.send_message_layout);

        TextView emptySigners = root.findViewById(R.id.empty_document_list_label);
        emptySigners.setText(R.string.Recipients_AddRecipientReceiveACopy);

        // Hides the sign-in-order control; this list has no ordering, and dragging is disabled
        // below.
        View dragHandleSignerIndex = root.findViewById(R.id.recipient_sign_in_order);
        dragHandleSignerIndex.setVisibility(View.GONE);
        bottomButtons.setVisibility(View.VISIBLE);
        root.findViewById(R.id.send_message_text).setVisibility(View.VISIBLE);

        signButton.setText(R.string.Common_Action_Send);
        signButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sending with no recipients is refused with a toast, and the host is not called.
                if (mAdapter.isEmpty()) {
                    Toast.makeText(getActivity(), R.string.BuildEnvelope_Error_NoRecipients,
                            Toast.LENGTH_LONG).show();
                    return;
                }

                // Unchecks the rows before the host is called, so no selection remains when the
                // host acts on the send.
                clearSelectedRecipients();
                // The recipient list passed here is the read-only view from getAll, which stays
                // backed by mRecipients.
                getInterface().onSendClicked(mSubject.getText().toString(),
                        mMessage.getText().toString(), mAdapter.getAll());
            }
        });

        // Create a fixed length list view of recipients
        mListView = root.findViewById(android.R.id.list);
        // Dragging is off, which matches the empty drop handler in the adapter.
        mListView.setDragEnabled(false);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // Opens the dialog prefilled with the tapped recipient and its position; the
                // result comes back through updateRecipient or deleteRecipient.
                RecipientDialogFragment.newInstance(mUser, mAdapter.getItem(position), position)
                        .setShowSignerTypeSelection(false)
                        .show(getChildFragmentManager());
            }
        });

        mListView.setRemoveListener(this);

        FloatingActionButton addRecipient =
                root.findViewById(R.id.add_recipient_button);
        addRecipient.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addRecipient();
            }
        });

        // Hide the message container if no recipients
        if (mRecipients == null || mRecipients.size() <= 0) {
            mMessageContainer.setVisibility(View.GONE);
        }

        // restore subject and message from activity state
        mSubject = root.findViewById(R.id.send_subject);
        mMessage = root.findViewById(R.id.send_message);
        // The initial text comes from mSigningCCRecipients, which after recreation is the saved
        // copy.
        mSubject.setText(mSigningCCRecipients.getSubject());
        mMessage.setText(mSigningCCRecipients.getMessage());

        // The adapter constructor registers the observer that switches between the empty and the
        // list layouts.
        mAdapter = new RecipientListAdapter();
        mListView.setAdapter(mAdapter);

        // In this mode a long press starts the action mode, and each check change calls
        // onItemCheckedStateChanged.
        mListView.setChoiceMode(AbsListView.CHOICE_MODE_MULTIPLE_MODAL);
        mListView.setMultiChoiceModeListener(new AbsListView.MultiChoiceModeListener() {
            @Override
            public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                // Starts a new session; the retain flag is reset so that leaving the mode clears
                // the selection unless delete sets the flag again.
                mActionMode = CREATE_ACTION_MODE;
                mTemporarilyRetainList = false;

                MenuInflater inflater = mode.getMenuInflater();
                inflater.inflate(R.menu.documents_list_cab, menu);
                // The cast requires the host activity to be a DSActivity; the action bar is hidden
                // while the contextual bar is shown.
                ActionBar actionBar = ((DSActivity) getActivity()).getSupportActionBar();

                if (actionBar != null) {
                    actionBar.hide();
                }

                return true;
            }

            @Override
            public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                // Need to track the second call
                if (mActionMode == CREATE_ACTION_MODE) {
                    mActionMode = PREPARE_ACTION_MODE;
                }

                // Builds the title from the selection count, e.g. 3 gives the multiple string
                // formatted with 3; any count other than 1 uses the multiple form.
                int selectedCount = mSelectedRecipients.size();
                if (selectedCount == 1) {
                    mode.setTitle(R.string.Recipients_list_cab_selected_one);
                } else {
                    mode.setTitle(String.format(getString(R.string
                                    .Recipients_list_cab_selected_multiple),
                            selectedCount));
                }

                return true;
            }

            @Override
            public void onDestroyActionMode(ActionMode mode) {
                // Marks the end of the session and brings back the status bar and the action bar
                // hidden in onCreateActionMode.
                mActionMode = DESTROY_ACTION_MODE;
                DSUiUtils.setStatusBarColorToTransparent(getActivity());
                ActionBar actionBar = ((DSActivity) getActivity()).getSupportActionBar();

                if (actionBar != null) {
                    actionBar.show();
                }

                // When delete was chosen, the selection is kept so that the confirmation answer
                // can either remove those rows or re-check them.
                if (!mTemporarilyRetainList) {
                    clearSelectedRecipients();
                }
            }

            @Override
            public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                boolean result = true;
                switch (item.getItemId()) {
                    case R.id.documents_list_cab_delete:
                        // The flag must be set before mode.finish(), because finish triggers
                        // onDestroyActionMode, which reads it.
                        mTemporarilyRetainList = true;
                        showDeleteDialog(CONFIRM_DIALOG_TAG_DELETE_RECIPIENT);
                        mode.finish();
                        break;
                    default:
                        // Returning false leaves unknown menu items to other handlers.
                        result = false;
                        break;
                }

                return result;
            }

            @Override
            public void onItemCheckedStateChanged(ActionMode mode, int position, long id,
                                                  boolean checked) {
                // Need to reset the statusbar color after the onPrepare. It has been reset
                // for the case where only one element is selected and the ActionMode was just
                // created.
                if (mActionMode == PREPARE_ACTION_MODE) {
                    // Runs once per session, at the first check change after prepare.
                    mActionMode = ITEM_STATE_CHANGED_ACTION_MODE;
                    DSUiUtils.removeTransparencyFromStatusBarColor(getActivity());
                }

                // The map is updated before counting; a count of 0 finishes the mode, which clears
                // the selection because the retain flag is false.
                updateSelectedRecipients(position, checked);
                int selectedCount = mSelectedRecipients.size();
                if (selectedCount == 0) {
                    mode.finish();
                } else if (selectedCount == 1) {
                    mode.setTitle(R.string.Recipients_list_cab_selected_one);
                } else {
                    mode.setTitle(String.format(getString(R.string.Recipients_list_cab_selected_multiple), selectedCount));
                }
            }
        });

        return root;
    }

    public void addRecipient() {
        // Opens an empty dialog whose result arrives in addRecipient(rdf, recipient, position).
        RecipientDialogFragment.newInstance(mUser).setShowSignerTypeSelection(false).show(
                getChildFragmentManager());
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Sizes the list to fit every row once the view exists, so the list does not scroll inside
        // its parent.
        setListViewHeightBasedOnChildren();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Copies the current field text and list into the data object before it is parceled, so
        // onCreate restores exactly what is on screen.
        mSigningCCRecipients.setSubject(mSubject.getText().toString());
        mSigningCCRecipients.setMessage(mMessage.getText().toString());
        mSigningCCRecipients.setRecipients(mAdapter.getAll());
        outState.putParcelable(EXTRA_SVL_DATA, mSigningCCRecipients);
        outState.putSparseParcelableArray(EXTRA_SELECTED_LIST, mSelectedRecipients);
    }

    private void removeRecipients() {
        // Collects the selected objects first and removes them by value after; removing by index
        // in the loop would shift later positions. For example, with positions 1 and 3 of 5
        // selected, removing 1 first would move the old 3 to index 2.
        List<Recipient> removeThese = new ArrayList<>();
        for (int i = 0; i < mSelectedRecipients.size(); i++) {
            Recipient doc = mRecipients.get(mSelectedRecipients.keyAt(i));
            removeThese.add(doc);
        }

        mRecipients.removeAll(removeThese);
        removeThese.clear();
        // Recomputes the height and notifies the adapter, which updates the empty layout, then
        // drops the selection.
        setListViewHeightBasedOnChildren();
        clearSelectedRecipients();
    }

    @Override
    public void remove(int which) {
        // DragSortListView remove callback; this removes the entry by index from the backing list.
        mRecipients.remove(which);
    }

    @Override
    public void addRecipient(RecipientDialogFragment rdf, Recipient recipient,
                             int recipientPosition) {

        // A negative position appends; otherwise the index is clamped to the size, e.g. position 7
        // with 3 items inserts at 3, the end.
        if (recipientPosition < 0) {
            mRecipients.add(recipient);
        } else {
            mRecipients.add(Math.min(recipientPosition, mRecipients.size()), recipient);
        }

        // Called instead of notifyDataSetChanged directly because it also resizes the list and
        // then notifies.
        setListViewHeightBasedOnChildren();
    }

    @Override
    public void deleteRecipient(RecipientDialogFragment rdf, Recipient recipient) {
        mRecipients.remove(recipient);
        setListViewHeightBasedOnChildren();
    }

    @Override
    public void updateRecipient(RecipientDialogFragment rdf, Recipient recipient,
                                int recipientPosition) {

        // Replaces the entry at recipientPosition. Removal shrinks the list by one, so the clamp
        // keeps the index valid: the last of 3 at index 2 leaves size 2, and min(2, 2) puts it
        // back at the end.
        mRecipients.remove(recipientPosition);
        if (recipientPosition < 0) {
            mRecipients.add(recipient);
        } else {
            mRecipients.add(Math.min(recipientPosition, mRecipients.size()), recipient);
        }

        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void RecipientDialogCancelled(RecipientDialogFragment rdf,
                                         Recipient recipient, int recipientPosition) { }

    @Override
    public List<Recipient> getRecipientList(RecipientDialogFragment rdf) {
        // A read-only view, so the dialog can inspect the list but not change it.
        return Collections.unmodifiableList(mRecipients);
    }

    @Override
    public boolean canAddRecipient(RecipientDialogFragment rdf, Recipient recipient) {
        // A duplicate needs both the name and the email to match, ignoring case; the same email
        // with a different name is accepted.
        for (Recipient r : mAdapter.getAll()) {
            if (r.getName().equalsIgnoreCase(recipient.getName()) &&
                    r.getEmail().equalsIgnoreCase(recipient.getEmail())) {
                return false;
            }
        }
        return true;
    }

    @Override
    public boolean canModifyRecipient(RecipientDialogFragment rdf, Recipient recipient) {
        // No Recipient validation
        return true;
    }

    /**
     * The getters and setters below use the views created in onCreateView and require that it has
     * already run.
     */
    public String getSubject() {
        return mSubject.getText().toString();
    }

    public void setSubject(String subject) {
        mSubject.setText(subject);
    }

    public String getMessage() {
        return mMessage.getText().toString();
    }

    public void setMessage(String message) {
        mMessage.setText(message);
    }

    public void setListViewHeightBasedOnChildren()
    {
        // Measures every row through the adapter and sets the list height to the sum of the row
        // heights plus the dividers.
        ListAdapter listAdapter = mListView.getAdapter();
        if (listAdapter != null) {
            int totalHeight = 0;
            // Rows are measured with a width of at most the list's current width and an
            // unspecified height, so each row reports its natural height.
            int desiredWidth = View.MeasureSpec.makeMeasureSpec(mListView.getWidth(), View
                            .MeasureSpec.AT_MOST);
            View listItem = null;
            for (int i = 0; i < listAdapter.getCount(); i++)
            {
                // Passes the previous row back as convertView, so one row view is reused for every
                // measurement.
                listItem = listAdapter.getView(i, listItem, mListView);
                if (i == 0) {
                    listItem.setLayoutParams(new ViewGroup.LayoutParams(desiredWidth,
                            ViewGroup.LayoutParams.WRAP_CONTENT));
                }

                listItem.measure(desiredWidth, View.MeasureSpec.UNSPECIFIED);
                totalHeight += listItem.getMeasuredHeight();
            }

            ViewGroup.LayoutParams params = mListView.getLayoutParams();
            // For example, 3 rows of 100 px with a 2 px divider give 300 + 2 × 2 = 304.
            params.height = totalHeight + (mListView.getDividerHeight() * (listAdapter.getCount()
                    - 1));
            mListView.setLayoutParams(params);
            mListView.requestLayout();
            // This notify runs the adapter's observer, so callers also get the switch between the
            // empty and the list layouts.
            mAdapter.notifyDataSetChanged();
        }
    }

    protected void clearSelectedRecipients() {
        // Unchecks every row; the final clear empties the map even if unchecking did not remove
        // every entry.
        for (int i = 0; i < mRecipients.size(); i++) {
            mListView.setItemChecked(i, false);
        }
        mSelectedRecipients.clear();
    }

    protected void updateSelectedRecipients(int position, boolean checked) {
        if (checked) {
            // Keyed by list position, so the map matches the rows only while the list order is
            // unchanged.
            mSelectedRecipients.put(position, (Recipient) mListView.getItemAtPosition(position));
        } else {
            mSelectedRecipients.remove(position);
        }
    }

    private void resetSelectedRecipients() {
        // Reset the selections
        for (int i = 0; i < mRecipients.size(); i++) {
            mListView.setItemChecked(i, false);
        }

        // Re-select the recipients that were selected
        ArrayList<Integer> copyThese = new ArrayList<>();
        for (int index = 0; index < mSelectedRecipients.size(); index++) {
            copyThese.add(mSelectedRecipients.keyAt(index));
        }

        clearSelectedRecipients();
        for (int listIndex : copyThese) {
            mListView.setItemChecked(listIndex, true);
        }

        // Reset so that the next end of the action mode clears the selection normally.
        mTemporarilyRetainList = false;
    }

    @Override
    public void genericConfirmationPositiveAction(String tag) {
        // Only the delete confirmation is handled here; other tags go to the superclass.
        switch (tag) {
            case CONFIRM_DIALOG_TAG_DELETE_RECIPIENT:
                removeRecipients();
                break;
            default:
                super.genericConfirmationPositiveAction(tag);
                break;
        }
    }

    @Override
    public void genericConfirmationNeutralAction(String tag) {
        super.genericConfirmationNeutralAction(tag);
    }

    @Override
    public void genericConfirmationNegativeAction(String tag) {
        // Declining the delete restores the earlier selection instead of removing rows.
        switch (tag) {
            case CONFIRM_DIALOG_TAG_DELETE_RECIPIENT:
                resetSelectedRecipients();
                break;
            default:
                super.genericConfirmationNegativeAction(tag);
                break;
        }
    }

    @Override
    public void genericConfirmationBackPressed(String tag) {
        // Pressing back on the delete confirmation counts as declining it and restores the
        // selection.
        switch (tag) {
            case CONFIRM_DIALOG_TAG_DELETE_RECIPIENT:
                resetSelectedRecipients();
                break;
            default:
                super.genericConfirmationBackPressed(tag);
                break;
        }
    }

    /**
     * Host contract, reached through getInterface(); send is the only event reported to the host.
     */
    public interface ISvl {

        /**
         * Called when the send button is clicked.
         *
         * @param subject subject
         * @param message message
         * @param recipient list
         */
        void onSendClicked(String subject, String message, List<Recipient> recipient);
    }

    /**
     * Reads mRecipients directly and keeps no copy, so list changes appear after
     * notifyDataSetChanged.
     */
    private class RecipientListAdapter extends BaseAdapter implements
            DragSortListView.DropListener {

        /**
         * On each notifyDataSetChanged, shows either the list and the message fields (one or more
         * recipients) or the empty layout (none).
         */
        private DataSetObserver mDataSetObserver = new DataSetObserver() {
            @Override
            public void onChanged() {
                if (mRecipients.size() > 0) {
                    mNotEmpty.setVisibility(View.VISIBLE);
                    mListView.setVisibility(View.VISIBLE);
                    mEmpty.setVisibility(View.GONE);
                    mMessageContainer.setVisibility(View.VISIBLE);
                } else {
                    mNotEmpty.setVisibility(View.GONE);
                    mListView.setVisibility(View.GONE);
                    mEmpty.setVisibility(View.VISIBLE);
                    mMessageContainer.setVisibility(View.GONE);
                }
            }
        };

        public RecipientListAdapter() {
            // Registered in the constructor so that the first notify already updates the
            // visibility.
            registerDataSetObserver(mDataSetObserver);
        }

        @Override
        public int getCount() {
            return mRecipients.size();
        }

        public void add(Recipient recipient) {
            mRecipients.add(recipient);
            notifyDataSetChanged();
        }

        public Recipient remove(int index) {
            Recipient r = mRecipients.remove(index);
            notifyDataSetChanged();
            return r;
        }

        @Override
        public Recipient getItem(int position) {
            return mRecipients.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The id comes from Recipient.hashCode, so recipients with equal hash codes share an
            // id.
            return mRecipients.get(position).hashCode();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            RecipientListItemView templateViewHolder = new RecipientListItemView();
            Recipient recipient = getItem(position);

            // The row is inflated and its holder stored as the tag only once; recycled rows reuse
            // the stored holder.
            if (convertView == null) {

                convertView = getActivity().getLayoutInflater().inflate(R.layout.signer_list_cell,
                        parent, false);
                templateViewHolder.dragHandleViewSurface = (DragGripView)
                        convertView.findViewById(R.id.signer_list_drag_view_surface);
                templateViewHolder.routingOrder = (TextView) convertView
                        .findViewById(R.id.signer_list_item_routing_order);
                templateViewHolder.type = (TextView) convertView
                        .findViewById(R.id.signer_list_item_type);
                templateViewHolder.date = (TextView) convertView
                        .findViewById(R.id.signer_list_item_date);
                templateViewHolder.name = (TextView) convertView
                        .findViewById(R.id.signer_list_item_name);
                templateViewHolder.email = (TextView) convertView
                        .findViewById(R.id.signer_list_item_email);
                convertView.setTag(templateViewHolder);
            }
            else {
                templateViewHolder = (RecipientListItemView) convertView.getTag();
            }

            // The signer-only fields are hidden on every bind so recycled rows stay hidden too;
            // only the name and email are shown.
            templateViewHolder.dragHandleViewSurface.setVisibility(View.GONE);
            templateViewHolder.routingOrder.setVisibility(View.GONE);
            templateViewHolder.type.setVisibility(View.GONE);
            templateViewHolder.date.setVisibility(View.GONE);

            templateViewHolder.name.setText(recipient.getName());
            templateViewHolder.email.setText(recipient.getEmail());

            return convertView;
        }

        @Override
        public void drop(int from, int to) { }

        public List<Recipient> getAll() {
            // An unmodifiable view backed by mRecipients, so later changes show through it; both
            // send and save use it.
            return Collections.unmodifiableList(mRecipients);
        }

        /**
         * Caches the row's child views, stored as the row's tag, so getView does not repeat the
         * lookups.
         */
        private class RecipientListItemView {
            TextView email;
            TextView name;
            TextView routingOrder;
            TextView type;
            TextView date;
            DragGripView dragHandleViewSurface;
        }
    }
}

/*
 * Lets the user build a list of recipients who get a copy, along with a subject and message, then
 * hands all three to the host through SendCallbacks.onSendRequested. State lives in a
 * RecipientSelectionViewModel whose SigningCCRecipients is seeded from the fragment arguments. The
 * recipients field is the working list that the adapter reads and that the add, replace, remove
 * and delete paths change in place. RecipientEditDialog calls back through the RecipientEditorHost
 * methods. A long-press action mode records checked rows in the view model's recipientsById map by
 * position, and a confirmation dialog tagged deleteRecipientConfirmation then either deletes those
 * rows or restores the selection. onSaveInstanceState copies the fields and the list back into the
 * view model.
 */
package com.dalvoza.ink;

import android.database.DataSetObserver;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;

import app.envelope.ViewUtils;
import app.ui2.ViewUtilsKt;

import com.dalvoza.bizobj.Recipient;
import com.dalvoza.common.DSActivity;
import com.dalvoza.common.DSFragment;
import com.dalvoza.common.DragGripView;
import com.dalvoza.ink.signing.SigningCCRecipients;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.mobeta.android.dslv.DragSortListView;

import kotlin.Unit;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import signing.RecipientSelectionViewModel;

/**
 * Allows the user to define the recipients that receive a copy
 */
public class SendRecipientsFragment
        extends DSFragment<SendRecipientsFragment.SendCallbacks>
        implements RecipientEditDialog.RecipientEditorHost, RecipientRoleDialogFragment.Host,
        DragSortListView.RemoveListener, ConfirmationDialogFragment.ConfirmationListener {

    /**
     * Argument key under which newInstance stores the SigningCCRecipients that onCreate reads.
     */
    public static final String recipientsArgKey =
            SendRecipientsFragment.class.getSimpleName() + ".paramSVLData";

    private RecipientSelectionViewModel viewModel;

    public interface SendCallbacks {
        void onSendRequested(String subject, String description, List<Recipient> recipients);
    }

    private RecipientAdapter adapter;
    private View emptyView;
    private View recipientListNotEmpty;
    private LinearLayout sendMessageLayout;
    private List<Recipient> recipients;
    /**
     * Action mode phase: onCreateActionMode sets 1, onPrepareActionMode moves 1 to 2, the first
     * check change after that moves 2 to 3, and onDestroyActionMode sets 4.
     */
    private int selectionMode;
    /**
     * True from the delete tap until the dialog answers. While it is set, onDestroyActionMode
     * keeps the selection so the dialog's result can still use it.
     */
    private boolean deletePending;
    private EditText subjectField;
    private EditText messageField;
    private DragSortListView recipientList;

    public static final String TAG = "o0";

    public SendRecipientsFragment() {
        super(SendCallbacks.class);
    }

    /**
     * Returns Unit-typed null so it can serve as the Kotlin tap lambda. An empty list only shows a
     * toast. Otherwise the selection is cleared first, and the host gets the raw field text plus
     * an unmodifiable view of the list.
     */
    private Unit onSendClicked(View v) {
        if (adapter.isEmpty()) {
            Toast.makeText(getActivity(), R.string.BuildEnvelope_Error_NoRecipients, Toast.LENGTH_LONG).show();
        } else {
            clearSelectionState();
            getInterface().onSendRequested(subjectField.getText().toString(), messageField.getText().toString(), adapter.getRecipients());
        }
        return null;
    }

    public static SendRecipientsFragment newInstance(SigningCCRecipients ccRecipients) {
        SendRecipientsFragment fragment = new SendRecipientsFragment();
        Bundle args = new Bundle();
        args.putParcelable(recipientsArgKey, ccRecipients);
        fragment.setArguments(args);
        return fragment;
    }

    private boolean isRecipientUnique(Recipient recipient, boolean ignoreId) {
        boolean isUnique = true;

        for (Recipient r : adapter.getRecipients()) {
            if ((ignoreId && recipient.getRecipientId().equals(r.getRecipientId())) ||
                    !(r.getName().equalsIgnoreCase(recipient.getName())
                            && r.getEmail().equalsIgnoreCase(recipient.getEmail()))) {
                continue; // not a true duplicate
            }
            isUnique = false;
            break;
        }

        return isUnique;
    }

    /**
     * The map's keys are list positions. The loop looks up every selected recipient before
     * anything is removed, so removals cannot shift the indexes still being read. removeAll then
     * drops every element equal to a selected one.
     */
    private void deleteSelectedRecipients() {

        ArrayList<Recipient> tempList = new ArrayList<>();
        // Get the recipient by position
        for (int i = 0; i < viewModel.getRecipientsById().size(); i++) {
            // get each item in turn
            tempList.add(recipients.get(viewModel.getRecipientsById().keyAt(i)));
        }
        // remove items
        recipients.removeAll(tempList);
        // clear temp list
        tempList.clear();
        // updateListHeight also notifies the adapter, which redraws the list and switches to the
        // empty view if nothing is left.
        this.updateListHeight();
        clearSelectionState();
    }

    /**
     * Runs when the delete dialog is cancelled or backed out of. It unchecks every row, saves the
     * selected positions, clears the state, then re-checks those positions so the same rows show
     * as selected again.
     */
    private void clearSelection() {
        for (int i = 0; i < recipients.size(); i++) {
            recipientList.setItemChecked(i, false);
        }

        ArrayList<Integer> repositions = new ArrayList<>();
        for (int i = 0; i < viewModel.getRecipientsById().size(); i++) {
            // get each item in turn
            repositions.add(viewModel.getRecipientsById().keyAt(i));
        }
        clearSelectionState();
        for (int repos : repositions) {
            recipientList.setItemChecked(repos, true);
        }

        deletePending = false;
    }

    /**
     * Keyed by position, so checking a row twice keeps one entry, and unchecking removes it.
     */
    protected void updateSelection(int position, boolean checked) {
        if (checked) {
            Recipient recipient = (Recipient) recipientList.getItemAtPosition(position);
            viewModel.getRecipientsById().put(position, recipient);
        } else {
            viewModel.getRecipientsById().remove(position);
        }
    }

    @Override
    public void onEditClosed(RecipientEditDialog dialog, Recipient recipient, int oldPosition) {

    }

    /**
     * Gives the dialog a read-only view; changes go through addRecipient and replaceRecipient.
     */
    @Override
    public List<Recipient> getRecipients(RecipientEditDialog dialog) {
        return Collections.unmodifiableList(recipients);
    }

    @Override
    public boolean canSaveTemplateRecipient(RecipientEditDialog dialog, Recipient recipient) {
        return isRecipientUnique(recipient, true);
    }

    /**
     * A negative oldPosition appends. Otherwise the old entry is removed and the new one goes back
     * at the same index, capped at the list size. For example, with 3 entries and oldPosition 2,
     * removal leaves 2 entries and the insert goes at min(2, 2) = 2, the end.
     */
    @Override
    public void replaceRecipient(RecipientEditDialog dialog, Recipient recipient, int oldPosition) {
        //  Maintain original position of recipient
        if (oldPosition < 0) {
            recipients.add(recipient);
        } else {
            recipients.remove(oldPosition);
            recipients.add(Math.min(oldPosition, recipients.size()), recipient);
        }
        //  Manually update list adapter.
        adapter.notifyDataSetChanged();
    }

    @Override
    public boolean canAddRecipient(RecipientEditDialog dialog, Recipient recipient) {
        // ignoreId is false for a new recipient, so it is compared against every existing entry,
        // whatever its id.
        return isRecipientUnique(recipient, false);
    }

    @Override
    public void genericConfirmationBackPressed(String tag) {
        switch (tag) {
            case "deleteRecipientConfirmation":
                clearSelection();
                break;

            default:
                super.genericConfirmationBackPressed(tag);
        }
    }

    @Override
    public void genericConfirmationNegativeAction(String tag) {
        switch (tag) {
            case "deleteRecipientConfirmation":
                clearSelection();
                break;

            default:
                super.genericConfirmationNegativeAction(tag);
        }
    }

    @Override
    public void genericConfirmationNeutralAction(String tag) {
        super.genericConfirmationNeutralAction(tag);
    }

    @Override
    public void genericConfirmationPositiveAction(String tag) {
        switch (tag) {
            // The rows are deleted using the positions saved while deletePending held the
            // selection.
            case "deleteRecipientConfirmation":
                deleteSelectedRecipients();
                ViewUtils.setPrimaryStatusBarColor(getActivity());
                break;

            default:
                super.genericConfirmationPositiveAction(tag);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Sizes the list once the activity exists. The adapter was already set in onCreateView, so
        // the measure pass has rows to work with.
        super.onActivityCreated(savedInstanceState);
        updateListHeight();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);

        // Scoped to this fragment, so the view model and its selection map outlive re-creation of
        // the fragment.
        this.viewModel = androidx.lifecycle.ViewModelProviders.of(this).get(RecipientSelectionViewModel.class);
        Bundle args = getArguments();
        // Assumes arguments are present, as newInstance always sets them. When the parcelable is
        // present, it replaces the view model's value on each onCreate.
        if (args.getParcelable(recipientsArgKey) != null) {
            this.viewModel.setCcRecipients(args.getParcelable(recipientsArgKey));
        }
        // set initial value of CCRecipients if view model hasn't been configured yet
        if (this.viewModel.getCcRecipients() == null) {
            this.viewModel.setCcRecipients(new SigningCCRecipients());
            this.recipients = new ArrayList<>();
        } else {
            this.recipients = this.viewModel.getCcRecipients().getRecipients();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedState) {

        View recipientsView = inflater.inflate(R.layout.bea_recipients_fragment, container, false);
        emptyView = recipientsView.findViewById(android.R.id.empty);
        recipientListNotEmpty = recipientsView.findViewById(R.id.recipient_list_not_empty);
        ViewGroup buttonContainer = recipientsView.findViewById(R.id.recipient_list_bottom_buttons);
        Button actionbarButton = recipientsView.findViewById(R.id.actionbar_text_button);
        sendMessageLayout = recipientsView.findViewById(R.id.send_message_layout);
        TextView emptyViewLabel = recipientsView.findViewById(R.id.empty_document_list_label);
        emptyViewLabel.setText(R.string.Recipients_AddRecipientReceiveACopy);

        recipientsView.findViewById(R.id.recipient_sign_in_order).setVisibility(View.GONE);
        buttonContainer.setVisibility(View.VISIBLE);
        recipientsView.findViewById(R.id.send_message_text).setVisibility(View.VISIBLE);
        actionbarButton.setText(R.string.Common_Action_Send);
        ViewUtilsKt.setOnTapListener(actionbarButton, 3000L, v -> onSendClicked(v));

        recipientList = recipientsView.findViewById(android.R.id.list);
        // Rows keep their order; drop() in the adapter does nothing.
        recipientList.setDragEnabled(false);

        recipientList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int index, long id) {
                // The index goes to the dialog and comes back as oldPosition in replaceRecipient,
                // so the edited entry keeps its place.
                RecipientEditDialog.newInstanceWithPosition(adapter.getItem(index), index).withTypeSelection(false).show(getChildFragmentManager());
            }
        });

        recipientList.setRemoveListener(this);

        FloatingActionButton addRecipientButton = recipientsView.findViewById(R.id.add_recipient_button);

        addRecipientButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAddRecipientDialog();
            }
        });

        // The adapter's observer shows this layout again once the list gains an entry.
        if (recipients == null || recipients.size() <= 0) {
            sendMessageLayout.setVisibility(View.GONE);
        }

        // text view boxes
        subjectField = recipientsView.findViewById(R.id.send_subject);
        messageField = recipientsView.findViewById(R.id.send_message);
        subjectField.setText(viewModel.getCcRecipients().getSubject());
        subjectField.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // verify Inline or Unsupported Characters have not been entered
                String subjectSentence = s.toString();
                // Replacing the text fires afterTextChanged again, but the second pass finds no
                // angle brackets and stops. For example, "a<b>" becomes "ab".
                if (subjectSentence.contains("<") || subjectSentence.contains(">")) {
                    String invalidCharsString = getString(R.string.BuildEnvelope_invalid_characters_subject);
                    Toast.makeText(getContext(), invalidCharsString, Toast.LENGTH_SHORT).show();
                    s.clear();
                    subjectSentence = subjectSentence.replaceAll("<|>", "");
                    s.append(subjectSentence);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });
        messageField.setText(viewModel.getCcRecipients().getMessage());

        // Created after the views it toggles are found, since its observer touches emptyView,
        // recipientList and sendMessageLayout.
        adapter = new RecipientAdapter();
        recipientList.setAdapter(adapter);

        // Add the context menu
        recipientList.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE_MODAL);
        recipientList.setMultiChoiceModeListener(new AbsListView.MultiChoiceModeListener() {
            @Override
            public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                if (item.getItemId() == R.id.documents_list_cab_delete) {
                    // Set before mode.finish() so onDestroyActionMode skips clearing the selection
                    // the dialog still needs.
                    deletePending = true;
                    showDeleteDialog("deleteRecipientConfirmation");
                    mode.finish();
                    return true;
                } else {
                    return false;
                }
            }

            @Override
            public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                selectionMode = 1;
                deletePending = false;
                // Inflate menu
                MenuInflater inflater = mode.getMenuInflater();
                inflater.inflate(R.menu.documents_list_cab, menu);

                // Update action bar
                ActionBar ab = ((DSActivity) getActivity()).getSupportActionBar();
                if (ab != null) {
                    ab.hide();
                    if (getActivity() instanceof DSActivity) {
                        ((DSActivity) getActivity()).toggleOfflineBarEnabled(false);
                    }
                }
                return true;
            }

            @Override
            public void onDestroyActionMode(ActionMode mode) {
                selectionMode = 4;
                ViewUtils.applyStatusBarColorForChromeOS(getActivity());

                ActionBar ab = ((DSActivity) getActivity()).getSupportActionBar();
                if (ab != null) {
                    ab.show();
                    if (getActivity() instanceof DSActivity) {
                        ((DSActivity) getActivity()).toggleOfflineBarEnabled(true);
                    }
                }

                // Without a pending delete, leaving the mode drops the selection. With one, the
                // dialog's result decides whether to delete or restore.
                if (!deletePending) {
                    clearSelectionState();
                }
            }

            @Override
            public void onItemCheckedStateChanged(ActionMode mode, int position, long id, boolean checked) {
                //  Update contextual action mode selection mode
                switch (selectionMode) {
                    case 2:
                        selectionMode = 3;

                        ViewUtils.setPrimaryStatusBarColor(getActivity());
                }
                updateSelection(position, checked);

                // The count comes from the map, so it matches the positions updateSelection just
                // recorded.
                int numItemsSelected = viewModel.getRecipientsById().size();

                // Update number of selected items displayed in the action bar
                if (numItemsSelected == 0) {
                    //  Auto-close the contextual action mode if no items are selected
                    mode.finish();
                    ViewUtils.setPrimaryStatusBarColor(getActivity());
                } else if (numItemsSelected == 1) {
                    mode.setTitle(R.string.Recipients_list_cab_selected_one);
                } else {
                    // The format string takes the count. For example, 3 selected rows fill in 3.
                    String actionBarTitle = String.format(getString(R.string.Recipients_list_cab_selected_multiple), numItemsSelected);
                    mode.setTitle(actionBarTitle);
                }
            }

            @Override
            public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                // The first prepare after creation moves the phase from 1 to 2. Later prepares
                // leave it unchanged.
                if (selectionMode == 1) {
                    selectionMode = 2;
                }

                //  Update number of selected items displayed in the action bar
                int numItemsSelected = viewModel.getRecipientsById().size();
                if (numItemsSelected == 1) {
                    mode.setTitle(R.string.Recipients_list_cab_selected_one);
                } else {
                    String actionBarTitle = String.format(getString(R.string.Recipients_list_cab_selected_multiple), numItemsSelected);
                    mode.setTitle(actionBarTitle);
                }


                return true;
            }
        });

        return recipientsView;
    }

    @Override
    public void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);
        // Writes the current UI back into the view model so a re-created fragment finds the same
        // subject, message and list. This needs the views from onCreateView.
        viewModel.getCcRecipients().setSubject(subjectField.getText().toString());
        viewModel.getCcRecipients().setMessage(messageField.getText().toString());
        viewModel.getCcRecipients().setRecipients(adapter.getRecipients());
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void addRecipient(RecipientEditDialog dialog, Recipient recipient, int oldPosition) {
        // Same placement as replaceRecipient, without the removal: negative appends, otherwise the
        // insert is capped at the list size.
        if (oldPosition < 0) {
            recipients.add(recipient);
        } else {
            recipients.add(Math.min(oldPosition, recipients.size()), recipient);
        }
        // updateListHeight ends with notifyDataSetChanged, which redraws the new row.
        updateListHeight();
    }

    @Override
    public void remove(int position) {
        // Called by DragSortListView with the row's position; the entry is removed from the
        // working list directly.
        recipients.remove(position);
    }

    /**
     * Adjusts the recipients drag list height to work with dynamic dialog resizing
     */
    public void updateListHeight() {

        // get the list adapter:
        Adapter listAdapter = recipientList.getAdapter();
        // Before onCreateView sets the adapter there is nothing to measure.
        if (listAdapter == null) {
            // pre-condition
            return;
        }

        int totalHeight = 0;
        View item = null;
        // Rows are measured no wider than the list's current width. Height is left unbounded so
        // each row reports its full height.
        int desiredWidth = View.MeasureSpec.makeMeasureSpec(recipientList.getWidth(), View.MeasureSpec.AT_MOST);

        /*   This code allows listViews to be nested and show properly, spec'ing out the
             width properly as we go.
         */
        for (int i = 0; i < listAdapter.getCount(); i++) {
            // The same view is passed back in as convertView, so a single row view is reused to
            // measure every position.
            item = listAdapter.getView(i, item, recipientList);

            // Only the first pass sets layout params; later passes reuse that same view, which
            // keeps them.
            if (i == 0) {
                item.setLayoutParams(new ViewGroup.LayoutParams(desiredWidth, ViewGroup.LayoutParams.WRAP_CONTENT));
            }

            // set to a WRAPPING_CONTENT height
            item.measure(desiredWidth, View.MeasureSpec.UNSPECIFIED);
            // add item height to total
            totalHeight += item.getMeasuredHeight();
        }

        // get height before update
        ViewGroup.LayoutParams params = recipientList.getLayoutParams();
        // Rows plus one divider between each pair. For example, 3 rows of 72 px with a 1 px
        // divider give 216 + 2 = 218.
        params.height = totalHeight + (recipientList.getDividerHeight() * (listAdapter.getCount() - 1));
        // update
        recipientList.setLayoutParams(params);
        recipientList.requestLayout();
        // This also fires the adapter's observer, keeping the empty and non-empty views in step
        // with the list.
        adapter.notifyDataSetChanged();
    }

    public void showAddRecipientDialog() {
        RecipientEditDialog.newInstance().withTypeSelection(false).show(getChildFragmentManager());
    }

    @Override
    public boolean isAutoRoutingEnabled(RecipientEditDialog dialog) {
        // The edit dialog is told routing is off, since this list has no signing order.
        return false;
    }

    /**
     * Unchecks every row in the list and empties the position map, leaving no selection in the
     * list view or the view model.
     */
    protected void clearSelectionState() {
        for (int i = 0; i < recipients.size(); i++) {
            recipientList.setItemChecked(i, false);
        }
        viewModel.getRecipientsById().clear();
    }

    /**
     * Reads straight from the fragment's recipients list, so any change to that list shows after
     * notifyDataSetChanged.
     */
    private class RecipientAdapter extends BaseAdapter implements DragSortListView.DropListener {

        private class RecipientViewHolder {
            DragGripView dragGripView;
            TextView routingOrderView;
            TextView typeView;
            TextView dateView;
            TextView nameView;
            TextView emailView;
        }

        // this allows us hide the listView if the entire data set is removed:
        private DataSetObserver dataSetObserver = new DataSetObserver() {

            @Override
            public void onChanged() {
                // Shows the list and message fields when there is at least one recipient;
                // otherwise shows only the empty view.
                if (getRecipients().size() > 0) {
                    recipientListNotEmpty.setVisibility(View.VISIBLE);
                    recipientList.setVisibility(View.VISIBLE);
                    emptyView.setVisibility(View.GONE);
                    sendMessageLayout.setVisibility(View.VISIBLE);
                } else {
                    recipientListNotEmpty.setVisibility(View.GONE);
                    recipientList.setVisibility(View.GONE);
                    emptyView.setVisibility(View.VISIBLE);
                    sendMessageLayout.setVisibility(View.GONE);
                }
            }
        };

        public List<Recipient> getRecipients() {

            // Read-only view of the working list, handed to the host on send and stored in the
            // view model on save.
            return Collections.unmodifiableList(recipients);
        }

        public RecipientAdapter() {
            super();
            // Registered in the constructor so the empty and non-empty toggle follows every
            // notifyDataSetChanged.
            registerDataSetObserver(dataSetObserver);
        }

        @Override
        public Recipient getItem(int position) {
            return recipients.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The id comes from the recipient's hashCode, so it follows the object rather than its
            // position.
            return recipients.get(position).hashCode();
        }

        @Override
        public int getCount() {
            return recipients.size();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new holder is made on every call but is only kept when a view is inflated; a
            // recycled view brings its own holder through the tag.
            RecipientViewHolder holder = new RecipientViewHolder();
            Recipient r = getItem(position);
            if (convertView == null) {
                convertView = getActivity().getLayoutInflater().inflate(R.layout.signer_list_cell, parent, false);
                // store referenced views in a holder for optimal performance:
                holder.dragGripView = convertView.findViewById(R.id.signer_list_drag_view_surface);
                holder.routingOrderView = convertView.findViewById(R.id.signer_list_item_routing_order);
                holder.typeView = convertView.findViewById(R.id.signer_list_item_type);
                holder.dateView = convertView.findViewById(R.id.signer_list_item_date);
                holder.nameView = convertView.findViewById(R.id.signer_list_item_name);
                holder.emailView = convertView.findViewById(R.id.signer_list_item_email);

                // associate holder with view
                convertView.setTag(holder);
            } else {
                // pull holder
                holder = (RecipientViewHolder) convertView.getTag();
            }

            /*
                In a "Send" use case, we don't need to see the order ID or Drag surfaces. This is
                all for display only.
             */
            holder.dragGripView.setVisibility(View.GONE);
            holder.routingOrderView.setVisibility(View.GONE);
            holder.typeView.setVisibility(View.GONE);
            holder.dateView.setVisibility(View.GONE);

            holder.nameView.setText(r.getName());
            holder.emailView.setText(r.getEmail());

            return convertView;
        }

        @Override
        public void drop(int from, int to) {
        }
    }
}

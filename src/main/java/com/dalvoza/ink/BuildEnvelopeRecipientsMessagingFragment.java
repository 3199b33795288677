/*
 * Runs the recipients step of building an envelope. It keeps a working list of the envelope's
 * recipients, shows it in a drag-sortable list with a sign-in-order switch, and edits the
 * envelope's subject and message. Recipient dialogs, drag drops, the delete action mode and the
 * confirmation dialogs change mRecipients, and most of them then call orderRecipients to regroup
 * and renumber it. orderRecipients ends with notifyDataSetChanged, whose observer writes
 * mRecipients back to the envelope and updates the empty views, drag and switch enablement and the
 * bottom action button. Selections live in mSelectedRecipients keyed by list position, so they are
 * cleared or rebuilt whenever positions may shift.
 */
package com.dalvoza.ink;

import android.annotation.SuppressLint;
import android.database.DataSetObserver;
import android.os.Bundle;
import android.os.SystemClock;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.SwitchCompat;
import android.util.SparseArray;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.dalvoza.bizobj.Envelope;
import com.dalvoza.bizobj.Recipient;
import com.dalvoza.core.data.user.User;
import com.dalvoza.common.DSActivity;
import com.dalvoza.common.DSFragment;
import com.dalvoza.common.DragGripView;
import com.dalvoza.ink.utils.DSUiUtils;
import com.dalvoza.ink.utils.EnvelopeUtils;
import com.mobeta.android.dslv.DragSortListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

/**
 * Implements the listener interfaces of the recipient dialog, the role dialog, the drag-sort
 * list's remove gesture and the generic confirmation dialog, so those children report back to this
 * fragment.
 */
public class BuildEnvelopeRecipientsMessagingFragment extends
        DSFragment<BuildEnvelopeRecipientsMessagingFragment.IBuildEnvelopeRecipients>
        implements RecipientDialogFragment.IRecipients,
        RecipientRoleDSDialogFragment.IRecipientRoleDSDialogInterface,
        DragSortListView.RemoveListener,
        GenericConfirmationDSDialogFragment.IGenericConfirmationDSDialogInterface
{
    /**
     * Also the prefix of the saved-state keys below, so renaming the class changes those keys.
     */
    public static final String TAG = BuildEnvelopeRecipientsMessagingFragment.class.getSimpleName();
    /**
     * Argument key under which newInstance stores the serialized user, which onCreate reads back.
     */
    private static final String PARAM_USER = "user";

    /**
     * Saved-state keys for the selection map and the sign-in-order switch value.
     */
    private static final String STATE_SELECTED_LIST = TAG + ".selectedList";
    private static final String STATE_SIGN_IN_ORDER = TAG + ".signInOrder";

    private DragSortListView mListView;
    private RecipientListAdapter mAdapter;
    /**
     * The adapter observer shows one of these two views and hides the other, depending on whether
     * the list is empty.
     */
    private View mNotEmpty;
    private View mEmpty;
    private EditText mSubject;
    private EditText mMessage;

    private User mUser;
    /**
     * Working copy of the envelope's recipients. The adapter shows it and its observer hands it
     * back to the envelope. orderRecipients and getRecipients may replace it with a new list
     * object, so other code must not keep a reference to it.
     */
    private List<Recipient> mRecipients;
    private Button mActionButton;
    private LinearLayout mMessageContainer;
    private SwitchCompat mSignInOrderSwitch;

    /**
     * Last switch value reported by the switch listener, written to saved state. It is a Boolean,
     * so it stays null until the listener or a restore sets it.
     */
    private Boolean mSignInOrderChecked;

    /**
     * Selected recipients keyed by their list position. The multi-choice listener fills it, and
     * hasTabs and removeRecipients read it.
     */
    protected SparseArray<Recipient> mSelectedRecipients;

    /**
     * Phase of the contextual action mode, one of the four constants below. Create sets 1, the
     * first prepare moves 1 to 2, the first accepted check moves 2 to 3, and destroy sets 4.
     */
    private int mActionMode;
    private static final int CREATE_ACTION_MODE = 1;
    private static final int PREPARE_ACTION_MODE = 2;
    private static final int ITEM_STATE_CHANGED_ACTION_MODE = 3;
    private static final int DESTROY_ACTION_MODE = 4;
    /**
     * setActionButtonState hides this toolbar when there are no recipients, no documents or no
     * envelope.
     */
    private View mBottomToolbar;
    /**
     * True while the envelope status is CORRECT. It selects the warning dialog on delete and
     * affects the action button labels.
     */
    private boolean mIsCorrecting;
    /**
     * Set when delete is chosen, so that finishing the action mode does not clear the selection
     * before the confirmation dialog is answered.
     */
    private boolean mTemporarilyRetainList;

    /**
     * Dialog tags that route confirmation answers to the switch statements in the
     * genericConfirmation callbacks.
     */
    public static final String CONFIRM_DIALOG_TAG_DELETE_RECIPIENT = "deleteRecipientConfirmation";
    private static final String DIALOG_CORRECT_WARNING = "DisplayCorrectWarning";

    /**
     * Puts the user in the fragment's arguments. Use this instead of the bare constructor, because
     * onCreate reads the user from the arguments.
     */
    public static BuildEnvelopeRecipientsMessagingFragment newInstance(User user)
    {
        BuildEnvelopeRecipientsMessagingFragment f = new BuildEnvelopeRecipientsMessagingFragment();

        Bundle args = new Bundle();
        args.putSerializable(PARAM_USER, user);
        f.setArguments(args);
        return f;
    }

    public BuildEnvelopeRecipientsMessagingFragment()
    {
        // Passes the interface class the host is expected to implement to DSFragment.
        super(IBuildEnvelopeRecipients.class);
    }

    /**
     * Interface to pass the envelope from the activity
     */
    public interface IBuildEnvelopeRecipients
    {
        /**
         * May return null. Callers in this fragment check for null first, apart from the send
         * button's click handler.
         */
        public Envelope getEnvelope();
    }

    /**
     * Regroups and renumbers mRecipients, then refreshes the adapter and the options menu. With
     * sign-in-order on, recipients are grouped as in-person, then remote, then copies, and given
     * increasing routing orders. With it off, routing order is fixed by category and exact
     * duplicates are dropped. In both non-empty cases display numbers run 1 to n in list order.
     */
    private void orderRecipients()
    {
        // With no recipients there is nothing to number. The notify still runs, so the observer
        // shows the empty view and stores the empty list in the envelope.
        if (mRecipients.isEmpty())
        {
            mAdapter.notifyDataSetChanged();
            getActivity().supportInvalidateOptionsMenu();
            return;
        }
        // Order if the sign in in order switch is checked
        if (mSignInOrderSwitch.isChecked())
        {
            // Each category list keeps its recipients in their current relative order.
            List<Recipient> inPersons = new ArrayList<>();
            List<Recipient> remotes = new ArrayList<>();
            List<Recipient> copies = new ArrayList<>();
            // Per-category counters give each recipient a temporary display number within its
            // category, used only as the sort key below.
            int inPersonIndex = 1;
            int remoteIndex = 1;
            int ccIndex = 1;

            // First split into categories: IPS, remote, and carbon copy
            for (Iterator<Recipient> itr = mRecipients.iterator(); itr.hasNext(); )
            {
                Recipient r = itr.next();

                // isIPS is tested first, so a recipient that matches both isIPS and isRemote goes
                // into the in-person group.
                if (isIPS(r))
                {
                    r.setRoutingOrderDisplay(inPersonIndex++);
                    inPersons.add(r);
                    // Removing through the iterator empties mRecipients while walking it, without
                    // a ConcurrentModificationException. The addAll calls below then rebuild the
                    // list in category order.
                    itr.remove();
                }
                else if (isCarbonCopy(r))
                {
                    r.setRoutingOrderDisplay(ccIndex++);
                    copies.add(r);
                    itr.remove();
                }
                else
                {
                    r.setRoutingOrderDisplay(remoteIndex++);
                    remotes.add(r);
                    itr.remove();
                }
            }
            // Sort each category by route in increasing order
            if (!inPersons.isEmpty())
            {
                // The keys were assigned in list order just above, so this sort leaves each
                // category's relative order unchanged; the same holds for the two sorts below.
                Collections.sort(inPersons, new Comparator<Recipient>()
                {
                    @Override
                    public int compare(Recipient lhs, Recipient rhs)
                    {
                        return (Integer.valueOf(lhs.getRoutingOrderDisplay()) > Integer
                                .valueOf(rhs.getRoutingOrderDisplay()) ? 1
                                : (lhs.getRoutingOrderDisplay() == rhs.getRoutingOrderDisplay() ? 0 : -1));
                    }
                });
                // First In Person category
                mRecipients.addAll(inPersons);
            }
            if (!remotes.isEmpty())
            {
                Collections.sort(remotes, new Comparator<Recipient>()
                {
                    @Override
                    public int compare(Recipient lhs, Recipient rhs)
                    {
                        return (Integer.valueOf(lhs.getRoutingOrderDisplay()) > Integer
                                .valueOf(rhs.getRoutingOrderDisplay()) ? 1
                                : (lhs.getRoutingOrderDisplay() == rhs.getRoutingOrderDisplay() ? 0 : -1));
                    }
                });
                // Then remote category
                mRecipients.addAll(remotes);
            }
            if (!copies.isEmpty())
            {
                Collections.sort(copies, new Comparator<Recipient>()
                {
                    @Override
                    public int compare(Recipient lhs, Recipient rhs)
                    {
                        return (Integer.valueOf(lhs.getRoutingOrderDisplay()) > Integer
                                .valueOf(rhs.getRoutingOrderDisplay()) ? 1
                                : (lhs.getRoutingOrderDisplay() == rhs.getRoutingOrderDisplay() ? 0 : -1));
                    }
                });
                // Lastly carbon copy category
                mRecipients.addAll(copies);
            }
            // Set the proper routing ranks
            int routingOrderIndex = 2;
            // Routing order 1 is reserved for in-person signers, so the others start at 2, or at 1
            // when there are none. Example: A in person, B and D remote, C copy gives routing 1,
            // 2, 3, 4; without A, B, D and C get 1, 2, 3.
            if (inPersons.isEmpty())
            {
                routingOrderIndex = 1;
            }

            // Display numbers now run 1 to n over the regrouped list, replacing the per-category
            // numbers used for sorting.
            int routingOrderDisplayIndex = 1;
            for (int i = 0; i < mRecipients.size(); i++)
            {
                mRecipients.get(i).setRoutingOrderDisplay(routingOrderDisplayIndex++);
                // isIPS reads the routing order, which for this recipient has not yet been
                // overwritten in this loop.
                if (!isIPS(mRecipients.get(i)))
                {
                    mRecipients.get(i).setRoutingOrder(routingOrderIndex++);
                }
                else
                {
                    mRecipients.get(i).setRoutingOrder(1);
                }
            }
        }
        // Order if the sign in in order switch is not checked
        else
        {
            // Set the correct routing order
            for (Recipient r : mRecipients)
            {
                // With sign-in-order off there are only three routing levels: in-person 1, copies
                // 3, and every other type 2. All recipients in one category share a routing order.
                if (isIPS(r))
                {
                    r.setRoutingOrder(1);
                }
                else if (isCarbonCopy(r))
                {
                    r.setRoutingOrder(3);
                }
                else
                {
                    r.setRoutingOrder(2);
                }
            }
            // Remove duplicates
            List<Recipient> workingRecipients = new ArrayList<>();
            int i;
            // Keeps the first of any recipients with equal name, email and routing order, using
            // exact case-sensitive string matches, and drops later ones. Because routing order is
            // compared, the same person as in-person (1) and as copy (3) both stay.
            for (i = 0; i < mRecipients.size(); i++)
            {
                Recipient r = mRecipients.get(i);
                boolean found = false;
                for (int j = 0; j < workingRecipients.size() && !found; j++)
                {
                    Recipient other = workingRecipients.get(j);
                    if (r.getName().equals(other.getName())
                            && r.getEmail().equals(other.getEmail())
                            && r.getRoutingOrder() == other.getRoutingOrder())
                    {
                        found = true;
                    }
                }
                if (!found)
                {
                    workingRecipients.add(r);
                }
            }
            // mRecipients now points to a new list; the notify below passes this new list to the
            // envelope.
            mRecipients = workingRecipients;

            // Set the proper routing ranks
            int routingOrderDisplayIndex = 1;
            // Unlike the ordered branch, the list keeps the order the user arranged; only the
            // display numbers are rewritten.
            for (i = 0; i < mRecipients.size(); i++)
            {
                mRecipients.get(i).setRoutingOrderDisplay(routingOrderDisplayIndex++);
            }
        }
        // This notify triggers the adapter observer, which stores mRecipients in the envelope and
        // refreshes the action button. The menu is invalidated so it is rebuilt for the new list.
        mAdapter.notifyDataSetChanged();
        getActivity().supportInvalidateOptionsMenu();
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // isIPS, the dialogs and the button logic all need the user, so the arguments must come
        // from newInstance.
        mUser = (User)getArguments().getSerializable(PARAM_USER);
        if (savedInstanceState != null)
        {
            // Restores the selection map and switch value after recreation. The map keys are list
            // positions.
            mSelectedRecipients =
                    savedInstanceState.getSparseParcelableArray(STATE_SELECTED_LIST);
            mSignInOrderChecked = savedInstanceState.getBoolean(STATE_SIGN_IN_ORDER);
        }
        // A fresh start, or a restore with no stored map, both end with an empty, non-null map.
        if (mSelectedRecipients == null)
        {
            mSelectedRecipients = new SparseArray<>();
        }
    }

    @Override
    public void onResume()
    {
        super.onResume();
        if (getInterface().getEnvelope() != null)
        {
            // Recomputed on each resume, so the titles reflect the current envelope status. With
            // no envelope the previous value is kept.
            mIsCorrecting = getInterface().getEnvelope().getStatus() == Envelope.Status.CORRECT;
        }
        DSUiUtils.setActionBarTitles((DSActivity)getActivity(), mIsCorrecting, R.string.Recipients, R.string.Recipients);
        // Renumbering here also pushes the list to the envelope through the adapter observer.
        orderRecipients();
    }

    @SuppressLint("InflateParams")
    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState)
    {
        // Inflate the layout for this fragment
        View v = inflater.inflate(
                R.layout.bea_recipients_fragment,
                container,
                false);

        // Starts empty. onActivityCreated and onStart fill it from the envelope once the adapter
        // exists.
        mRecipients = new ArrayList<Recipient>();
        mEmpty = v.findViewById(android.R.id.empty);
        mNotEmpty = v.findViewById(R.id.recipient_list_not_empty);
        mBottomToolbar = v.findViewById(R.id.recipient_list_bottom_buttons);
        mActionButton = v.findViewById(R.id.actionbar_text_button);
        mMessageContainer = v.findViewById(R.id.send_message_layout);
        TextView signInOrderTitle =
                v.findViewById(R.id.recipient_sign_in_order_label);
        if (signInOrderTitle != null)
        {
            DSUiUtils.setRobotoMediumTypeface(getActivity(), signInOrderTitle);
        }
        TextView messagingTitle =
                v.findViewById((R.id.recipient_message_title));
        if (messagingTitle != null)
        {
            DSUiUtils.setRobotoMediumTypeface(getActivity(), messagingTitle);
        }

        TextView messagingSubtitle =
                v.findViewById(R.id.recipient_message_subtitle);
        if (messagingSubtitle != null)
        {
            DSUiUtils.setRobotoMediumTypeface(getActivity(), messagingSubtitle);
        }

        mActionButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Unchecks all rows first. The typed subject and message are copied into the
                // envelope here because they otherwise reach it only in onSaveInstanceState. The
                // cast below requires the host activity to be a BuildActivity.
                clearSelectedRecipients();
                // Update envelope subject and body.
                Envelope env = getInterface().getEnvelope();
                env.setSubject(getSubject());
                env.setEmailBlurb(getMessage());
                // Send button clicked.
                ((BuildActivity)getActivity()).sendClicked();
            }
        });
        mListView = v.findViewById(android.R.id.list);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                // dataPosition returns the row unchanged, so the clicked position indexes
                // mRecipients directly.
                Recipient recipient = mRecipients.get(mAdapter.dataPosition(position));
                // Completed recipients cannot be opened for editing; only a toast is shown.
                if (recipient.getStatus() == Recipient.Status.COMPLETED)
                {
                    DSUiUtils.displayToast(getActivity(), R.string.Correct_Signed_Recipient_Toast);
                    return;
                }
                else
                {
                    // Unlike addRecipient's dialog, this one receives the recipient and its list
                    // position.
                    RecipientDialogFragment.newInstance(
                            mUser,
                            recipient,
                            position).show(getChildFragmentManager());
                }
            }
        });
        mListView.setRemoveListener(this);

        mSignInOrderSwitch = v.findViewById(R.id.recipients_sign_in_order_switch);
        mSignInOrderSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
            {
                // Renumbers for the new mode, redraws the rows so drag handles and numbers show or
                // hide, and updates drag enablement. orderRecipients reads the switch itself, not
                // mSignInOrderChecked, so setting the field afterwards is enough.
                orderRecipients();
                mListView.invalidateViews();
                mListView.setDragEnabled(canDragReorder());
                mSignInOrderChecked = isChecked;
            }
        });
        // The list is still empty here, so the switch starts disabled. The adapter observer
        // re-evaluates it once recipients are loaded.
        mSignInOrderSwitch.setEnabled(canSetSignInOrder());

        FloatingActionButton addButton =
                v.findViewById(R.id.add_recipient_button);
        addButton.setOnClickListener(new View.OnClickListener()
        {
            private long mLastClickTime;

            @Override
            public void onClick(View view)
            {
                // Ignores taps within 1000 ms of the last accepted one, so a double tap cannot
                // open two add dialogs. mLastClickTime starts at 0 and elapsedRealtime counts from
                // boot, so the first tap passes.
                if (SystemClock.elapsedRealtime() - mLastClickTime < 1000)
                {
                    return;
                }
                mLastClickTime = SystemClock.elapsedRealtime();

                addRecipient();
            }
        });

        // mRecipients is still empty here, so this hides the message area until onActivityCreated
        // runs it again.
        toggleMessagingVisibility();

        mSubject = v.findViewById(R.id.send_subject);
        mMessage = v.findViewById(R.id.send_message);
        Envelope env = getInterface().getEnvelope();
        // Seeds the fields from the envelope; with no envelope they stay empty.
        if (env != null)
        {
            mSubject.setText(env.getSubject());
            mMessage.setText(env.getEmailBlurb());
            mIsCorrecting =
                    getInterface().getEnvelope().getStatus() == Envelope.Status.CORRECT;
        }

        // Created only after mRecipients exists, because getCount and the observer read that list.
        mAdapter = new RecipientListAdapter();
        mListView.setAdapter(mAdapter);
        mListView.setDragEnabled(canDragReorder());
        // In modal multiple-choice mode a long press starts the contextual action mode handled by
        // the listener below.
        mListView.setChoiceMode(AbsListView.CHOICE_MODE_MULTIPLE_MODAL);
        mListView.setMultiChoiceModeListener(new AbsListView.MultiChoiceModeListener()
        {
            @Override
            public boolean onCreateActionMode(ActionMode mode, Menu menu)
            {
                // Resets the retain flag, so a delete from an earlier session does not carry over
                // into this one.
                mActionMode = CREATE_ACTION_MODE;
                mTemporarilyRetainList = false;
                mode.getMenuInflater().inflate(R.menu.documents_list_cab, menu);

                // Let's now hide the action bar and just use the contextual one.
                ActionBar actionBar =
                        ((DSActivity)getActivity()).getSupportActionBar();
                // The contextual bar replaces the normal action bar; onDestroyActionMode shows it
                // again.
                if (actionBar != null)
                {
                    actionBar.hide();
                }

                return true;
            }

            @Override
            public boolean onPrepareActionMode(ActionMode mode, Menu menu)
            {
                // Moves CREATE to PREPARE only once; later prepares leave the phase alone.
                if (mActionMode == CREATE_ACTION_MODE)
                {
                    mActionMode++;// PREPARE_ACTION_MODE = 2
                }
                // The title counts entries in the selection map, not the list's checked rows.
                int checkedCount = mSelectedRecipients.size();
                if (checkedCount == 1)
                {
                    mode.setTitle(R.string.Recipients_list_cab_selected_one);
                }
                else
                {
                    mode.setTitle(String.format(
                            getString(R.string.Recipients_list_cab_selected_multiple), checkedCount));
                }
                return true;
            }

            @Override
            public void onDestroyActionMode(ActionMode mode)
            {
                // Marks the end of the session, so checks made afterwards are not filtered as
                // in-mode checks.
                mActionMode = DESTROY_ACTION_MODE;

                // Restores the transparent status bar that the first accepted check made opaque.
                DSUiUtils.setStatusBarColorToTransparent(getActivity());

                ActionBar actionBar =
                        ((DSActivity)getActivity()).getSupportActionBar();
                if (actionBar != null)
                {
                    actionBar.show();
                }

                // When delete was chosen the selection is kept for the confirmation dialog;
                // otherwise leaving the mode clears it.
                if (!mTemporarilyRetainList)
                {
                    clearSelectedRecipients();
                }
            }

            @Override
            public boolean onActionItemClicked(ActionMode mode, MenuItem item)
            {
                boolean deleted = true;
                switch (item.getItemId())
                {
                    case R.id.documents_list_cab_delete:
                        // We temporarily retain the list so that the user retains the ability to
                        // delete through the dialog yes/no prompt system without losing the
                        // ability to explicitly cancel the operation
                        mTemporarilyRetainList = true;
                        // When correcting and any selected recipient has tabs, a warning dialog
                        // replaces the plain delete confirmation. Confirming either one leads to
                        // removeRecipients.
                        if (mIsCorrecting && hasTabs())
                        {
                            showCorrectWarningDialog();
                        }
                        else
                        {
                            showDeleteDialog(CONFIRM_DIALOG_TAG_DELETE_RECIPIENT);
                        }

                        // Finishing the mode runs onDestroyActionMode, which sees
                        // mTemporarilyRetainList set and keeps the selection.
                        mode.finish();
                        break;
                    default:
                        deleted = false;
                        break;
                }

                return deleted;
            }

            @Override
            public void onItemCheckedStateChanged(ActionMode mode,
                                                  int position,
                                                  long id,
                                                  boolean checked)
            {
                // getItemAtPosition goes through the adapter's getItem, so this is the recipient
                // at that list position.
                Recipient curr =
                        (Recipient)mListView.getItemAtPosition(position);
                // Completed recipients are refused only in the PREPARE and ITEM_STATE_CHANGED
                // phases. A check arriving in any other phase is recorded like any other.
                if(curr.getStatus() == Recipient.Status.COMPLETED && checked
                        && (mActionMode == PREPARE_ACTION_MODE
                        || mActionMode == ITEM_STATE_CHANGED_ACTION_MODE))
                {
                    DSUiUtils.displayToast(
                            getActivity(),
                            R.string.Correct_Signed_Recipient_Toast,
                            Toast.LENGTH_LONG);
                    // Unchecking fires this callback again with checked false. That removes the
                    // position from the map, where it was never added.
                    mListView.setItemChecked(position, false);
                }
                else
                {
                    // The first accepted check moves PREPARE to ITEM_STATE_CHANGED and makes the
                    // status bar opaque.
                    if(mActionMode == PREPARE_ACTION_MODE)
                    {
                        mActionMode++;
                        DSUiUtils.removeTransparencyFromStatusBarColor(getActivity());
                    }
                    updateSelectedRecipients(position, checked);
                }

                // An empty selection ends the mode, for example when a refused completed recipient
                // was the only check.
                int checkedCount = mSelectedRecipients.size();
                if (checkedCount == 0)
                {
                    mode.finish();
                }
                else if (checkedCount == 1)
                {
                    mode.setTitle(R.string.Recipients_list_cab_selected_one);
                }
                else
                {
                    mode.setTitle(String.format(
                            getString(R.string.Recipients_list_cab_selected_multiple),
                            checkedCount));
                }
            }
        });

        return v;
    }

    public void addRecipient()
    {
        // Unlike the row click, no recipient or position is passed to the dialog.
        RecipientDialogFragment.newInstance(mUser).show(getChildFragmentManager());
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);

        // Loads recipients from the envelope now that the adapter exists; onStart loads them
        // again.
        if (getInterface().getEnvelope() != null)
        {
            getRecipients();
        }
        // Sign-in-order is on for a fresh start and restored from saved state otherwise. If this
        // changes the switch, its listener renumbers and records the value.
        mSignInOrderSwitch.setChecked(savedInstanceState == null
                || savedInstanceState.getBoolean(STATE_SIGN_IN_ORDER));
        // Runs again now that mRecipients holds the envelope's recipients, then sizes the list to
        // fit all its rows.
        toggleMessagingVisibility();
        setListViewHeightBasedOnChildren();
    }

    @Override
    public void onStart()
    {
        super.onStart();
        // Reloads the working list from the envelope on every start, replacing the list object.
        if (getInterface().getEnvelope() != null)
        {
            getRecipients();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        outState.putBoolean(STATE_SIGN_IN_ORDER, mSignInOrderChecked);
        // Subject and message live only in the EditTexts until they are copied to the envelope
        // here or by the send button.
        Envelope env = getInterface().getEnvelope();
        if (env != null)
        {
            env.setSubject(mSubject.getText().toString());
            env.setEmailBlurb(mMessage.getText().toString());
        }
        // Positions are saved as keys, so the restored selection assumes the list comes back in
        // the same order.
        outState.putSparseParcelableArray(STATE_SELECTED_LIST, mSelectedRecipients);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void genericConfirmationPositiveAction(String tag)
    {
        // Both dialogs confirm the same deletion of the selected recipients.
        switch (tag)
        {
            case (CONFIRM_DIALOG_TAG_DELETE_RECIPIENT):
                removeRecipients();
                break;
            case (DIALOG_CORRECT_WARNING):
                removeRecipients();
                break;
            default:
                super.genericConfirmationPositiveAction(tag);
                break;
        }
    }

    @Override
    public void genericConfirmationNeutralAction(String tag)
    {
        super.genericConfirmationNeutralAction(tag);
    }

    @Override
    public void genericConfirmationNegativeAction(String tag)
    {
        // Declining either dialog re-checks the rows that delete left selected.
        switch (tag)
        {
            case (CONFIRM_DIALOG_TAG_DELETE_RECIPIENT):
                resetSelectedRecipients();
                break;
            case (DIALOG_CORRECT_WARNING):
                resetSelectedRecipients();
                break;
            default:
                super.genericConfirmationNegativeAction(tag);
                break;
        }
    }

    @Override
    public void genericConfirmationBackPressed(String tag)
    {
        // Pressing back on either dialog is treated like declining it.
        switch (tag)
        {
            case (CONFIRM_DIALOG_TAG_DELETE_RECIPIENT):
                resetSelectedRecipients();
                break;
            case (DIALOG_CORRECT_WARNING):
                resetSelectedRecipients();
                break;
            default:
                super.genericConfirmationBackPressed(tag);
                break;
        }
    }

    /**
     * In-person means the InPersonSigner type, a Signer with a client user id, or a Signer that is
     * the current user at routing order 1. The last test reads the routing order, so its result
     * can change once orderRecipients reassigns it.
     */
    public boolean isIPS(Recipient r)
    {
        return (r.getType() == Recipient.Type.InPersonSigner
                || (r.getType() == Recipient.Type.Signer && r.getClientUserId() != null)
                || (r.getType() == Recipient.Type.Signer && r.isUser(mUser) && r.getRoutingOrder() == 1));
    }

    public boolean isRemote(Recipient r)
    {
        // A Signer without a client user id. The current user as a Signer at routing order 1 with
        // no client user id matches both this and isIPS, so getNumIPS and getNumRemote can both
        // count it.
        return (r.getType() == Recipient.Type.Signer && r.getClientUserId() == null);
    }

    public boolean isCarbonCopy(Recipient r)
    {
        // Only the CarbonCopy type. Types such as CertifiedDelivery or Editor match none of the
        // three category tests.
        return (r.getType() == Recipient.Type.CarbonCopy);
    }

    /**
     * Counts used by canSetSignInOrder to decide whether an order can be chosen.
     */
    public int getNumIPS()
    {
        int ret = 0;
        for (Recipient r : mRecipients)
        {
            if (isIPS(r))
            {
                ret++;
            }
        }
        return ret;
    }

    public int getNumRemote()
    {
        int ret = 0;
        for (Recipient r : mRecipients)
        {
            if (isRemote(r))
            {
                ret++;
            }
        }
        return ret;
    }
    /**
     * Used by isIllegalReorder to tell whether a copies group lies below.
     */
    public int getNumCarbonCopy()
    {
        int ret = 0;
        for (Recipient r : mRecipients)
        {
            if (isCarbonCopy(r))
            {
                ret++;
            }
        }
        return ret;
    }

    private void getRecipients()
    {
        // Copies the envelope's list into a new ArrayList, so structural edits here do not touch
        // the envelope's own list object. The Recipient objects themselves are shared.
        mRecipients = new ArrayList<Recipient>(getInterface().getEnvelope().getRecipients());
        for(Recipient r : mRecipients)
        {
            // Clears the user id on every recipient whose email and name do not match the current
            // user, which changes the shared objects. canAddRecipient compares this user id with
            // the current user's id.
            if(!r.isUserEmailAndName(mUser))
            {
                r.setUserId(null);
            }
        }
        // The notify hands the copy back to the envelope and refreshes the button.
        mAdapter.notifyDataSetChanged();
    }

    /**
     * True when any selected recipient has tabs. Keys are list positions, so the selection must
     * match the current list.
     */
    private boolean hasTabs()
    {
        boolean hasTabs = false;
        int selectedRecipsLength = mSelectedRecipients.size();

        for (int i = 0; i < selectedRecipsLength; i++)
        {
            Recipient recipient = mRecipients.get(mSelectedRecipients.keyAt(i));
            if (!recipient.getTabs().isEmpty())
            {
                hasTabs = true;
                break;
            }
        }

        return hasTabs;
    }

    private void removeRecipients()
    {
        // Collects recipients by position first and removes them afterwards, because removing by
        // index one at a time would shift the later positions. removeAll then drops every element
        // that equals a selected one.
        ArrayList<Recipient> removeThese = new ArrayList<>();
        for (int i = 0; i < mSelectedRecipients.size(); i++)
        {
            Recipient doc = mRecipients.get(mSelectedRecipients.keyAt(i));
            removeThese.add(doc);
        }

        mRecipients.removeAll(removeThese);
        removeThese.clear();
        orderRecipients();
        toggleMessagingVisibility();
        setListViewHeightBasedOnChildren();
        // The selection is cleared last, since its positions no longer match the list after
        // removal.
        clearSelectedRecipients();
    }

    @Override
    public void remove(int which)
    {
        // Called by the drag-sort list's remove gesture. It changes only mRecipients; renumbering
        // and the envelope update wait for the next orderRecipients call.
        mRecipients.remove(which);
    }

    // When the RecipientDialog is closed with a valid recipient
    @Override
    public void addRecipient(RecipientDialogFragment rdf, Recipient recipient, int recipientPosition)
    {
        // A negative position appends. Otherwise the index is clamped to the list size, so a stale
        // position cannot run past the end. Example: position 7 in a 3-item list inserts at index
        // 3, the end.
        if (recipientPosition < 0)
        {
            mRecipients.add(recipient);
        }
        else
        {
            mRecipients.add(Math.min(recipientPosition, mRecipients.size()), recipient);
        }
        // Regrouping may move the new recipient away from the index just used.
        orderRecipients();
        toggleMessagingVisibility();
        setListViewHeightBasedOnChildren();
    }

    @Override
    public void deleteRecipient(RecipientDialogFragment rdf, Recipient recipient)
    {
        // Removes by equality, taking the first matching element.
        mRecipients.remove(recipient);
        orderRecipients();
        toggleMessagingVisibility();
        setListViewHeightBasedOnChildren();
    }

    @Override
    public void updateRecipient(RecipientDialogFragment rdf,
                                Recipient recipient,
                                int recipientPosition)
    {
        // The old entry is removed by index before the new one is inserted, so recipientPosition
        // must be a valid index here. Example: editing position 2 of 3 removes it, leaving 2
        // items; min(2, 2) is 2, so the recipient goes back at the end.
        mRecipients.remove(recipientPosition);

        if (recipientPosition < 0)
        {
            mRecipients.add(recipient);
        }
        else
        {
            mRecipients.add(Math.min(recipientPosition, mRecipients.size()), recipient);
        }
        orderRecipients();
        // The row count is unchanged, so the list height is not recomputed.
        toggleMessagingVisibility();
    }

    private void toggleMessagingVisibility()
    {
        boolean messageNeeded = false;
        for (Recipient r : mRecipients)
        {
            // The subject and message area is shown only when some recipient counts as a remote
            // signer for the current user, as decided by Recipient.isRemoteSigner.
            if (r.isRemoteSigner(mUser))
            {
                messageNeeded = true;
                break;
            }
        }
        mMessageContainer.setVisibility(messageNeeded ? View.VISIBLE : View.GONE);
    }

    // When the RecipientDialog is cancelled
    @Override
    public void RecipientDialogCancelled(RecipientDialogFragment rdf,
                                         Recipient recipient,
                                         int recipientPosition)
    {
    }

    @Override
    public List<Recipient> getRecipientList(RecipientDialogFragment rdf)
    {
        // Gives the dialog a read-only view of the list object that is current at this call.
        return Collections.unmodifiableList(mRecipients);
    }

    /**
     * Returns false when an existing recipient has the same email and name, ignoring case, and
     * either the candidate's user id equals the current user's id or both recipients are in the
     * same category. Example: the same name and email as a remote signer and as a copy is allowed;
     * as two copies it is refused.
     */
    @Override
    public boolean canAddRecipient(RecipientDialogFragment rdf, Recipient recipient)
    {
        boolean result = false;

        for(Recipient other: mRecipients)
        {
            if(other.getEmail().equalsIgnoreCase(recipient.getEmail())
                    && other.getName().equalsIgnoreCase(recipient.getName())
                    && ((recipient.getUserId() != null
                    && recipient.getUserId().equals(mUser.getUserID().toString()))
                    || (isIPS(other) && isIPS(recipient))
                    || (isRemote(other) && isRemote(recipient))
                    || (isCarbonCopy(other) && isCarbonCopy(recipient))))
            {
                return result;
            }
        }
        result = true;

        return result;
    }

    /**
     * Same rules as canAddRecipient, but the entry with the same recipient id is skipped, so a
     * recipient never clashes with its own earlier version.
     */
    @Override
    public boolean canModifyRecipient(RecipientDialogFragment rdf, Recipient recipient)
    {
        boolean result = false;

        for(Recipient other: mRecipients)
        {
            if(!recipient.getRecipientId().equals(other.getRecipientId())
                    && other.getEmail().equalsIgnoreCase(recipient.getEmail())
                    && other.getName().equalsIgnoreCase(recipient.getName())
                    && ((recipient.getUserId() != null
                    && recipient.getUserId().equals(mUser.getUserID().toString()))
                    || (isIPS(other) && isIPS(recipient))
                    || (isRemote(other) && isRemote(recipient))
                    || (isCarbonCopy(other) && isCarbonCopy(recipient))))
            {
                return result;
            }
        }
        result = true;

        return result;
    }

    /**
     * Reads the live text; mSubject exists only after onCreateView has run.
     */
    public String getSubject()
    {
        return mSubject.getText().toString();
    }
    public void setSubject(String subject)
    {
        mSubject.setText(subject);
    }
    public String getMessage()
    {
        return mMessage.getText().toString();
    }
    public void setMessage(String message)
    {
        mMessage.setText(message);
    }

    /**
     * Adapter over mRecipients. Its registered observer keeps the rest of the screen and the
     * envelope in step with the list, and it also handles drops from the drag-sort list.
     */
    private class RecipientListAdapter extends BaseAdapter
            implements DragSortListView.DropListener
    {
        /**
         * There is a single row type, so getView's switch takes the VIEW_TYPE_ITEM branch.
         */
        private static final int VIEW_TYPE_ITEM = 0;
        private static final int VIEW_TYPE_COUNT = 1;

        /**
         * Runs on every notifyDataSetChanged.
         */
        private DataSetObserver mDataSetObserver = new DataSetObserver()
        {
            @Override
            public void onChanged()
            {
                if (mRecipients.size() > 0)
                {
                    mNotEmpty.setVisibility(View.VISIBLE);
                    mListView.setVisibility(View.VISIBLE);
                    mEmpty.setVisibility(View.GONE);
                    // Drag and switch enablement are updated only when the list is non-empty; an
                    // empty list leaves them as they were.
                    mListView.setDragEnabled(canDragReorder());
                    mSignInOrderSwitch.setEnabled(canSetSignInOrder());
                }
                else
                {
                    mNotEmpty.setVisibility(View.GONE);
                    mListView.setVisibility(View.GONE);
                    mEmpty.setVisibility(View.VISIBLE);
                }

                if (getInterface().getEnvelope() != null)
                {
                    // Hands mRecipients to the envelope, then recomputes the bottom button from
                    // the envelope's new state.
                    getInterface().getEnvelope().setRecipients(mRecipients);
                    setActionButtonState();
                }
            }
        };

        public RecipientListAdapter()
        {
            // Because the observer is registered in the constructor, the first notify after
            // setAdapter already updates the views.
            registerDataSetObserver(mDataSetObserver);
        }

        @Override
        public int getViewTypeCount()
        {
            return VIEW_TYPE_COUNT;
        }

        @Override
        public boolean hasStableIds()
        {
            // Ids come from hashCode in getItemId, so they stay stable only while
            // Recipient.hashCode stays the same for a given recipient.
            return true;
        }

        @Override
        public int getCount()
        {
            return mRecipients.size();
        }

        @Override
        public Object getItem(int position)
        {
            return mRecipients.get(dataPosition(position));
        }

        @Override
        public long getItemId(int position)
        {
            return mRecipients.get(dataPosition(position)).hashCode();
        }

        /**
         * Maps a list row to an mRecipients index by returning the row unchanged. Clicks, getItem
         * and drop all go through it.
         */
        private int dataPosition(int position)
        {
            return position;
        }

        @Override
        public boolean isEnabled(int position)
        {
            return true;
        }

        @Override
        public boolean areAllItemsEnabled()
        {
            return true;
        }

        /**
         * Binds one recipient row: name, email, display number, a type label, and the drag,
         * profile and signed indicators.
         */
        @SuppressLint({"NewApi", "CutPasteId"})
        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            switch (getItemViewType(position))
            {
                case VIEW_TYPE_ITEM:
                {
                    RecipientListItemView holder = new RecipientListItemView();
                    Recipient recip = (Recipient)getItem(position);
                    // Views are looked up only when a row is inflated. Recycled rows take the
                    // holder from their tag, which replaces the new holder made above.
                    if (convertView == null)
                    {
                        convertView = getActivity()
                                .getLayoutInflater().inflate(
                                        R.layout.recipients_list_item,
                                        parent,
                                        false);

                        holder.name = convertView.findViewById(R.id.signer_list_item_name);
                        holder.email = convertView.findViewById(R.id.signer_list_item_email);
                        holder.type = convertView.findViewById(R.id.signer_list_item_type);
                        holder.routingOrder = convertView.findViewById(R.id.recipient_routing_index);
                        holder.profileImage = convertView.findViewById(R.id.recipient_image);
                        holder.dragHandleViewSurface =
                                convertView.findViewById(R.id.recipient_list_drag_view_surface);
                        holder.signedImage = convertView.findViewById(R.id.recipient_signed);
                        convertView.setTag(holder);
                    }
                    else
                    {
                        holder = (RecipientListItemView)convertView.getTag();
                    }

                    holder.name.setText(recip.getName());
                    holder.email.setText(recip.getEmail());
                    holder.routingOrder.setText(String.valueOf(recip.getRoutingOrderDisplay()));

                    // The current user is labeled host whatever the type. Otherwise the label
                    // follows the type and, for signers, whether a client user id is set.
                    if(recip.isUser(mUser))
                    {
                        holder.type.setText(getString(R.string.BuildEnvelope_activity_host));
                    }
                    else
                    {
                        if(recip.getType() == Recipient.Type.Signer)
                        {
                            holder.type.setText(recip.getClientUserId() != null ?
                                    getString(R.string.BuildEnvelope_activity_in_person) :
                                    getString(R.string.BuildEnvelope_Remote)
                            );
                        }
                        else if(recip.getType() == Recipient.Type.CarbonCopy)
                        {
                            holder.type.setText(getString(R.string.BuildEnvelope_activity_copy));
                        }
                        else if(recip.getType() == Recipient.Type.CertifiedDelivery)
                        {
                            holder.type.setText(getString(R.string.Recipients_needs_to_view));
                        }
                        else if(recip.getType() == Recipient.Type.Editor)
                        {
                            holder.type.setText(getString(R.string.Recipients_AllowToEdit));
                        }
                    }

                    // The drag handle and routing number show only while drag reordering is
                    // possible; otherwise the profile image shows.
                    if (canDragReorder())
                    {
                        holder.dragHandleViewSurface.setVisibility(View.VISIBLE);
                        holder.routingOrder.setVisibility(View.VISIBLE);
                        holder.profileImage.setVisibility(View.GONE);
                    }
                    else
                    {
                        holder.dragHandleViewSurface.setVisibility(View.GONE);
                        holder.routingOrder.setVisibility(View.GONE);
                        holder.profileImage.setVisibility(View.VISIBLE);
                    }

                    // Completed recipients lose the drag handle even in reorder mode and are drawn
                    // at half opacity. Alpha is reset to 1 otherwise, because rows are recycled.
                    if(recip.getStatus() == Recipient.Status.COMPLETED)
                    {
                        holder.dragHandleViewSurface.setVisibility(View.GONE);
                        holder.signedImage.setVisibility(View.VISIBLE);
                        convertView.setAlpha(0.5f);
                    }
                    else
                    {
                        holder.signedImage.setVisibility(View.GONE);
                        convertView.setAlpha(1.0f);
                    }

                    return convertView;
                }
                default:
                    return null;

            }
        }

        /**
         * Called by DragSortListView when a drag ends; from and to are row positions.
         */
        @Override
        public void drop(int from, int to)
        {
            if (from != to)
            {
                from = dataPosition(from);
                to = dataPosition(to);

                // A move with a completed recipient at either end is refused and returns without
                // renumbering.
                if(mRecipients.get(to).getStatus() == Recipient.Status.COMPLETED
                        || mRecipients.get(from).getStatus() == Recipient.Status.COMPLETED)
                {
                    DSUiUtils.displayToast(getActivity(), R.string.Correct_Signed_Recipient_Toast);
                    return;
                }
                else
                {
                    // An illegal move leaves the list unchanged but still falls through to
                    // orderRecipients.
                    if (isIllegalReorder(from, to))
                    {
                        Toast.makeText(getActivity(), R.string.Recipients_reorder_error,
                                Toast.LENGTH_SHORT)
                                .show();
                    }
                    else
                    {
                        // Removing and then inserting at to puts the recipient at final index to;
                        // the rows in between shift by one.
                        Recipient rem = mRecipients.remove(from);
                        mRecipients.add(to, rem);
                    }
                }
                // Rewrites display and routing orders to match the new positions.
                orderRecipients();
            }
        }
    }

    /**
     * Row view holder kept in each row's tag, so getView does not look the views up again for
     * recycled rows.
     */
    private static class RecipientListItemView
    {
        TextView name;
        TextView email;
        TextView type;
        TextView routingOrder;
        ImageButton action;
        DragGripView dragHandleViewSurface;
        ImageView profileImage;
        ImageView signedImage;
    }

    /**
     * Drag reordering needs the switch on and more than one in-person or remote signer.
     */
    private boolean canDragReorder()
    {
        return mSignInOrderSwitch.isChecked() && canSetSignInOrder();
    }

    /**
     * With at most one in-person and at most one remote signer there is no order to choose.
     */
    private boolean canSetSignInOrder()
    {
        return getNumIPS() > 1 || getNumRemote() > 1;
    }

    /**
     * Decides whether moving row from to index to would break the in-person, remote, copies
     * grouping, using the list as it is before the move. It refuses a remote signer moved above
     * the first remote, a copy moved above the first copy, an in-person signer moved to or past
     * the first remote (or the first copy when there are no remotes), and a remote moved to or
     * past the first copy.
     */
    private boolean isIllegalReorder(int from, int to)
    {
        boolean illegal = true;
        Recipient tempRecipient = mRecipients.get(from);
        // drop returns early when from equals to, so the else branch always means a downward move.
        if (to < from) {
            //If we're moving it up
            if (isRemote(tempRecipient)) {
                //If the recipient is a remote signer
                if (to < getFirstInstanceIndex(Recipient.Type.Signer)) {
                    //If we are trying to put it before the first remote signer
                    return illegal;
                }
                // Example: with rows IPS, IPS, R, R, CC, moving row 3 to 2 is legal, because 2 is
                // not above the first remote at index 2.
                return false;
            } else if (isCarbonCopy(tempRecipient)) {
                //If the recipient is a carbon copy
                if (to >= getFirstInstanceIndex(Recipient.Type.CarbonCopy)) {
                    return false;
                }
                //We are trying to put it before the first carbon copy
                return illegal;
            }
        } else {
            //If we're moving it down
            if (isIPS(tempRecipient)) {
                //If the recipient is an in person signer
                if (getNumRemote() > 0) {
                    // Example: with rows IPS, IPS, R, R, CC, moving row 0 to 1 is legal, but
                    // moving it to 2 is refused because 2 is the first remote's index.
                    if (to >= getFirstInstanceIndex(Recipient.Type.Signer)) {
                        //If we are trying to put it after the first remote signer
                        return illegal;
                    }
                    return false;
                } else if (getNumCarbonCopy() > 0) {
                    if (to >= getFirstInstanceIndex(Recipient.Type.CarbonCopy)) {
                        return illegal;
                    }
                    return false;
                }
            } else if(isRemote(tempRecipient)) {
                if (getNumCarbonCopy() > 0) {
                    if (to >= getFirstInstanceIndex(Recipient.Type.CarbonCopy)) {
                        //If we are trying to put it after the first carbon copy
                        return illegal;
                    }
                    return false;
                }
            }
        }
        // Any other move is allowed, such as an in-person signer moving up, a copy moving down, or
        // an in-person signer moving down when no remote or copy exists.
        return false;
    }

    /**
     * Matches only Signer, meaning a remote signer, and CarbonCopy. Any other type, or no match at
     * all, gives -1.
     */
    private int getFirstInstanceIndex(Recipient.Type type) {
        // This returns the first instance of a specific recipient type. Can be used for both remote signers and carbon copies
        int index = 0;
        for (Recipient r : mRecipients) {
            if ((type == Recipient.Type.Signer && isRemote(r))
                    || (type == Recipient.Type.CarbonCopy && isCarbonCopy(r))) {
                return index;
            }
            index++;
        }
        return -1;
    }

    /**
     * Sets the list's height to the sum of all row heights plus dividers, so the list is as tall
     * as all its rows. Example: three rows of 72 px with a 1 px divider give 216 + 2 = 218 px.
     */
    public void setListViewHeightBasedOnChildren()
    {
        ListAdapter listAdapter = mListView.getAdapter();
        if (listAdapter != null)
        {
            int desiredWidth = View.MeasureSpec.makeMeasureSpec(mListView.getWidth(), View.MeasureSpec.AT_MOST);

            int totalHeight = 0;
            View view = null;
            for (int i = 0; i < listAdapter.getCount(); i++)
            {
                // Passing the previous view back lets getView reuse one row view for all the
                // measuring.
                view = listAdapter.getView(i, view, mListView);
                if (i == 0)
                {
                    view.setLayoutParams(
                            new ViewGroup.LayoutParams(desiredWidth, ViewGroup.LayoutParams.WRAP_CONTENT));
                }

                // An UNSPECIFIED height lets each row report its full natural height.
                view.measure(desiredWidth, View.MeasureSpec.UNSPECIFIED);
                totalHeight += view.getMeasuredHeight();
            }

            ViewGroup.LayoutParams params = mListView.getLayoutParams();
            // n rows have n - 1 dividers between them.
            params.height = totalHeight + (mListView.getDividerHeight() * (listAdapter.getCount() - 1));
            mListView.setLayoutParams(params);
            mListView.requestLayout();
        }
    }

    private void showCorrectWarningDialog()
    {
        Bundle bundle = new Bundle();
        bundle.putString(GenericConfirmationDSDialogFragment.PARAM_SPECIFIC_TAG,
                DIALOG_CORRECT_WARNING);
        bundle.putString(GenericConfirmationDSDialogFragment.PARAM_TITLE,
                getString(R.string.Correct_Delete_Fields));
        bundle.putString(GenericConfirmationDSDialogFragment.PARAM_MESSAGE,
                getString(R.string.Correct_Delete_Fields_Message));
        bundle.putString(GenericConfirmationDSDialogFragment.PARAM_POSITIVE_CTA,
                getString(R.string.Correct_Recipient));
        bundle.putString(GenericConfirmationDSDialogFragment.PARAM_NEGATIVE_CTA,
                getString(android.R.string.cancel));
        // showAllowingStateLoss lets the dialog be shown even after the fragment's state has been
        // saved.
        GenericConfirmationDSDialogFragment.newInstance(bundle).showAllowingStateLoss(getChildFragmentManager());
    }

    /**
     * Unchecks every row, then clears the map. While an action mode is active, each uncheck also
     * passes through onItemCheckedStateChanged.
     */
    protected void clearSelectedRecipients()
    {
        for (int i = 0; i < mRecipients.size(); i++)
        {
            mListView.setItemChecked(i, false);
        }

        mSelectedRecipients.clear();
    }

    /**
     * Keys are list positions. Checking a position again overwrites its entry, so each row is
     * stored at most once.
     */
    protected void updateSelectedRecipients(int position, boolean checked)
    {
        if (checked)
        {
            mSelectedRecipients.put(position, (Recipient)mListView.getItemAtPosition(position));
        }
        else
        {
            mSelectedRecipients.remove(position);
        }
    }

    /**
     * Restores the selection after a declined delete. Positions are copied, everything is cleared,
     * and the saved positions are checked again, which rebuilds mSelectedRecipients through the
     * multi-choice listener.
     */
    private void resetSelectedRecipients()
    {
        for (int i = 0; i < mRecipients.size(); i++)
        {
            mListView.setItemChecked(i, false);
        }

        // Keys must be copied before clearSelectedRecipients empties the map.
        ArrayList<Integer> copyThese = new ArrayList<>();
        for (int i = 0; i < mSelectedRecipients.size(); i++)
        {
            copyThese.add(mSelectedRecipients.keyAt(i));
        }

        clearSelectedRecipients();

        for (int listIndex : copyThese)
        {
            mListView.setItemChecked(listIndex, true);
        }

        // The retained selection has been handed back, so later mode endings clear the selection
        // as usual.
        mTemporarilyRetainList = false;
    }

    /**
     * Shows or hides the bottom toolbar and picks the action button's label. It is called from the
     * adapter observer after each notify.
     */
    private void setActionButtonState()
    {
        Envelope envelope =  getInterface().getEnvelope();
        if (envelope != null)
        {
            // If there are no recipients or documents
            if (mRecipients.isEmpty() || envelope.getDocuments().isEmpty())
            {
                // With no recipients or no documents there is nothing to send, so the toolbar is
                // hidden.
                mBottomToolbar.setVisibility(View.GONE);
            }
            // If there are only correct allowed signers
            else if (mIsCorrecting
                    && EnvelopeUtils.hasOnlyCorrectAllowedSigners(envelope))
            {
                // Correction with only correct-allowed signers gets the Correct_Save_And_Resend
                // label; this is checked before any signing test.
                mBottomToolbar.setVisibility(View.VISIBLE);
                mActionButton.setText(R.string.Correct_Save_And_Resend);
            }
            else
            {
                // An envelope that cannot be signed gets General_Next. Otherwise the label is
                // General_Next while the user still has tagging to do, and also when signing as
                // the user during correction. With nothing to tag it is Common_Action_Sign when
                // signing as the user, Documents_HostSigning when signing with the user, and
                // Common_Action_Send otherwise.
                mBottomToolbar.setVisibility(View.VISIBLE);

                // If the envelope cannot be signed
                if (!envelope.canSign())
                {
                    mActionButton.setText(R.string.General_Next);
                }
                // If sender can sign then check the tab state again
                else if (envelope.canSignAsUser(mUser, true))
                {
                    // User needs to tag document
                    if (envelope.canTag(mUser, getActivity()) || mIsCorrecting)
                    {
                        mActionButton.setText(R.string.General_Next);
                    }
                    // Has tagged already and just signs
                    else
                    {
                        mActionButton.setText(R.string.Common_Action_Sign);
                    }
                }
                else
                {
                    // User may or may not need to tag document
                    if (envelope.canSignWithUser(mUser, true))
                    {
                        // User needs to tag document before signing
                        if (envelope.canTag(mUser, getActivity()))
                        {
                            mActionButton.setText(R.string.General_Next);
                        }
                        // Has tagged already and just signs
                        else
                        {
                            mActionButton.setText(R.string.Documents_HostSigning);
                        }
                    }
                    // User may or may not need to tag document
                    else
                    {
                        // User needs to tag document before send
                        if (envelope.canTag(mUser, getActivity()))
                        {
                            mActionButton.setText(R.string.General_Next);
                        }
                        // Has tagged already and just sends
                        else
                        {
                            mActionButton.setText(R.string.Common_Action_Send);
                        }
                    }
                }
            }
        }
        else
        {
            // With no envelope the toolbar is hidden.
            mBottomToolbar.setVisibility(View.GONE);
        }
    }
}

/*
 * Shows and edits the recipients of the envelope that the host activity supplies, grouped under
 * in-person, remote and copy headers in a drag-sort list. onCreateView must build the list, switch
 * and adapter before onActivityCreated copies the envelope's recipients into mRecipients.
 * Successful adds and saves, deletes that leave recipients, and drops all change mRecipients and
 * then call orderRecipients. That method assigns routing orders, rebuilds the header positions and
 * sorts; its data-change notice then makes the adapter's observer push the list back to the
 * envelope and switch to the empty view when needed. The footer switch chooses between two modes:
 * numbering remote signers one after another with dragging inside a section, or fixed tiers with
 * duplicates dropped.
 */
package com.dalvoza.ink;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.Cursor;
import android.database.DataSetObserver;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.ContactsContract;
import androidx.fragment.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.QuickContactBadge;
import android.widget.TextView;

import com.dalvoza.bizobj.Envelope;
import com.dalvoza.bizobj.Recipient;
import com.dalvoza.core.data.user.User;
import com.dalvoza.common.DSActivity;
import com.dalvoza.common.DSApplication;
import com.dalvoza.common.DSFragment;
import com.dalvoza.common.DragGripView;
import com.mobeta.android.dslv.DragSortController;
import com.mobeta.android.dslv.DragSortListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import android.widget.Switch;

public class BuildEnvelopeRecipientsFragment
        extends DSFragment<BuildEnvelopeRecipientsFragment.IBuildEnvelopeRecipients>
        implements EditRecipientDialogFragment.IEditRecipient, DragSortListView.RemoveListener
{
    /**
     * Argument key under which newInstance stores the serialized User that onCreate reads back.
     */
    private static final String PARAM_USER = "user";
    /**
     * Saved-state key for the sign-in-order switch; onActivityCreated treats a missing saved state
     * as checked.
     */
    private static final String STATE_SIGNINORDER = "com.dalvoza.ink.BuildEnvelopeRecipientsFragment.SignInOrder";

    public static final String TAG = "com.dalvoza.ink.BuildEnvelopeRecipientsFragment";

    // Data
    private List<Recipient> mRecipients;
    /**
     * Host user from the arguments, used to spot the host among recipients for tiering, the remote
     * check and the host label.
     */
    private User mUser;

    // Views
    private TextView mEmpty;
    private DragSortListView mListView;
    /**
     * Lives in the list footer; its state picks which branch of orderRecipients runs and whether
     * dragging is enabled.
     */
    private Switch mSignInOrderSwitch;
    /**
     * Footer holding the switch; the adapter's observer detaches it and re-adds it only while at
     * least one recipient exists.
     */
    private View mFooter;

    // Adapter
    private RecipientListAdapter mAdapter;

    // Constructor
    public BuildEnvelopeRecipientsFragment()
    {
        // The base class is given the callback interface type, and every getInterface() call here
        // is typed to it.
        super(BuildEnvelopeRecipientsFragment.IBuildEnvelopeRecipients.class);
    }

    //region FragmentFactory
    public static BuildEnvelopeRecipientsFragment newInstance(User user)
    {
        // The User goes into the arguments bundle so it is kept with the fragment; onCreate reads
        // it back.
        BuildEnvelopeRecipientsFragment fragment = new BuildEnvelopeRecipientsFragment();

        Bundle args = new Bundle();
        args.putSerializable(PARAM_USER, user);
        fragment.setArguments(args);

        return fragment;
    }
    //endregion

    public static interface IBuildEnvelopeRecipients
    {
        /**
         * Supplies the envelope whose recipients are loaded and to which every data change is
         * pushed.
         */
        public Envelope getEnvelope();
        /**
         * Called when the list becomes empty through deletion, or when an edit is cancelled with
         * no recipients.
         */
        public void unchooseMultiple();
    }

    /**
     * Normalizes routing orders, rebuilds the section headers and sorts. Headers are cleared first
     * because getRemoteDividerPosition and getCopyDividerPosition count the headers already added,
     * so stale headers would shift every new position.
     */
    private void orderRecipients()
    {
        mAdapter.removeHeaders();
        // Each flag records that a section has members, and each one adds that section's header
        // below.
        boolean hasIps = false, hasRemotes = false, hasCopies = false;

        if (mSignInOrderSwitch.isChecked())
        {
            // In sign-in order, in-person signers stay on tier 1 and remote signers get sequential
            // routing orders starting at 2
            int routingOrder = 2;

            List<Recipient> inPersons = new ArrayList<Recipient>();
            List<Recipient> remotes = new ArrayList<Recipient>();
            List<Recipient> copies = new ArrayList<Recipient>();

            Recipient r;
            for (Iterator<Recipient> itr = mRecipients.iterator(); itr.hasNext();)
            {
                r = itr.next();
                // Routing order 1 or less marks an in-person row whatever its type. Above 1,
                // non-signers go with the copies and signers with the remotes.
                if (r.getRoutingOrder() > 1)
                {
                    if (r.getType() != Recipient.Type.Signer)
                    {
                        hasCopies = true;
                        copies.add(r);
                        // Every recipient is removed through the iterator, so the list empties and
                        // is refilled in section order without a concurrent modification error.
                        itr.remove();
                    }
                    else
                    {
                        hasRemotes = true;
                        remotes.add(r);
                        itr.remove();
                    }
                }
                else
                {
                    hasIps = true;
                    inPersons.add(r);
                    itr.remove();
                }
            }

            // Add back all the current ips, putting them at the beginning.  Remotes and carbon copies get
            // various different routing orders, but inperson ips are all on tier 1.
            mRecipients.addAll(inPersons);

            // Remotes are renumbered in their current list order, so a drag that moved one earlier
            // gives it a lower number. Example: three remotes get 2, 3 and 4, leaving routingOrder
            // at 5.
            for (int i = 0; i < remotes.size(); i++)
            {
                r = remotes.get(i);
                r.setRoutingOrder(routingOrder);
                routingOrder++;
            }
            mRecipients.addAll(remotes);

            // Set all the carbon copies to a single routing order (they'll show up all on the same tier)
            for (int i = 0; i < copies.size(); i++)
            {
                // Copies take the value after the last remote: with three remotes they all get 5,
                // and with none they get 2.
                r = copies.get(i);
                r.setRoutingOrder(routingOrder);
            }
            mRecipients.addAll(copies);
        }
        else
        { // not in sign in order - keep everyone on the same tier
            for (Recipient r : mRecipients)
            {
                if (r.getType() == Recipient.Type.Signer)
                {
                    // A signer is in person when it has a client user id, or when it is the host
                    // already on tier 1. The host on a later tier goes to tier 2 as a remote.
                    if (r.getClientUserId() != null || (r.isUser(mUser) && r.getRoutingOrder() == 1))
                    {
                        hasIps = true;
                        r.setRoutingOrder(1);
                    }
                    else
                    {
                        hasRemotes = true;
                        r.setRoutingOrder(2);
                    }
                }
                else
                {
                    hasCopies = true;
                    r.setRoutingOrder(3);
                }
            }

            // Remove duplicate recipients
            List<Recipient> workingRecipients = new ArrayList<Recipient>();
            // Keeps the first of each group that matches on name, email (case-sensitive) and the
            // tier just assigned. Each recipient is compared with every one kept so far.
            for (int i = 0; i < mRecipients.size(); i++)
            {
                boolean found = false;
                Recipient r = mRecipients.get(i);
                for (int j = 0; j < workingRecipients.size() && !found; j++)
                {
                    Recipient o = workingRecipients.get(j);
                    if (r.getName().equals(o.getName()) && r.getEmail().equals(o.getEmail()) &&
                        r.getRoutingOrder() == o.getRoutingOrder())
                    {
                        // This is a duplicate
                        found = true;
                    }
                }
                if (!found)
                {
                    workingRecipients.add(r);
                }
            }
            // The field now refers to a new list object, so any holder of the old reference no
            // longer sees later changes.
            mRecipients = workingRecipients;
        }

        // Header keys are adapter positions that count earlier headers. Example: two in-person
        // signers, two remotes and one copy give headers at 0, 3 (1 + 2 in person) and 6 (2 + 4
        // non-copies), eight rows in all.
        if (hasIps)
        {
            mAdapter.addHeader(0, getString(R.string.Recipients_InPersonSigners));
        }
        if (hasRemotes)
        {
            mAdapter.addHeader(mAdapter.getRemoteDividerPosition(), getString(R.string.Recipients_RemoteSigners));
        }
        if (hasCopies)
        {
            mAdapter.addHeader(mAdapter.getCopyDividerPosition(), getString(R.string.Recipients_CarbonCopies));
        }

        // Collections.sort is stable, so recipients sharing a tier keep the order built above. The
        // header counts were taken before this sort, but they do not depend on order.
        Collections.sort(mRecipients, new Comparator<Recipient>()
        {
            @Override
            public int compare(Recipient lhs, Recipient rhs)
            {
                return Integer.valueOf(lhs.getRoutingOrder()) > Integer.valueOf(rhs.getRoutingOrder()) ?
                        1 : (Integer.valueOf(lhs.getRoutingOrder()) == Integer.valueOf(rhs.getRoutingOrder()) ?
                        0 : -1);
            }
        });

        // Fires the adapter's observer, which toggles the empty view and footer and pushes the
        // list to the envelope. The options menu is then invalidated so it is rebuilt against the
        // new list.
        mAdapter.notifyDataSetChanged();
        ((DSActivity)getActivity()).invalidateOptionsMenu();
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Needs the arguments that newInstance set.
        mUser = (User) getArguments().getSerializable(PARAM_USER);
    }

    @SuppressLint("InflateParams")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // The empty list created below lets adapter calls made before onActivityCreated find a
        // non-null list.
        View v = inflater.inflate(R.layout.bea_recipients_fragment, container, false);

        // No data
        mRecipients = new ArrayList<Recipient>();

        // Views
        mEmpty = v.findViewById(android.R.id.empty);
        mListView = v.findViewById(android.R.id.list);
        // Headers are disabled in the adapter, so they do not reach this listener, and getItem
        // returns the recipient for the clicked row.
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                FragmentManager fm = getChildFragmentManager();
                // Passes the live list with the chosen recipient and host user; the dialog answers
                // through the IEditRecipient callbacks below.
                EditRecipientDialogFragment.newInstance(mRecipients, (Recipient)mAdapter.getItem(position), mUser).show(fm, null);
            }
        });
        // Removals from the drag-sort list come back through remove(int).
        mListView.setRemoveListener(this);

        // Inflated without a parent because it becomes a list footer, not a child of this layout.
        mFooter = inflater.inflate(R.layout.recipients_footer, null, false);
        mSignInOrderSwitch = mFooter.findViewById(R.id.recipients_sign_in_order_switch);
        mSignInOrderSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
            {
                // Toggling reorders and redraws every row so drag handles and labels match the new
                // mode. Dragging is enabled only in sign-in order.
                orderRecipients();
                mListView.invalidateViews();
                mListView.setDragEnabled(isChecked);
            }
        });
        // Added before setAdapter, which older platform versions require for footers.
        mListView.addFooterView(mFooter);

        // Built after mListView is assigned, because its constructor passes that field to the
        // drag-sort base.
        RecipientDragSortController rdsc = new RecipientDragSortController();
        mListView.setFloatViewManager(rdsc);

        // Create and set the adapter
        mAdapter = new RecipientListAdapter();
        // The adapter registers its observer in its own constructor. Dragging starts off and is
        // turned on by the switch listener.
        mListView.setAdapter(mAdapter);
        mListView.setDragEnabled(false);

        // Add recipient button
        TextView ar = v.findViewById(R.id.actionbar_add_recipient);
        // The toolbar's add action opens the same dialog as addRecipient().
        ar.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                addRecipient();
            }
        });

        return v;
    }

    /**
     * Opens the dialog for adding a new recipient
     */
    public void addRecipient()
    {
        // Opens the dialog in add mode with the current list and host; the result comes back
        // through the sender-based addRecipient callback.
        FragmentManager fm = getChildFragmentManager();
        EditRecipientDialogFragment erdf = EditRecipientDialogFragment.newInstance(mRecipients, mUser);
        erdf.show(fm, EditRecipientDialogFragment.TAG);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);

        // Get data from the activity
        if (getInterface().getEnvelope() != null)
        {
            mRecipients = new ArrayList<Recipient>(getInterface().getEnvelope().getRecipients());
        }

        // setChecked runs the listener only when the state changes, and that listener also
        // reorders and sets the drag mode. The explicit orderRecipients call below covers the case
        // where it does not run, and it builds the first headers.
        mSignInOrderSwitch.setChecked(savedInstanceState != null ?
                                      savedInstanceState.getBoolean(STATE_SIGNINORDER) : true);

        orderRecipients();
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        // Only the mode is saved; the recipients are reloaded from the envelope when the activity
        // is created again.
        outState.putBoolean(STATE_SIGNINORDER, mSignInOrderSwitch.isChecked());
        super.onSaveInstanceState(outState);
    }

    /**
     * Looks up a contact thumbnail by email through the contacts email lookup URI, using only the
     * first row. Returns null when there is no cursor, no row, no thumbnail column or a null
     * value, and closes any cursor it opens. getView calls it for each bound row, so every bind
     * runs a provider query.
     */
    public static Uri getContactPhotoThumbnailUri(Context context, String email)
    {
        Uri result = null;
        final String[] projection = new String[] {
            ContactsContract.CommonDataKinds.Email.PHOTO_THUMBNAIL_URI
        };

        // The email is URI-encoded so it stays a single path segment.
        Uri uri = Uri.withAppendedPath(ContactsContract.CommonDataKinds.Email.CONTENT_LOOKUP_URI,
                                       Uri.encode(email));
        Cursor cur = context.getContentResolver().query(uri, projection, null, null, null);
        if (cur != null)
        {
            if (cur.getCount() > 0)
            {
                cur.moveToFirst();
                int photoUriIndex = cur.getColumnIndex(ContactsContract.CommonDataKinds.Email.PHOTO_THUMBNAIL_URI);

                if (photoUriIndex > -1 && cur.getString(photoUriIndex) != null)
                {
                    result = Uri.parse(cur.getString(photoUriIndex));
                }
            }
            cur.close();
        }
        return result;
    }

    /**
     * Find the # of Recipients that are IPS
     * @return
     */
    public int getNumIPS()
    {
        // Counts tier-1 rows of any type; getView uses it to decide whether the in-person section
        // has enough rows to drag.
        int ret = 0;

        for (Recipient r : mRecipients)
        {
            if (isIPS(r))
            {
                ++ret;
            }
        }

        return ret;
    }

    /**
     * Is the recipient an in-person-signer
     * @param r
     * @return
     */
    public boolean isIPS(Recipient r)
    {
        // Tier 1 alone decides this, so a non-signer left on routing order 1 also counts.
        return r.getRoutingOrder() == 1;
    }

    /**
     * Find the # of Recipients that are remote
     * @return
     */
    public int getNumRemote()
    {
        int ret = 0;

        for (Recipient r : mRecipients)
        {
            // Outside sign-in order every remote sits on tier 2, so a plain tier check is used;
            // otherwise isRemote applies its signer and client-id rules.
            if (!mSignInOrderSwitch.isChecked())
            {
                if (r.getRoutingOrder() == 2)
                {
                    ++ret;
                }
            }
            else
            {
                if (isRemote(r))
                {
                    ++ret;
                }
            }
        }

        return ret;
    }

    /**
     * Determine if the recipient is remote.
     *
     * A recipient is remote if:
     * - There is no client-userid
     * - If they are the user and there are multiple recipients and they are being signed remotely
     * @param r
     * @return whether the passed Recipient is remote
     */
    public boolean isRemote(Recipient r)
    {
        boolean result = true;
        // In sign-in order, a signer above tier 1 is remote unless it has a client user id. The
        // host, matched by name and email against mUser, is remote above tier 1 even with a client
        // id. Non-signers are never remote here. Outside sign-in order, tier 2 alone decides.
        if (mSignInOrderSwitch.isChecked())
        {
            boolean host = r.getName().equals(mUser.getUserName()) && r.getEmail().equals(mUser.getEmail()) &&
                           r.getRoutingOrder() > 1;
            result = (host ? r.getRoutingOrder() > 1 :
                             r.getClientUserId() == null && r.getRoutingOrder() > 1)
                     && r.getType() == Recipient.Type.Signer;
        }
        else
        {
            result = r.getRoutingOrder() == 2;
        }
        return result;
    }

    /**
     * Find the # of Recipients that are carbon copies
     * @return
     */
    public int getNumCarbonCopy()
    {
        int ret = 0;

        for (Recipient r : mRecipients)
        {
            if (isCarbonCopy(r))
            {
                ++ret;
            }
        }

        return ret;
    }

    /**
     * Determine if the recipient is a carbon-copy
     * @param r
     * @return
     */
    public boolean isCarbonCopy(Recipient r)
    {
        // Checks the CarbonCopy type itself, while orderRecipients groups every non-signer with
        // the copies.
        return r.getType() == Recipient.Type.CarbonCopy;
    }

    /**
     * Add the passed Recipient to the current set of Recipients
     * @param recipient
     * @return whether the Recipient was successfully added
     */
    @Override
    public boolean addRecipient(Recipient recipient)
    {
        // Checks each existing recipient and stops at the first match of three rules. Rule one is
        // the same name and email when the new recipient carries the current user's id. Rule two
        // is the same name and email when both are copies. Rule three, ignoring case, is the same
        // name, email, tier and type. Example: adding the host twice fails rule one.
        boolean result = true;
        // The current user comes from the application object rather than mUser, and user ids are
        // compared as strings.
        User cu = ((DSApplication)getActivity().getApplication()).getCurrentUser();

        // Check to see if this recipient already exists
        for (Recipient r : mRecipients)
        {
            if (r.getEmail().equals(recipient.getEmail()) && r.getName().equals(recipient.getName()) &&
                recipient.getUserId() != null &&
                recipient.getUserId().toString().equals(cu.getUserID().toString()))
            {
                result = false;
                break;
            }
            else if (r.getEmail().equals(recipient.getEmail()) && r.getName().equals(recipient.getName()) &&
                     r.getType() == recipient.getType() && r.getType() == Recipient.Type.CarbonCopy)
            {
                result = false;
                break;
            }
            else if (r.getEmail().equalsIgnoreCase(recipient.getEmail()) &&
                     r.getName().equalsIgnoreCase(recipient.getName()) &&
                     r.getRoutingOrder() == recipient.getRoutingOrder() && r.getType() == recipient.getType())
            {
                // A rule-three match on tier 2 in sign-in order is still added; orderRecipients
                // then gives it its own routing order.
                if (r.getRoutingOrder() == 2 && mSignInOrderSwitch.isChecked())
                {
                    // add another remote
                    mRecipients.add(recipient);
                    orderRecipients();
                    return true;
                }
                else
                {
                    result = false;
                }
                break;

            }
        }

        // Accepted recipients are appended and then tiered. Outside sign-in order, the duplicate
        // pass in orderRecipients may still drop an exact match on name, email and tier.
        if (result)
        {
            // recipient does not already exist, add to data set
            mRecipients.add(recipient);
            orderRecipients();
        }

        return result;
    }

    /**
     * Save the updated Recipient by getting the previous one if it existed.
     * @param recipient
     * @return whether the Recipient was successfully saved (added)
     */
    @Override
    public boolean saveRecipient(Recipient recipient)
    {
        // Remove the previous version of this recipient
        List<Recipient> previous = new ArrayList<Recipient>(mRecipients);
        // Removing through the iterator lets the list shrink during the loop; the copy taken just
        // above is what a rejected add rolls back to.
        for (Iterator<Recipient> iter = mRecipients.iterator(); iter.hasNext();)
        {
            Recipient current = iter.next();
            // Removes every entry with this recipient id before adding, so the edited recipient is
            // not rejected as a duplicate of its own earlier version. If the add is rejected, the
            // earlier list is restored.
            if (current.getRecipientId().equals(recipient.getRecipientId()))
            {
                iter.remove();
            }
        }

        boolean result = addRecipient(recipient);
        if (!result)
        {
            // A rejected add never reaches orderRecipients, so the field is still the same list
            // and is refilled in place with its earlier contents.
            mRecipients.clear();
            mRecipients.addAll(previous);
        }
        return result;
    }

    /**
     * Delete the passed Recipient.
     * @param recipient
     */
    @Override
    public void deleteRecipient(Recipient recipient)
    {
        // Removes by equals. When recipients remain, orderRecipients re-tiers them and pushes the
        // list through the observer.
        mRecipients.remove(recipient);
        if (!mRecipients.isEmpty())
        {
            orderRecipients();
        }
        else
        {
            // With nothing left, the empty list goes to the envelope directly and headers are
            // dropped so getCount becomes zero. The change notice then shows the empty view and
            // detaches the footer, and after that the host is asked to return to the
            // single-or-multiple choice.
            getInterface().getEnvelope().setRecipients(mRecipients);
            mAdapter.removeHeaders();
            mAdapter.notifyDataSetChanged();

            // Now we have no recipients, so force the user to pick multiple or a single
            getInterface().unchooseMultiple();
        }
    }

    @Override
    public void remove(int which)
    {
        // Drops the entry at the given index of mRecipients as is; no reordering or change notice
        // follows here.
        mRecipients.remove(which);
    }

    // The edit dialog's base, RecipientDialogFragment, reports through IRecipients: each call is
    // handed on to the edit calls above, which check for duplicates themselves.
    @Override
    public void deleteRecipient(RecipientDialogFragment sender, Recipient recipient)
    {
        deleteRecipient(recipient);
    }

    @Override
    public void RecipientDialogCancelled(RecipientDialogFragment sender, Recipient originalRecipient, int recipientPosition)
    {
        // A cancelled dialog only matters when the list is empty.
        editRecipientCancelled();
    }

    @Override
    public void addRecipient(RecipientDialogFragment sender, Recipient recipient, int recipientPosition)
    {
        // The position argument is unused, and addRecipient's result is not passed back.
        addRecipient(recipient);
    }

    @Override
    public void updateRecipient(RecipientDialogFragment sender, Recipient recipient, int recipientPosition)
    {
        // Goes through saveRecipient so the edited recipient replaces its earlier entries with the
        // same recipient id.
        saveRecipient(recipient);
    }

    @Override
    public boolean canAddRecipient(RecipientDialogFragment sender, Recipient newRecipient)
    {
        // Always allows; rejection happens inside addRecipient and saveRecipient.
        return true;
    }

    @Override
    public boolean canModifyRecipient(RecipientDialogFragment sender, Recipient recipient)
    {
        return true;
    }

    @Override
    public List<Recipient> getRecipientList(RecipientDialogFragment sender)
    {
        // Returns the field itself rather than a copy; a later orderRecipients outside sign-in
        // order may replace the field with a new list.
        return mRecipients;
    }

    public void editRecipientCancelled()
    {
        // Cancelling with recipients present leaves everything as it is.
        if (mRecipients.isEmpty())
        {
            // Allow the user to go back to choose multiple or single if they bail out here without recipients
            getInterface().unchooseMultiple();
        }
    }

    // region Adapter
    private static class RecipientListItemView
    {
        /**
         * Row holder kept in each item view's tag, so a recycled row reuses these lookups.
         */
        ImageButton action;
        TextView name;
        TextView email;
        TextView type;
        TextView routingOrder;
        View dragHandlePadding;
        DragGripView dragHandle;
        QuickContactBadge contactBadge;
    }

    private static class RecipientListHeaderView
    {
        /**
         * Header row holder, also kept in the view's tag.
         */
        TextView title;
    }

    private class RecipientListAdapter
            extends BaseAdapter
            implements DragSortListView.DropListener
    {
        /**
         * Two row types, recipients and headers. Reporting the count means the list view hands
         * getView only a recycled row of the matching layout, which the getTag casts rely on.
         */
        private static final int VIEW_TYPE_ITEM = 0;
        private static final int VIEW_TYPE_HEADER = 1;
        private static final int VIEW_TYPE_COUNT = VIEW_TYPE_HEADER + 1;

        /**
         * Header titles keyed by adapter position and kept sorted, so the position helpers walk
         * them in order.
         */
        private TreeMap<Integer, String> mHeaders;
        /**
         * Runs on each notifyDataSetChanged. Swaps the list for the empty view when there are no
         * recipients, removes the footer and re-adds it only when some exist so it appears at most
         * once, and pushes the current list to the envelope.
         */
        private DataSetObserver mDataSetObserver = new DataSetObserver()
        {
            @Override
            public void onChanged()
            {
                // Check if we have data to determine which view to show
                if (mRecipients.size() > 0)
                {
                    mListView.setVisibility(View.VISIBLE);
                    mEmpty.setVisibility(View.GONE);
                }
                else
                {
                    mListView.setVisibility(View.GONE);
                    mEmpty.setVisibility(View.VISIBLE);
                }

                mListView.removeFooterView(mFooter);
                if (mRecipients.size() > 0)
                {
                    mListView.addFooterView(mFooter);
                }

                // Push the current recipients to the envelope
                getInterface().getEnvelope().setRecipients(mRecipients);
            }
        };

        public RecipientListAdapter()
        {
            super();
            mHeaders = new TreeMap<Integer, String>();
            // Registered here, so every data change from the moment the adapter exists is mirrored
            // to the envelope.
            registerDataSetObserver(mDataSetObserver);
        }

        public void addHeader(int position, String title)
        {
            // Adding a header shifts nothing, so orderRecipients adds headers in ascending order
            // with positions that already count the earlier ones.
            mHeaders.put(position, title);
        }

        public void removeHeaders()
        {
            mHeaders.clear();
        }

        /**
         * Finds the next header position after the given item position.
         * Returns the size of the list if no header was found
         * @param position item position
         * @return
         */
        public int getNextHeaderPosition(int position)
        {
            // Walks headers in ascending order and returns the first key above the position, or
            // getCount() when there is none, which is where the footer row sits. Example: headers
            // 0, 3 and 6 with five recipients give 6 for position 4 and 8 for position 7.
            int headersAbove = mHeaders.size();
            int result = (mRecipients.size() + headersAbove);
            for (Map.Entry<Integer, String> h: mHeaders.entrySet())
            {
                --headersAbove;
                if (position < h.getKey())
                {
                    result = h.getKey();
                    break;
                }
            }
            return result;
        }

        /**
         * Finds the previous header position before the given item position
         * @param position item position
         * @return
         */
        public int getPreviousHeaderPosition(int position)
        {
            // Walks a descending copy of the headers for the nearest key below the position,
            // defaulting to 0. Example: with headers 0, 3 and 6, position 5 gives 3 and position 2
            // gives 0.
            int result = 0;
            TreeMap<Integer, String> reverse = new TreeMap<Integer, String>(Collections.reverseOrder());
            reverse.putAll(mHeaders);
            for (Map.Entry<Integer, String> h: reverse.entrySet())
            {
                if (position > h.getKey())
                {
                    result = h.getKey();
                    break;
                }
            }
            return result;
        }

        @Override
        public int getViewTypeCount()
        {
            return VIEW_TYPE_COUNT;
        }

        @Override
        public boolean hasStableIds()
        {
            // Declares ids stable; getItemId derives them from the recipient's hashCode.
            return true;
        }

        /**
         * Headers already added plus every tier-1 recipient. It is called after the in-person
         * header, so two in-person signers give 1 + 2 = 3.
         */
        public int getRemoteDividerPosition()
        {
            int count = mHeaders.size();
            for (Recipient r : mRecipients)
            {
                if (r.getRoutingOrder() == 1)
                {
                    count++;
                }
            }
            return count;
        }

        /**
         * Headers already added plus every non-copy recipient: with two earlier headers and four
         * signers this gives 6.
         */
        public int getCopyDividerPosition()
        {
            int count = mHeaders.size();
            for (Recipient r : mRecipients)
            {
                if (r.getType() != Recipient.Type.CarbonCopy)
                {
                    count++;
                }
            }
            return count;
        }

        @Override
        public int getCount()
        {
            // Each recipient and each header takes a row; the list view adds the footer after this
            // count.
            return mRecipients.size() + mHeaders.size();
        }

        @Override
        public int getItemViewType(int position)
        {
            return mHeaders.containsKey(position) ? VIEW_TYPE_HEADER : VIEW_TYPE_ITEM;
        }

        @Override
        public Object getItem(int position)
        {
            // Headers have no item; recipient rows map into the list through dataPosition.
            return getItemViewType(position) == VIEW_TYPE_HEADER ?
                    null : (Object)mRecipients.get(dataPosition(position));
        }

        @Override
        public long getItemId(int position)
        {
            // Headers get -1 and recipients get their hashCode.
            return getItemViewType(position) == VIEW_TYPE_HEADER ?
                    -1L : mRecipients.get(dataPosition(position)).hashCode();
        }

        @Override
        public boolean isEnabled(int position)
        {
            // Disabled header rows keep the item click listener away from getItem's null.
            return getItemViewType(position) != VIEW_TYPE_HEADER;
        }

        @Override
        public boolean areAllItemsEnabled()
        {
            // Must be false whenever isEnabled can return false, so the list view asks for each
            // position.
            return false;
        }

        @SuppressLint({"NewApi", "CutPasteId"})
        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            // Builds a recipient row or a header row. A new holder is created on each call but is
            // replaced by the tagged one when a row is recycled.
            View view = null;
            switch (getItemViewType(position))
            {
                case VIEW_TYPE_ITEM:
                {
                    RecipientListItemView holder = new RecipientListItemView();
                    // Fetched before the inflate branch because every bind below needs it.
                    Recipient recip = (Recipient)getItem(position);

                    if (convertView == null)
                    {
                        convertView = getActivity().getLayoutInflater()
                                .inflate(R.layout.recipients_list_item, parent, false);

                        holder.name = convertView.findViewById(android.R.id.text1);
                        holder.email = convertView.findViewById(android.R.id.text2);
                        holder.type = convertView.findViewById(R.id.recipient_list_type);
                        holder.routingOrder = convertView.findViewById(R.id.recipient_list_item_routing_order);
                        holder.dragHandle = convertView.findViewById(R.id.recipient_list_drag);
                        holder.dragHandlePadding = convertView.findViewById(R.id.recipient_list_drag_padding);
                        holder.contactBadge = convertView.findViewById(R.id.recipient_list_item_contact_badge);
                        convertView.setTag(holder);
                    }
                    else
                    {
                        holder = (RecipientListItemView)convertView.getTag();
                    }

                    // Check for local contacts for picture
                    holder.contactBadge.assignContactFromEmail(recip.getEmail(), false);
                    // Links the badge to the contact by email without an immediate lookup, shown
                    // in the small quick-contact mode.
                    holder.contactBadge.setMode(ContactsContract.QuickContact.MODE_SMALL);

                    // Only require HONEYCOMB if using it
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
                    {
                        // The default image is set first, then the thumbnail found for the email
                        // is applied.
                        holder.contactBadge.setImageToDefault();
                        holder.contactBadge.setImageURI(getContactPhotoThumbnailUri(getActivity(), recip.getEmail()));
                    }
                    else
                    {
                        // Older platform versions get a fixed placeholder drawable and no contact
                        // query.
                        holder.contactBadge.setImageDrawable(getResources().getDrawable(R.drawable.ic_contact_picture));
                    }

                    // Assign details to the text views
                    holder.name.setText(recip.getName());
                    holder.email.setText(recip.getEmail());

                    // Set the routing order
                    holder.routingOrder.setText(String.valueOf(recip.getRoutingOrder()));

                    // Label the recipient as host, in person, remote or copy
                    if (recip.isUser(mUser))
                    {
                        // The host label takes precedence over type. Signers are labelled in
                        // person when they carry a client user id and remote otherwise.
                        holder.type.setText(getString(R.string.BuildEnvelope_activity_host));
                    }
                    else if (recip.getType() == Recipient.Type.Signer)
                    {
                        holder.type.setText((recip.getClientUserId() != null ?
                                            getString(R.string.BuildEnvelope_activity_in_person) :
                                            getString(R.string.BuildEnvelope_Remote)));
                    }
                    else if (recip.getType() == Recipient.Type.CarbonCopy)
                    {
                        holder.type.setText(getString(R.string.BuildEnvelope_activity_copy));
                    }

                    // The handle shows only in sign-in order, and only on a tier-1 row when there
                    // are at least two, or on a remote row when isRemote counts at least two. Both
                    // counts scan the whole list for each bound row.
                    if (mSignInOrderSwitch.isChecked() && ((isIPS(recip) && getNumIPS() > 1) ||
                        (isRemote(recip) && getNumRemote() > 1)))
                    {
                        holder.dragHandle.setVisibility(View.VISIBLE);
                        holder.dragHandle.setEnabled(true);
                        holder.dragHandlePadding.setVisibility(View.VISIBLE);
                    }
                    else
                    {
                        holder.dragHandle.setVisibility(View.GONE);
                        holder.dragHandle.setEnabled(false);
                        holder.dragHandlePadding.setVisibility(View.GONE);
                    }
                    view = convertView;
                }
                break;

                case VIEW_TYPE_HEADER:
                {
                    RecipientListHeaderView holder = new RecipientListHeaderView();

                    if (convertView == null)
                    {
                        convertView = getActivity().getLayoutInflater()
                                .inflate(R.layout.list_section_header, parent, false);

                        // The header's title comes from mHeaders at this adapter position.
                        holder.title = convertView.findViewById(android.R.id.text1);
                        convertView.setTag(holder);
                    }
                    else
                    {
                        holder = (RecipientListHeaderView)convertView.getTag();
                    }

                    holder.title.setText(mHeaders.get(position));
                    view = convertView;
                }
                break;
            }
            return view;
        }

        @Override
        public void drop(int from, int to)
        {
            // Both list positions become list indices, then the recipient is moved and
            // orderRecipients renumbers. Example: remotes at rows 4 and 5 are indices 2 and 3.
            // Dropping row 5 on row 4 moves index 3 to 2, so that recipient takes routing order 2.
            int fromPosition = dataPosition(from);
            int toPosition = dataPosition(to);
            Recipient rem = mRecipients.remove(fromPosition);
            mRecipients.add(toPosition, rem);
            orderRecipients();
        }

        /**
         * Subtracts each header strictly above the position. Example: with headers 0, 3 and 6, row
         * 7 maps to 7 − 3 = 4 and row 4 maps to 4 − 2 = 2.
         */
        private int dataPosition(int position)
        {
            int dividers = 0;
            for (Map.Entry<Integer, String> h: mHeaders.entrySet())
            {
                if (position > h.getKey())
                {
                    ++dividers;
                }
            }

            return position - dividers;
        }
    }
    //endregion

    private class RecipientDragSortController extends DragSortController
    {
        /**
         * Adapter position of the dragged row, captured when its float view is created and used to
         * find the section bounds.
         */
        private int mPosition;
        /**
         * Stays -1 until the first drag callback records the float view's height.
         */
        private int origHeight = -1;

        public RecipientDragSortController()
        {
            // A drag starts from the view with the grip id.
            super(mListView, R.id.recipient_list_drag, 0, 0);
        }

        @Override
        public View onCreateFloatView(int position)
        {
            mPosition = position;
            // A fresh row is built with no recycled view, so it shows the same labels and handle
            // as the dragged row.
            return mAdapter.getView(position, null, mListView);
        }

        @Override
        public void onDragFloatView(View floatView, Point floatPoint, Point touchPoint)
        {
            // Clamps the float view's top edge between its section's headers so a drag cannot
            // cross into another tier. Positions become child indices by subtracting the first
            // visible position; a header scrolled off screen gives null and leaves that side
            // unclamped. For the last section nextHeader is the footer's row, so the drag stops
            // above the switch.
            int prevHeader = mAdapter.getPreviousHeaderPosition(mPosition);
            int nextHeader = mAdapter.getNextHeaderPosition(mPosition);
            int first = mListView.getFirstVisiblePosition();
            int lvDivHeight = mListView.getDividerHeight();

            if (origHeight == -1)
            {
                origHeight = floatView.getHeight();
            }

            // Keep the dragged item between its surrounding section headers
            View divTop = mListView.getChildAt(prevHeader - first);
            View divBottom = mListView.getChildAt(nextHeader - first);
            if (mPosition > prevHeader && divTop != null)
            {
                // Lowest allowed top: just under the previous header plus one divider.
                int limit = divTop.getBottom() + lvDivHeight;
                if (floatPoint.y < limit)
                {
                    floatPoint.y = limit;
                }
            }
            if (mPosition < nextHeader && divBottom != null)
            {
                // Highest allowed top: the float view's full height plus a divider above the next
                // header or footer.
                int limit = divBottom.getTop() - lvDivHeight - floatView.getHeight();
                if (floatPoint.y > limit)
                {
                    floatPoint.y = limit;
                }
            }
        }

        @Override
        public void onDestroyFloatView(View floatView) { }
    }
}

/*
 * Shows an envelope's recipients as a list and reports a tap on an enabled row to the host's
 * OnRecipientSelectedListener. The factories pack the envelope id and two flags into the fragment
 * arguments, and onCreate reads them back. bgGetData loads the envelope into the
 * DocumentDetailsState view model when it holds none. uiDraw rebuilds the list only while the view
 * model's selected flag is set, clearing the flag so later draws keep the current adapter. Rows
 * come from the current, waiting and, optionally, completed sections, sorted by routing order.
 * RecipientAdapter draws them and dims the rows that cannot be tapped.
 */
package com.dalvoza.ink;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.ParcelUuid;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dalvoza.bizobj.Envelope;
import com.dalvoza.bizobj.Recipient;
import com.dalvoza.bizobj.SigningGroupUser;
import com.dalvoza.common.DSApplication;
import com.dalvoza.common.DSFragment;
import com.dalvoza.core.data.user.User;

import app.envelope.AppLog;
import app.envelope.EnvelopeUtils2;
import app.envelope.ListUtils;
import app.envelope.RecipientUtils2;
import app.envelope.ViewUtils;

import signing.DocumentDetailsState;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.EnumMap;
import java.util.List;

public class SignerListFragment extends DSFragment<SignerListFragment.OnRecipientSelectedListener>
{
    /**
     * Both keys are the simple class name plus a suffix, for example
     * "SignerListFragment.ShowCompleted". The same constants are used to write the arguments in
     * newInstanceWithListEnabled and to read them in onCreate, so the two sides stay in step.
     */
    private static final String showCompletedKey;
    private static final String listItemsEnabledKey;
    public static final String TAG = "td";
    static
    {
        showCompletedKey = SignerListFragment.class.getSimpleName() + ".ShowCompleted";
        listItemsEnabledKey = SignerListFragment.class.getSimpleName() + ".ListItemsEnabled";
    }


    /**
     * A host listener gets the fragment and the tapped recipient, so one host can tell several
     * lists apart.
     */
    public interface OnRecipientSelectedListener
    {
        public void onRecipientSelected(SignerListFragment signerList, Recipient recipient);
    }

    /**
     * The older screens' listener (FinishedSigningActivity): a recipient tap reaches it as
     * signerSelected.
     */
    public interface SignerListDelegate extends OnRecipientSelectedListener
    {
        void signerSelected(SignerListFragment fragment, Recipient recipient);

        @Override
        default void onRecipientSelected(SignerListFragment signerList, Recipient recipient)
        {
            signerSelected(signerList, recipient);
        }
    }

    /**
     * The user is captured in onCreate. It decides how the envelope splits recipients into
     * sections, and it lets a signing-group row show this user's own name when the user is a
     * member of that group.
     */
    private User user;
    private ParcelUuid envelopeId;
    private ListView listView;
    /**
     * When false, the completed section is left out of the list.
     */
    private boolean showCompleted;
    /**
     * When false, every row is disabled, whatever its item flag says.
     */
    private boolean listItemsEnabled;
    /**
     * The envelope is cached in the view model, whose selected flag marks that the list must be
     * rebuilt on the next uiDraw.
     */
    private DocumentDetailsState viewModel;

    public SignerListFragment()
    {
        // The listener type is handed to DSFragment. getInterface() in the click handler returns
        // an object of this type.
        super(SignerListFragment.OnRecipientSelectedListener.class);
    }

    /**
     * Returns this widget to display all recipients for the given envelope.
     *
     * @param envelopeId - the envelope whose recipients we show in list
     */
    public static SignerListFragment newInstance(ParcelUuid envelopeId, boolean showCompleted)
    {
        // Rows stay tappable by default. Only the per-item rules in uiDraw disable some of them.
        return newInstanceWithListEnabled(envelopeId, showCompleted, true);
    }

    /**
     * The older screens' form: the envelope's recipients for the signed-in user, who is the one
     * the list loads for (bgGetData), so the user argument is not kept.
     */
    public static SignerListFragment newInstance(User user, Envelope envelope, boolean showCompleted, boolean listItemsEnabled)
    {
        return newInstanceWithListEnabled(envelope.getParcelableEnvelopeId(), showCompleted, listItemsEnabled);
    }

    /**
     * Returns this widget with full list of envelope recipients, and optionally the ability to disable the recipients from being selected.
     *
     * @param envelopeId - the envelope whose recipients we show in list
     * @param showCompleted - whether or not to show the completed recipients
     * @param listItemsEnabled - whether or not the recipients can be selected
     */
    public static SignerListFragment newInstanceWithListEnabled(ParcelUuid envelopeId, boolean showCompleted, boolean listItemsEnabled)
    {
        // The values go into the arguments bundle rather than fields, so they are still there when
        // Android recreates the fragment and onCreate reads them again.
        SignerListFragment fragment = new SignerListFragment();
        Bundle args = new Bundle();

        args.putParcelable("com.dalvoza.ink.EXTRA_ENVELOPE_ID", envelopeId);
        args.putBoolean(showCompletedKey, showCompleted);
        args.putBoolean(listItemsEnabledKey, listItemsEnabled);

        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void bgGetData()
    {
        // The load happens only when the view model has no envelope yet. setSelected(true) then
        // tells the next uiDraw to build the list from the new data.
        if(viewModel.getEnvelope() == null)
        {
            viewModel.setEnvelope(EnvelopeUtils2.loadEnvelope(DSApplication.getInstance().getCurrentUser(), envelopeId));
            viewModel.setSelected(true);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // The view model is scoped to this fragment, so a loaded envelope and its flag outlive the
        // fragment's views.
        this.viewModel = androidx.lifecycle.ViewModelProviders.of(this)
                .get(DocumentDetailsState.class);

        DSApplication app = DSApplication.getInstance();
        user = app.getCurrentUser();

        Bundle extras = getArguments();
        // With no arguments, envelopeId stays null and both flags stay false.
        if (extras != null)
        {
            envelopeId = extras.getParcelable("com.dalvoza.ink.EXTRA_ENVELOPE_ID");
            this.showCompleted = extras.getBoolean(showCompletedKey);
            this.listItemsEnabled = extras.getBoolean(listItemsEnabledKey);
        }
    }

    @SuppressLint("InflateParams")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        return inflater.inflate(R.layout.fragment_signer_list, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        TextView header = view.findViewById(R.id.signer_list_header);
        header.setText(R.string.Recipients);

        // Each new view gets a new ListView with no adapter. Setting the flag makes uiDraw fill it
        // even when the envelope was already loaded.
        viewModel.setSelected(true);

        listView = ((ListView) view.findViewById(R.id.signer_list_view));
    }

    @Override
    public void uiDraw()
    {
        Envelope envelope = viewModel.getEnvelope();
        // Until bgGetData has stored an envelope there is nothing to show, so the method logs and
        // draws nothing.
        if(envelope == null)
        {
            AppLog.logError(TAG, "uiDraw: db envelope is null");
            return;
        }

        // Rebuild the list only when the view model is flagged
        if(viewModel.isSelected())
        {
            // The flag is cleared before the rebuild. Later uiDraw calls then leave the adapter
            // alone until bgGetData or onViewCreated sets the flag again.
            viewModel.setSelected(false);

            // The negated showCompleted flag is passed to the envelope's own sorting, and the
            // result is split into CURRENT, WAITING and COMPLETED lists.
            EnumMap<Envelope.RecipientSection, List<Recipient>> recipientSections = envelope.getSortedRecipientsForUser(user, !showCompleted);

            List<RecipientItem> recipientItemList = new ArrayList<RecipientItem>();

            List<Recipient> current = recipientSections.get(Envelope.RecipientSection.CURRENT);
            List<Recipient> waiting = recipientSections.get(Envelope.RecipientSection.WAITING);
            List<Recipient> completed = recipientSections.get(Envelope.RecipientSection.COMPLETED);

            // A current recipient can be tapped unless it is a witness, or a signer who still
            // needs a witness among the envelope's recipients.
            if (current.size() > 0)
            {
                for (Recipient recipient : current)
                {
                    if (recipient.signerNeedsWitness(viewModel.getEnvelope().getRecipients()) ||
                            recipient.getType() == Recipient.Type.Witnesses)
                        recipientItemList.add(new RecipientItem(recipient, false));
                    else
                        recipientItemList.add(new RecipientItem(recipient, true));
                }
            }
            // Waiting recipients are always shown disabled.
            if (waiting.size() > 0)
            {
                for (Recipient recipient : waiting)
                {
                    recipientItemList.add(new RecipientItem(recipient, false));
                }
            }

            // Completed recipients are added only when showCompleted is true, and they are also
            // disabled.
            if (completed.size() > 0 && showCompleted)
            {
                for (Recipient recipient : completed)
                {
                    recipientItemList.add(new RecipientItem(recipient, false));
                }
            }

            // The sort mixes the sections together. For example, routing orders 2 (current), 1
            // (completed) and 2 (waiting) end up as 1, 2, 2. The two order-2 recipients are
            // ordered by RecipientUtils2.compareRecipients, so a recipient's section no longer
            // decides where it appears.
            Collections.sort(recipientItemList, new Comparator<RecipientItem>()
            {
                @Override
                public int compare(RecipientItem first, RecipientItem second)
                {
                    Recipient d1Recipient = first.getRecipient();
                    Recipient d2Recipient = second.getRecipient();

                    // Null recipients go to the end of the list
                    if (d1Recipient == null)
                        return d2Recipient == null ? 0 : 1;
                    // Null recipients sort after all others, and two nulls compare as equal.
                    if (d2Recipient == null)
                        return -1;

                    if (d1Recipient.getRoutingOrder() == d2Recipient.getRoutingOrder())
                            return RecipientUtils2.compareRecipients(d1Recipient, d2Recipient);
                    return d1Recipient.getRoutingOrder() - d2Recipient.getRoutingOrder();
                }
            });
            RecipientAdapter listAdapter = new RecipientAdapter(recipientItemList);

            listView.setAdapter(listAdapter);
            // Passing a null divider removes the separators between rows.
            listView.setDivider(null);

            listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
            {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id)
                {
                    // getItemAtPosition returns the adapter's getItem result, which is the
                    // Recipient rather than the RecipientItem. Disabled rows do not reach this
                    // handler.
                    Recipient recipient = (Recipient) parent.getItemAtPosition(position);

                    getInterface().onRecipientSelected(SignerListFragment.this, recipient);
                }
            });
        }
    }

    /**
     * The label depends on the recipient type and on whether the recipient is still in process. A
     * type not handled in the switch gets an empty string. Declined, and then failed access-code
     * authentication, replace whatever label the switch chose.
     */
    private String getRecipientStatus(Recipient recipient)
    {
        String type = "";

        switch (recipient.getType())
        {
            case Signer:
                if (recipient.isInProcess())
                {
                    type = getString(R.string.Recipients_needs_to_sign);
                }
                else if (recipient.getSigningGroupUsers() != null && recipient.getSigningGroupUsers().size() > 0)
                {
                    type = String.format(getString(R.string.Recipients_signed_by), recipient.getName());
                }
                else
                {
                    type = getString(R.string.Recipients_signed);
                }
                break;
            case CarbonCopy:
                if (recipient.isInProcess())
                {
                    type = getString(R.string.Recipients_receives_copy);
                }
                else
                {
                    type = getString(R.string.Recipients_received_copy);
                }
                break;
            case CertifiedDelivery:
                if (recipient.isInProcess())
                {
                    type = getString(R.string.Recipients_needs_to_view);
                }
                else
                {
                    type = getString(R.string.Recipients_viewed);
                }
                break;
            case Agent:
            case Intermediary:
            case Editor:
                // Agent, Intermediary and Editor share the "completed" text once they are done.
                // While they are in process, each type gets its own label.
                if (recipient.isInProcess())
                {
                    if (recipient.getType() == Recipient.Type.Agent)
                        type = getString(R.string.Recipients_Specify_Recipients);
                    else if (recipient.getType() == Recipient.Type.Editor)
                        type = getString(R.string.Recipients_AllowToEdit);
                    else
                        type = getString(R.string.Recipients_Update_Recipients);
                }
                else
                {
                    type = getString(R.string.Common_Completed);
                }
                break;
            case InPersonSigner:
                if (recipient.isInProcess())
                {
                    if (recipient.getInPersonSigningType() == Recipient.IPSType.NOTARY)
                        type = getString(R.string.Documents_NeedsToNotarize);
                    else
                        type = getString(R.string.Recipients_needs_to_sign_inperson);
                }
                else
                {
                    type = getString(R.string.Recipients_signed_inperson);
                }
        }

        // Declined is checked first, so a recipient who both declined and failed authentication
        // shows as declined.
        if (recipient.getStatus() == Recipient.Status.DECLINED)
        {
            type = getString(R.string.Recipients_declined);
        }
        else if (recipient.getAccessCodeStatus() == Recipient.AccessCodeStatus.FAILED)
        {
            type = getString(R.string.Recipients_auth_failed);
        }

        return type;
    }

    /**
     * A RecipientItem pairs a recipient with whether its row can be tapped. The adapter reads this
     * flag through isActionable.
     */
    private class RecipientItem
    {
        Recipient recipient;
        boolean enabled;

        public RecipientItem(Recipient recip, boolean itemEnabled)
        {
            recipient = recip;
            enabled = itemEnabled;
        }

        public Recipient getRecipient()
        {
            return recipient;
        }

        public boolean isActionable()
        {
            return enabled;
        }
    }

    private class RecipientAdapter extends BaseAdapter
    {
        private List<RecipientItem> items;

        public RecipientAdapter(List<RecipientItem> itemsIn)
        {
            items = itemsIn;
        }

        @Override
        public boolean areAllItemsEnabled()
        {
            // Returning false makes the ListView ask isEnabled for each row instead of treating
            // every row as tappable.
            return false;
        }

        @Override
        public int getCount()
        {
            return items.size();
        }

        @Override
        public Recipient getItem(int i)
        {
            return (items.get(i)).getRecipient();
        }

        @Override
        public long getItemId(int i)
        {
            // The id is simply the row position.
            return i;
        }

        @SuppressLint("NewApi")
        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            // This holder is thrown away when a recycled row brings its own holder in the tag.
            ViewHolder holder = new ViewHolder();
            Recipient recipient = getItem(position);
            View row = convertView;
            // A newly inflated row caches its text views in the holder through the row tag, so
            // recycled rows skip the findViewById lookups.
            if (row == null)
            {
                LayoutInflater inflater = getActivity().getLayoutInflater();
                row = inflater.inflate(R.layout.recipients_list_item, parent, false);

                // Hide the drag view surface
                row.findViewById(R.id.recipient_list_drag_view_surface).setVisibility(View.GONE);

                holder.routingIndexView = row.findViewById(R.id.recipient_routing_index);
                holder.nameView = row.findViewById(R.id.signer_list_item_name);
                holder.emailView = row.findViewById(R.id.signer_list_item_email);
                holder.typeView = row.findViewById(R.id.signer_list_item_type);
                row.setTag(holder);
            }
            else
            {
                holder = (ViewHolder) row.getTag();
            }

            // A signing-group row starts from the actual name. For a type other than in-person
            // signer, a group member whose user id matches the current user's id, ignoring case,
            // replaces it with the current user's name. An in-person signer shows getName instead.
            if (!ListUtils.isNullOrEmpty(recipient.getSigningGroupUsers()))
            {
                String name = recipient.getActualName();
                if (recipient.getType() != Recipient.Type.InPersonSigner)
                {
                    for (SigningGroupUser signingGroupUser : recipient.getSigningGroupUsers())
                    {
                        if (user.getUserID() != null && user.getUserID().toString().equalsIgnoreCase(signingGroupUser.getUserId()))
                        {
                            name = user.getUserName();
                            break;
                        }
                    }
                }
                else
                    name = recipient.getName();
                holder.nameView.setText(name);
            }
            else
            {
                holder.nameView.setText(recipient.getActualName());
            }

            holder.typeView.setText(getRecipientStatus(recipient));

            // The second line shows the signing-group label for a group, the host for an in-person
            // signer (the notary host's name when notarizing with a notary host set), and
            // otherwise the email.
            if(recipient.getSigningGroupUsers() != null && !recipient.getSigningGroupUsers().isEmpty())
            {
                holder.emailView.setText(R.string.Templates_signing_group);
            }
            else if (recipient.getType() == Recipient.Type.InPersonSigner)
            {
                if(recipient.getInPersonSigningType() == Recipient.IPSType.NOTARY && recipient.getNotaryHost() != null)
                    holder.emailView.setText(String.format(getString(R.string.Recipients_hosted_by), recipient.getNotaryHost().getName()));
                else
                    holder.emailView.setText(String.format(getString(R.string.Recipients_hosted_by), recipient.getHostName()));
            }
            else
            {
                holder.emailView.setText(recipient.getEmail());
            }


            // Colors and background are set on every bind, so a recycled row shows the same
            // styling as a new one.
            ViewUtils.setTextColorFromResource(getActivity(), holder.nameView, R.color.font_color_default);
            ViewUtils.setTextColorFromResource(getActivity(), holder.emailView, R.color.font_color_subtle);
            ViewUtils.setTextColorFromResource(getActivity(), holder.typeView, R.color.font_color_subtle);
            ViewUtils.setTextColorFromResource(getActivity(), holder.routingIndexView, R.color.avatar_text_1);
            ViewUtils.setBackgroundResource(getActivity(), holder.routingIndexView, R.drawable.bg_avatar_1_circle);

            // The badge shows the routing order as text, for example 3 becomes "3".
            holder.routingIndexView.setText(Integer.toString(recipient.getRoutingOrder()));
            holder.routingIndexView.setVisibility(View.VISIBLE);

            // Rows that isEnabled rejects are drawn at half opacity, so the user sees which ones
            // cannot be tapped.
            row.setAlpha(isEnabled(position)? 1.0f : 0.5f);
            return row;
        }

        @Override
        public boolean hasStableIds()
        {
            return true;
        }

        @Override
        public boolean isEnabled(int position)
        {
            // The fragment-wide flag overrides the per-item flag. When it is false, every row is
            // disabled and dimmed.
            if (!SignerListFragment.this.listItemsEnabled)
                return false;
            return (items.get(position)).isActionable();
        }

        private class ViewHolder
        {
            TextView routingIndexView;
            TextView nameView;
            TextView emailView;
            TextView typeView;
        }
    }
}

/*
 * Shows a template envelope's recipients as a list, alongside subject and message fields and a
 * send-style action button. The user and template come from the fragment arguments. The host's
 * envelope, reached through getInterface, supplies and receives the subject, message and
 * recipients. A private adapter keeps its own copy of the template's recipients. That adapter
 * sorts the copy, fills in sender-role recipients from the user and numbers their display order,
 * then notifies its observer. The observer toggles the empty view, writes the list back to the
 * envelope and refreshes the button. Tapping an editable recipient opens RecipientDialogFragment,
 * whose add and update callbacks re-sort the list and resize it to fit its rows.
 */
package com.dalvoza.ink;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.DataSetObserver;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.dalvoza.bizobj.Envelope;
import com.dalvoza.bizobj.Recipient;
import com.dalvoza.core.data.user.User;
import com.dalvoza.common.DSFragment;
import com.dalvoza.ink.utils.DSUiUtils;
import com.mobeta.android.dslv.DragSortController;
import com.mobeta.android.dslv.DragSortListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * Controller for the template recipients.
 */
public class TemplateRecipientListFragment extends DSFragment<TemplateRecipientListFragment.ITemplateRecipient> implements RecipientDialogFragment.IRecipients, RecipientRoleDSDialogFragment.IRecipientRoleDSDialogInterface {

    /**
     * the magic recipient role names that represent the sender
     */
    public static final Set<String> MAGIC_SENDER_ROLE_NAMES;

    // the log tag for this class
    public static final String TAG = TemplateRecipientListFragment.class.getSimpleName();

    // the parameter index for which user object is this instance of TemplateRecipientListFragment static
    // factory method newInstance.
    public static final String PARAM_USER = TAG + ".User";

    // the parameter index for which template Envelope object is this instance of TemplateRecipientListFragment
    // static factory method newInstance.
    public static final String PARAM_TEMPLATE = TAG + ".Template";

    static {
        // Role names are compared against this set after lowercasing with Locale.ENGLISH in
        // orderRecipients, so "ME" or "@Sender" also match; the set is wrapped unmodifiable so the
        // shared constant cannot be altered.
        HashSet<String> srn = new HashSet<>();
        srn.add("sender");
        srn.add("me");
        srn.add("self");
        srn.add("@sender");
        srn.add("@me");
        srn.add("@self");
        MAGIC_SENDER_ROLE_NAMES = Collections.unmodifiableSet(srn);
    }

    private Button mActionButton;
    private DragSortListView mListView;
    private EditText mSubject;
    private EditText mMessage;
    private RecipientListAdapter m_Adapter;
    /**
     * Several checks read this template's recipient list directly, while the adapter reorders only
     * its own copy. Field changes made to the shared Recipient objects show through both lists,
     * but the new order does not.
     */
    private Envelope m_Template;
    private User m_User;
    private View mEmpty;

    /**
     * Static factory method that creates a new instance of TemplateRecipientListFragment and sets the user
     * and template at the argument
     *
     * @param user the user object
     * @param tmpl the template envelope
     * @return A new instance of TemplateRecipientListFragment
     */
    public static TemplateRecipientListFragment newInstance(User user, Envelope tmpl) {
        TemplateRecipientListFragment trlf = new TemplateRecipientListFragment();

        // onCreate reads both values back under the same keys, so the two must stay in step.
        Bundle b = new Bundle();
        b.putParcelable(PARAM_USER, user);
        b.putParcelable(PARAM_TEMPLATE, tmpl);
        trlf.setArguments(b);
        return trlf;
    }

    public TemplateRecipientListFragment() {
        // The base is parameterized with ITemplateRecipient, the type through which this fragment
        // calls getEnvelope and isTemplateSendable.
        super(ITemplateRecipient.class);
    }

    /**
     * Called by the Android framework to initialize the fragment
     */
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //set up the arguments that were set for this instance of the fragment
        Bundle args = getArguments();
        // Requires creation through newInstance, since the arguments this reads are set only
        // there.
        m_User = args.getParcelable(PARAM_USER);
        m_Template = args.getParcelable(PARAM_TEMPLATE);
    }

    /**
     * Sets up the recipient list, its adapter and its item click handling.
     *
     * @param parentView container for the list
     */
    public void setUpRecipients(View parentView) {
        mEmpty = parentView.findViewById(android.R.id.empty);
        mListView = parentView.findViewById(android.R.id.list);

        // The controller's constructor binds to mListView, so it must be built after the list is
        // found above.
        RecipientDragSortController rdsc = new RecipientDragSortController();
        mListView.setFloatViewManager(rdsc);

        // The adapter copies the list it receives, so sorting and drops in the adapter do not
        // change the order of the template's own list.
        m_Adapter = new TemplateRecipientListFragment.RecipientListAdapter(getActivity(), m_Template.getRecipients());
        mListView.setAdapter(m_Adapter);
        // Dragging is off here, and getView hides each row's drag surface, so drop runs only if
        // dragging is turned on elsewhere.
        mListView.setDragEnabled(false);

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Recipient recip = (Recipient) parent.getItemAtPosition(position);

                // Only recipients whose name or email is still editable open the dialog; fully
                // fixed rows ignore the tap. The position goes along so the dialog callbacks can
                // identify the row.
                if (!recip.isNameFinal() || !recip.isEmailFinal()) {
                    RecipientDialogFragment.newInstance(m_User, recip, position, true).show(getChildFragmentManager());
                }
            }
        });

        // Sorting fires notifyDataSetChanged, whose observer updates mActionButton and the host
        // envelope, so the button must be assigned before this method runs.
        m_Adapter.orderRecipients();

        // The rows are measured at the list's width, which it has only once it is laid out.
        mListView.post(this::setListViewHeightBasedOnChildren);
    }

    /**
     * Save any public state to bundle here
     *
     * @param outState the bundle for state to be save into
     */
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Save the edited Template
        outState.putParcelable(PARAM_TEMPLATE, m_Template);

        // Besides saving the template in the bundle, the current field text is copied into the
        // host's envelope. Both fields must exist, so this relies on onCreateView having run.
        Envelope env = this.getInterface().getEnvelope();
        if (env != null) {
            env.setSubject(mSubject.getText().toString());
            env.setEmailBlurb(mMessage.getText().toString());
        }
    }

    /**
     * Called by the Android framework to create the view
     */
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.template_recipient_list_fragment, container, false);

        TextView recipientTitle = view.findViewById(R.id.template_recipient_title);
        // The title views are optional in the layout, so the typeface is applied only to those
        // that are present.
        if (recipientTitle != null) {
            DSUiUtils.setRobotoMediumTypeface(getActivity(), recipientTitle);
        }

        TextView messagingTitle = view.findViewById(R.id.recipient_message_title);
        if (messagingTitle != null) {
            DSUiUtils.setRobotoMediumTypeface(getActivity(), messagingTitle);
        }

        TextView messagingSubtitle = view.findViewById(R.id.recipient_message_subtitle);
        if (messagingSubtitle != null) {
            DSUiUtils.setRobotoMediumTypeface(getActivity(), messagingSubtitle);
        }

        mActionButton = view.findViewById(R.id.actionbar_text_button);
        mActionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sending goes ahead only when no two recipients share routing order, email and
                // name; otherwise the check shows a toast and nothing is sent. The host must be a
                // BuildActivity for the cast to succeed.
                if (hasValidRecipientConfiguration()) {
                    ((BuildActivity) getActivity()).sendClicked();
                }
            }
        });

        // This must follow the action button setup, because ordering the recipients refreshes the
        // button through the adapter observer.
        setUpRecipients(view);

        mSubject = view.findViewById(R.id.send_subject);
        mMessage = view.findViewById(R.id.send_message);
        Envelope env = this.getInterface().getEnvelope();
        // Fields keep their layout defaults when the envelope or a value is null. A message lock
        // makes both fields read-only, though the setters below can still change their text.
        if (env != null) {
            if (env.getSubject() != null) {
                mSubject.setText(env.getSubject());
            }

            if (env.getEmailBlurb() != null) {
                mMessage.setText(env.getEmailBlurb());
            }

            if (env.getEnvelopeTemplateDefinition() != null
                    && env.getEnvelopeTemplateDefinition().isMessageLock()) {
                mSubject.setEnabled(false);
                mMessage.setEnabled(false);
            }
        }

        return view;
    }

    /**
     * Get the action button text
     * @return
     */
    private String getActionButtonText(){
        // Send is the default. The first routing-order-1 signer that matches the user, in template
        // list order, decides the label. An in-person signer whose host name and email match the
        // user gives host signing, and a signer whose own name and email match gives Sign. Both
        // comparisons ignore case. Example: if the first signer is someone else and the second has
        // the user's name and email, the label becomes Sign.
        String buttonText = getString(R.string.Common_Action_Send);
        ArrayList<Recipient> roleRecipients = getSignersInFirstOrder();

        for(Recipient recipient : roleRecipients){
            if (recipient.getType() == Recipient.Type.InPersonSigner
                    && recipient.getHostName().equalsIgnoreCase(m_User.getUserName())
                    && recipient.getHostEmail().equalsIgnoreCase(m_User.getEmail())) {
                buttonText = getString(R.string.Documents_HostSigning);
                break;
            }else if(recipient.getType() == Recipient.Type.Signer
                    && recipient.getName().equalsIgnoreCase(m_User.getUserName())
                    && recipient.getEmail().equalsIgnoreCase(m_User.getEmail())){
                buttonText = getString(R.string.Common_Action_Sign);
                break;
            }
        }

        return buttonText;
    }

    /**
     * Get the list of single role for recipients who are sign first
     * @return
     */
    private ArrayList<Recipient> getSignersInFirstOrder(){
        // Keeps only recipients with routing order exactly 1 whose type is Signer or
        // InPersonSigner, in the template list's order rather than the adapter's sorted order.
        ArrayList<Recipient> roleRecipients = new ArrayList<>();

        for (Recipient recipient : m_Template.getRecipients()) {
            if(recipient.getRoutingOrder() == 1
                    && (recipient.getType() == Recipient.Type.Signer
                    || recipient.getType() == Recipient.Type.InPersonSigner)){
                roleRecipients.add(recipient);
            }
        }

        return roleRecipients;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Sets the same state as setActionButtonState, then has the host activity rebuild its
        // options menu.
        mActionButton.setText(getActionButtonText());
        mActionButton.setEnabled(getInterface().isTemplateSendable());
        getActivity().supportInvalidateOptionsMenu();
    }

    @Override
    public List<Recipient> getRecipientList(RecipientDialogFragment rdf) {
        // Gives the dialog a read-only view of the template's recipients, so it cannot change the
        // list directly.
        return Collections.unmodifiableList(m_Template.getRecipients());
    }

    @Override
    public boolean canAddRecipient(RecipientDialogFragment rdf, Recipient recipient) {
        boolean result = false;

        // Two recipients match when both have user ids and those ids are equal, or when name and
        // email are both equal ignoring case. The first match ends the loop, and the result is
        // true only when that match has the same type. Example: an existing Signer "Ann"/"a@x" and
        // a new CarbonCopy "ann"/"A@X" match on name and email, but their types differ, so the
        // result is false. With no match at all the result is also false.
        for (Recipient other : m_Template.getRecipients()) {
            if (((recipient.getUserId() == null || other.getUserId() == null)
                    || !recipient.getUserId().contentEquals(other.getUserId()))
                    && (!recipient.getName().equalsIgnoreCase(other.getName())
                    || !recipient.getEmail().equalsIgnoreCase(other.getEmail()))) {
                continue;
            }

            if (recipient.getType() == other.getType()) {
                result = true;
            }
            break;
        }

        return result;
    }

    @Override
    public boolean canModifyRecipient(RecipientDialogFragment rdf, Recipient recipient) {
        // Every change to a recipient is allowed.
        return true;
    }

    /**
     * Leaves the list and its order as they are.
     */
    @Override
    public void RecipientDialogCancelled(RecipientDialogFragment rdf, Recipient recipient, int recipientPosition) {
    }

    @Override
    public void addRecipient(RecipientDialogFragment rdf, Recipient recipient, int recipientPosition) {
        // The recipient itself is not inserted here. The adapter's list is re-sorted and
        // renumbered, and the list view is resized to fit the rows.
        m_Adapter.orderRecipients();
        setListViewHeightBasedOnChildren();
    }

    /**
     * Leaves the list as it is.
     */
    @Override
    public void deleteRecipient(RecipientDialogFragment rdf, Recipient recipient) {
    }

    @Override
    public void updateRecipient(RecipientDialogFragment rdf, Recipient recipient, int recipientPosition) {
        // An update needs the same re-sort and resize as an add.
        addRecipient(rdf, recipient, recipientPosition);
    }

    /****
     * Sets the ListView height dynamically based on the height of the items.
     */
    public void setListViewHeightBasedOnChildren() {
        ListAdapter listAdapter = mListView.getAdapter();

        if (listAdapter != null) {
            // One view is passed back as convertView on each pass, so rows are measured one after
            // another without inflating more than one. Each row adds its height plus this 5px
            // buffer, and dividers are counted only between rows. Example: 3 rows of 100px with a
            // 2px divider give 3 × 105 + 2 × 2 = 319px.
            int bufferHeight = 5;
            int desiredWidth = View.MeasureSpec.makeMeasureSpec(mListView.getWidth(), View.MeasureSpec.AT_MOST);
            int totalHeight = 0;

            View view = null;
            for (int i = 0; i < listAdapter.getCount(); i++) {
                view = listAdapter.getView(i, view, mListView);

                if (i == 0) {
                    view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                }

                // The width is capped at the list's width so text wraps as it will on screen. The
                // unspecified height lets each row report its full natural height.
                view.measure(desiredWidth, View.MeasureSpec.UNSPECIFIED);
                totalHeight += view.getMeasuredHeight() + bufferHeight;
            }

            ViewGroup.LayoutParams params = mListView.getLayoutParams();
            params.height = totalHeight + (mListView.getDividerHeight() * (listAdapter.getCount() - 1));
            mListView.setLayoutParams(params);
            mListView.requestLayout();
        }
    }

    /**
     * Determines whether the send button is on or off, and sets its text accordingly
     */
    private void setActionButtonState() {
        // Runs from the adapter observer after every list change, so the label and enabled state
        // track the current recipients.
        mActionButton.setText(getActionButtonText());
        mActionButton.setEnabled(getInterface().isTemplateSendable());
    }

    /**
     * Determines if a recipient is invalid. Recipient routing order with multiple recipients of the same personal detail is not allowed
     *
     * @return true if no errors detected, false if there was an error.
     */
    private boolean hasValidRecipientConfiguration() {
        boolean result = false;
        HashSet<String> uniques = new HashSet<>();

        for (Recipient recipient : m_Template.getRecipients()) {
            String key = String.valueOf(recipient.getRoutingOrder())
                    + recipient.getEmail().toLowerCase()
                    + recipient.getName().toLowerCase();
            if (uniques.contains(key)) {
                Toast.makeText(getActivity(), R.string.Templates_ErrorRecipientsRoutingOrderUnique, Toast.LENGTH_SHORT).show();
                return result;
            }

            uniques.add(key);
        }
        result = true;

        return result;
    }

    /**
     * These four accessors need onCreateView to have assigned the fields.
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

    private class RecipientDragSortController extends DragSortController {

        private int mPosition;

        public RecipientDragSortController() {
            super(mListView, R.id.signer_list_drag_touch_surface, 0, 0);
        }

        @Override
        public View onCreateFloatView(int position) {
            mPosition = position;
            // A null convertView makes the adapter inflate a fresh row for the floating copy
            // instead of reusing a visible one.
            return m_Adapter.getView(position, null, mListView);
        }

        @Override
        public void onDestroyFloatView(View floatView) {
            // No resources to clean up.
        }
    }

    /**
     * Stored as each row's tag so that recycled rows reuse their four TextViews without calling
     * findViewById again.
     */
    private static class RecipientListItemView {
        public TextView email;
        public TextView name;
        public TextView roleName;
        public TextView routingOrder;
    }

    private class RecipientListAdapter extends BaseAdapter implements DragSortListView.DropListener {
        private static final int VIEW_TYPE_COUNT = 1;
        private static final int VIEW_TYPE_ITEM = 0;

        private ArrayList<Recipient> mRecipients;

        /**
         * Runs on each notifyDataSetChanged. It shows either the list or the empty view, then
         * hands the adapter's own list to the host envelope and refreshes the button. getEnvelope
         * must therefore be non-null once ordering starts.
         */
        private DataSetObserver mDataSetObserver = new DataSetObserver() {
            public void onChanged() {
                if (mRecipients.size() > 0) {
                    mListView.setVisibility(View.VISIBLE);
                    mEmpty.setVisibility(View.GONE);
                } else {
                    mListView.setVisibility(View.GONE);
                    mEmpty.setVisibility(View.VISIBLE);
                }

                getInterface().getEnvelope().setRecipients(mRecipients);
                setActionButtonState();
            }
        };

        public RecipientListAdapter(Context ctx, List<? extends Recipient> recips) {
            mRecipients = new ArrayList<Recipient>(recips);
            // Registering in the constructor means even the first orderRecipients call reaches the
            // observer.
            registerDataSetObserver(mDataSetObserver);
        }

        public
        @Override
 int getViewTypeCount() {
            return VIEW_TYPE_COUNT;
        }

        public
        @Override
 boolean hasStableIds() {
            return true;
        }

        public
        @Override
 int getCount() {
            return mRecipients.size();
        }

        public
        @Override
        int getItemViewType(int position) {
            return VIEW_TYPE_ITEM;
        }

        public
        @Override
 Object getItem(int position) {
            return mRecipients.get(position);
        }

        public
        @Override
 long getItemId(int position) {
            // Ids come from each Recipient's hashCode, and hasStableIds above relies on them.
            return mRecipients.get(position).hashCode();
        }

        public
        @Override
        boolean isEnabled(int position) {
            return true;
        }

        public
        @Override
        boolean areAllItemsEnabled() {
            return true;
        }

        public
        @SuppressLint("NewApi")
        @Override
 View getView(int position, View convertView, ViewGroup parent) {
            final int type = getItemViewType(position);
            View row = null;

            switch (type) {
                case VIEW_TYPE_ITEM:
                    // A fresh holder is filled only for newly inflated rows. A recycled row's
                    // holder replaces it from the tag.
                    RecipientListItemView holder = new RecipientListItemView();

                    Recipient r = (Recipient) getItem(position);

                    row = convertView;
                    if (row == null) {
                        row = getActivity().getLayoutInflater().inflate(R.layout.recipients_list_item, parent, false);

                        holder.name = row.findViewById(R.id.signer_list_item_name);
                        holder.email = row.findViewById(R.id.signer_list_item_email);
                        holder.roleName = row.findViewById(R.id.signer_list_item_type);
                        holder.routingOrder = row.findViewById(R.id.recipient_routing_index);

                        row.setTag(holder);
                        row.findViewById(R.id.recipient_list_drag_view_surface).setVisibility(View.GONE);
                    } else {
                        holder = (RecipientListItemView) row.getTag();
                    }

                    holder.name.setText(r.getName());
                    // For in-person signers, the host name goes in the name line and a formatted
                    // host-name string replaces the email line.
                    if (r.getType() == Recipient.Type.InPersonSigner) {
                        holder.email.setText(getString(R.string.Templates_recipient_host_name, r.getHostName()));
                        holder.name.setText(r.getHostName());
                    } else {
                        holder.email.setText(r.getEmail());
                    }

                    // Empty values fall back to generic Name and Email labels, so a row never
                    // shows blank lines.
                    if (holder.name.getText().toString().isEmpty()) {
                        holder.name.setText(getString(R.string.Common_Name));
                    }

                    if (holder.email.getText().toString().isEmpty()) {
                        holder.email.setText(getString(R.string.General_Email));
                    }

                    holder.roleName.setText(r.getRoleName());
                    holder.routingOrder.setText(String.valueOf(r.getRoutingOrder()));
                    holder.routingOrder.setVisibility(View.VISIBLE);

                    // Rows with both name and email final are drawn black. Editable rows are drawn
                    // blue, with a circled white routing number, matching the rows whose taps open
                    // the dialog.
                    if (r.isNameFinal() && r.isEmailFinal()) {
                        holder.name.setTextColor(getResources().getColor(R.color.ds_materialdesign_text_black));
                        holder.email.setTextColor(getResources().getColor(R.color.ds_materialdesign_text_black));
                        holder.roleName.setTextColor(getResources().getColor(R.color.ds_materialdesign_text_black));
                    } else {
                        holder.name.setTextColor(getResources().getColor(R.color.ds_light_blue));
                        holder.email.setTextColor(getResources().getColor(R.color.ds_light_blue));
                        holder.roleName.setTextColor(getResources().getColor(R.color.ds_light_blue));
                        holder.routingOrder.setBackground(getResources().getDrawable(R.drawable.bg_blue_circle));

                        holder.routingOrder.setTextColor(getResources().getColor(R.color.ds_white));
                    }

                    break;
            }

            return row;
        }

        @Override
        public void drop(int from, int to) {
            // The following sort goes by routing order, so a drop only keeps its place among
            // recipients that share a routing order.
            Recipient rem = mRecipients.remove(from);
            mRecipients.add(to, rem);
            orderRecipients();
        }

        private void orderRecipients() {
            // Every recipient is moved out of mRecipients into one of three buckets and then
            // re-added in the order user signers, other recipients, carbon copies. User signers
            // are those at the template's current routing order who match the user.
            List<Recipient> inPersons = new ArrayList<Recipient>();
            List<Recipient> remotes = new ArrayList<Recipient>();
            List<Recipient> copies = new ArrayList<Recipient>();
            int routingOrderDisplayIndex = 1;

            Iterator<Recipient> itr = mRecipients.iterator();
            while (itr.hasNext()) {
                Recipient r = itr.next();
                if (r.getType() == Recipient.Type.CarbonCopy) {
                    copies.add(r);
                    itr.remove();
                } else if (r.getType() == Recipient.Type.Signer && r.getRoutingOrder() == m_Template.getCurrentRoutingOrder() && r.isUser(m_User)) {
                    inPersons.add(r);
                    itr.remove();
                } else {
                    remotes.add(r);
                    itr.remove();
                }

                // For sender-style role names, blank host, name or email fields are filled from
                // the user. The user id is then set when the values equal the user's, compared
                // case-sensitively here, unlike the checks elsewhere.
                if (r.getRoleName() != null && !r.getRoleName().isEmpty() && MAGIC_SENDER_ROLE_NAMES.contains(r.getRoleName().toLowerCase(Locale.ENGLISH))) {
                    if (r.getType() == Recipient.Type.InPersonSigner) {
                        if (r.getHostEmail() == null || r.getHostEmail().isEmpty()) {
                            r.setHostEmail(m_User.getEmail());
                        }
                        if (r.getHostName() == null || r.getHostName().isEmpty()) {
                            r.setHostName(m_User.getUserName());
                        }
                        if (r.getHostEmail().contentEquals(m_User.getEmail()) && r.getHostName().contentEquals(m_User.getUserName())) {
                            r.setUserId(m_User.getUserID().toString());
                        }
                        if (r.getName() == null || r.getName().isEmpty()) {
                            r.setName(m_User.getUserName());
                        }
                    } else {
                        if (r.getEmail() == null || r.getEmail().isEmpty()) {
                            r.setEmail(m_User.getEmail());
                        }
                        if (r.getName() == null || r.getName().isEmpty()) {
                            r.setName(m_User.getUserName());
                        }
                        if (r.getEmail().contentEquals(m_User.getEmail()) && r.getName().contentEquals(m_User.getUserName())) {
                            r.setUserId(m_User.getUserID().toString());
                        }
                    }
                }
            }

            mRecipients.addAll(inPersons);
            mRecipients.addAll(remotes);
            mRecipients.addAll(copies);

            // Collections.sort is stable, so within one routing order the bucket order above
            // survives. Example: at order 1, a carbon copy C, another signer B and the user's
            // signer A come out as A, B, C.
            Collections.sort(mRecipients, new Comparator<Recipient>() {
                @Override
                public int compare(Recipient lhs, Recipient rhs) {
                    return (Integer.valueOf(lhs.getRoutingOrder()) > Integer.valueOf(rhs.getRoutingOrder())) ? 1 :
                            ((lhs.getRoutingOrder() == rhs.getRoutingOrder()) ? 0 : -1);
                }
            });

            // The display number is the position after sorting, not the routing order. Example:
            // routing orders 1, 1, 2 get display numbers 1, 2, 3.
            for(Recipient tempRecipient : mRecipients){
                tempRecipient.setRoutingOrderDisplay(routingOrderDisplayIndex);
                routingOrderDisplayIndex++;
            }

            // This goes through m_Adapter, so the field must already refer to this adapter, as
            // setUpRecipients ensures by assigning it before ordering.
            m_Adapter.notifyDataSetChanged();
        }
    }

    //region ITemplateRecipient Interface
    public interface ITemplateRecipient {
        /**
         * Decides whether the action button is enabled; it is read when the view is created and
         * after each list change.
         */
        public boolean isTemplateSendable();

        /**
         * The envelope whose subject, message and recipients this fragment reads and writes back.
         */
        public Envelope getEnvelope();
    }
    //endregion
}

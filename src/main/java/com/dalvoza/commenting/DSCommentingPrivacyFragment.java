/*
 * Lets the user choose who can see a comment on an envelope: either everyone, through an upper
 * "everyone" checkbox, or a chosen set of participants shown in a child ParticipantListFragment.
 * The envelope id and any pre-chosen participant ids come from the arguments. bgGetData loads the
 * envelope, and uiDraw then fills the texts, works out whether the current user is the sender and
 * attaches the participant list. Check events from the list come back through onItemChecked and
 * onItemClicked, which keep mParticipantCheckedMap and the everyone checkbox in step. The host
 * reads the result through getCheckedParticipantIds or receives it through
 * ICommentsPrivacy.setPrivacy, and an empty map means everyone can see the comment.
 */
package com.dalvoza.commenting;

import app.envelope.EnvelopeUtils2;
import app.envelope.AppLog;
import android.os.Bundle;
import android.os.ParcelUuid;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.dalvoza.bizobj.Envelope;
import com.dalvoza.bizobj.Recipient;
import com.dalvoza.common.DSApplication;
import com.dalvoza.common.DSFragment;
import com.dalvoza.ink.FeatureFlag;
import com.dalvoza.ink.R;
import com.dalvoza.ink.signing.DSSigningCommentsEntryFragment;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public class DSCommentingPrivacyFragment extends DSFragment<DSCommentingPrivacyFragment.ICommentsPrivacy> implements ParticipantListFragment.ItemActionListener
{
    public static final String TAG = DSCommentingPrivacyFragment.class.getSimpleName();

    private Envelope mEnvelope;
    private View mRootView;

    private ParcelUuid mEnvelopeId;
    private CheckBox mAllRecipientsUpperCheckBox;
    private TextView mAllRecipientsUpperTv;
    private TextView mAllRecipientsLowerTv;
    private View mEveryoneCanSeeLowerView;
    private View mEveryoneCanSeeUpperView;
    private boolean mIsUserSender;
    /**
     * Participant ids chosen so far, in first-insertion order. Every value put here is TRUE, so a
     * key's presence is what marks it checked, and an empty map stands for everyone.
     */
    private Map<ParcelUuid, Boolean> mParticipantCheckedMap = new LinkedHashMap<>();
    private ParticipantListFragment mParticipantListFragment;

    /**
     * Checking everyone empties the selection, clears the list's pre-checks and disables the
     * checkbox so it cannot be unchecked by tapping; onItemChecked enables it again once a
     * participant is checked. For a user who is not the sender, an uncheck that reaches this
     * listener re-checks the sender in the list.
     */
    private CompoundButton.OnCheckedChangeListener mUpperCheckBoxListener = new CompoundButton.OnCheckedChangeListener()
    {
        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean checked)
        {
            if (checked)
            {
                compoundButton.setEnabled(false);
                mParticipantCheckedMap.clear();
                if (null != mParticipantListFragment)
                {
                    mParticipantListFragment.resetPreCheckedParticipants();
                }
            }
            else if (!mIsUserSender)
            {
                mParticipantListFragment.setSenderCheckedState(true);
            }
        }
    };

    /** true when the current user is not the sender and the participant list knows the sender */
    private boolean isIsUserNotSender()
    {
        return !mIsUserSender && mParticipantListFragment != null && mParticipantListFragment.getSenderId() != null;
    }

    public DSCommentingPrivacyFragment()
    {
        super(ICommentsPrivacy.class);
    }

    /**
     * Only the envelope's id goes into the arguments, and bgGetData reloads the envelope itself. A
     * null or empty id list leaves the map empty, which uiDraw shows as everyone.
     */
    public static DSCommentingPrivacyFragment newInstance(Envelope envelope, ArrayList<ParcelUuid> participantIds)
    {
        DSCommentingPrivacyFragment fragment = new DSCommentingPrivacyFragment();
        Bundle args = new Bundle();
        args.putParcelable("com.dalvoza.ink.EXTRA_ENVELOPE_ID", envelope.getParcelableEnvelopeId());
        args.putParcelableArrayList(DSSigningCommentsEntryFragment.PARAM_PRIVACY_LIST, participantIds);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        if (getArguments() != null)
        {
            mEnvelopeId = getArguments().getParcelable("com.dalvoza.ink.EXTRA_ENVELOPE_ID");
            setCheckedParticipantIds(getArguments().getParcelableArrayList(DSSigningCommentsEntryFragment.PARAM_PRIVACY_LIST));
        }

        // Keeps this instance across configuration changes, so the loaded envelope and the
        // selection map survive and bgGetData does not reload.
        setRetainInstance(true);
    }

    private void setCheckedParticipantIds(ArrayList<ParcelUuid> participantIds)
    {
        // mark every passed participant as pre-checked
        if (participantIds != null)
        {
            for (ParcelUuid participantId : participantIds)
            {
                mParticipantCheckedMap.put(participantId, Boolean.TRUE);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        mRootView = inflater.inflate(R.layout.fragment_comments_privacy, container, false);
        // grab all the views that will be used
        mEveryoneCanSeeUpperView = mRootView.findViewById(R.id.everyone_can_see_upper);
        mAllRecipientsUpperCheckBox = mEveryoneCanSeeUpperView.findViewById(R.id.everyone_checkbox);
        mAllRecipientsUpperCheckBox.setOnCheckedChangeListener(mUpperCheckBoxListener);
        mEveryoneCanSeeLowerView = mRootView.findViewById(R.id.everyone_can_see_upper_lower);
        mAllRecipientsLowerTv = mEveryoneCanSeeLowerView.findViewById(R.id.everyone_tv);
        // hide the text of the lower view
        mAllRecipientsLowerTv.setVisibility(View.GONE);
        // hide this checkbox from the lower view
        View lowerCheckbox = mEveryoneCanSeeLowerView.findViewById(R.id.everyone_checkbox);
        lowerCheckbox.setVisibility(View.GONE);
        mAllRecipientsUpperTv = mRootView.findViewById(R.id.everyone_tv);

        return mRootView;
    }

    @Override
    public void bgGetData()
    {
        // Loads once and keeps the result in the retained instance; the id was read from the
        // arguments in onCreate.
        if (mEnvelope == null)
        {
            // get the envelope from the id
            mEnvelope = EnvelopeUtils2.loadEnvelope(DSApplication.getInstance().getCurrentUser(), mEnvelopeId);
        }
    }

    @Override
    public void uiDraw()
    {
        if (mEnvelope == null)
        {
            AppLog.logWarn(TAG, "uiDraw: db envelope is null");
            return;
        }

        // Must be set before setupPrivacyListBasedOnFirebaseFlag, which picks the list's arguments
        // from it, and before any check event, since onItemChecked and the checkbox listener
        // branch on it.
        mIsUserSender = mEnvelope.isUserIsSender(DSApplication.getInstance().getCurrentUser());

        mEveryoneCanSeeUpperView.setVisibility(View.VISIBLE);
        mAllRecipientsUpperCheckBox.setVisibility(View.VISIBLE);
        // The text depends on whether the envelope has a mix of IPS and remote recipients
        setAllRecipientsText(mAllRecipientsUpperTv);
        TextView secondSectionHeader = mEveryoneCanSeeLowerView.findViewById(R.id.second_section_header);
        secondSectionHeader.setText(getString(R.string.Commenting_SelectWhoCanSee));
        TextView cannotSelectTv = mRootView.findViewById(R.id.cannot_select_tv);
        // the footer text names the IPS participants, if any
        showMixSignersFootersText(cannotSelectTv);
        // if no participants were preselected, that means that everyone was checked
        if (mParticipantCheckedMap.isEmpty())
        {
            mAllRecipientsUpperCheckBox.setEnabled(false);
            mAllRecipientsUpperCheckBox.setChecked(true);
        }

        setupPrivacyListBasedOnFirebaseFlag();
    }

    /**
     * With the flag on, the list gets the current selection as pre-checked ids and the everyone
     * checkbox stays usable. With it off, the apply menu item and the everyone checkbox are
     * hidden, and tapping an everyone text clears the selection and sends an empty list to the
     * host at once. In that case the list's arguments differ only by whether the user is the
     * sender.
     */
    private void setupPrivacyListBasedOnFirebaseFlag()
    {
        if (FeatureFlag.GROUP_PRIVATE_COMMENTS.on())
        {
            if (mAllRecipientsUpperCheckBox != null)
            {
                mAllRecipientsUpperCheckBox.setVisibility(View.VISIBLE);
            }

            mParticipantListFragment = ParticipantListFragment.newInstance(mEnvelope, false, new ArrayList<>(mParticipantCheckedMap.keySet()));
        }
        else
        {
            mEveryoneCanSeeLowerView.setPadding(0, 0, 0, 0);
            if (getInterface() != null)
            {
                getInterface().hideApplyMenuItem();
            }

            if (mAllRecipientsUpperCheckBox != null)
            {
                mAllRecipientsUpperCheckBox.setVisibility(View.GONE);
            }

            if (mAllRecipientsLowerTv != null && mAllRecipientsLowerTv.getVisibility() == View.VISIBLE)
            {
                mAllRecipientsLowerTv.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View view)
                    {
                        // Clearing the map keeps getCheckedParticipantIds in step with the empty
                        // list sent to the host, which stands for everyone.
                        mParticipantCheckedMap.clear();
                        getInterface().setPrivacy(new ArrayList<>());
                    }
                });
            }

            if (mAllRecipientsUpperTv != null && mAllRecipientsUpperTv.getVisibility() == View.VISIBLE)
            {
                mAllRecipientsUpperTv.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View view)
                    {
                        mParticipantCheckedMap.clear();
                        getInterface().setPrivacy(new ArrayList<>());
                    }
                });
            }

            if (mIsUserSender)
            {
                mParticipantListFragment = ParticipantListFragment.newInstance(mEnvelope, true, null, false, true);
            }
            else
            {
                mParticipantListFragment = ParticipantListFragment.newInstance(mEnvelope, true, null, true, true);
            }
        }

        // replace swaps out any list attached by an earlier uiDraw under the same tag, so
        // redrawing does not stack lists.
        getChildFragmentManager().beginTransaction()
                .replace(R.id.list_parent, mParticipantListFragment, ParticipantListFragment.TAG)
                .commit();
    }

    /**
     * Only TRUE is ever stored, so this returns every key in first-insertion order, and an empty
     * result means everyone.
     */
    public ArrayList<ParcelUuid> getCheckedParticipantIds()
    {
        // return an array list of the parcel uuids of the participants that were checked
        ArrayList<ParcelUuid> checkedIds = new ArrayList<>();
        for (Map.Entry<ParcelUuid, Boolean> entry : mParticipantCheckedMap.entrySet())
        {
            if (entry.getValue() != null && entry.getValue())
            {
                checkedIds.add(entry.getKey());
            }
        }
        return checkedIds;
    }

    /**
     * Detaching the listener keeps a programmatic change from running its side effects; for
     * example, setting true here does not clear the map or reset the list's pre-checks.
     */
    private void setAllRecipientsUpperCheckBox(boolean value)
    {
        // change the checked state without triggering the listener
        if (mAllRecipientsUpperCheckBox != null)
        {
            mAllRecipientsUpperCheckBox.setOnCheckedChangeListener(null);
            mAllRecipientsUpperCheckBox.setChecked(value);
            mAllRecipientsUpperCheckBox.setOnCheckedChangeListener(mUpperCheckBoxListener);
        }
    }

    private void setAllRecipientsText(TextView allRecipientsTv)
    {
        // different strings depending on whether the envelope has a mix of IPS and remote recipients
        if (allRecipientsTv != null)
        {
            if (mEnvelope.hasMixOfIpsAndRemote())
            {
                allRecipientsTv.setText(R.string.Commenting_PrivacyControlLimited);
            }
            else
            {
                allRecipientsTv.setText(R.string.Commenting_PrivacyControlPublic);
            }
        }
    }

    /** Shows the string warning of which participants cannot be selected */
    private void showMixSignersFootersText(TextView cannotSelectTv)
    {
        if (cannotSelectTv != null && mEnvelope.hasMixOfIpsAndRemote())
        {
            ArrayList<String> ips = new ArrayList<>();
            for (Recipient recipient : mEnvelope.getRecipients())
            {
                if (recipient.isIPS())
                {
                    ips.add(recipient.getActualName());
                }
            }
            String ipsStr = TextUtils.join(", ", ips);
            // The greedy first group takes everything up to the last ", ", so only the final
            // separator becomes the localized "and": "A, B, C" gives "A, B and C". A single name
            // has no separator and is left unchanged.
            ipsStr = ipsStr.replaceAll("(.*), (.*)", "$1 " + getString(R.string.and) + " $2");
            cannotSelectTv.setVisibility(View.VISIBLE);
            cannotSelectTv.setText(String.format(getString(R.string.Commenting_CannotParticipate), ipsStr));
        }
    }

    /**
     * Bypasses the map: the host gets a one-element list with the clicked participant's privacy id
     * right away.
     */
    @Override
    public void onItemClicked(Participant item)
    {
        // restrict the privacy to the clicked participant
        if (getInterface() != null)
        {
            ArrayList<ParcelUuid> participants = new ArrayList<>();
            participants.add(new ParcelUuid(item.getIdForPrivacy()));
            getInterface().setPrivacy(participants);
        }
    }

    /**
     * Example for a user who is not the sender, with everyone checked and an empty map: checking A
     * stores A, enables and silently unchecks everyone, and adds the sender, leaving {A, sender}.
     */
    @Override
    public void onItemChecked(ParcelUuid item, boolean checked)
    {
        if (checked)
        {
            // handle and update sets, hashmaps, as necessary.
            mParticipantCheckedMap.put(item, Boolean.TRUE);
            // enable the "Everyone" checkbox
            mAllRecipientsUpperCheckBox.setEnabled(true);
            if (mAllRecipientsUpperCheckBox.isChecked())
            {
                // unchecking the first "Everyone" checkbox
                setAllRecipientsUpperCheckBox(false);
                // and checking senders
                if (isIsUserNotSender())
                {
                    mParticipantCheckedMap.put(mParticipantListFragment.getSenderId(), Boolean.TRUE);
                    mParticipantListFragment.setSenderCheckedState(true);
                }
            }
        }
        else
        {
            // handle and update sets, hashmaps as necessary
            mParticipantCheckedMap.remove(item);
            // handle the case where at most one checked participant remains

            if (mParticipantCheckedMap.size() <= (isIsUserNotSender() ? 1 : 0))
            {
                // Disable the first checkbox and check it
                mAllRecipientsUpperCheckBox.setEnabled(false);
                // Reached once the map falls to the threshold above, which counts the sender entry
                // added when checking: a non-sender's map holding only the sender, or a sender's
                // empty map, falls back to everyone. Continuing the example, unchecking A leaves
                // {sender}, and since 1 ≤ 1 everyone is silently checked and the sender is
                // removed, emptying the map.
                if (!mAllRecipientsUpperCheckBox.isChecked())
                {
                    setAllRecipientsUpperCheckBox(true);
                    // and unchecking senders
                    if (isIsUserNotSender())
                    {
                        mParticipantCheckedMap.remove(mParticipantListFragment.getSenderId());
                        mParticipantListFragment.setSenderCheckedState(false);
                    }
                }
            }
        }
    }

    /**
     * Implemented by the host. setPrivacy receives the chosen participant ids, where an empty list
     * means everyone, and hideApplyMenuItem is called when the group-private flag is off.
     */
    interface ICommentsPrivacy
    {
        void setPrivacy(ArrayList<ParcelUuid> list);

        void hideApplyMenuItem();
    }
}

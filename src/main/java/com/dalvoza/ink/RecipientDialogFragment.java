/*
 * Shows a full-screen dialog for adding or editing one recipient: name, email and role (remote
 * signer, in-person signer or carbon copy), plus host details and a separate signer name for
 * in-person template recipients. The arguments carry the user, the recipient, its list position
 * and a template flag, and a recipient in the arguments switches the dialog into edit mode. The
 * toolbar's save item validates the fields with hasAllRequiredInput and asks the host IRecipients
 * whether the change is allowed, using a throwaway copy from generateTempRecipient. Only then does
 * constructRecipient write the fields into mRecipient and the host receive it through addRecipient
 * or updateRecipient. A separate role picker reports back through onActivityResult, and once the
 * hosting DSActivity grants contacts access, the name field suggests device contacts filtered by
 * name.
 */
package com.dalvoza.ink;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract;
import androidx.annotation.Nullable;
import com.google.android.material.textfield.TextInputLayout;
import androidx.fragment.app.FragmentManager;
import androidx.appcompat.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.Adapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Filter;
import android.widget.LinearLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.dalvoza.bizobj.Recipient;
import com.dalvoza.bizobj.TempRecipient;
import com.dalvoza.core.data.user.User;
import com.dalvoza.common.DSActivity;
import com.dalvoza.common.DSAnalyticsUtil;
import com.dalvoza.common.DSDialogFragment;
import com.dalvoza.common.DSUtil;
import com.dalvoza.ink.utils.DSUiUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

public class RecipientDialogFragment<I extends RecipientDialogFragment.IRecipients> extends DSDialogFragment<I> implements View.OnClickListener, DSActivity.IContactsAccess
{
    public final static String TAG = RecipientDialogFragment.class.getSimpleName();

    /**
     * newInstance never sets this key; only setShowSignerTypeSelection writes it, and onCreate
     * treats a missing key as true.
     */
    public final static String PARAM_SHOW_RECIPIENT_TYPE_SELECTION = TAG + ".showRecipientTypeSelection";
    public final static String PARAM_IS_TEMPLATE = TAG + ".isTemplate";
    public final static String PARAM_RECIPIENT = TAG + ".recipient";
    /**
     * Also reused as the extra key for the role index sent to and returned from the role picker,
     * so it carries an enum ordinal there, not a list position.
     */
    public final static String PARAM_RECIPIENT_POSITION = TAG + ".recipientPosition";
    public final static String PARAM_USER = TAG + ".user";

    /**
     * True only when the arguments held a recipient, which is derived from mOriginalRecipient in
     * onCreate.
     */
    private boolean mEditing;
    private boolean mIsTemplate;
    private boolean mShowSignerTypeSelection;
    private Toolbar mToolbar;
    protected AutoCompleteTextView mName;
    private EditText mSignerName;
    protected EditText mEmail;
    private EditText mRecipientType;

    protected User mUser;
    protected Recipient mRecipient;
    protected RadioButton mIps;
    protected RadioButton mRemote;
    protected View mDelete;
    protected View mAddMe;
    /**
     * Built from the argument recipient in onCreate and handed back to the host on cancel so it
     * can restore the pre-edit entry.
     */
    private Recipient mOriginalRecipient;
    /**
     * Captured in onCreateView for edit and template modes; resetRecipientRole uses this and
     * mOriginalRoutingOrder to undo role changes made by the picker.
     */
    private Recipient.Type mOriginalRole;
    private Integer mOriginalRoutingOrder;
    /**
     * Request code that routes the role picker's result into onActivityResult.
     */
    private static final int REQUEST_RECIPIENT_ROLE = 4;

    public RecipientDialogFragment()
    {
        // A class literal can't name a parameterised type, so the interface class goes through
        // Class<?> to satisfy Class<I>.
        super((Class<I>) (Class<?>) IRecipients.class);
    }

    protected RecipientDialogFragment(Class<I> interfaceClass)
    {
        super(interfaceClass);
    }

    public static RecipientDialogFragment newInstance(User user)
    {
        // A null recipient with position -1 opens the dialog in add mode.
        return RecipientDialogFragment.newInstance(user, null, -1);
    }

    public static RecipientDialogFragment newInstance(User user, Recipient recipient, int index)
    {
        return newInstance(user, recipient, index, false);
    }

    public static RecipientDialogFragment newInstance(User user, Recipient recipient, int index, boolean isTemplate)
    {
        RecipientDialogFragment rdf = new RecipientDialogFragment();
        Bundle b = new Bundle();
        b.putParcelable(PARAM_USER, user);
        b.putParcelable(PARAM_RECIPIENT, recipient);
        b.putInt(PARAM_RECIPIENT_POSITION, index);
        b.putBoolean(PARAM_IS_TEMPLATE, isTemplate);
        rdf.setArguments(b);
        return rdf;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        if (args != null)
        {
            mUser = (User) args.getParcelable(PARAM_USER);
            mRecipient = args.getParcelable(PARAM_RECIPIENT);
            // A non-null value here is what marks edit mode further down, and this object, not
            // mRecipient, goes back to the host on cancel.
            mOriginalRecipient = mRecipient == null ? null : new TempRecipient(mRecipient);
        }

        // After recreation the saved recipient replaces the argument one, keeping role changes
        // made through the picker, while mOriginalRecipient is still rebuilt from the arguments.
        if (savedInstanceState != null && savedInstanceState.getParcelable(PARAM_RECIPIENT) != null)
        {
            mRecipient = savedInstanceState.getParcelable(PARAM_RECIPIENT);
        }

        setStyle(STYLE_NORMAL, R.style.Theme_DocuSign_DialogWithNoActionBar);

        mEditing = mOriginalRecipient != null;
        mIsTemplate = getArguments().getBoolean(PARAM_IS_TEMPLATE, false);
        // Defaults to true, so the role field shows and is required unless
        // setShowSignerTypeSelection(false) was called.
        mShowSignerTypeSelection = getArguments().getBoolean(PARAM_SHOW_RECIPIENT_TYPE_SELECTION, true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Labels live on the shared enum constants and are refreshed each time the view is built;
        // later code picks behaviour by comparing the role field's text with these labels, so both
        // must come from the same strings.
        for (RecipientRoles r : RecipientRoles.values())
        {
            String label = "";
            switch (r)
            {
                case REMOTE:
                    label = getString(R.string.BuildEnvelope_Remote);
                    break;
                case IPS:
                    label = getString(R.string.BuildEnvelope_activity_in_person);
                    break;
                case CC:
                    label = getString(R.string.Recipients_cc_signer);
                    break;
            }
            r.setLabel(label);
        }

        final View v = inflater.inflate(R.layout.fragment_recipient_dialogfragment, container, false);

        mToolbar = v.findViewById(R.id.toolbar);
        mName = v.findViewById(R.id.recipient_full_name);
        mEmail = v.findViewById(R.id.recipient_email);
        mSignerName = v.findViewById(R.id.recipient_signer_name);
        mRecipientType = v.findViewById(R.id.recipient_type);
        Button addMe = v.findViewById(R.id.addme_button);
        mAddMe = addMe;
        mIps = v.findViewById(R.id.recipient_radio_ip);
        mRemote = v.findViewById(R.id.recipient_radio_remote);
        mDelete = v.findViewById(R.id.edit_recipient_delete_button);
        TextInputLayout nameWrapper = v.findViewById(R.id.recipient_full_name_wrapper);
        TextInputLayout emailWrapper = v.findViewById(R.id.recipient_email_wrapper);
        // Lets suggestions appear without a minimum number of typed characters.
        mName.setThreshold(0);
        mRecipientType.setOnClickListener(this);
        // Fills the name and email fields with the current user's; the model is only updated when
        // save runs constructRecipient.
        addMe.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DSAnalyticsUtil.getTrackerInstance(getActivity()).sendEvent("build_activity", "add_recipient", "add_me", null);
                mName.setText(mUser.getUserName());
                mEmail.setText(mUser.getEmail());
            }
        });

        if (mToolbar != null)
            mToolbar.setTitle(R.string.Recipients_AddRecipient);

        // Template recipients may have a locked name or email and use host fields for in-person
        // signers, so they take a separate setup path.
        if (mIsTemplate)
        {
            // The title switches to edit when the template recipient already has a locked or
            // non-empty name or email.
            if (mToolbar != null && (mRecipient.isNameFinal() || !mRecipient.getName().isEmpty() || mRecipient.isEmailFinal() || !mRecipient.getEmail().isEmpty()))
                mToolbar.setTitle(R.string.Documents_EditRecipient);
            mOriginalRole = mRecipient.getType();
            // Add-me is hidden when either field is locked, since the user's details could not be
            // applied to it.
            addMe.setVisibility(mRecipient.isNameFinal() || mRecipient.isEmailFinal() ? View.GONE : View.VISIBLE);

            // For an in-person template signer the name and email fields hold the host, and the
            // signer's own name goes in the extra signer name field.
            if (mRecipient.getType() == Recipient.Type.InPersonSigner)
            {
                final TextInputLayout signerNameWrapper = v.findViewById(R.id.recipient_signer_name_wrapper);
                signerNameWrapper.setVisibility(View.VISIBLE);
                nameWrapper.setHint(getString(R.string.EditRecipient_hint_host_full_name));
                mName.setText(mRecipient.getHostName());
                emailWrapper.setHint(getString(R.string.EditRecipient_hint_host_email));
                mEmail.setText(mRecipient.getHostEmail());
                mSignerName.setText(mRecipient.getName());
                String userName;
                // The user's name is cut to its first 100 characters before comparing, the same
                // cut used in generateTempRecipient and constructRecipient; a 120-character name
                // compares by its first 100.
                if (mUser.getUserName().length() > 100) {
                    userName = mUser.getUserName().substring(0, 100);
                }
                else {
                    userName = mUser.getUserName();
                }
                // Add-me is hidden when host name or email is missing, or when the host already
                // matches the current user (name and email compared case-insensitively).
                addMe.setVisibility(mRecipient.getHostName() == null ||
                        mRecipient.getHostEmail() == null ||
                        (mRecipient.getHostName().equalsIgnoreCase(userName) && mRecipient.getHostEmail().equalsIgnoreCase(mUser.getEmail()))
                        ? View.GONE : View.VISIBLE);
                // Sets the keyboard action to next, so the email field moves on to the signer name
                // field below.
                mEmail.setImeOptions(EditorInfo.IME_ACTION_NEXT);
            }
            else
            {
                mName.setText(mRecipient.getName());
                mEmail.setText(mRecipient.getEmail());
            }

            // Locked template fields stay visible but can't be edited.
            if (mRecipient.isNameFinal())
                mName.setEnabled(false);
            if (mRecipient.isEmailFinal())
                mEmail.setEnabled(false);
            setRecipientRole();
        }
        else
        {
            // Edit mode records the starting role and routing order so cancelling can undo changes
            // made by the role picker.
            if (mEditing)
            {
                mOriginalRole = mRecipient.getType();
                mOriginalRoutingOrder = mRecipient.getRoutingOrder();
                if (mToolbar != null)
                    mToolbar.setTitle(R.string.Documents_EditRecipient);
                // Add-me is hidden when any recipient in the host's list already is the current
                // user.
                addMe.setVisibility(isCurrentUserAlreadyAdded() ? View.GONE : View.VISIBLE);
                mName.setText(mRecipient.getName());
                mEmail.setText(mRecipient.getEmail());
                setRecipientRole();
            }
            else
            {
                // mRecipient is normally null in add mode, but after recreation it holds the saved
                // recipient, which is reused here.
                if (mRecipient == null)
                    mRecipient = new TempRecipient();
                addMe.setVisibility(isCurrentUserAlreadyAdded() ? View.GONE : View.VISIBLE);
                // The id is computed from the host's current list each time the view is built.
                mRecipient.setRecipientId(getNextRecipientId());
                mRecipient.setAutoNavigation(true);
            }
        }

        // Templates never show the role field; other dialogs hide it only when selection was
        // turned off.
        if (mIsTemplate || !mShowSignerTypeSelection)
        {
            TextInputLayout recipientTypeWrapper = v.findViewById(R.id.recipient_type_wrapper);
            if (recipientTypeWrapper != null)
            {
                recipientTypeWrapper.setVisibility(View.GONE);
            }
        }

        return v;
    }

    @Override
    public void onStart()
    {
        super.onStart();
        if (getDialog() != null)
        {
            // Stretches the dialog window to fill the screen in both directions.
            WindowManager.LayoutParams lp = getDialog().getWindow().getAttributes();

            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.MATCH_PARENT;

            getDialog().getWindow().setAttributes(lp);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        // Enables onCreateOptionsMenu, which is where the toolbar's close and save actions are
        // wired.
        setHasOptionsMenu(true);
    }

    @Override
    public void onResume()
    {
        super.onResume();

        if (getDialog() != null)
            getDialog().setCanceledOnTouchOutside(false);

        // Contacts access is requested through the hosting activity.
        requestContactsAccess();
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        // Saves the model, including role changes from the picker; the text fields restore their
        // own text.
        outState.putParcelable(PARAM_RECIPIENT, mRecipient);
    }

    @Override
    public void onCancel(DialogInterface dialog)
    {
        super.onCancel(dialog);
        // Back-press cancel first undoes picker role changes so the host gets the recipient as it
        // was.
        resetRecipientRole();
        getInterface().RecipientDialogCancelled(this, mOriginalRecipient, getArguments().getInt(PARAM_RECIPIENT_POSITION));
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
    {
        super.onCreateOptionsMenu(menu, inflater);
        // Clears earlier items so a repeated menu setup doesn't stack a second save item.
        if (mToolbar.getMenu() != null)
            mToolbar.getMenu().clear();

        mToolbar.setNavigationIcon(R.drawable.ic_close_white_24dp);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only edit mode tells the host about the cancel; closing in add mode just
                // dismisses.
                if (mEditing)
                {
                    resetRecipientRole();
                    IRecipients iRecipients = getInterface();
                    iRecipients.RecipientDialogCancelled(RecipientDialogFragment.this, mOriginalRecipient, getArguments().getInt(PARAM_RECIPIENT_POSITION));
                }
                RecipientDialogFragment.this.dismiss();
            }
        });

        mToolbar.inflateMenu(R.menu.save_only);
        mToolbar.getMenu().findItem(R.id.save).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item)
            {
                switch (item.getItemId())
                {
                    case R.id.save:
                        // On failed validation the toast is already shown, and the dialog stays
                        // open while the click is still consumed.
                        if (hasAllRequiredInput())
                        {
                            if (mOriginalRecipient != null) // we are trying to edit a recipient
                            {
                                // The host judges a copy from generateTempRecipient, so a
                                // rejection leaves mRecipient unchanged and the user can keep
                                // editing.
                                if (!getInterface().canModifyRecipient(RecipientDialogFragment.this, generateTempRecipient(mRecipient)))
                                {
                                    showErrorToast(getString(R.string.Recipients_EditRecipient_toast_recip_already_listed));
                                    return true;
                                }

                                mRecipient = constructRecipient();
                                getInterface().updateRecipient(RecipientDialogFragment.this, mRecipient, getArguments().getInt(PARAM_RECIPIENT_POSITION));
                            }
                            else // we are trying to add a recipient
                            {
                                if (!getInterface().canAddRecipient(RecipientDialogFragment.this, generateTempRecipient(mRecipient)))
                                {
                                    showErrorToast(getString(R.string.Recipients_EditRecipient_toast_recip_already_listed));
                                    return true;
                                }

                                mRecipient = constructRecipient();
                                getInterface().addRecipient(RecipientDialogFragment.this, mRecipient, getArguments().getInt(PARAM_RECIPIENT_POSITION));
                            }

                            RecipientDialogFragment.this.dismiss();
                        }
                        return true;
                    default:
                        return false;
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        switch (requestCode)
        {
            case REQUEST_RECIPIENT_ROLE:
            {
                if (resultCode == Activity.RESULT_OK)
                {
                    // The picker returns the chosen enum ordinal; a missing extra reads as 0,
                    // which is REMOTE.
                    int newRoleIndex = data.getIntExtra(RecipientDialogFragment.PARAM_RECIPIENT_POSITION, 0);

                    if (newRoleIndex == RecipientRoles.REMOTE.ordinal())
                    {
                        // Remote: Signer type, no client user id, routing order 2.
                        mRecipient.setType(Recipient.Type.Signer);
                        mRecipient.setClientUserId(null);
                        mRecipient.setRoutingOrder(2);
                    }
                    else if (newRoleIndex == RecipientRoles.IPS.ordinal())
                    {
                        mRecipient.setType(Recipient.Type.Signer);
                        mRecipient.setRoutingOrder(1);

                        // In-person: routing order 1, with a fresh random client user id unless
                        // the recipient is the current user.
                        if (!mRecipient.isUser(mUser))
                            mRecipient.setClientUserId(UUID.randomUUID().toString());
                        else
                            mRecipient.setClientUserId(null);
                    }
                    else if (newRoleIndex == RecipientRoles.CC.ordinal())
                    {
                        // Carbon copy: routing order 3 and no client user id.
                        mRecipient.setRoutingOrder(3);
                        mRecipient.setType(Recipient.Type.CarbonCopy);
                        mRecipient.setClientUserId(null);
                    }

                    // Refreshes the role field's label from the new type.
                    setRecipientRole();
                }
                break;
            }
            default:
                super.onActivityResult(requestCode, resultCode, data);
                break;
        }
    }

    public void show(FragmentManager manager)
    {
        super.show(manager, TAG);
    }

    public RecipientDialogFragment setShowSignerTypeSelection(boolean showSignerTypeSelection)
    {
        // Needs the arguments set by newInstance; storing the flag there lets onCreate read it
        // back after recreation.
        getArguments().putBoolean(PARAM_SHOW_RECIPIENT_TYPE_SELECTION, showSignerTypeSelection);
        mShowSignerTypeSelection = showSignerTypeSelection;
        return this;
    }

    /**
     * Scans the host's list for the current user, matched by isUser or by email and name.
     */
    private boolean isCurrentUserAlreadyAdded()
    {
        boolean alreadyAdded = false;

        for (Recipient recipient : getInterface().getRecipientList(this))
        {
            if (recipient.isUser(mUser) || recipient.isUserEmailAndName(mUser))
            {
                alreadyAdded = true;
                break;
            }
        }

        return alreadyAdded;
    }

    /**
     * Returns one above the highest numeric id in the host's list, as text. Example: ids "1", "4",
     * "2" give "5"; an empty list gives "1".
     */
    private String getNextRecipientId()
    {
        int currRecipientId = 0;

        for (Recipient r : getInterface().getRecipientList(this))
        {
            currRecipientId = Math.max(currRecipientId, Integer.parseInt(r.getRecipientId()));
        }

        return String.valueOf(currRecipientId + 1);
    }

    @Override
    public void onClick(View v)
    {
        // Clicking the role field opens the picker with the current role's ordinal, or -1 when no
        // role applies.
        switch (v.getId())
        {
            case R.id.edit_recipient_add_me:
                DSAnalyticsUtil.getTrackerInstance(getActivity()).sendEvent("build_activity", "add_recipient", "add_me", null);
                mName.setText(mUser.getUserName());
                mEmail.setText(mUser.getEmail());
                return;
            case R.id.recipient_type:
                Bundle bundle = new Bundle();
                bundle.putInt(PARAM_RECIPIENT_POSITION, getCurrentRole() == null ? -1 : getCurrentRole().ordinal());
                RecipientRoleDSDialogFragment rrddf = RecipientRoleDSDialogFragment.newInstance(bundle);
                // Makes the picker's result come back to this fragment's onActivityResult under
                // REQUEST_RECIPIENT_ROLE.
                rrddf.setTargetFragment(this, REQUEST_RECIPIENT_ROLE);
                rrddf.show(getFragmentManager());
        }
    }

    /**
     * Public setters update both the model and the visible field, unlike the add-me buttons, which
     * only fill the fields.
     */
    public void setName(String name)
    {
        mRecipient.setName(name);
        mName.setText(name);
    }

    public void setEmail(String email)
    {
        mRecipient.setEmail(email);
        mEmail.setText(email);
    }

    /**
     * Edit mode only. The role picker writes type, routing order and client user id straight into
     * mRecipient. This puts back the values captured in onCreateView on both mRecipient and
     * mOriginalRecipient, and copies the client user id from mOriginalRecipient.
     */
    public void resetRecipientRole()
    {
        if (mEditing)
        {
            if (mOriginalRole != null && !mOriginalRole.equals(mRecipient.getType()))
            {
                mRecipient.setType(mOriginalRole);
                mOriginalRecipient.setType(mOriginalRole);
            }
            if (mOriginalRoutingOrder != null && !mOriginalRoutingOrder.equals(mRecipient.getRoutingOrder()))
            {
                mRecipient.setRoutingOrder(mOriginalRoutingOrder);
                mOriginalRecipient.setRoutingOrder(mOriginalRoutingOrder);
            }

            mRecipient.setClientUserId(mOriginalRecipient.getClientUserId());
        }
    }

    /**
     * Maps the recipient type to a picker role. A template Signer is always REMOTE. Otherwise a
     * Signer is REMOTE when it has no client user id and is either not the user or not at routing
     * order 1. Example: current user, no client user id, order 1 gives IPS. Returns null for a
     * null recipient or any other type.
     */
    private RecipientRoles getCurrentRole()
    {
        if (mRecipient != null)
        {
            if (mRecipient.getType() == Recipient.Type.Signer)
            {
                if (mIsTemplate)
                {
                    return RecipientRoles.REMOTE;
                }

                // Should be in person signer or remote signer
                if (mRecipient.getClientUserId() == null && (!mRecipient.isUser(mUser) || mRecipient.getRoutingOrder() != 1))
                    return RecipientRoles.REMOTE;
                else
                    return RecipientRoles.IPS;
            }
            else if (mRecipient.getType() == Recipient.Type.InPersonSigner)
            {
                return RecipientRoles.IPS;
            }
            else if (mRecipient.getType() == Recipient.Type.CarbonCopy)
            {
                return RecipientRoles.CC;
            }
        }

        return null;
    }

    /**
     * Types with no picker role get their own labels; any other type leaves the field's text
     * unchanged.
     */
    private void setRecipientRole()
    {
        if (getCurrentRole() != null)
        {
            mRecipientType.setText(getCurrentRole().getLabel());
        }
        else if (mRecipient.getType() == Recipient.Type.CertifiedDelivery)
        {
            mRecipientType.setText(getString(R.string.Recipients_needs_to_view));
        }
        else if (mRecipient.getType() == Recipient.Type.Editor)
        {
            mRecipientType.setText(getString(R.string.Recipients_AllowToEdit));
        }
    }

    // Generates a temporary not final recipient with the current name and email information.
    private TempRecipient generateTempRecipient(Recipient baseRecipient)
    {
        // Mirrors constructRecipient on a new TempRecipient, so canAddRecipient and
        // canModifyRecipient see the pending values without mRecipient being touched.
        TempRecipient recip = new TempRecipient(baseRecipient);
        // The branch is chosen by the role field's visible text, so the IPS label set in
        // onCreateView must match exactly.
        if (mIsTemplate && mRecipientType.getText().toString().equals(RecipientRoles.IPS.getLabel()))
        {
            recip.setName(mSignerName.getText().toString().trim());
            recip.setHostName(mName.getText().toString().trim());
            recip.setHostEmail(mEmail.getText().toString().trim());
        }
        else
        {
            recip.setName(mName.getText().toString().trim());
            recip.setEmail(mEmail.getText().toString().trim());
            String userName;
            if (mUser.getUserName().length() > 100) {
                userName = mUser.getUserName().substring(0, 100);
            }
            else {
                userName = mUser.getUserName();
            }
            // A user id is attached only when both the trimmed name and email equal the current
            // user's, ignoring case.
            if (recip.getName().equalsIgnoreCase(userName) &&
                    recip.getEmail().equalsIgnoreCase(mUser.getEmail()))
            {
                recip.setUserId(mUser.getUserID().toString());
            }
            else
            {
                recip.setUserId(null);
            }

            // Outside templates the role text decides routing order. IPS gives 1, REMOTE gives 2,
            // and anything else, including CC, gives 3.
            if (!mIsTemplate)
            {
                if (mRecipientType.getText().toString().equals(RecipientRoles.IPS.getLabel()))
                {
                    recip.setRoutingOrder(1);
                    if (recip.isUser(mUser))
                        recip.setClientUserId(null);
                    else
                        recip.setClientUserId(UUID.randomUUID().toString());
                }
                else
                {
                    recip.setClientUserId(null);
                    if (mRecipientType.getText().toString().equals(RecipientRoles.REMOTE.getLabel()))
                        recip.setRoutingOrder(2);
                    else
                        recip.setRoutingOrder(3);
                }

                // Recipients whose type is neither signer kind get an empty tab list.
                if (recip.getType() != Recipient.Type.InPersonSigner && recip.getType() != Recipient.Type.Signer)
                {
                    recip.setTabs(new ArrayList<>()); // Clear all tabs from recipient
                }
            }
        }

        return recip;
    }

    /**
     * Applies the same rules as generateTempRecipient, but writes into mRecipient itself; the two
     * must be changed together or the host check and the saved result will disagree.
     */
    private Recipient constructRecipient()
    {
        // Handle templates differently since they have some parts pre-set
        if (mIsTemplate && mRecipientType.getText().toString().equals(RecipientRoles.IPS.getLabel()))
        {
            mRecipient.setName(mSignerName.getText().toString().trim());
            mRecipient.setHostName(mName.getText().toString().trim());
            mRecipient.setHostEmail(mEmail.getText().toString().trim());
        }
        else
        {
            mRecipient.setName(mName.getText().toString().trim());
            mRecipient.setEmail(mEmail.getText().toString().trim());
            String userName;
            if (mUser.getUserName().length() > 100) {
                userName = mUser.getUserName().substring(0, 100);
            }
            else {
                userName = mUser.getUserName();
            }

            if (mRecipient.getName().equalsIgnoreCase(userName) &&
                    mRecipient.getEmail().equalsIgnoreCase(mUser.getEmail()))
            {
                mRecipient.setUserId(mUser.getUserID().toString());
            }
            else
            {
                mRecipient.setUserId(null);
            }

            if (!mIsTemplate)
            {
                if (mRecipientType.getText().toString().equals(RecipientRoles.IPS.getLabel()))
                {
                    mRecipient.setRoutingOrder(1);
                    if (mRecipient.isUser(mUser))
                        mRecipient.setClientUserId(null);
                    else
                        mRecipient.setClientUserId(UUID.randomUUID().toString());
                }
                else
                {
                    mRecipient.setClientUserId(null);
                    if (mRecipientType.getText().toString().equals(RecipientRoles.REMOTE.getLabel()))
                        mRecipient.setRoutingOrder(2);
                    else
                        mRecipient.setRoutingOrder(3);
                }

                if (mRecipient.getType() != Recipient.Type.InPersonSigner && mRecipient.getType() != Recipient.Type.Signer)
                {
                    mRecipient.setTabs(new ArrayList<>()); // Clear all tabs from recipient
                }
            }
        }

        return mRecipient;
    }

    /**
     * Checks run in order and stop at the first failure, which shows a toast and, except for the
     * role check, focuses the field at fault: name present and meaningful, no special characters,
     * valid email, role chosen, then a template in-person signer name.
     */
    private boolean hasAllRequiredInput()
    {
        boolean hasAllInput = false;

        if (mName.getText().toString().length() == 0 || !DSUtil.hasSignificantCharacters(mName.getText().toString()))
        {
            showErrorToast(getString(R.string.Common_PleaseEnterAName));
            mName.requestFocus();
        }
        else if (DSUtil.hasSpecialCharacters(mName.getText().toString()))
        {
            showErrorToast(getString(R.string.IllegalCharacters_I));
            mName.requestFocus();
        }
        else if (mEmail.getText().toString().length() == 0 || !DSUtil.isValidEmail(mEmail.getText().toString()))
        {
            showErrorToast(getString(R.string.Recipients_EditRecipient_toast_enter_valid_email));
            mEmail.requestFocus();
        }
        else if ((!mIsTemplate) && mShowSignerTypeSelection && mRecipientType.getText().toString().length() == 0)
        {
            showErrorToast(getString(R.string.Recipients_EditRecipient_toast_select_signer_type));
        }
        else if (mIsTemplate && mRecipientType.getText().toString().equals(RecipientRoles.IPS.getLabel()) &&
                (mSignerName.getText().toString().length() == 0 || !DSUtil.hasSignificantCharacters(mSignerName.getText().toString())))
        {
            showErrorToast(getString(R.string.Recipients_EditRecipient_toast_enter_signer_name));
            mSignerName.requestFocus();
        }
        else
        {
            hasAllInput = true;
        }

        return hasAllInput;
    }

    private void showErrorToast(String msg)
    {
        DSUiUtils.displayToast(getActivity(), msg, Toast.LENGTH_SHORT);
    }

    /**
     * Ordinals double as the role index exchanged with the picker, so reordering the constants
     * changes what saved indices mean.
     */
    public enum RecipientRoles
    {
        REMOTE,
        IPS,
        CC;
        /**
         * Empty until onCreateView sets it; shared by every dialog instance because it lives on
         * the constant.
         */
        private String label = "";
        public String getLabel()
        {
            return label;
        }

        public void setLabel(String label)
        {
            this.label = label;
        }
    }

    /**
     * Keys in each contact map, used both as the adapter's from columns and by the row views and
     * filter.
     */
    private final static String NAME = TAG + ".name";
    private final static String EMAIL = TAG + ".email";
    // Makes sure this dialog requests contact access only once.
    private boolean hasRequestedContactsAccess = false;

    /**
     * onResume calls this on every resume, but the flag limits the request to one per fragment
     * instance; a host that isn't a DSActivity gets no contact suggestions.
     */
    private void requestContactsAccess()
    {
        Activity activity = getActivity();
        if (activity != null && activity instanceof DSActivity && !hasRequestedContactsAccess)
        {
            hasRequestedContactsAccess = true;
            ((DSActivity)activity).requestContactsAccess(this);
        }
    }

    @Override
    public void contactsAccessGranted(boolean granted)
    {
        // mName is null until onCreateView has run; any error while building the adapter leaves
        // the field without suggestions.
        if (granted && mName != null)
        {
            try
            {
                mName.setAdapter((SimpleAdapter)getContactsAdapter());
            }
            catch (Throwable ignore) {}
        }
    }

    /**
     * Queries contact data rows, newest contact time first, drops rows that fail the checks below
     * and merges the rest into one map per contact id. The list keeps the order in which each
     * contact's first kept row appeared.
     */
    public Adapter getContactsAdapter()
    {
        List<HashMap<String, String>> contactList = new ArrayList<HashMap<String, String>>();
        HashMap<Long,HashMap<String,String>> contactsMap = new HashMap<Long,HashMap<String,String>>();
        String[] from = { NAME, EMAIL };
        int[] to = { R.id.contact_name, R.id.contact_email };


        String[] projection = new String[]{
                ContactsContract.Data.MIMETYPE,
                ContactsContract.CommonDataKinds.Contactables.CONTACT_ID,
                ContactsContract.CommonDataKinds.Contactables.DISPLAY_NAME_PRIMARY,
                ContactsContract.CommonDataKinds.Contactables.DISPLAY_NAME_SOURCE,
                ContactsContract.CommonDataKinds.Contactables.DATA,
                ContactsContract.CommonDataKinds.Contactables.LAST_TIME_CONTACTED
        };

        Cursor cur = getActivity().getContentResolver().query(
                ContactsContract.Data.CONTENT_URI,
                projection,
                null,
                null,
                ContactsContract.CommonDataKinds.Contactables.LAST_TIME_CONTACTED + " COLLATE LOCALIZED DESC");

        if (cur != null)
        {
            if (cur.getCount() > 0)
            {
                while (cur.moveToNext())
                {

                    String mime = cur.getString(
                            cur.getColumnIndex(ContactsContract.Data.MIMETYPE));

                    long contact_id = cur.getLong(cur.getColumnIndex(
                            ContactsContract.CommonDataKinds.Contactables.CONTACT_ID));

                    int name_source = Integer.parseInt(cur.getString(cur.getColumnIndex(
                            ContactsContract.CommonDataKinds.Contactables.DISPLAY_NAME_SOURCE)));

                    String dbName = cur.getString(cur.getColumnIndex(
                            ContactsContract.CommonDataKinds.Contactables.DISPLAY_NAME_PRIMARY));

                    String dbEmail = cur.getString(cur.getColumnIndex(
                            ContactsContract.CommonDataKinds.Contactables.DATA));

                    // Trimmed values are what the checks test and what gets shown.
                    if(mime != null)
                    {
                        mime = mime.trim();
                    }
                    if(dbName != null)
                    {
                        dbName = dbName.trim();
                    }
                    if(dbEmail != null)
                    {
                        dbEmail = dbEmail.trim();
                    }

                    // A row is skipped for an unknown MIME type, an empty name, a failing email, a
                    // name row from the email source without a valid email, or a name source
                    // outside the accepted set.
                    if(isInValidContactType(mime) ||
                            isInvalidName(dbName) ||
                            isInvalidEmail(mime, dbEmail) ||
                            isInvalidEmailNameRow(mime, dbEmail,name_source)||
                            isInvalidNameSrc( name_source))
                    {
                        continue;
                    }
                    // Rows are grouped by contact id; the first kept row creates the map and adds
                    // it to the list, later rows fill in the same map.
                    HashMap<String,String> contactTypesMap = contactsMap.get(contact_id);
                    if(contactTypesMap == null)
                    {
                        contactTypesMap = new HashMap<String,String>();
                        contactList.add(contactTypesMap);
                        contactsMap.put(contact_id, contactTypesMap);
                    }

                    // Name rows set only NAME, email rows set NAME and EMAIL, and a later row
                    // overwrites the earlier NAME, so a contact with no kept email row shows a
                    // name without an email.
                    if(isContactNameType(mime))
                    {
                        contactTypesMap.put(NAME,dbName);
                    }
                    else if(isContactEmailType(mime))
                    {
                        contactTypesMap.put(NAME,dbName);
                        contactTypesMap.put(EMAIL,dbEmail);
                    }


                }
            }
            cur.close();
        }
        return new SimpleContactsAdapter(getActivity(),contactList,R.layout.contact_list_item,from, to);
    }

    // Accepts display names taken from an email, a nickname or a structured name.
    private boolean isInvalidNameSrc(int nameSrc)
    {
        return nameSrc != 10 &&
                nameSrc != 35 &&
                nameSrc != 40;
    }

    /**
     * Used by isInvalidEmailNameRow to pick out name rows whose display-name source is 10.
     */
    private boolean isEmailNameSrc(int nameSrc)
    {
        return   nameSrc == 10 ;
    }


    private boolean isContactEmailType(String mime)
    {
        return mime == null? false : mime.equalsIgnoreCase(ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE);
    }

    private boolean isContactNameType(String mime)
    {
        return mime != null &&
                (mime.equalsIgnoreCase(ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE) ||
                        mime.equalsIgnoreCase(ContactsContract.CommonDataKinds.Nickname.CONTENT_ITEM_TYPE));
    }


    private boolean isInvalidEmail(String mime, String dbEmail)
    {
        // An email row fails when its data is missing or doesn't match the platform's email
        // address pattern; other MIME types never fail this check.
        return isContactEmailType(mime) &&
                (dbEmail == null || !android.util.Patterns.EMAIL_ADDRESS.matcher(dbEmail).matches());
    }


    private boolean isInvalidEmailNameRow(String mime, String dbEmail, int nameSource)
    {
        // Drops a name or nickname row whose display-name source is 10 unless its data column
        // matches the email pattern.
        return isContactNameType(mime) &&
                isEmailNameSrc(nameSource) &&
                (dbEmail == null || !android.util.Patterns.EMAIL_ADDRESS.matcher(dbEmail).matches());
    }


    private boolean isInvalidName(String dbName)
    {
        return (dbName == null ||
                dbName.equals(""));
    }


    private boolean isInValidContactType(String mime)
    {
        // Keeps only email, structured name and nickname rows, compared ignoring case.
        return (mime==null ||
                mime.equals("") ||
                (
                        !mime
                                .equalsIgnoreCase(
                                        ContactsContract
                                                .CommonDataKinds
                                                .Email
                                                .CONTENT_ITEM_TYPE)
                                &&
                                !mime
                                        .equalsIgnoreCase(
                                                ContactsContract
                                                        .CommonDataKinds
                                                        .StructuredName
                                                        .CONTENT_ITEM_TYPE)
                                &&
                                !mime
                                        .equalsIgnoreCase(
                                                ContactsContract
                                                        .CommonDataKinds
                                                        .Nickname
                                                        .CONTENT_ITEM_TYPE)));
    }


    /**
     * Holds its own reference to the list so filter results can replace what getCount, getItem and
     * getView show.
     */
    private class SimpleContactsAdapter extends SimpleAdapter
    {
        private List<HashMap<String, String>> data;

        public SimpleContactsAdapter(Context context, List<HashMap<String, String>> data, int resource, String[] from, int[] to)
        {
            super(context, data, resource, from, to);
            this.data = data;
        }

        @Override
        public int getCount() { return data.size(); }

        @Override
        public Object getItem(int position) {return data.get(position); }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            // Reuses a recycled row when given one and inflates a new row otherwise.
            if (convertView == null)
                convertView = getActivity().getLayoutInflater().inflate(R.layout.contact_list_item, parent, false);

            ((TextView)convertView.findViewById(R.id.contact_name)).setText(data.get(position).get(NAME));
            ((TextView)convertView.findViewById(R.id.contact_email)).setText(data.get(position).get(EMAIL));

            LinearLayout layout = convertView.findViewById(R.id.contact_layout);
            // Tapping a row copies its shown name and email into the form and removes focus from
            // the name field.
            layout.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    String name = ((TextView)v.findViewById(R.id.contact_name)).getText().toString();
                    String email = ((TextView)v.findViewById(R.id.contact_email)).getText().toString();
                    mName.setText(name);
                    mEmail.setText(email);
                    mName.clearFocus();
                }
            });

            return convertView;
        }

        @Override
        public Filter getFilter()
        {
            // Each call builds a new filter over the list the adapter holds at that moment.
            return new ContactsFilter(data);
        }

        public void setData(List<HashMap<String, String>> data)
        {
            this.data = data;
            notifyDataSetChanged();
        }
    }

    private class ContactsFilter extends Filter
    {
        List<HashMap<String, String>> data;
        List<HashMap<String, String>> workingData;

        public ContactsFilter(List<HashMap<String, String>> data)
        {
            this.data = data;
            workingData = new ArrayList<HashMap<String, String>>();
        }

        @Override
        protected FilterResults performFiltering(CharSequence constraint)
        {
            FilterResults fir = new FilterResults();

            // Filters a fresh copy so removing entries never changes the list the filter was built
            // on.
            workingData = new ArrayList<HashMap<String, String>>(data);

            // A null constraint keeps every entry. Otherwise names are matched as lower-case
            // substrings: typing "an" keeps "Ann Lee" and "Dana". Entries without a NAME are
            // always kept.
            final String userTextInLowerCase = constraint != null ? constraint.toString().toLowerCase() : null;
            String dbNameInLowerCase;
            if(userTextInLowerCase != null)
            {
                for(Iterator<HashMap<String, String>> itr = workingData.iterator(); itr.hasNext();)
                {
                    final HashMap<String, String> element = itr.next();
                    dbNameInLowerCase = element.get(NAME) == null ? null : element.get(NAME).toLowerCase();
                    if(dbNameInLowerCase != null &&
                            userTextInLowerCase != null &&
                            !dbNameInLowerCase.contains(userTextInLowerCase))
                    {
                        itr.remove();
                    }
                }
            }

            fir.values = workingData;
            return fir;
        }

        /**
         * Hands the filtered list to whatever SimpleContactsAdapter the name field currently
         * holds.
         */
        @SuppressWarnings("unchecked")
        @Override
        protected void publishResults(CharSequence constraint, FilterResults results)
        {
            ((SimpleContactsAdapter)mName.getAdapter()).setData((List<HashMap<String, String>>)results.values);
        }
    }

    /**
     * Callbacks the host supplies. canAddRecipient and canModifyRecipient returning false makes
     * save show the already-listed toast, and getRecipientList supplies the list used for the next
     * id and the add-me check.
     */
    public interface IRecipients
    {
        void deleteRecipient(RecipientDialogFragment sender, Recipient recipient);
        void RecipientDialogCancelled(RecipientDialogFragment sender, @Nullable Recipient originalRecipient, int recipientPosition);
        void addRecipient(RecipientDialogFragment sender, Recipient recipient, int recipientPosition);
        void updateRecipient(RecipientDialogFragment sender, Recipient recipient, int recipientPosition);
        boolean canAddRecipient(RecipientDialogFragment sender, Recipient newRecipient);
        boolean canModifyRecipient(RecipientDialogFragment sender, Recipient recipient);
        List<Recipient> getRecipientList(RecipientDialogFragment sender);
    }
}

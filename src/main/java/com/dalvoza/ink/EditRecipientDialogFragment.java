package com.dalvoza.ink;

import android.os.Bundle;
import android.os.Parcelable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.dalvoza.bizobj.Recipient;
import com.dalvoza.bizobj.TempRecipient;
import com.dalvoza.core.data.user.User;
import com.dalvoza.common.DSUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

/**
 * Allows you to Add, Edit, and Delete a document recipient. You have to provide
 * the recipient's name, email address and select whether they are going to be
 * In-Person, Remote or CC.
 */
public class EditRecipientDialogFragment extends RecipientDialogFragment<EditRecipientDialogFragment.IEditRecipient>
        implements View.OnClickListener
{
    private static final String PARAM_RECPIENTS = "recipient_list";
    public static final String TAG = EditRecipientDialogFragment.class.getSimpleName();

    //region Properties
    //radio button/checkboxes
    private RadioButton mCopy;
    //recipients passed into this dialog via static constructor
    private List<Recipient> mRecipientList;
    //indicator as to whether adding/editing recipient
    private boolean mEditing;
    private static final String PARAM_RECIP_ID = "recip_id";

    //endregion

    //region Factory Methods

    public static EditRecipientDialogFragment newInstance(List<? extends Recipient> recips, User user)
    {
        // Add mode. The new recipient's id is the list size plus one, so three existing recipients
        // give id "4". It is computed here from the list passed in.
        EditRecipientDialogFragment erdf = new EditRecipientDialogFragment();

        // Supply user input as an argument.
        Bundle b = new Bundle();
        // add the user information for default name and email
        b.putParcelable("user", user);
        // add the highest recipient id to the parameter to create a new recipient
        // and process the count here to avoid duplicates.
        b.putInt(PARAM_RECIP_ID, recips.size() + 1);

        //add the recipient array.
        b.putParcelableArray(PARAM_RECPIENTS, recips.toArray(new Recipient[0]));
        erdf.setArguments(b);
        return erdf;
    }

    /**
     * Edit mode. No PARAM_RECIP_ID is stored, because the id is only read when adding. The
     * recipient being edited goes under "recip".
     */
    public static EditRecipientDialogFragment newInstance(List<? extends Recipient> recips, Recipient recipient, User user)
    {
        EditRecipientDialogFragment erdf = new EditRecipientDialogFragment();

        // Supply user input as an argument.
        Bundle b = new Bundle();
        b.putParcelable("user", user);
        b.putParcelable("recip", recipient);

        //add the recipient array.
        b.putParcelableArray(PARAM_RECPIENTS, recips.toArray(new Recipient[0]));
        erdf.setArguments(b);
        return erdf;
    }

    //endregion

    //region Inner Types

    public interface IEditRecipient extends IRecipients
    {
        /**
         * Attempts to add the recipient, returns false if the recipient instance
         * exists in the recipient list.
         *
         * @param recipient a {@link Recipient} to add to the recipient list
         * @return true if the recipient is added successfully
         */
        boolean addRecipient(Recipient recipient);

        /**
         * Attempts to save the recipient, returns false if the user is attempting
         * to save an exact copy to another recipient.
         *
         * @param recipient The {@link Recipient} to save.
         * @return true if the recipient has been saved successfully
         */
        boolean saveRecipient(Recipient recipient);

        /**
         * Deletes the specified recipient from the recipient list.
         *
         * @param recipient to delete
         */
        void deleteRecipient(Recipient recipient);
    }

    //endregion

    public EditRecipientDialogFragment()
    {
        super(IEditRecipient.class);
    }

    //region Lifecycle
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        // Editing is decided only by whether mRecipient is non-null after super.onCreate has run.
        // Without arguments mEditing stays false and the dialog acts as an add.
        if(args != null)
            mEditing = mRecipient != null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View v = super.onCreateView(inflater, container, savedInstanceState);

        //ips copy and remote buttons
        mCopy = v.findViewById(R.id.recipient_radio_copy);
        // The base layout keeps the type buttons and the header for this dialog, hidden.
        v.findViewById(R.id.recipient_radio_group).setVisibility(View.VISIBLE);
        v.findViewById(R.id.edit_recipient_dialog_header).setVisibility(View.VISIBLE);

        // The list is rebuilt from the arguments each time the view is created. It is copied into
        // an ArrayList because Arrays.asList alone gives a fixed-size view of the array.
        mRecipientList = new ArrayList<Recipient>();
        Parcelable[] parcels = getArguments().getParcelableArray(PARAM_RECPIENTS);
        mRecipientList.addAll(Arrays.asList(
                Arrays.copyOf(parcels, parcels.length, Recipient[].class)));

        //if editing check the preexistingRecipient's type and role
        if(mEditing)
        {
            // Both email and name must match exactly (case-sensitive) for the recipient to count
            // as the signed-in user.
            final boolean isCurrentUser = mUser.getEmail().equals(mRecipient.getEmail()) && mUser.getUserName().equals(mRecipient.getName());
            // update name and email fields
            ((TextView)v.findViewById(R.id.edit_recipient_dialog_header))
                    .setText(getString(R.string.Documents_EditRecipient));
            mName.setText(mRecipient.getName());
            mEmail.setText(mRecipient.getEmail());

            // don't allow editing self
            if(isCurrentUser)
            {
                ((TextView)v.findViewById(R.id.edit_recipient_dialog_header))
                        .setText(getString(R.string.EditRecipient_dialog_fragment_edit_self));
                mName.setEnabled(false);
                mEmail.setEnabled(false);
            }

            // show the delete button
            mDelete.setVisibility(View.VISIBLE);

            // update the radio button with the right type
            final boolean ips = (mRecipient.getClientUserId() != null && mRecipient.getType() == Recipient.Type.Signer) ||
                    (mRecipient.isUser(mUser) && mRecipient.getRoutingOrder() == 1);

            // In-person means a Signer with a client user id, or the user themself at routing
            // order 1. Remote is always the opposite of in-person. Copy is set separately from the
            // type.
            mIps.setChecked(ips);
            mRemote.setChecked(!ips);
            mCopy.setChecked(mRecipient.getType() == Recipient.Type.CarbonCopy);
            //create a local copy of the temp recipient that we can deep-modify
            mRecipient = new TempRecipient(mRecipient);
        }
        else
        {
            // "Add me" is offered only when no listed recipient already matches the user by id or
            // by email and name.
            boolean meAlreadyAdded = false;
            for(Recipient recip : mRecipientList)
        	{
                if(recip.isUser(mUser) || recip.isUserEmailAndName(mUser))
                {
                    meAlreadyAdded = true;
                }

        	}

            if(meAlreadyAdded)
            {
                mAddMe.setVisibility(View.GONE);
            }
            else
            {
                mAddMe.setVisibility(View.VISIBLE);
            }

            //add a new TempRecipient object for editing
            mRecipient = new TempRecipient();
            // new recipients will always be type signer
            mRecipient.setType(Recipient.Type.Signer);
            // set the recipient id for auto-tabbing document signing
            mRecipient.setRecipientId(String.valueOf(getArguments().getInt(PARAM_RECIP_ID)));
            // set auto-navigation
            mRecipient.setAutoNavigation(true);
            // set to the in-person routing order.
            mRecipient.setRoutingOrder(1);
        }

        // add the listeners for this view
        mIps.setOnClickListener(this);
        mRemote.setOnClickListener(this);
        mCopy.setOnClickListener(this);
        mDelete.setOnClickListener(this);

        return v;
    }

    //endregion

    //region Listeners
	
	@Override
	public void onClick(final View v)
	{
        // Only radio buttons report a checked state. Every other view leaves this false.
        boolean checked = false;
        if (v instanceof RadioButton) {
            checked = ((RadioButton) v).isChecked();
        }

		Recipient recipToAdd;
		switch (v.getId())
		{
		//validate and save the recipient
		case R.id.actionbar_done:
			// validate the entries before continuing
			if(mName.getText().toString().length() == 0 || !DSUtil.hasSignificantCharacters(mName.getText().toString()))
            {
                // Each failed check shows a toast at the top and breaks out of the switch. The
                // dialog stays open and nothing is saved. Checks run in order: name, name
                // characters, email, email format, signer type.
                Toast toast = Toast.makeText(getActivity(), R.string.Common_PleaseEnterAName, Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.TOP, 0, 0);
                toast.show();

                break;
            }
            else if(DSUtil.hasSpecialCharacters(mName.getText().toString()))
            {
                Toast toast = Toast.makeText(getActivity(), getString(R.string.IllegalCharacters_I), Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.TOP, 0, 0);
                toast.show();

                break;
            }

			if (mEmail.getText().toString().length() == 0)
			{
                Toast toast = Toast.makeText(getActivity(), R.string.Recipients_EditRecipient_toast_enter_email, Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.TOP, 0, 0);
                toast.show();

				break;
			}
			else if (DSUtil.isValidEmail(mEmail.getText().toString()) == false)
			{
                Toast toast = Toast.makeText(getActivity(), R.string.Recipients_EditRecipient_toast_enter_valid_email, Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.TOP, 0, 0);
                toast.show();

				break;
			}
			
			if (!(mIps.isChecked()) && !(mRemote.isChecked()) && !(mCopy.isChecked()))
			{
                Toast toast = Toast.makeText(getActivity(), R.string.Recipients_EditRecipient_toast_select_signer_type,
						Toast.LENGTH_LONG);
                toast.setGravity(Gravity.TOP, 0, 0);
                toast.show();

				break;
			}

			// Changes go into a copy first, so mRecipient keeps its previous values when a
			// duplicate check rejects the entry.
			String name = mName.getText().toString();
			String email = mEmail.getText().toString();
			boolean userExists = false;
			recipToAdd = new TempRecipient(mRecipient); // this just does a deep copy of a TempRecipient object to make changes to.

            recipToAdd.setName(name);
			// update the name and email address
			recipToAdd.setName(name);
			recipToAdd.setEmail(email);
			// check to see if the recipient is the current user
			if(name.contentEquals(mUser.getUserName()) && 
					email.contentEquals(mUser.getEmail()))
				recipToAdd.setUserId(mUser.getUserID().toString());
			else
				recipToAdd.setUserId(null);

			// if this recipient is an in person signer, add a new ID to their clientUserID
			recipToAdd.setClientUserId(mIps.isChecked() && !recipToAdd.isUser(mUser)? UUID.randomUUID().toString() : null);

			// Two rules reject an entry. When adding, a listed entry with the same email and name
			// is rejected if the new recipient carries the user's id. In either mode, same email
			// and name is rejected when both are CarbonCopy. A new in-person recipient who is not
			// the user gets a fresh random client user id on every save.
			for(Recipient recip : mRecipientList)
			{
				// when adding a new recipient with an exact match of the current user,
				// the recipient is already listed
				if(!mEditing)
				{
					if(recip.getEmail().equals(recipToAdd.getEmail()) && 
							recip.getName().equals(recipToAdd.getName()))
					{
						// The user id is only set when name and email both equal the user's
						// exactly, so a non-null id here marks the current user.
						if(recipToAdd.getUserId() != null && recipToAdd.getUserId().toString().equals(mUser.getUserID().toString()))
						{
							userExists = true;
							break;
						}
					}
				}

				// two recipients can't have the same name, email and carbon copy type
				if(recip.getEmail().equals(recipToAdd.getEmail()) && 
						recip.getName().equals(recipToAdd.getName()))
				{
					// same type. don't add
					if(recip.getType() == recipToAdd.getType() &&
							recip.getType() == Recipient.Type.CarbonCopy)
					{
						userExists = true;
						break;
					}
					
				}
			}
			// if the recipient isn't in the list already
			if(!userExists)
			{
				// save the new local copy to the standard member variable.
				mRecipient = recipToAdd;
				//persist the recipient using the callback if new recipient, false if dup
				if(mEditing ? !getInterface().saveRecipient(mRecipient) : !getInterface().addRecipient(mRecipient))
				{
					// if the recipient save didn't work, the original still
					// exists (it wasn't updated, so we can just leave this dialog
					// on the stack. 
                    Toast.makeText(getActivity(), R.string.Recipients_EditRecipient_toast_recip_already_listed,
                            Toast.LENGTH_LONG).show();
                    // Returning keeps the dialog open so the user can change the entry after the
                    // callback refuses it.
                    return;
				}
				
				// if it did save, then we can dismiss
				dismiss();
			}
			else
            {
                Toast.makeText(getActivity(), R.string.Recipients_EditRecipient_toast_recip_already_listed, Toast.LENGTH_LONG).show();
            }
			
			break;
		//delete the recipient
		case R.id.edit_recipient_delete_button:
			// if deleting, allow a simple disposal without
			// checking any data
			getInterface().deleteRecipient(mRecipient);
			// dismiss
			dismiss();
			break;
		// Routing order follows the button: in-person 1, remote 2, copy 3. Only a click that
		// leaves the button checked changes mRecipient. These values carry into the copy made on
		// save.
		case R.id.recipient_radio_ip:
			if (checked)
			{
				mRecipient.setRoutingOrder(1);
				mRecipient.setType(Recipient.Type.Signer);
			}
			break;
		case R.id.recipient_radio_remote:
			if (checked)
			{
				mRecipient.setRoutingOrder(2);
				mRecipient.setType(Recipient.Type.Signer);
			}
			break;
		case R.id.recipient_radio_copy:
			if (checked)
			{
				mRecipient.setRoutingOrder(3);
				mRecipient.setType(Recipient.Type.CarbonCopy);
			}
			break;
		default:
			// Ids not handled here, including views owned by the superclass, are passed up.
			super.onClick(v);
			break;
		}
	}
}

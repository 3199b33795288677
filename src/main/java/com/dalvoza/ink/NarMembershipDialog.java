/*
 * Dialog that asks for a last name and a membership ID, checks both locally, and on success
 * reports back and closes. newInstance stores the term in the arguments, and onCreateView reads it
 * back and binds the two buttons. Confirm runs the checks in onConfirmClicked and, if they pass,
 * hands the term to the listener. Cancel only dismisses.
 */
package com.dalvoza.ink;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.dalvoza.common.DSApplication;
import com.dalvoza.common.DSDialogFragment;

import java.util.regex.Pattern;

public class NarMembershipDialog extends DSDialogFragment<NarMembershipDialog.NarMembershipListener>
{
	public static final String TAG = "gh";
	
	/**
	 * Bundle key under which newInstance stores the term and onCreateView reads it back.
	 */
	final private static String paramTerm = "paramTerm";
	
	public interface NarMembershipListener
	{
		void onValidated(String term);
	}
	
	public NarMembershipDialog()
	{
		super(NarMembershipListener.class);
	}
	
	/**
	 * Puts the term in the fragment's arguments, which the framework keeps across recreation.
	 * Creating the dialog with the no-argument constructor instead leaves getArguments() returning
	 * null.
	 */
	public static NarMembershipDialog newInstance(String term)
	{
		NarMembershipDialog nmd = new NarMembershipDialog();
		Bundle args = new Bundle();
		args.putString(paramTerm, term);
		nmd.setArguments(args);
		return nmd;
	}

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
    	View view = inflater.inflate(R.layout.fragment_validate_nar,container);
    	
		Bundle args = getArguments();
		// Declared final so the anonymous click listener below can capture it.
		final String term = args.getString(paramTerm);
		
        final EditText lastNameText = view.findViewById(R.id.nar_validation_last_name);
        final EditText nrdsIdText = view.findViewById(R.id.nar_validation_nrds_id);

        final TextView validationTextView = view.findViewById(R.id.nar_validation_forgotID);
        // LinkMovementMethod makes links in this text clickable and lets the user follow them.
        validationTextView.setMovementMethod(LinkMovementMethod.getInstance());
        
        final Button cancelButton = view.findViewById(R.id.cancel_btn);
        cancelButton.setOnClickListener(new View.OnClickListener() 
        {
            public void onClick(View view)
            {	            	
        		onCancelClicked(view);
            }
        });  
        
        final Button confirmButton = view.findViewById(R.id.confirm_btn);
        // The confirm button's label is set in code to the purchase string.
        confirmButton.setText(R.string.Nar_Validation_Purchase);
        confirmButton.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View view)
            {
            	onConfirmClicked(lastNameText, nrdsIdText, term, view);
            }
            
        });  
        
    	return view;
    }
    
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) 
    {
        Dialog dialog = getDialog();
        if (dialog != null)
        {
        	try
        	{
        		// requestWindowFeature() must be called before adding content
        		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        		dialog.setCanceledOnTouchOutside(false);
        	}
        	catch (Exception e)
        	{
        	}
        }
    }


    @Override
    public void onStart()
    {
        super.onStart();
        // Sizing runs after super.onStart(), by which point the dialog exists.
        setLandscapeWidth(this.getDialog());
    }
    
    
// Button handlers ----------------------------------------    

	private void onCancelClicked(View view)
	{
		dismiss();
	}


	private void onConfirmClicked(EditText lastNameText, 
			EditText nrdsIdText, 
			final String term,
			View view)
	{    		
		// The checks run in order and stop at the first failure, so each tap shows at most one
		// toast.
		if (TextUtils.isEmpty(lastNameText.getText().toString()))
        {
        	Toast.makeText(DSApplication.getInstance(), R.string.Nar_Validation_Error_LastName,
	  				Toast.LENGTH_SHORT).show();
        } 
        else if (!isValidNrdsId(nrdsIdText.getText().toString()))
        {
        	Toast.makeText(DSApplication.getInstance(), R.string.Nar_Validation_Error_NRDSId,
	  				Toast.LENGTH_SHORT).show();
        } 
		else
		{
			// The listener comes from the base class's getInterface(). It is called before
			// dismiss(), so it sees the term while the dialog is still attached.
			NarMembershipListener listener = getInterface();
			listener.onValidated(term);
			dismiss();
		}
	}


	private boolean isValidNrdsId(String nrdsId)
	{
		// After trimming, the ID must be exactly 8 or 9 digits. For example, " 12345678 " and
		// "123456789" pass, while "1234567", "1234567890" and "12345-678" fail. The pattern is
		// compiled on each call.
		final Pattern pattern = Pattern.compile("\\d{8,9}");
		return pattern.matcher(nrdsId.trim()).matches();
	}
}

/*
 * Dialog-style screen shown after signing that lists the envelope's signers and lets the user send
 * or back out. It reads the current user and the envelope from the launching intent, then hosts a
 * SignerListFragment for them. It finishes with RESULT_OK from the send button, or RESULT_CANCELED
 * from the cancel button or the home item. Selecting a signer does nothing.
 */
package com.dalvoza.ink;

import android.os.Bundle;
import androidx.fragment.app.FragmentTransaction;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;

import com.dalvoza.bizobj.Envelope;
import com.dalvoza.bizobj.Recipient;
import com.dalvoza.core.data.user.User;
import com.dalvoza.common.DSApplication;
import com.dalvoza.common.DSDialogActivity;

public class FinishedSigningActivity extends DSDialogActivity implements
        SignerListFragment.SignerListDelegate, View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.finished_signing);
		
		User user = ((DSApplication)this.getApplication()).getCurrentUser();
		// getParcelableExtra returns null if the launching intent has no extra under this key;
		// that null is then passed to the fragment.
		m_Envelope = getIntent().getParcelableExtra("com.dalvoza.ink.DSApplication.envelope");
		
		findViewById(R.id.finished_signing_send).setOnClickListener(this);
		findViewById(R.id.finished_signing_cancel).setOnClickListener(this);
		
		// After the activity is recreated, the fragment manager restores the existing fragment, so
		// adding only when none is found prevents a second copy.
		if (getSupportFragmentManager().findFragmentById(R.id.finished_signing_list) == null)
		{
			// Create the signer list fragment and add it to the activity using a fragment transaction.
			FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
			SignerListFragment slf = SignerListFragment.newInstance(user, m_Envelope, true, false);
			ft.add(R.id.finished_signing_list, slf);
			ft.commit();
		}
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		switch (item.getItemId())
		{
		case android.R.id.home:
			// The home item is treated the same as the cancel button.
			setResult(RESULT_CANCELED);
			finish();
			return true;

		default:
			return super.onOptionsItemSelected(item);
		}
	}

    /* (non-Javadoc)
     * @see com.dalvoza.ink.SignerListFragment.SignerListDelegate#signerSelected(com.dalvoza.ink.SignerListFragment, com.dalvoza.bizobj.Recipient)
     */
    @Override
    public void signerSelected(SignerListFragment fragment, Recipient recipient) {
        
    }
    

	@Override
	public void onClick(View clicked) {
		
		switch (clicked.getId())
		{
        case R.id.finished_signing_cancel:
            setResult(RESULT_CANCELED);
            finish();
            break;
            
        case R.id.finished_signing_send:
         		// No data intent is attached, so the caller learns only that send was chosen.
         		setResult(RESULT_OK);
         		finish();
            break;
            
        default:
            break;
		}
	}
	
	// Instance variables
	private Envelope m_Envelope;
}

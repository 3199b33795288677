/*
 * Lets the user confirm a bank account by typing two deposit amounts, then passes the request to
 * the host. newInstance puts the envelope id and the payment into the arguments, and onCreateView
 * reads them back. It also wires the form so the verify button is enabled only while the form is
 * valid, and sends both the button and the form's own submit to submitVerification. bgGetData
 * loads the envelope once by id. uiDraw fills the line-items view with the payment and the
 * envelope's sender name, or a generic sender label when no envelope was loaded.
 */
package com.dalvoza.ink.payments;

import app.envelope.EnvelopeUtils2;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.ParcelUuid;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.dalvoza.bizobj.Envelope;
import com.dalvoza.bizobj.TempPayment;
import com.dalvoza.common.DSApplication;
import com.dalvoza.common.DSFragment;
import com.dalvoza.ink.R;
import com.dalvoza.ink.payments.cardform.BankVerificationForm;
import com.dalvoza.ink.signing.DSSigningApiBankVerification;

import com.braintreepayments.cardform.OnCardFormSubmitListener;
import com.braintreepayments.cardform.OnCardFormValidListener;

public class BankAccountVerifyFragment extends DSFragment<BankAccountVerifyFragment.VerifyListener> implements View.OnClickListener
{
    public static final String TAG = "b";
    /**
     * Resolves to "BankAccountVerifyFragment.payment"; the envelope id key is a literal string
     * that PaymentSuccessFragment uses as well.
     */
    private static final String PAYMENT_KEY = BankAccountVerifyFragment.class.getSimpleName() + ".payment";

    private PaymentsLineItemsView lineItemsView;
    private ParcelUuid envelopeId;
    /**
     * Stays null until bgGetData loads it, and uiDraw handles the null case.
     */
    private Envelope envelope;
    private TempPayment payment;

    private BankVerificationForm verificationForm;
    private ProgressDialog progressDialog;

    public BankAccountVerifyFragment()
    {
        super(VerifyListener.class);
    }

    public static BankAccountVerifyFragment newInstance(Envelope envelope, TempPayment payment)
    {
        BankAccountVerifyFragment fragment = new BankAccountVerifyFragment();
        Bundle arguments = new Bundle();
        arguments.putParcelable("com.dalvoza.ink.EXTRA_ENVELOPE_ID", envelope.getParcelableEnvelopeId());
        arguments.putParcelable(PAYMENT_KEY, payment);
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View v = inflater.inflate(R.layout.fragment_payments_bank_account_verify, container, false);

        lineItemsView = v.findViewById(R.id.payments_line_items_view);

        envelopeId = getArguments().getParcelable("com.dalvoza.ink.EXTRA_ENVELOPE_ID");
        payment = getArguments().getParcelable(PAYMENT_KEY);

        // Link click listener
        final Button verifyButton = v.findViewById(R.id.ach_verify_btn);
        // Starts disabled; the valid listener below enables it once the form reports valid input
        // and disables it again when input turns invalid.
        verifyButton.setEnabled(false);
        verifyButton.setOnClickListener(this);

        TextView bankAccountNameView = v.findViewById(R.id.bank_account_name);
        // The bank name line is hidden when the view exists but there is no payment or its bank
        // name is empty.
        if(bankAccountNameView != null && payment != null && !TextUtils.isEmpty(payment.getBankName()))
            bankAccountNameView.setText(getResources().getString(R.string.Payments_BankName, payment.getBankName()));
        else if(bankAccountNameView != null)
            bankAccountNameView.setVisibility(View.GONE);

        verificationForm = v.findViewById(R.id.bank_verification_form);
        verificationForm
                .withActionLabel(getString(R.string.Common_Action_Verify))
                .setVisibility(View.VISIBLE);

        verificationForm.setOnValidListener(new OnCardFormValidListener()
        {
            @Override
            public void onCardFormValid(boolean isValid)
            {
                verifyButton.setEnabled(isValid);
            }
        });
        verificationForm.setOnSubmitListener(new OnCardFormSubmitListener()
        {
            @Override
            public void onCardFormSubmit()
            {
                // The form's own submit path checks validity itself and shows the errors instead
                // of sending when the input is invalid.
                if (verificationForm.isValid())
                {
                    submitVerification();
                }
                else
                {
                    verificationForm.showErrors();
                }
            }
        });
        return v;
    }

    private void submitVerification()
    {
        // The form is prepared before the connection check, so this step runs even when nothing is
        // sent.
        verificationForm.prepareForSubmission();
        // When this returns false, no dialog opens and nothing reaches the host.
        if(DSApplication.getInstance().isConnectedThrowToast())
        {
            progressDialog = ProgressDialog.show(getActivity(), null, getString(R.string.Payments_Verifying));
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setIndeterminateDrawable(getResources().getDrawable(R.drawable.ds_progress));
            // Added to the inherited mProgressDialogs list; onVerificationFailed removes it again.
            mProgressDialogs.add(progressDialog);

            // The request bundles the payment's tab id with the two deposit amounts read from the
            // form, so payment must be non-null here.
            DSSigningApiBankVerification verification = new DSSigningApiBankVerification(payment.getTabId(),
                    verificationForm.getDeposit1(),
                    verificationForm.getDeposit2());

            getInterface().submitBankVerification(verification);
        }
    }

    @Override
    public void onClick(View v)
    {
        int id = v.getId();
        if(id == R.id.ach_verify_btn)
        {
            submitVerification();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
    {
        inflater.inflate(R.menu.verify_bank_account, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // Whatever the item id, every menu item calls goBack and is reported as handled by
        // returning true.
        item.getItemId();

        getInterface().goBack();

        return true;
    }

    public void onVerificationFailed()
    {
        // Public so the host can call it: it marks the form invalid and closes the progress
        // dialog; the null check covers a call made before any submit opened one.
        verificationForm.setInvalid();
        if(progressDialog != null)
        {
            progressDialog.dismiss();
            mProgressDialogs.remove(progressDialog);
        }
    }

    // --- Interface --- //

    interface VerifyListener
    {
        void submitBankVerification(DSSigningApiBankVerification verification);
        void goBack();
    }

    @Override
    public void bgGetData()
    {
        // Loads only the first time; later calls keep the envelope already held.
        if(envelope == null)
        {
            envelope = EnvelopeUtils2.loadEnvelope(DSApplication.getInstance().getCurrentUser(), envelopeId);
        }
    }

    @Override
    public void uiDraw()
    {
        String senderName = envelope == null ? getString(R.string.Payments_Sender) : envelope.getSenderName();

        // The payment is read from the arguments again rather than from the field, using the same
        // key.
        if(lineItemsView != null)
            lineItemsView.setup(getArguments().getParcelable(PAYMENT_KEY), senderName);
    }
}

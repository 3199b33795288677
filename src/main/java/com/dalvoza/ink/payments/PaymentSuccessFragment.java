/*
 * Shows the confirmation screen after a payment: the envelope subject, the formatted amount with
 * the sender's name, and who the payment went to. newInstance stores the envelope id and the
 * payment in the arguments, and onCreateView reads them into fields and wires the finish button.
 * bgGetData loads the envelope once by id, and uiDraw fills the three text views from it. Tapping
 * finish passes this fragment and the payment from the arguments to the host's
 * PaymentSuccessListener.
 */
package com.dalvoza.ink.payments;

import app.envelope.EnvelopeUtils2;
import app.envelope.AppLog;
import android.os.Bundle;
import android.os.ParcelUuid;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.dalvoza.bizobj.Envelope;
import com.dalvoza.bizobj.Payment;
import com.dalvoza.bizobj.TempPayment;
import com.dalvoza.common.DSApplication;
import com.dalvoza.common.DSFragment;
import com.dalvoza.ink.R;

import app.envelope.CurrencyFormatter;

// Shows details about the payment amount from the envelope
public class PaymentSuccessFragment extends DSFragment<PaymentSuccessFragment.PaymentSuccessListener> implements View.OnClickListener
{
    public static final String TAG = "d";
    /**
     * Resolves to "PaymentSuccessFragment.payment", so it differs from the key in
     * BankAccountVerifyFragment.
     */
    private static final String PAYMENT_KEY = PaymentSuccessFragment.class.getSimpleName() + ".payment";

    private TextView envelopeNameView;
    private TextView amountView;
    private TextView sentToView;

    private Envelope envelope;
    private ParcelUuid envelopeId;
    private Payment payment;

    public PaymentSuccessFragment()
    {
        super(PaymentSuccessListener.class);
    }

    public static PaymentSuccessFragment newInstance(Envelope envelope, TempPayment payment)
    {
        PaymentSuccessFragment fragment = new PaymentSuccessFragment();

        Bundle arguments = new Bundle();
        arguments.putParcelable("com.dalvoza.ink.EXTRA_ENVELOPE_ID", envelope.getParcelableEnvelopeId());
        arguments.putParcelable(PAYMENT_KEY, payment);
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View v = inflater.inflate(R.layout.fragment_payments_success, container, false);

        envelopeNameView = v.findViewById(R.id.payments_success_envelope_name);
        amountView = v.findViewById(R.id.payments_success_amount_and_name);
        sentToView = v.findViewById(R.id.payments_success_sent_to_name);

        // Get the envelope id and payment from the arguments
        if(getArguments() != null)
        {
            // With no arguments, both fields stay null and uiDraw then skips the amount line.
            envelopeId = getArguments().getParcelable("com.dalvoza.ink.EXTRA_ENVELOPE_ID");
            payment = getArguments().getParcelable(PAYMENT_KEY);
        }
        
        // Link click listener
        final Button finishBtn = v.findViewById(R.id.finish_button);
        finishBtn.setOnClickListener(this);
        return v;
    }

    // --- Interface --- //

    // Callback to the host
    public interface PaymentSuccessListener
    {
        void onPaymentFinished(PaymentSuccessFragment fragment, Payment payment);
    }

    @Override
    public void onClick(View v)
    {
        int id = v.getId();
        if(id == R.id.finish_button)
        {
            // Reads the payment from the arguments again rather than from the field, and casts it
            // to Payment for the callback.
            getInterface().onPaymentFinished(this, (Payment)getArguments().getParcelable(PAYMENT_KEY));
        }
    }

    @Override
    public void bgGetData()
    {
        // Load the envelope from the db
        if(envelope == null)
            envelope = EnvelopeUtils2.loadEnvelope(DSApplication.getInstance().getCurrentUser(), envelopeId);
    }

    @Override
    public void uiDraw()
    {
        // Without an envelope nothing is drawn: the error is logged and all three views keep
        // whatever text the layout gives them.
        if(envelope == null)
        {
            AppLog.logError(TAG, "uiDraw: db envelope is null");
            return;
        }

        if(envelopeNameView != null)
        {
            envelopeNameView.setText(envelope.getSubject());
        }
        // The amount line needs the payment, its view and a valid activity, because the formatting
        // locale comes from the activity's resources.
        if(payment != null && amountView != null && isValidActivity())
        {
            amountView.setText(getString(
                    R.string.Payments_AmountWithName,
                    CurrencyFormatter.formatCurrency(payment.getCurrencyCode(), payment.getAmountTotal(), true, getActivity().getResources().getConfiguration().locale),
                    envelope.getSenderName()));
        }

        if(sentToView != null)
        {
            // Uses the same sender name as the amount line.
            sentToView.setText(getString(R.string.Payments_SentToName, envelope.getSenderName()));
        }
    }
}

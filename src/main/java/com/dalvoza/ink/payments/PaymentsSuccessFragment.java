/*
 * Shows a confirmation screen after a payment. newInstance stores the envelope and the payment in
 * the fragment arguments. onCreateView reads them back to show the envelope subject, the formatted
 * amount with the sender's name, and a "sent to" line. The finish button reports to the host
 * through IPaymentsSuccess.finishClicked and passes the same stored payment.
 */
package com.dalvoza.ink.payments;

import android.os.Bundle;
import androidx.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.dalvoza.bizobj.Envelope;
import com.dalvoza.bizobj.Payment;
import com.dalvoza.bizobj.TempPayment;
import com.dalvoza.common.DSFragment;
import com.dalvoza.ink.R;
import app.envelope.CurrencyFormatter;

public class PaymentsSuccessFragment extends DSFragment<PaymentsSuccessFragment.IPaymentsSuccess> implements View.OnClickListener {
    public static final String TAG = PaymentsSuccessFragment.class.getSimpleName();
    /**
     * The keys carry the class-name prefix, so they stay distinct from other entries in the
     * arguments bundle.
     */
    private static final String EXTRA_ENVELOPE = TAG + ".envelope";
    private static final String EXTRA_PAYMENT = TAG + ".payment";

    public interface IPaymentsSuccess {
        boolean hasAdditionalPayment(PaymentsSuccessFragment fragment);

        void finishClicked(PaymentsSuccessFragment fragment, Payment payment);
    }

    /**
     * The TempPayment is stored under the payment key and read back as a Payment, so the instance
     * passed in must be a Payment.
     */
    public static PaymentsSuccessFragment newInstance(Envelope envelope, TempPayment payment) {
        PaymentsSuccessFragment psf = new PaymentsSuccessFragment();
        Bundle b = new Bundle();
        b.putParcelable(EXTRA_ENVELOPE, envelope);
        b.putParcelable(EXTRA_PAYMENT, payment);
        psf.setArguments(b);
        return psf;
    }

    public PaymentsSuccessFragment() {
        super(IPaymentsSuccess.class);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.fragment_payments_success, container, false);

        TextView envelopeName = layout.findViewById(R.id.payments_success_envelope_name);
        TextView amountAndName = layout.findViewById(R.id.payments_success_amount_and_name);
        TextView sentToName = layout.findViewById(R.id.payments_success_sent_to_name);

        // Without arguments, the three text views keep their layout text. The finish click still
        // reads the arguments.
        if (getArguments() != null) {
            Envelope envelope = getArguments().getParcelable(EXTRA_ENVELOPE);
            Payment payment = getArguments().getParcelable(EXTRA_PAYMENT);

            envelopeName.setText(envelope.getSubject());
            // The amount is formatted from the payment's currency code and total using the
            // activity's configuration locale. The formatted amount and the sender name then fill
            // the two placeholders of the string resource.
            amountAndName.setText(getString(R.string.Payments_AmountWithName,
                    CurrencyFormatter.formatCurrency(payment.getCurrencyCode(), payment.getAmountTotal(), true, getActivity().getResources().getConfiguration().locale),
                    envelope.getSenderName()));
            sentToName.setText(getString(R.string.Payments_SentToName, envelope.getSenderName()));
        }

        Button finishButton = layout.findViewById(R.id.finish_button);
        finishButton.setOnClickListener(this);

        return layout;
    }


    @Override
    public void onClick(View view) {
        // Only finish_button is handled, and clicks from any other view id do nothing.
        switch (view.getId()) {
            case R.id.finish_button:
                // The payment is read from the arguments rather than from a field, so a re-created
                // fragment reports the same payment.
                getInterface().finishClicked(this, (Payment) getArguments().getParcelable(EXTRA_PAYMENT));
                break;
        }
    }

}

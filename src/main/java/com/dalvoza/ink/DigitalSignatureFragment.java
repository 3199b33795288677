/*
 * Shows the sender, signer name, signer email and certificate type of a digital signature request
 * and lets the user confirm it. The data travels as a Parcelable argument set in newInstance and
 * read back in onCreate. onCreateView fills label and value views by field id and ignores any
 * other ids. The confirm button is tied to a disclosure checkbox, and confirm clicks and
 * trust-link clicks go to the host listener.
 */
package com.dalvoza.ink;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.dalvoza.common.DSFragment;
import com.dalvoza.ink.signing.DSSigningApiDigitalSignatureData;
import com.dalvoza.ink.signing.DSSigningApiDigitalSignatureDataFields;

public class DigitalSignatureFragment extends DSFragment<DigitalSignatureFragment.DigitalSignatureListener>
{

	public interface DigitalSignatureListener
	{
		void onConfirmClicked(DigitalSignatureFragment fragment);

		void openTrustAgreement(String agreementTitle, String agreementUrl);
	}

	/**
	 * Null when newInstance was given no data; the views then keep their layout text and the trust
	 * link does nothing.
	 */
	private DSSigningApiDigitalSignatureData digitalSigData;
	private Button confirmButton;


	public DigitalSignatureFragment()
	{
		super(DigitalSignatureListener.class);
	}


	public static DigitalSignatureFragment newInstance(DSSigningApiDigitalSignatureData digitalSigData)
	{
		DigitalSignatureFragment fragment = new DigitalSignatureFragment();

		// With null data no arguments are set, so onCreate sees null from getArguments and leaves
		// the data unset.
		if (digitalSigData != null)
		{
			Bundle args = new Bundle();
			args.putParcelable("DigitalSigFragment.diSigData", digitalSigData);
			fragment.setArguments(args);
		}

		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		Bundle args = getArguments();

		if (args != null)
		{
			digitalSigData = args.getParcelable("DigitalSigFragment.diSigData");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
					Bundle savedInstanceState)
	{
		// Inflate the layout for this fragment
		View view = inflater.inflate(R.layout.fragment_digital_signature, container, false);

		confirmButton = view.findViewById(R.id.digital_sign_confirm_sign);
		final CheckBox disclosure = view.findViewById(R.id.digital_sign_check_box);
		final TextView senderTitle = view.findViewById(R.id.digital_sign_sender_title);
		final TextView sender = view.findViewById(R.id.digital_sign_sender);
		final TextView signerNameTitle = view.findViewById(R.id.digital_sign_signer_name_title);
		final TextView signerName = view.findViewById(R.id.digital_sign_signer_name);
		final TextView signerEmailTitle = view.findViewById(R.id.digital_sign_signer_email_title);
		final TextView signerEmail = view.findViewById(R.id.digital_sign_signer_email);
		final TextView certificateTitle = view.findViewById(R.id.digital_sign_certificate_title);
		final TextView certificate = view.findViewById(R.id.digital_sign_certificate);

		// Each matching field sets both its label, from name, and its value text; a repeated id
		// overwrites the earlier one. The sender value gets a note appended, so a value V is shown
		// as "V" followed by a space and the certificate-support text.
		if (digitalSigData != null)
		for (DSSigningApiDigitalSignatureDataFields field : digitalSigData.fields)
		{
			if ("SenderName".equals(field.id))
			{
				senderTitle.setText(field.name);
				sender.setText(String.format("%s %s", field.value,
				getString(R.string.SigningDigitalCertificate_requires_digital_certificate_support)));
			}
			else if ("SignerName".equals(field.id))
			{
				signerNameTitle.setText(field.name);
				signerName.setText(field.value);
			}
			else if ("SignerEmail".equals(field.id))
			{
				signerEmailTitle.setText(field.name);
				signerEmail.setText(field.value);
			}
			else if ("CertificateType".equals(field.id))
			{
				certificateTitle.setText(field.name);
				certificate.setText(field.value);
			}
		}

		// Passes the fragment itself to the listener, which decides what confirming does.
		confirmButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				DigitalSignatureFragment.this.getInterface().onConfirmClicked(DigitalSignatureFragment.this);
			}
		});

		View trustLink = view.findViewById(R.id.digital_sign_link);

		trustLink.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Without data there is no terms URL, so the click is ignored.
				if (digitalSigData != null)
					getInterface().openTrustAgreement(getString(R.string.SigningDigitalCertificate_OpenTrust_Agreement), digitalSigData.certificateTermsUrl);
			}
		});

		// Checking the disclosure enables confirm with black text, and unchecking disables it with
		// grey text.
		disclosure.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
		{
			@Override
			public void onCheckedChanged(CompoundButton cb, boolean isChecked)
			{
				if (isChecked)
				{
					confirmButton.setEnabled(true);
					confirmButton.setTextColor(Color.BLACK);
				}
				else
				{
					confirmButton.setEnabled(false);
					confirmButton.setTextColor(ContextCompat.getColor(getActivity(), R.color.ds_almost_dark_grey));
				}
			}
		});

		return view;
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
	}

}

/*
 * Shows the details of a pending digital signature and asks the user to confirm it. `newInstance`
 * puts the signature data into the arguments, and `onCreate` reads it back. `onCreateView` injects
 * the views, copies the sender, signer name, signer email and certificate fields into them, and
 * makes the confirm button usable only while the checkbox is ticked. Taps on the confirm button
 * and the terms link are passed to the host through `DigitalSignatureDelegate`, and `onDestroy`
 * drops the view references.
 */
package com.dalvoza.ink;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import androidx.core.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.dalvoza.common.DSFragment;
import com.dalvoza.ink.signing.DSSigningApiDigitalSignatureData;
import com.dalvoza.ink.signing.DSSigningApiDigitalSignatureDataFields;
import com.dalvoza.ink.utils.DSUiUtils;

import java.util.ArrayList;

/**
 * A fragment that displays the prompt asking users to confirm a digital signature on a document.
 */
public class DigitalSignatureSigningFragment extends DSFragment<DigitalSignatureSigningFragment.DigitalSignatureDelegate> {
    /**
     * Also used as the prefix of the argument key below, so the key is
     * "DigitalSigFragment.diSigData".
     */
    public static final String TAG = "DigitalSigFragment";

    // Parameter keys
    private static final String PARAM_DISIG_DATA = TAG + ".diSigData";

    // Field names used to get data from DSSigningApiDigitalSignatureDataFields
    private static final String SENDER_NAME = "SenderName";
    /**
     * These are matched against each field's `id` in `onCreateView`; a field whose id matches none
     * of them is not shown.
     */
    private static final String SIGNER_NAME = "SignerName";
    private static final String SIGNER_EMAIL = "SignerEmail";
    private static final String CERTIFICATE_TYPE = "CertificateType";

    // Data
    private DSSigningApiDigitalSignatureData mDiSigData;

    // Views
    @InjectView(R.id.digital_sign_sender_title) TextView mSenderTitle;
    @InjectView(R.id.digital_sign_sender) TextView mSender;

    @InjectView(R.id.digital_sign_signer_name_title) TextView mSignerNameTitle;
    @InjectView(R.id.digital_sign_signer_name) TextView mSignerName;

    @InjectView(R.id.digital_sign_signer_email_title) TextView mSignerEmailTitle;
    @InjectView(R.id.digital_sign_signer_email) TextView mSignerEmail;

    @InjectView(R.id.digital_sign_certificate_title) TextView mCertificateTitle;
    @InjectView(R.id.digital_sign_certificate) TextView mCertificate;

    @InjectView(R.id.digital_sign_link) TextView mDiSigLink;
    @InjectView(R.id.digital_sign_check_box) CheckBox mCheckBox;
    @InjectView(R.id.digital_sign_confirm_sign) Button mConfirmSignButton;

    /*
     * Class constructors.
     */
    public static DigitalSignatureSigningFragment newInstance(DSSigningApiDigitalSignatureData diSigData) {
        // With null data no arguments are set, so `onCreate` leaves `mDiSigData` null.
        DigitalSignatureSigningFragment diSigFragment = new DigitalSignatureSigningFragment();
        if (diSigData != null) {
            Bundle bundle = new Bundle();
            bundle.putParcelable(PARAM_DISIG_DATA, diSigData);
            diSigFragment.setArguments(bundle);
        }
        return diSigFragment;
    }

    public DigitalSignatureSigningFragment() {
        // Hands the delegate interface type to the base class, which backs the `getInterface()`
        // calls below.
        super(DigitalSignatureDelegate.class);
    }

    /**
     * The interface that defines the methods a containing class must implement
     */
    public interface DigitalSignatureDelegate  {
        /**
         * Called with this fragment when the user confirms, so the host can act on it.
         */
        void digitalSign(final DigitalSignatureSigningFragment fragment);
        /**
         * Receives a title string and the certificate terms URL from the signature data.
         */
        void openOpenTrustLink(String title, String url);
    }

    /**
     * The method to call when users touch the "Confirm Sign" button.
     */
    @OnClick(R.id.digital_sign_confirm_sign)
    void confirmSignature() {
        // Relies on the checkbox listener having enabled the button, since a disabled button
        // delivers no clicks.
        getInterface().digitalSign(this);
    }

    /**
     * The method to call when users touch the OpenTrust hyperlink.
     */
    @OnClick(R.id.digital_sign_link)
    void openOpenTrustLink() {
        // Without signature data there is no terms URL, so the tap is ignored.
        if (mDiSigData != null) {
            getInterface().openOpenTrustLink(getString(R.string.SigningDigitalCertificate_OpenTrust_Agreement), mDiSigData.certificateTermsUrl);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Just in case this parameter does not exist.
        Bundle args = getArguments();
        if (args != null) {
            mDiSigData = args.getParcelable(PARAM_DISIG_DATA);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_digital_signature, container, false);
        // Must run before any of the view fields below are used, because they stay null until it
        // does.
        ButterKnife.inject(this, view);

        // Get the fields
        ArrayList<DSSigningApiDigitalSignatureDataFields> fields = mDiSigData.fields;

        // Use the fields sent by DocuSign.
        for (DSSigningApiDigitalSignatureDataFields aField : fields) {
            // When two fields share an id, the later one in the list overwrites the earlier text.
            if (SENDER_NAME.equals(aField.id)) {
                mSenderTitle.setText(aField.name);
                // Appends the support notice after a space. For example, a value of "Ann" becomes
                // "Ann " followed by the `requires_digital_certificate_support` string.
                mSender.setText(java.lang.String.format("%s %s", aField.value, getString(R.string.SigningDigitalCertificate_requires_digital_certificate_support)));
            } else if (SIGNER_NAME.equals(aField.id)) {
                mSignerNameTitle.setText(aField.name);
                mSignerName.setText(aField.value);
            } else if (SIGNER_EMAIL.equals(aField.id)) {
                mSignerEmailTitle.setText(aField.name);
                mSignerEmail.setText(aField.value);
            } else if (CERTIFICATE_TYPE.equals(aField.id)) {
                mCertificateTitle.setText(aField.name);
                mCertificate.setText(aField.value);
            }
        }

        // Custom font
        Typeface typeface = DSUiUtils.getRobotoMediumTypeface(getActivity());
        // If no typeface comes back, both views keep their default font.
        if (typeface != null) {
            mConfirmSignButton.setTypeface(typeface);
            mDiSigLink.setTypeface(typeface);
        }

        // Checkbox
        mCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // Ticked: the button is enabled with black text. Unticked: it is disabled and
                // greyed out with `ds_almost_dark_grey`.
                if (isChecked) {
                    mConfirmSignButton.setEnabled(true);
                    mConfirmSignButton.setTextColor(Color.BLACK);
                } else {
                    mConfirmSignButton.setEnabled(false);
                    mConfirmSignButton.setTextColor(ContextCompat.getColor(getActivity(), R.color.ds_almost_dark_grey));
                }
            }
        });

        return view;
    }

    @Override
    public void onDestroy() {
        // Clears the injected view fields before the base class finishes destroying the fragment.
        ButterKnife.reset(this);

        super.onDestroy();
    }
}

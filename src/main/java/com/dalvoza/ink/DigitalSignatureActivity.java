package com.dalvoza.ink;

import android.content.Intent;

import com.dalvoza.common.DSFragmentContainerActivity;
import com.dalvoza.ink.signing.DSSigningApiDigitalSignatureData;

/**
 * Asks the signer to confirm a digital signature. SigningActivity starts it with the signing
 * page's data in diSigDataExtra; confirming returns RESULT_OK and SigningActivity applies the
 * digital signature. The trust agreement opens in the app's web screen.
 */
public class DigitalSignatureActivity extends DSFragmentContainerActivity<DigitalSignatureFragment> implements DigitalSignatureFragment.DigitalSignatureListener {

    public static final String diSigDataExtra = DigitalSignatureActivity.class.getSimpleName() + ".diSigData";

    @Override
    protected DigitalSignatureFragment createFragment() {
        DSSigningApiDigitalSignatureData sigData = getIntent().getParcelableExtra(diSigDataExtra);
        return DigitalSignatureFragment.newInstance(sigData);
    }

    @Override
    public void onConfirmClicked(DigitalSignatureFragment fragment) {
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void openTrustAgreement(String agreementTitle, String agreementUrl) {
        startActivity(new Intent(this, DSWebActivity.class)
                .putExtra("com.dalvoza.ink.DSWebActivity.StartURL", agreementUrl)
                .putExtra("com.dalvoza.ink.DSWebActivity.javascript", true));
    }
}

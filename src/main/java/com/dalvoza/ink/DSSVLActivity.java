package com.dalvoza.ink;

import android.content.Intent;
import android.os.Bundle;

import com.dalvoza.bizobj.Recipient;
import com.dalvoza.common.DSApplication;
import com.dalvoza.ink.signing.SigningCCRecipients;

import java.util.List;

import javax.inject.Inject;

import app.analytics.DsAnalytics;
import app.config3.DsConfig;

/**
 * The "send a copy" screen of signing: the current user picks the people who get the signed
 * documents, with the e-mail's subject and message, in a DSSVLFragment. The choice goes back to
 * the caller as RESULT_OK with {@link #EXTRA_CC_RECIPIENTS}; backing out gives RESULT_CANCELED.
 * The recipients that the signing page offered come in {@link #PARAM_SVL_DATA}.
 */
public class DSSVLActivity extends InjectableDSActivity implements DSSVLFragment.ISvl {
    public static final String TAG = DSSVLActivity.class.getSimpleName();
    /** The SigningCCRecipients to start from. */
    public static final String PARAM_SVL_DATA = TAG + ".paramSVLData";
    /** The SigningCCRecipients that the user sends. */
    public static final String EXTRA_CC_RECIPIENTS = TAG + ".extraCCRecipients";

    @Inject
    DsAnalytics dispatcher;
    @Inject
    DsConfig sessionHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A recreated activity finds its fragment restored by the fragment manager.
        if (savedInstanceState == null) {
            SigningCCRecipients recipients = getIntent().getParcelableExtra(PARAM_SVL_DATA);
            getSupportFragmentManager().beginTransaction()
                    .add(android.R.id.content, DSSVLFragment.newInstance(DSApplication.getInstance().getCurrentUser(), recipients),
                            DSSVLFragment.TAG)
                    .commit();
        }
    }

    @Override
    public void onSendClicked(String subject, String message, List<Recipient> recipients) {
        setResult(RESULT_OK, new Intent().putExtra(EXTRA_CC_RECIPIENTS, new SigningCCRecipients(subject, message, recipients)));
        finish();
    }
}

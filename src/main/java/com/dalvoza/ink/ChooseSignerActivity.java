package com.dalvoza.ink;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.ParcelUuid;
import android.view.Menu;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentTransaction;

import com.dalvoza.bizobj.Recipient;
import com.dalvoza.common.DSDialogActivity;

import com.dalvoza.ink.GenericConfirmationDSDialogFragment.IGenericConfirmationDSDialogInterface;

/**
 * Activity used to choose a signer
 * of an envelope
 */
public class ChooseSignerActivity extends DSDialogActivity implements SignerListFragment.OnRecipientSelectedListener, ConfirmationDialogFragment.ConfirmationListener, IGenericConfirmationDSDialogInterface {

    private ParcelUuid envelopeId;
    private boolean offlineMode;

    /**
     * Asks the user whether to cancel the signing or not.
     */
    private void showCancelSigningDialog() {
        // The tag must match the "DialogDiscardEnvelope" case in
        // genericConfirmationNegativeAction. The positive button continues signing, and the
        // negative (cancel) button ends the activity with RESULT_CANCELED.
        showDialog("DialogDiscardEnvelope", getString(R.string.SigningOffline_cancel_signing_question),
                null,
                getString(R.string.SigningOffline_continue_signing), getString(android.R.string.cancel),
                null);
    }

    /**
     * Method called when a {@link com.dalvoza.bizobj.Recipient} is selected from the list.
     * The method sets the id of the recipient into an extra of an intent to be passed back.
     * @param signerListFragment The fragment the recipient was chosen from.
     * @param recipient The recipient chosen.
     */
    @Override
    public void onRecipientSelected(SignerListFragment signerListFragment, Recipient recipient) {
        // Add the chosen recipient id and the envelope id the extras
        // and finish the activity with result ok.
        Intent intent = new Intent();
        // The envelope id is returned alongside the recipient id, so the result carries both.
        intent.putExtra("com.dalvoza.ink.EXTRA_RECIPIENT_ID", recipient.getRecipientId());
        intent.putExtra("com.dalvoza.ink.EXTRA_ENVELOPE_ID", envelopeId);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    @Override
    public void onBackPressed() {
        // In offline mode, leaving needs confirmation, so back opens the discard dialog instead of
        // finishing.
        if (offlineMode) {
            showCancelSigningDialog();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment_container);
        Toolbar toolbar = findViewById(R.id.toolbar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
        }
        // On large screens the container shrinks to its content instead of keeping the layout's
        // height.
        if (getResources().getBoolean(R.bool.isLarge)) {
            FrameLayout container = findViewById(R.id.fragment_container);
            if (container != null) {
                ViewGroup.LayoutParams params = container.getLayoutParams();
                params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                container.setLayoutParams(params);
            }
        }

        // If the extra is absent this stays null, and the null is passed to the list and returned
        // in the result.
        envelopeId = getIntent().getParcelableExtra("com.dalvoza.ink.EXTRA_ENVELOPE_ID");
        offlineMode = getIntent().getBooleanExtra("extra_offline_mode", false);

        // Only add the list on first creation. After recreation the fragment manager restores the
        // existing fragment, and adding another would stack a duplicate in the container.
        if (savedInstanceState == null) {
            SignerListFragment signerListFragment = SignerListFragment.newInstance(envelopeId, false);
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.add(R.id.fragment_container, signerListFragment);
            transaction.commit();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // This handles adding a title and back arrow to the action bar.
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(false);
            actionBar.setHomeAsUpIndicator(R.drawable.ic_arrow_back_dark);
            actionBar.setTitle(R.string.Signing_activity_choose_signer_activity_label);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The action bar's home arrow follows the same rule as the back button.
        if (item.getItemId() == android.R.id.home) {
            if (offlineMode) {
                showCancelSigningDialog();
            } else {
                finish();
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void genericConfirmationPositiveAction(String dialogTag) {
        super.genericConfirmationPositiveAction(dialogTag);
    }

    @Override
    public void genericConfirmationNeutralAction(String dialogTag) {

    }

    @Override
    public void genericConfirmationNegativeAction(String dialogTag) {
        // Only the discard dialog's negative button ends the activity here.
        switch (dialogTag) {
            case "DialogDiscardEnvelope":
                setResult(RESULT_CANCELED);
                finish();
                break;
            case "DisableSoftOffline":
                // Do nothing here, but keep this case so that the default action does not catch this.
                break;
            default:
                super.genericConfirmationNegativeAction(dialogTag);
                break;
        }
    }

    @Override
    public void genericConfirmationBackPressed(String dialogTag) {

    }
}

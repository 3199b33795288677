/*
 * createIntent packs the envelope and recipient ids, the disclosure, the decline options and two
 * flags into extras, and onCreate reads them back and fills in the disclosure text. It then loads
 * the recipient on an I/O thread and handles the result on the main thread. Continue stays hidden
 * until that load ends. mRecipient, set by a successful load, decides at Continue whether an
 * e-mail is checked and returned. mDeclineOptions decides whether the decline button shows, and it
 * drives the decline dialog.
 */
package com.dalvoza.ink;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.ParcelUuid;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.core.text.HtmlCompat;

import com.dalvoza.bizobj.Recipient;
import com.dalvoza.common.DSApplication;
import com.dalvoza.common.DSDialogActivity;
import com.dalvoza.common.DSUtil;
import com.dalvoza.core.data.user.User;
import com.dalvoza.ink.signing.DSSigningApiConsumerDisclosure;
import com.dalvoza.ink.signing.DSSigningApiDeclineOptions;

import app.envelope.AppLog;
import app.envelope.RecipientUtils2;
import rx.SingleSubscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Asks the signer to agree to the consumer disclosure before signing. The result goes to the
 * signing screen that started it (request code 21):
 * - RESULT_OK: agreed; an in-person signer's e-mail comes back under "ips_email", and the
 *   recipient's id under EXTRA_RECIPIENT_ID when the caller asks for it;
 * - RESULT_DECLINE (2): declined, with "decline_reason" and "consent_withdrawn";
 * - RESULT_CANCELED: the screen was left without a choice.
 * The recipient is read from the device's database to know whether an in-person signer's e-mail
 * is asked for; offline signing needs it there, so without it the screen cannot go on.
 */
public class ConfirmSignerActivity extends DSDialogActivity {
    public static final String TAG = ConfirmSignerActivity.class.getSimpleName();

    /**
     * Keeps a decline apart from RESULT_OK (-1) and RESULT_CANCELED (0); it equals the platform's
     * RESULT_FIRST_USER + 1.
     */
    public static final int RESULT_DECLINE = 2;
    /**
     * It is an input extra, and also the key of the recipient id in the result when
     * returnRecipientId is set.
     */
    public static final String EXTRA_RECIPIENT_ID = "com.dalvoza.ink.EXTRA_RECIPIENT_ID";
    public static final String EXTRA_IPS_EMAIL = "ips_email";
    public static final String EXTRA_DECLINE_REASON = "decline_reason";
    public static final String EXTRA_CONSENT_WITHDRAWN = "consent_withdrawn";

    private static final String EXTRA_ENVELOPE_ID = TAG + ".envelopeId";
    private static final String EXTRA_DISCLOSURE = TAG + ".disclosure";
    private static final String EXTRA_DECLINE_OPTIONS = TAG + ".declineOptions";
    private static final String EXTRA_SENDER_NAME = TAG + ".senderName";
    private static final String EXTRA_OFFLINE = TAG + ".offline";
    private static final String EXTRA_RETURN_RECIPIENT_ID = TAG + ".returnRecipientId";
    /** Envelope recipients (not template ones) in the device's database. */
    private static final int RECIPIENT_OF_ENVELOPE = 2;

    /**
     * Kept from the intent because loadRecipient queries with it and onContinueClicked may return
     * it.
     */
    private String mRecipientId;
    /**
     * Null until the load succeeds; while it is null, Continue asks for no e-mail.
     */
    private Recipient mRecipient;
    private DSSigningApiDeclineOptions mDeclineOptions;
    private boolean mOffline;
    private boolean mReturnRecipientId;
    /**
     * Held so that onDestroy can unsubscribe, which stops the load's callbacks from reaching the
     * views of a destroyed activity.
     */
    private Subscription mRecipientSubscription;

    private View mEmailWrapper;
    private EditText mEmail;
    private CheckBox mAgree;
    private Button mContinue;

    public static Intent createIntent(Context context, ParcelUuid envelopeId, String recipientId,
                                      DSSigningApiConsumerDisclosure disclosure,
                                      DSSigningApiDeclineOptions declineOptions, String senderName,
                                      boolean offline, boolean returnRecipientId) {
        return new Intent(context, ConfirmSignerActivity.class)
                .putExtra(EXTRA_ENVELOPE_ID, envelopeId)
                .putExtra(EXTRA_RECIPIENT_ID, recipientId)
                .putExtra(EXTRA_DISCLOSURE, disclosure)
                .putExtra(EXTRA_DECLINE_OPTIONS, declineOptions)
                .putExtra(EXTRA_SENDER_NAME, senderName)
                .putExtra(EXTRA_OFFLINE, offline)
                .putExtra(EXTRA_RETURN_RECIPIENT_ID, returnRecipientId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_confirm_signer);
        // Taps outside the window do not finish it, so only Continue, a decline or the back key
        // end the screen.
        setFinishOnTouchOutside(false);

        Intent intent = getIntent();
        ParcelUuid envelopeId = intent.getParcelableExtra(EXTRA_ENVELOPE_ID);
        mRecipientId = intent.getStringExtra(EXTRA_RECIPIENT_ID);
        DSSigningApiConsumerDisclosure disclosure = intent.getParcelableExtra(EXTRA_DISCLOSURE);
        mDeclineOptions = (DSSigningApiDeclineOptions) intent.getSerializableExtra(EXTRA_DECLINE_OPTIONS);
        mOffline = intent.getBooleanExtra(EXTRA_OFFLINE, false);
        mReturnRecipientId = intent.getBooleanExtra(EXTRA_RETURN_RECIPIENT_ID, false);
        // The disclosure's own sender name wins. The extra is used when the disclosure is null or
        // its name is empty, and a null from both shows as an empty name.
        String senderName = disclosure != null && !TextUtils.isEmpty(disclosure.senderName)
                ? disclosure.senderName : intent.getStringExtra(EXTRA_SENDER_NAME);

        ((TextView) findViewById(R.id.consumer_disclosure_signer_intro_text_layout))
                .setText(getString(R.string.ConsumerDisclosure_intro_sender, senderName != null ? senderName : ""));
        TextView disclosureText = findViewById(R.id.confirm_signer_consumer_disclosure_text_view);
        // The agreement arrives as HTML; when there is none, the app's built-in disclosure text is
        // shown instead.
        if (disclosure != null && !TextUtils.isEmpty(disclosure.esignAgreement)) {
            disclosureText.setText(HtmlCompat.fromHtml(disclosure.esignAgreement, HtmlCompat.FROM_HTML_MODE_LEGACY));
        } else {
            disclosureText.setText(R.string.ds_consumer_disclosure);
        }

        mEmailWrapper = findViewById(R.id.consumer_disclosure_email_wrapper);
        mEmail = findViewById(R.id.consumer_disclosure_email);
        mAgree = findViewById(R.id.confirm_signer_agree);
        mContinue = findViewById(R.id.confirm_signer_continue);
        // Continue's enabled state follows every change of the agree box, so Continue can be
        // enabled only by checking it.
        mAgree.setOnCheckedChangeListener((button, checked) -> mContinue.setEnabled(checked));
        mContinue.setOnClickListener(v -> onContinueClicked());

        Button decline = findViewById(R.id.confirm_signer_decline);
        // Without decline options the decline button is hidden, so showDeclineDialog only runs
        // when the options are present.
        decline.setVisibility(mDeclineOptions != null ? View.VISIBLE : View.GONE);
        decline.setOnClickListener(v -> showDeclineDialog());

        loadRecipient(envelopeId);
    }

    @Override
    protected void onDestroy() {
        if (mRecipientSubscription != null) {
            mRecipientSubscription.unsubscribe();
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        setResult(RESULT_CANCELED);
        super.onBackPressed();
    }

    private void loadRecipient(ParcelUuid envelopeId) {
        User user = DSApplication.getInstance().getCurrentUser();
        // A missing id or no signed-in user skips the database and goes straight to the
        // missing-recipient path.
        if (envelopeId == null || mRecipientId == null || user == null) {
            onRecipientMissing(null);
            return;
        }
        // Continue stays hidden until the recipient is known, so an in-person signer cannot
        // continue before the e-mail field appears.
        mContinue.setVisibility(View.INVISIBLE);
        // The query runs on an I/O thread, and its result comes back on the main thread, where the
        // views can be changed.
        mRecipientSubscription = RecipientUtils2.loadRecipient(user, mRecipientId, envelopeId, RECIPIENT_OF_ENVELOPE)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleSubscriber<Recipient>() {
                    @Override
                    public void onSuccess(Recipient recipient) {
                        mRecipient = recipient;
                        mContinue.setVisibility(View.VISIBLE);
                        // An in-person signer hands the device over: the signer's own e-mail is
                        // asked for, starting from the one the sender gave.
                        if (recipient.isIPS(false)) {
                            mEmailWrapper.setVisibility(View.VISIBLE);
                            mEmail.setText(recipient.getEmail());
                        }
                    }

                    @Override
                    public void onError(Throwable error) {
                        onRecipientMissing(error);
                    }
                });
    }

    private void onRecipientMissing(Throwable error) {
        // Continue reappears either way. When not offline nothing else happens, so signing goes on
        // without a recipient and no e-mail is asked for.
        mContinue.setVisibility(View.VISIBLE);
        // Offline, the recipient has to be on the device. The error is logged and shown, and both
        // Continue and the agree box are disabled, which leaves back, and a decline where offered,
        // as the ways out.
        if (mOffline) {
            AppLog.logErrorThrowable(TAG, "The offline recipient is not on the device", error);
            showErrorDialog(getString(R.string.SigningOffline_error_not_eligible), null);
            mContinue.setEnabled(false);
            mAgree.setEnabled(false);
        }
    }

    private void onContinueClicked() {
        Intent result = new Intent();
        // Only an in-person signer's e-mail is trimmed, validated and returned. An invalid one
        // puts an error on the field and keeps the screen open.
        if (mRecipient != null && mRecipient.isIPS(false)) {
            String email = mEmail.getText().toString().trim();
            if (!DSUtil.isValidEmail(email)) {
                mEmail.setError(getString(R.string.Recipients_EditRecipient_toast_enter_valid_email));
                return;
            }
            result.putExtra(EXTRA_IPS_EMAIL, email);
        }
        // The caller decides through createIntent's returnRecipientId whether the id comes back
        // with the result.
        if (mReturnRecipientId) {
            result.putExtra(EXTRA_RECIPIENT_ID, mRecipientId);
        }
        setResult(RESULT_OK, result);
        finish();
    }

    /**
     * The reason is picked from the page's choices, or typed where the page allows its own reason;
     * withdrawing consent is offered where the page allows it.
     */
    private void showDeclineDialog() {
        final DSSigningApiDeclineOptions options = mDeclineOptions;
        LinearLayout content = new LinearLayout(this);
        content.setOrientation(LinearLayout.VERTICAL);
        // Converts 16 dp of padding to pixels; for example, a density of 2.0 gives 32 px.
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        content.setPadding(padding, padding, padding, 0);

        final Spinner choices = new Spinner(this);
        // The choices count only when the array is non-null and non-empty; only then is the
        // spinner added.
        boolean hasChoices = options.reasonChoices != null && options.reasonChoices.length > 0;
        if (hasChoices) {
            choices.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, options.reasonChoices));
            content.addView(choices);
        }
        final EditText ownReason = new EditText(this);
        // The text field shows when the options allow an own reason or when there are no choices,
        // so the dialog offers at least one way to give a reason.
        if (options.canUseOwnReason || !hasChoices) {
            ownReason.setHint(R.string.ConsumerDisclosure_decline_own_reason);
            content.addView(ownReason);
        }
        // The checkbox is created even when it stays hidden, so isChecked can be read below; an
        // unseen box stays unchecked.
        final CheckBox withdraw = new CheckBox(this);
        if (options.canWithdrawConsent) {
            withdraw.setText(R.string.ConsumerDisclosure_withdraw_consent);
            content.addView(withdraw);
        }

        final AlertDialog dialog = new AlertDialog.Builder(this)
                .setTitle(R.string.ConsumerDisclosure_decline_select_a_reason)
                .setView(content)
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(R.string.Signing_DeclineToSign, null)
                .create();
        // The positive button's click is replaced after the dialog shows, because a listener given
        // to the builder would close the dialog even when the check below fails.
        dialog.setOnShowListener(d -> dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(v -> {
            String typed = ownReason.getText().toString().trim();
            // Typed text wins over the spinner. With an empty field and some choices, the selected
            // choice is sent; with no text and no choices, the reason is null.
            String reason = !TextUtils.isEmpty(typed) ? typed
                    : hasChoices ? (String) choices.getSelectedItem() : null;
            // When a reason is required and it comes out null or empty, the text field gets an
            // error and the dialog stays open.
            if (options.reasonIsRequired && TextUtils.isEmpty(reason)) {
                ownReason.setError(getString(R.string.decline_error_must_contain_characters));
                return;
            }
            dialog.dismiss();
            setResult(RESULT_DECLINE, new Intent()
                    .putExtra(EXTRA_DECLINE_REASON, reason)
                    .putExtra(EXTRA_CONSENT_WITHDRAWN, options.canWithdrawConsent && withdraw.isChecked()));
            finish();
        }));
        dialog.show();
    }
}

/*
 * The screen runs in one pass. onCreate picks the display state and the payment, registers both
 * answer receivers, then loads the envelope off the main thread, and only once the envelope
 * arrives does it build the first fragment. The hosted fragments call back through the four
 * listener interfaces the class implements, and each callback either broadcasts a request to the
 * signing page, swaps the fragment or ends the screen. The receivers turn the page's answers into
 * a new fragment, a restored form with a toast, or a finish. The fields envelope, payment and
 * displayState are shared by all of these, and finishWithResult always hands the chosen payment
 * back.
 */
package com.dalvoza.ink.payments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.ParcelUuid;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.dalvoza.bizobj.Envelope;
import com.dalvoza.bizobj.Payment;
import com.dalvoza.bizobj.TempPayment;
import com.dalvoza.common.DSActivity;
import com.dalvoza.common.DSApplication;
import com.dalvoza.ink.R;
import com.dalvoza.ink.SigningActivity;
import com.dalvoza.ink.payments.paymentGateway.PaymentGateway;
import com.dalvoza.ink.signing.DSSigningApiBankVerification;
import com.dalvoza.ink.signing.DSSigningApiPaymentAuthorization;

import java.util.ArrayList;

import app.envelope.AppLog;
import app.envelope.EnvelopeUtils2;
import rx.SingleSubscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Takes a signer's payment for SigningActivity (request code 23). It shows the payment form, the
 * bank account verification or the success screen, as the display state asks, and talks to the
 * signing page through SigningActivity by local broadcasts: it sends the authorization, the bank
 * verification and the skip, and receives the page's answers to the first and the last.
 * It finishes with RESULT_OK once the signer is done with the payment, else RESULT_CANCELED.
 */
public class PaymentsActivity extends DSActivity implements PaymentsFragment.PaymentsHost,
        BankAccountVerifyFragment.VerifyListener, PaymentSuccessFragment.PaymentSuccessListener,
        AchHelpFragment.AchHelpListener {

    /**
     * TAG is the simple class name, so each extra key below takes the form
     * "PaymentsActivity.payment", as EXTRA_PAYMENT does.
     */
    private static final String TAG = PaymentsActivity.class.getSimpleName();

    /**
     * EXTRA_PAYMENT names both the incoming list of payments and the single payment put into the
     * result intent.
     */
    public static final String EXTRA_PAYMENT = TAG + ".payment";
    public static final String EXTRA_DISPLAY_STATE = TAG + ".displayState";
    public static final String EXTRA_RESPONSE_SUCCESS = TAG + ".responseSuccess";
    public static final String EXTRA_RESPONSE_ERROR_CODE = TAG + ".responseErrorCode";
    public static final String EXTRA_RESPONSE_ERROR_MESSAGE = TAG + ".responseErrorMessage";
    public static final String EXTRA_PAYMENT_SUCCESS = TAG + ".paymentSuccess";
    public static final String EXTRA_PAYMENT_ERROR_CODE = TAG + ".paymentErrorCode";
    public static final String EXTRA_PAYMENT_ERROR = TAG + ".paymentError";

    /** What the screen shows first: the payment form, the bank verification or the success. */
    public enum DisplayState {
        /**
         * Only AUTH_COMPLETE changes which payment choosePayment picks; NEW and
         * BANK_ACCOUNT_VERIFY both look for the first unfinished payment.
         */
        NEW, BANK_ACCOUNT_VERIFY, AUTH_COMPLETE
    }

    /**
     * envelope stays null until the load in onCreate succeeds; the fragments built afterwards are
     * handed whatever it holds at that moment.
     */
    private Envelope envelope;
    private Payment payment;
    private DisplayState displayState;

    /** The signing page's answer to an authorization. */
    private final BroadcastReceiver authorizationResponseReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing success flag counts as a failure.
            if (intent.getBooleanExtra(EXTRA_RESPONSE_SUCCESS, false)) {
                // On success the success screen replaces the form for the same envelope and
                // payment, with no back-stack entry, so back then leaves the activity.
                showFragment(PaymentSuccessFragment.newInstance(envelope, (TempPayment) payment), PaymentSuccessFragment.TAG);
            } else {
                // The form may be absent, for example while another fragment is showing, so each
                // call on it is guarded.
                PaymentsFragment form = getPaymentsFragment();
                if (form != null) {
                    form.dismissProgressDialog();
                    // On failure the form's progress dialog is closed and its payment options are
                    // put back so the signer can try again; the toast uses the page's message or
                    // the generic failure text.
                    form.restorePaymentOptions();
                }
                showError(intent.getStringExtra(EXTRA_RESPONSE_ERROR_MESSAGE));
            }
        }
    };

    /** The signing page's answer to a skip. */
    private final BroadcastReceiver skipResponseReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            PaymentsFragment form = getPaymentsFragment();
            // A successful skip tells the form and ends the screen with RESULT_OK; a failed one
            // only closes the form's progress dialog and shows the error, leaving the signer on
            // the form.
            if (intent.getBooleanExtra(EXTRA_PAYMENT_SUCCESS, false)) {
                if (form != null) {
                    form.onSkipPaymentCompleted();
                }
                finishWithResult(RESULT_OK);
            } else {
                if (form != null) {
                    form.dismissProgressDialog();
                }
                showError(intent.getStringExtra(EXTRA_PAYMENT_ERROR));
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment_container);
        Toolbar toolbar = findViewById(R.id.toolbar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            if (getSupportActionBar() != null) {
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                getSupportActionBar().setTitle(R.string.Payments_PayNow);
            }
        }
        // The cancel result is set first, so every exit that does not go through finishWithResult
        // reports RESULT_CANCELED: back, the early finishes below and a failed envelope load.
        setResult(RESULT_CANCELED);

        // When the intent carries no state, the screen starts as NEW.
        displayState = (DisplayState) getIntent().getSerializableExtra(EXTRA_DISPLAY_STATE);
        if (displayState == null) {
            displayState = DisplayState.NEW;
        }
        ArrayList<Payment> payments = getIntent().getParcelableArrayListExtra(EXTRA_PAYMENT);
        // A null or empty list gives a null payment, which ends the screen just below.
        payment = choosePayment(payments, displayState);

        LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(this);
        // The receivers are registered before the early return, so every path that reaches
        // onDestroy's unregistering has a matching registration.
        broadcastManager.registerReceiver(authorizationResponseReceiver, new IntentFilter(SigningActivity.EXTRA_ENVELOPE_ID));
        broadcastManager.registerReceiver(skipResponseReceiver, new IntentFilter(SigningActivity.ACTION_PAYMENT_SKIPPED));

        if (payment == null) {
            AppLog.logError(TAG, "no payment to take");
            finish();
            return;
        }
        // SigningActivity saved the envelope before it started this screen.
        ParcelUuid envelopeId = getIntent().getParcelableExtra("com.dalvoza.ink.EXTRA_ENVELOPE_ID");
        // The envelope is read on an io thread and delivered on the main thread, where the
        // fragment work happens.
        EnvelopeUtils2.loadEnvelopeSingle(DSApplication.getInstance().getCurrentUser(), envelopeId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleSubscriber<Envelope>() {
                    @Override
                    public void onSuccess(Envelope loaded) {
                        envelope = loaded;
                        // After recreation the fragment manager already restores the fragment that
                        // was showing, so only a fresh start builds the first screen; the envelope
                        // field is refreshed in both cases.
                        if (savedInstanceState == null) {
                            showFirstScreen();
                        }
                    }

                    @Override
                    public void onError(Throwable error) {
                        // No screen can be built without the envelope, so the activity closes with
                        // the cancel result set earlier in onCreate.
                        AppLog.logErrorThrowable(TAG, "cannot load the envelope of the payment", error);
                        finish();
                    }
                });
    }

    @Override
    protected void onDestroy() {
        LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(this);
        // Both receivers are removed before super.onDestroy, so no answer reaches a destroyed
        // activity.
        broadcastManager.unregisterReceiver(authorizationResponseReceiver);
        broadcastManager.unregisterReceiver(skipResponseReceiver);
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow acts as back and leaves with whatever result has been set so far.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void finish() {
        super.finish();
        // The transition is overridden after super.finish so that it applies to this closing: the
        // screen slides out to the right.
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    /**
     * The payment the state is about: the first one in that state, else the first one that is not
     * yet authorized, else the first one.
     */
    private static Payment choosePayment(ArrayList<Payment> payments, DisplayState state) {
        if (payments == null || payments.isEmpty()) {
            return null;
        }
        // wanted is set only for AUTH_COMPLETE; every other state looks for a payment that is
        // neither authorized nor paid. With statuses [PAYMENT_COMPLETE, AUTH_COMPLETE, any other],
        // NEW picks the third payment and AUTH_COMPLETE picks the second.
        Payment.PaymentStatus wanted = state == DisplayState.AUTH_COMPLETE ? Payment.PaymentStatus.AUTH_COMPLETE : null;
        for (Payment candidate : payments) {
            if (wanted != null ? candidate.getStatus() == wanted
                    : candidate.getStatus() != Payment.PaymentStatus.AUTH_COMPLETE
                    && candidate.getStatus() != Payment.PaymentStatus.PAYMENT_COMPLETE) {
                return candidate;
            }
        }
        // When nothing matches, for example when every payment is already paid, the first payment
        // is used.
        return payments.get(0);
    }

    private void showFirstScreen() {
        // The fragment follows displayState, and NEW falls to the default branch, which shows the
        // payment form.
        switch (displayState) {
            case BANK_ACCOUNT_VERIFY:
                showFragment(BankAccountVerifyFragment.newInstance(envelope, (TempPayment) payment), BankAccountVerifyFragment.TAG);
                break;
            case AUTH_COMPLETE:
                showFragment(PaymentSuccessFragment.newInstance(envelope, (TempPayment) payment), PaymentSuccessFragment.TAG);
                break;
            default:
                showFragment(PaymentsFragment.newInstance(envelope, payment), PaymentsFragment.TAG);
                break;
        }
    }

    private void showFragment(Fragment fragment, String tag) {
        // replace without addToBackStack swaps the fragment in place. commitAllowingStateLoss lets
        // callbacks that arrive after the state is saved still commit, though such a change can be
        // lost if the activity is then recreated.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragment_container, fragment, tag)
                .commitAllowingStateLoss();
    }

    private PaymentsFragment getPaymentsFragment() {
        // Returns null when no form is currently added under its tag.
        return (PaymentsFragment) getSupportFragmentManager().findFragmentByTag(PaymentsFragment.TAG);
    }

    private void showError(String message) {
        // A null message falls back to the generic payment failure text.
        Toast.makeText(this, message != null ? message : getString(R.string.Payments_Failure), Toast.LENGTH_LONG).show();
    }

    private void finishWithResult(int resultCode) {
        // The result intent carries the payment chosen in onCreate, whether the code is OK or
        // cancel.
        setResult(resultCode, new Intent().putExtra(EXTRA_PAYMENT, payment));
        finish();
    }

    private void sendToSigning(Intent intent) {
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    // --- PaymentsFragment.PaymentsHost --- //

    @Override
    public void submitPaymentAuthorization(PaymentGateway gateway, String maskedAccountNumber, DSSigningApiPaymentAuthorization requestModel) {
        // gateway and requestModel are dereferenced for this log line, so neither may be null.
        AppLog.logDebug(TAG, "authorizing " + requestModel.paymentType + " " + maskedAccountNumber + " through " + gateway.getType());
        // The request carries its tab id along with the model, and the page's answer is handled by
        // authorizationResponseReceiver.
        sendToSigning(new Intent(SigningActivity.actionAuthorizePayment)
                .putExtra(SigningActivity.paymentTabIdExtra, requestModel.tabId)
                .putExtra(SigningActivity.paymentExtra, requestModel));
    }

    /**
     * Google Pay belongs to Google Play services' wallet, which this build does not hold: the
     * option is taken away and the signer pays by card or bank account.
     */
    @Override
    public void registerAndroidPay(PaymentsFragment paymentsFragment) {
        paymentsFragment.restorePaymentOptions();
    }

    @Override
    public void requestAndroidPayWallet(PaymentsFragment paymentsFragment) {
        // The form is told the authorization was cancelled, and because no message is passed, the
        // toast shows the generic failure text.
        paymentsFragment.onAuthorizationCancelled();
        showError(null);
    }

    @Override
    public void onPaymentTimeout(PaymentsFragment paymentsFragment) {
        // A timeout ends the screen as a cancel that still returns the payment.
        finishWithResult(RESULT_CANCELED);
    }

    @Override
    public void onSkipConfirmed() {
        // payment is non-null here, because onCreate finishes before any fragment is created when
        // it is null. The broadcast carries only the payment's tab id.
        sendToSigning(new Intent(SigningActivity.EXTRA_RECIPIENT_ID)
                .putExtra(SigningActivity.paymentTabIdExtra, payment.getTabId()));
    }

    // --- BankAccountVerifyFragment.VerifyListener --- //

    @Override
    public void submitBankVerification(DSSigningApiBankVerification verification) {
        // The verification is broadcast and the screen closes with RESULT_OK at once, without
        // waiting for an answer from the page.
        sendToSigning(new Intent(SigningActivity.actionVerifyBankAccount)
                .putExtra(SigningActivity.paymentBankVerifyExtra, verification));
        finishWithResult(RESULT_OK);
    }

    @Override
    public void goBack() {
        // goBack behaves the same as the toolbar's up arrow.
        onBackPressed();
    }

    // --- PaymentSuccessFragment.PaymentSuccessListener --- //

    @Override
    public void onPaymentFinished(PaymentSuccessFragment fragment, Payment finished) {
        // Leaving the success screen closes the activity with RESULT_OK.
        finishWithResult(RESULT_OK);
    }

    // --- AchHelpFragment.AchHelpListener --- //

    @Override
    public void onFinish() {
        // showFragment adds no back-stack entries, so when the stack is empty this pop does
        // nothing.
        getSupportFragmentManager().popBackStack();
    }
}

/*
 * Drives the payments screen with a card payment built from a signing-page message, the way
 * signing hands it on, and checks what the screen broadcasts and how it reacts to the page's
 * answer. payByCard signs in, sends an envelope to the signer's own address, loads it and
 * registers a local receiver for payment authorizations. It then opens the screen, fills the card
 * form and presses pay. The tests read the caught authorizations from toSigning and answer through
 * pageAnswers. The receiver has to be registered before the pay click, or the authorization
 * broadcast is lost.
 */
package com.dalvoza.ink;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.widget.TextView;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import com.dalvoza.bizobj.Envelope;
import com.dalvoza.bizobj.Payment;
import com.dalvoza.core.data.user.User;
import com.dalvoza.dataaccess.DataAccessFactory;
import com.dalvoza.ink.payments.PaymentSuccessFragment;
import com.dalvoza.ink.payments.PaymentsActivity;
import com.dalvoza.ink.payments.PaymentsFragment;
import com.dalvoza.ink.payments.cardform.PaymentCardForm;
import com.dalvoza.ink.signing.DSSigningApiCanPayChanged;
import com.dalvoza.ink.signing.DSSigningApiPaymentAuthorization;
import com.google.gson.Gson;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;
import start.DeviceApplication;
import start.SignedIn;
import stubserver.StubServer;

/**
 * A signer pays an envelope's payment tab by card on the payments screen that signing
 * opens; the card goes to the signing page, whose answer brings up the success screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = DeviceApplication.class)
public class PaymentsTest {
    /**
     * Started once for the class; its base URL goes into the host property so the app's requests
     * reach it.
     */
    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StubServer.start(0);
        System.setProperty(DeviceApplication.HOST_PROPERTY, server.baseUrl());
    }

    @AfterClass
    public static void stopServer() {
        System.clearProperty(DeviceApplication.HOST_PROPERTY);
        server.stop();
    }

    /** Turns the main looper until the fragment stands, for at most ten seconds. */
    private static <T> T await(PaymentsActivity activity, String tag) throws Exception {
        // The fragment is added asynchronously, so the looper is idled until a fragment with the
        // tag exists; after ten seconds the assertion fails, naming the tag.
        long deadline = System.currentTimeMillis() + 10_000;
        while (activity.getSupportFragmentManager().findFragmentByTag(tag) == null && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // The cast is unchecked, so a wrong T only fails where the caller uses the result.
        @SuppressWarnings("unchecked") T fragment = (T) activity.getSupportFragmentManager().findFragmentByTag(tag);
        assertNotNull(tag, fragment);
        return fragment;
    }

    /**
     * Authorization intents caught by the receiver; JUnit builds a new test instance for each test
     * method, so each test starts with an empty list.
     */
    private final List<Intent> toSigning = new ArrayList<>();

    /**
     * Opens the payments screen as signing does for the signing page's $25 Stripe card payment on
     * an envelope of the server, and pays it by card; the authorization goes to toSigning.
     */
    private PaymentsActivity payByCard(String currency) throws Exception {
        User user = SignedIn.as(server, "ann.lee@example.com");
        // The envelope goes to the account's own address, so the same user owns it and is its
        // signer.
        String id = EnvelopeListTest.send(server, user, "Deposit", user.getEmail());
        Envelope envelope = EnvelopeListTest.load(DataAccessFactory.getFactory().envelopeManager(false)
                .loadEnvelope(UUID.fromString(id), user, true, false, false, false, null, null));
        // The signing page's needsPaymentChanged message.
        DSSigningApiCanPayChanged page = new Gson().fromJson("{needsPayment:true,paymentDetails:[{tabId:'pay-1',"
                + "total:{currency:'" + currency + "',displayAmount:25,amountInBaseUnit:2500},lineItems:[{name:'Deposit',amount:'25'}],"
                + "paymentMethods:[{paymentGateway:'Stripe',type:'creditcard',stripePublishableKey:'pk_test_1'}]}]}",
                DSSigningApiCanPayChanged.class);
        // The page message holds one tab, pay-1, for 25 in display units (2500 in base units) with
        // one card method; buildPayment turns that tab into the Payment handed to the screen.
        ArrayList<Payment> payments = new ArrayList<>();
        payments.add(page.paymentDetails[0].buildPayment(true));

        Context app = RuntimeEnvironment.getApplication();
        // Registered before the activity is built, so the authorization sent by the pay click is
        // recorded.
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                toSigning.add(intent);
            }
        }, new IntentFilter(SigningActivity.actionAuthorizePayment));

        // The envelope id extra is given by its literal key, next to the payment list and the NEW
        // display state.
        Intent intent = new Intent(app, PaymentsActivity.class)
                .putExtra("com.dalvoza.ink.EXTRA_ENVELOPE_ID", envelope.getParcelableEnvelopeId())
                .putExtra(PaymentsActivity.EXTRA_PAYMENT, payments)
                .putExtra(PaymentsActivity.EXTRA_DISPLAY_STATE, PaymentsActivity.DisplayState.NEW);
        PaymentsActivity activity = Robolectric.buildActivity(PaymentsActivity.class, intent).setup().get();
        PaymentsFragment form = await(activity, PaymentsFragment.TAG);

        PaymentCardForm card = form.getView().findViewById(R.id.credit_card_form);
        // Expiry 1230 reads as month 12, year 30; the first test expects cardExpYear "2030" from
        // it.
        card.getCardEditText().setText("4242424242424242");
        card.getExpirationDateEditText().setText("1230");
        card.getCvvEditText().setText("123");
        form.getView().findViewById(R.id.pay_button).performClick();
        // One idle runs the click's work; by then the authorization broadcast is already in
        // toSigning.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** The signing page's answer to the authorization, as SigningActivity passes it on. */
    private static void pageAnswers(Intent answer) {
        // The action is set on the given intent, and the intent goes out on the app's
        // LocalBroadcastManager, which is how the payments screen receives the page's answer.
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication())
                .sendBroadcast(answer.setAction(SigningActivity.EXTRA_ENVELOPE_ID));
    }

    @Test
    public void aCardPaymentGoesToTheSigningPageAndItsAnswerShowsSuccess() throws Exception {
        PaymentsActivity activity = payByCard("USD");

        // Exactly one authorization per click; its tab id and type come from the page message, and
        // its card fields come from the form.
        assertEquals(1, toSigning.size());
        DSSigningApiPaymentAuthorization sent = toSigning.get(0).getParcelableExtra(SigningActivity.paymentExtra);
        assertEquals("pay-1", sent.tabId);
        assertEquals("creditcard", sent.paymentType);
        assertEquals("4242424242424242", sent.paymentTypeOptions.get("cardNumber"));
        assertEquals("2030", sent.paymentTypeOptions.get("cardExpYear"));

        // A success answer brings up the success screen; the envelope name there is filled in
        // later, so the test waits up to ten seconds for "Deposit".
        pageAnswers(new Intent().putExtra(PaymentsActivity.EXTRA_RESPONSE_SUCCESS, true));
        PaymentSuccessFragment success = await(activity, PaymentSuccessFragment.TAG);
        TextView name = success.getView().findViewById(R.id.payments_success_envelope_name);
        long deadline = System.currentTimeMillis() + 10_000;
        while (!"Deposit".contentEquals(name.getText()) && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals("Deposit", name.getText().toString());
        // Finish must end the activity with RESULT_OK.
        success.getView().findViewById(R.id.finish_button).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(android.app.Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }

    /** A currency code in lower case is shown upper-cased, not refused. */
    @Test
    public void aLowerCaseCurrencyCodeShowsTheTotal() throws Exception {
        PaymentsActivity activity = payByCard("usd");
        // A total of 25 with currency "usd" must show as "$25.00 USD": two decimals and an
        // upper-case code.
        assertEquals("$25.00 USD", ((TextView) activity.findViewById(R.id.grand_total)).getText().toString());
    }

    @Test
    public void aDeclinedCardKeepsTheFormAndShowsThePagesError() throws Exception {
        PaymentsActivity activity = payByCard("USD");

        // A failed answer with a message must show that message as a toast, keep the form, show no
        // success screen and leave the activity running.
        pageAnswers(new Intent().putExtra(PaymentsActivity.EXTRA_RESPONSE_SUCCESS, false)
                .putExtra(PaymentsActivity.EXTRA_RESPONSE_ERROR_MESSAGE, "Your card was declined."));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("Your card was declined.", ShadowToast.getTextOfLatestToast());
        assertNull(activity.getSupportFragmentManager().findFragmentByTag(PaymentSuccessFragment.TAG));
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag(PaymentsFragment.TAG));
        assertFalse(activity.isFinishing());
    }
}

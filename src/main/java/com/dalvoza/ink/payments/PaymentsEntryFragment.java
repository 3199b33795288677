/*
 * Shows a checkout screen for one payment: it lists the payment's line items and total, then
 * offers credit card entry, an Android Pay wallet button and PayPal, according to the methods the
 * payment carries. Two pieces of state drive the screen. The selection mode decides which selector
 * is highlighted and whether the card form is usable. The submission mode decides what the pay
 * button does. Authorization itself is handed to the host through IPaymentsEntry, and the host
 * reports back through the public methods, which dismiss the progress dialog, fall back to card
 * entry or offer a retry.
 */
package com.dalvoza.ink.payments;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import androidx.annotation.Nullable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.braintreepayments.cardform.OnCardFormSubmitListener;
import com.braintreepayments.cardform.OnCardFormValidListener;
import com.braintreepayments.cardform.OnKeyboardCloseListener;
import com.braintreepayments.cardform.view.CardForm;
import com.braintreepayments.cardform.view.ErrorEditText;
import com.dalvoza.bizobj.Envelope;
import com.dalvoza.bizobj.Payment;
import com.dalvoza.bizobj.PaymentLineItem;
import com.dalvoza.bizobj.PaymentMethod;
import com.dalvoza.bizobj.TempPayment;
import com.dalvoza.common.DSActivity;
import com.dalvoza.common.DSAnalyticsUtil;
import com.dalvoza.common.DSApplication;
import com.dalvoza.common.DSFragment;
import com.dalvoza.common.PaymentGateway;
import com.dalvoza.common.PaypalPaymentGateway;
import com.dalvoza.ink.DSWebActivity;
import com.dalvoza.ink.GenericConfirmationDSDialogFragment;
import com.dalvoza.ink.R;
import com.dalvoza.ink.signing.DSSigningApiPaymentAuthorization;
import app.envelope.CurrencyFormatter;
import com.dalvoza.popover.PopoverView;
import com.google.android.gms.wallet.MaskedWallet;
import com.google.android.gms.wallet.WalletConstants;
import com.google.android.gms.wallet.fragment.SupportWalletFragment;
import com.google.android.gms.wallet.fragment.WalletFragmentInitParams;
import com.google.android.gms.wallet.fragment.WalletFragmentMode;
import com.google.android.gms.wallet.fragment.WalletFragmentOptions;
import com.google.android.gms.wallet.fragment.WalletFragmentState;
import com.google.android.gms.wallet.fragment.WalletFragmentStyle;
import com.paypal.android.sdk.payments.PaymentConfirmation;
import com.stripe.android.model.Card;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The host activity must implement IPaymentsEntry, which is reached through getInterface(). The
 * fragment also handles taps on the method selectors itself, and it receives button callbacks from
 * its confirmation dialogs, told apart by their specific tag.
 */
public class PaymentsEntryFragment extends DSFragment<PaymentsEntryFragment.IPaymentsEntry> implements View.OnClickListener, GenericConfirmationDSDialogFragment.IGenericConfirmationDSDialogInterface {

    /**
     * Each call that takes a fragment passes this instance, so the host can reach its public
     * methods such as showAndroidPayOption, disableAndroidPay or the authorizePayment overloads.
     */
    public interface IPaymentsEntry {
        void usePaypal(PaymentsEntryFragment fragment);

        void addPaypalIfAvailable(PaymentsEntryFragment fragment, String paypalClientId);

        void executeAndroidPay(PaymentsEntryFragment fragment);

        void addAndroidPayIfAvailable(PaymentsEntryFragment fragment);

        void cancelPayment(PaymentsEntryFragment fragment);

        /**
         * Receives the gateway of the PaymentMethod that matches the chosen type and a masked
         * label for display. It also receives an authorization object built from the payment's tab
         * id, a method type string and a details map.
         */
        void executePaymentAuthorization(PaymentGateway gateway, String fallbackMsg, DSSigningApiPaymentAuthorization authObject);
    }

    /**
     * One enum serves both mSubmissionMode and the argument to setSelectionMode.
     */
    public enum MethodMode { CREDIT_CARD, ANDROID_PAY, PAYPAL }

    /**
     * The first tag marks the retry/cancel dialog shown after an authorization timeout. The second
     * marks the OK-only dialog shown when a retry is attempted while offline.
     */
    public static final String TAG_PAYMENT_TIMEOUT_DIALOG = ".paymentTimeout";
    public static final String TAG_PAYMENT_TIMEOUT_DIALOG2 = ".paymentTimeout2";

    public static final String TAG = PaymentsEntryFragment.class.getSimpleName();
    /**
     * The argument keys are prefixed with the class's simple name, so they share a namespace with
     * TAG.
     */
    private static final String EXTRA_ENVELOPE = TAG + ".envelope";
    private static final String EXTRA_PAYMENT = TAG + ".payment";

    /**
     * The same keys name the values in the Bundle from createCreditCardBundle and in the details
     * map sent by authorizePayment(Card).
     */
    public static final String PARAM_CC_CARD_NUMBER = "cardNumber";
    public static final String PARAM_CC_CVV = "cardSecurityCode";
    public static final String PARAM_CC_EXP_YEAR = "cardExpYear";
    public static final String PARAM_CC_EXP_MONTH = "cardExpMonth";

    private LinearLayout mOptionsLayout;
    private RelativeLayout mCreditCardSelector;
    private RelativeLayout mPaypalSelector;
    private RelativeLayout mAndroidPaySelector;
    private CardForm mCreditCardForm;
    private FrameLayout mAcceptanceLayout;
    private Button mPayCreditCardButton;
    private ListView mListView;
    private PopoverView mCvvTooltip;
    private FrameLayout mCvvOverlay;
    /**
     * The listener is kept in this field so removeVerticalResizer can unregister exactly the
     * instance that initializeVerticalResizer added.
     */
    private ViewTreeObserver.OnGlobalLayoutListener mVerticalSizeLayoutListener;

    /**
     * Holds the progress dialog from the most recent initializePaymentAuthorization call. Each
     * call replaces it, and the success and failure callbacks dismiss only the one held here.
     */
    private ProgressDialog mProgressDialog;

    /**
     * A null value means no submission mode is chosen. setSelectionMode first sets it to null, and
     * only its CREDIT_CARD branch sets it back.
     */
    private MethodMode mSubmissionMode;
    /**
     * This is true only while the wallet fragment reports PROCESSING. onClick ignores selector
     * taps while it is set.
     */
    private boolean mAndroidPayProcessing;

    /**
     * The host supplies this through populateAndroidPayFragment. It is inserted into the layout
     * only when showAndroidPayOption runs.
     */
    private SupportWalletFragment mWalletFragment;

    /**
     * Read from the arguments in onCreateView. Every later method that looks up a method type
     * depends on it, so those calls must come after the view is created.
     */
    private TempPayment mPayment;

    // Required empty constructor for DSFragment
    public PaymentsEntryFragment() {
        super(PaymentsEntryFragment.IPaymentsEntry.class);
    }

    /**
     * Both objects go into the fragment's arguments as Parcelables, so they are kept when the
     * fragment is recreated. onCreateView reads them back.
     */
    public static PaymentsEntryFragment newInstance(Envelope envelope, Payment payment) {
        PaymentsEntryFragment fragment = new PaymentsEntryFragment();

        Bundle args = new Bundle();
        args.putParcelable(EXTRA_ENVELOPE, envelope);
        args.putParcelable(EXTRA_PAYMENT, payment);
        fragment.setArguments(args);

        return fragment;
    }

    /**
     * Called to do initial creation of a fragment.
     */
    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                                       @Nullable Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.fragment_payments_entry, container, false);

        // The envelope may be null, and then a generic sender string is used. The payment is used
        // without a null check.
        Envelope env = getArguments().getParcelable(EXTRA_ENVELOPE);
        mPayment = getArguments().getParcelable(EXTRA_PAYMENT);

        String senderName = env == null
                ? getString(R.string.Payments_Sender)
                : env.getSenderName();

        mListView = ((ListView) layout.findViewById(android.R.id.list));

        PaymentsLineItemAdapter mCartAdapter;

        // With no line items, one row is built: its name comes from the sender, its three code
        // fields are empty, its amount is the payment total and its quantity is 1. So a payment
        // with a total of 25.00 and no items still shows a single row priced at 25.00.
        if (mPayment.getLineItems() == null || mPayment.getLineItems().isEmpty()) {
            PaymentLineItem lineItem = new PaymentLineItem(
                    getString(R.string.Payments_PaymentToGeneric, senderName),
                    "",
                    "",
                    "",
                    mPayment.getAmountTotal(),
                    1
            );
            ArrayList<PaymentLineItem> list = new ArrayList<>();
            list.add(lineItem);

            mCartAdapter = new PaymentsLineItemAdapter(
                    list,
                    mPayment.getAmount().getCurrency());
        } else {
            mCartAdapter = new PaymentsLineItemAdapter(
                    mPayment.getLineItems(),
                    mPayment.getAmount().getCurrency()
            );
        }

        mListView.setAdapter(mCartAdapter);
        // Disabling transcript mode keeps the list from scrolling to the bottom when its data
        // changes.
        mListView.setTranscriptMode(ListView.TRANSCRIPT_MODE_DISABLED);

        // The resizer is registered once the list has an adapter. It only acts on layouts where
        // R.bool.isLarge is true.
        initializeVerticalResizer();
        mCartAdapter.notifyDataSetChanged();

        TextView mTotalAmountView = ((TextView) layout.findViewById(R.id.grand_total));
        // The grand total uses the payment's currency and the device locale. It passes true for
        // the formatter flag, whereas each row in the adapter passes false.
        mTotalAmountView.setText(CurrencyFormatter.formatCurrency(
                mPayment.getAmount().getCurrency(),
                mPayment.getAmountTotal(),
                true,
                getActivity().getResources().getConfiguration().locale));

        mOptionsLayout = (LinearLayout) layout.findViewById(R.id.payment_option_options);

        mCreditCardSelector = ((RelativeLayout) layout.findViewById(R.id.credit_card_selection_option));
        mPaypalSelector = (RelativeLayout) layout.findViewById(R.id.paypal_selection_option);
        mAndroidPaySelector = (RelativeLayout) layout.findViewById(R.id.androidpay_selection_option);

        mCreditCardForm = (CardForm) layout.findViewById(R.id.credit_card_form);
        mAcceptanceLayout = (FrameLayout) layout.findViewById(R.id.android_pay_acceptance_layout);

        mPayCreditCardButton = (Button) layout.findViewById(R.id.pay_button);
        // The pay button goes through submitPayment, so what a tap does depends on mSubmissionMode
        // at that moment.
        mPayCreditCardButton.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                submitPayment();

                DSAnalyticsUtil.getTrackerInstance(getActivity()).sendEvent("payments",
                        "payment_process", "pay_now_tapped", null);
            }
        });

        PaymentMethod ccMethod = mPayment.getMethodByType("creditcard");
        PaymentMethod apMethod = mPayment.getMethodByType("androidpay");

        // The options strip is hidden when card is the only method, or when the methods are
        // exactly card and Android Pay. In the second case showAndroidPayOption can reveal the
        // strip later. Every other combination shows it, and the PayPal branch below forces it
        // visible anyway.
        if (mPayment.getNumUniqueMethods() == 1 && ccMethod != null) {
            mOptionsLayout.setVisibility(LinearLayout.GONE);
        } else if (mPayment.getNumUniqueMethods() == 2 && apMethod != null && ccMethod != null) {
            mOptionsLayout.setVisibility(LinearLayout.GONE);
        } else {
            mOptionsLayout.setVisibility(LinearLayout.VISIBLE);
        }

        if (ccMethod != null) {
            mCreditCardSelector.setVisibility(RelativeLayout.VISIBLE);
            mCreditCardSelector.setOnClickListener(this);

            // The form requires card number, expiry and CVV, and skips postal code and mobile
            // number. setup must come last so the requirements and the action label take effect.
            mCreditCardForm
                    .cardRequired(true)
                    .expirationRequired(true)
                    .cvvRequired(true)
                    .postalCodeRequired(false)
                    .mobileNumberRequired(false)
                    .actionLabel(getString(R.string.Payments_PayVerb))
                    .setup(getActivity());

            // The keyboard's submit action calls submitCreditCardForm directly, so it skips the
            // mode check that the pay button goes through.
            mCreditCardForm.setOnCardFormSubmitListener(new OnCardFormSubmitListener() {
                @Override
                public void onCardFormSubmit() {
                    submitCreditCardForm();
                }
            });

            mCreditCardForm.setOnCardFormValidListener(new OnCardFormValidListener() {
                @Override
                public void onCardFormValid(boolean valid) {
                    // Validity reaches the pay button only while the form is enabled and visible.
                    // So typing while another method is selected cannot enable the button.
                    if (mCreditCardForm.isEnabled() && mCreditCardForm.getVisibility() == View.VISIBLE) {
                        mPayCreditCardButton.setEnabled(valid);
                    }
                }
            });

            mCreditCardForm.setOnKeyboardCloseListener(new OnKeyboardCloseListener() {
                @Override public void onKeyboardClosed() {
                    clearFormFocus();
                }
            });

            // Touches on the field icons go through RightDrawableOnTouchListener. It fires
            // onDrawableTouch only for a finger lift inside the field's right-hand drawable.
            mCreditCardForm.addCvvExplanationIcon(new RightDrawableOnTouchListener() {
                @Override
                public boolean onDrawableTouch(MotionEvent event) {
                    showCvvExplanation(mCreditCardForm.getCvvEditText());
                    return true;
                }
            });

            // The scan icon is added only when the card form reports that scanning is available.
            // Otherwise an analytics event records that the device lacks it.
            if (mCreditCardForm.isCardScanningAvailable()) {
                mCreditCardForm.addCardNumberCardIoScanIcon(new RightDrawableOnTouchListener() {
                    @Override
                    public boolean onDrawableTouch(MotionEvent event) {
                        captureCardWithCardIo();
                        DSAnalyticsUtil.getTrackerInstance(getActivity()).sendEvent("payments", "payment_process",
                                "scan_card", null);
                        return true;
                    }
                });
            } else {
                DSAnalyticsUtil.getTrackerInstance(getActivity()).sendEvent("payments", "payment_process",
                        "scan_card_not_supported_on_device", null);
            }

            // Card is selected by default whenever the payment has a card method. This also sets
            // mSubmissionMode to CREDIT_CARD.
            setSelectionMode(MethodMode.CREDIT_CARD);
        } else {
            // Without a card method the form is hidden and this method leaves mSubmissionMode
            // unset.
            mCreditCardForm.setVisibility(CardForm.GONE);
        }

        if (apMethod != null) {
            // The Android Pay selector keeps its layout visibility until showAndroidPayOption or
            // disableAndroidPay changes it.
            getInterface().addAndroidPayIfAvailable(this);
        } else {
            mAndroidPaySelector.setVisibility(RelativeLayout.GONE);
        }

        PaymentMethod ppMethod = mPayment.getMethodByType("paypal");

        if (ppMethod != null) {
            // The PayPal method's gateway is cast to PaypalPaymentGateway to get the client id for
            // the host. Showing PayPal also forces the options strip visible, overriding the
            // decision above.
            getInterface().addPaypalIfAvailable(this, ((PaypalPaymentGateway) ppMethod.getGateway()).getPaypalClientId());
            mPaypalSelector.setVisibility(RelativeLayout.VISIBLE);
            mOptionsLayout.setVisibility(LinearLayout.VISIBLE);
            mPaypalSelector.setOnClickListener(this);
        } else {
            mPaypalSelector.setVisibility(RelativeLayout.GONE);
        }

        // The disclosure view is null-checked because the layout may lack it. Its text is built
        // from a template that embeds the two link labels, and clickable spans are then attached
        // over those labels.
        TextView disclosure = ((TextView) layout.findViewById(R.id.text2));
        if (disclosure != null) {
            String TOU = getString(R.string.Payments_TermsOfUse);
            String PP = getString(R.string.General_PrivacyPolicy);
            String agreementText = getString(R.string.Payments_UsageDisclosure, TOU, PP);

            SpannableString agreementTextSpan = new SpannableString(agreementText);

            // Both spans open DSWebActivity with JavaScript off and cookies kept, and with its
            // height capped at the max_modal_height dimension.
            ClickableSpan termsOfUse = new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    Intent termsOfUseIntent = new Intent(getActivity(), DSWebActivity.class);
                    termsOfUseIntent.putExtra("com.dalvoza.ink.DSWebActivity.StartURL", "https://www.signing-vendor.example/terms/payments");
                    termsOfUseIntent.putExtra("com.dalvoza.ink.DSActivity.title", getString(R.string.Payments_TermsOfUse));
                    termsOfUseIntent.putExtra("com.dalvoza.ink.DSWebActivity.javascript", false);
                    termsOfUseIntent.putExtra("com.dalvoza.ink.DSWebActivity.clear.cookies", false);
                    termsOfUseIntent.putExtra("forceOverrideHeight", getResources().getDimensionPixelSize(R.dimen.max_modal_height));
                    startActivity(termsOfUseIntent);
                }
            };

            ClickableSpan privacyPolicy = new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    Intent privacyPolicyIntent = new Intent(getActivity(), DSWebActivity.class);
                    privacyPolicyIntent.putExtra("com.dalvoza.ink.DSWebActivity.StartURL", "https://www.signing-vendor.example/privacy/mobile-app");
                    privacyPolicyIntent.putExtra("com.dalvoza.ink.DSActivity.title", getString(R.string.General_PrivacyPolicy));
                    privacyPolicyIntent.putExtra("com.dalvoza.ink.DSWebActivity.javascript", false);
                    privacyPolicyIntent.putExtra("com.dalvoza.ink.DSWebActivity.clear.cookies", false);
                    privacyPolicyIntent.putExtra("forceOverrideHeight", getResources().getDimensionPixelSize(R.dimen.max_modal_height));
                    startActivity(privacyPolicyIntent);
                }
            };

            // Each span covers the first occurrence of its label in the formatted text, with both
            // ends exclusive. For example, a label 12 characters long starting at index 30 gets a
            // span over indexes 30 to 42.
            agreementTextSpan.setSpan(termsOfUse, agreementText.indexOf(TOU), agreementText.indexOf(TOU) + TOU.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            agreementTextSpan.setSpan(privacyPolicy, agreementText.indexOf(PP), agreementText.indexOf(PP) + PP.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            disclosure.setText(agreementTextSpan);
            // LinkMovementMethod is what routes taps on the spans to their onClick methods.
            disclosure.setMovementMethod(LinkMovementMethod.getInstance());
        }

        return layout;
    }

    @Override
    public void onDestroyView() {
        // The overlay is a separate window added by showCvvExplanation. It is removed here only
        // while it still has a window token, because removing a view that is not attached throws.
        // removeViewImmediate takes it off before the fragment's views go away.
        if (mCvvOverlay != null && mCvvOverlay.getWindowToken() != null) {
            getActivity().getWindowManager().removeViewImmediate(mCvvOverlay);
        }
        mCvvOverlay = null;
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        DSAnalyticsUtil.getTrackerInstance(getActivity()).sendEvent("payments", "payment_process",
                "payment_signing_start", null);
    }

    /**
     * While the wallet is processing, selector taps are ignored, so the user cannot switch methods
     * partway through that flow.
     */
    @Override public void onClick(View view) {
        switch (view.getId()) {
            case R.id.credit_card_selection_option: {
                if (!mAndroidPayProcessing) {
                    setSelectionMode(MethodMode.CREDIT_CARD);
                }
                break;
            }

            case R.id.paypal_selection_option: {
                if (!mAndroidPayProcessing) {
                    // A PayPal tap sets the submission mode and starts PayPal through
                    // paypalActivated, but it does not call setSelectionMode, so the highlighted
                    // selector does not change.
                    setSubmissionMode(MethodMode.PAYPAL);
                    paypalActivated();
                }
                break;
            }
        }
    }

    @Override
    public void genericConfirmationPositiveAction(String specificTag) {
        switch (specificTag) {
            case TAG_PAYMENT_TIMEOUT_DIALOG: {

                // Retry after a timeout first checks connectivity. If the app reports it is
                // offline, the OK-only reconnect dialog is shown instead of resubmitting.
                // Otherwise submitPayment runs again with the current submission mode.
                DSApplication app = (DSApplication) getActivity().getApplication();

                if (app != null && !app.isConnected()) {
                    Bundle bundle = new Bundle();
                    bundle.putString(GenericConfirmationDSDialogFragment.PARAM_SPECIFIC_TAG, TAG_PAYMENT_TIMEOUT_DIALOG2);
                    bundle.putString(GenericConfirmationDSDialogFragment.PARAM_TITLE, getString(R.string.Payments_ReconnectTitle));
                    bundle.putString(GenericConfirmationDSDialogFragment.PARAM_MESSAGE, getString(R.string.Payments_ReconnectMessage));
                    bundle.putString(GenericConfirmationDSDialogFragment.PARAM_POSITIVE_CTA, getString(android.R.string.ok));

                    GenericConfirmationDSDialogFragment.newInstance(bundle).showAllowingStateLoss(getChildFragmentManager());
                } else {
                    submitPayment();
                }

                break;
            }
            // OK on the reconnect dialog only closes it. The user pays again with the pay button.
            case TAG_PAYMENT_TIMEOUT_DIALOG2:
                break;

        }
    }

    @Override public void genericConfirmationNeutralAction(String specificTag) {

    }

    @Override
    public void genericConfirmationNegativeAction(String specificTag) {
        switch (specificTag) {
            case TAG_PAYMENT_TIMEOUT_DIALOG: {
                // Cancel on the timeout dialog passes the cancellation to the host.
                getInterface().cancelPayment(this);
                break;
            }
        }
    }

    @Override
    public void genericConfirmationBackPressed(String specificTag) {
        // Pressing back on either dialog triggers nothing extra.
        switch (specificTag) {
            case TAG_PAYMENT_TIMEOUT_DIALOG:
                break;
            case TAG_PAYMENT_TIMEOUT_DIALOG2:
                break;
        }
    }

    private void captureCardWithCardIo() {
        // The keyboard is closed before the card form starts scanning with the activity.
        mCreditCardForm.closeSoftKeyboard();
        mCreditCardForm.scanCard(getActivity());
    }

    private void submitCreditCardForm() {
        // A valid form goes on to a second check in submitCreditCard. An invalid one is asked to
        // validate, which flags the failing fields and sends nothing.
        if (mCreditCardForm.isValid()) {
            submitCreditCard(createCreditCardBundle());
        } else {
            mCreditCardForm.validate();
        }
    }

    private void submitCreditCard(Bundle creditCardInfo) {
        // Month and year are parsed from the form's strings. The year is the four-digit form from
        // getExpirationYear4Digits.
        Card card = new Card(
                creditCardInfo.getString(PARAM_CC_CARD_NUMBER),
                Integer.valueOf(creditCardInfo.getString(PARAM_CC_EXP_MONTH)),
                Integer.valueOf(creditCardInfo.getString(PARAM_CC_EXP_YEAR)),
                creditCardInfo.getString(PARAM_CC_CVV));
        // The Stripe Card runs its own check. If it fails, a toast is shown and no authorization
        // starts.
        if (!card.validateCard()) {
            Toast.makeText(getActivity(), getString(R.string.Payments_ErrorInvalidCard), Toast.LENGTH_SHORT).show();
        } else {
            authorizePayment(card);

            DSAnalyticsUtil.getTrackerInstance(getActivity()).sendEvent("payments",
                    "payment_process", "submit_card_pay_payment", null);
        }
    }

    /**
     * Returns null when the payment has no card method. Otherwise it returns the four form values
     * under the PARAM_CC_ keys.
     */
    private Bundle createCreditCardBundle() {
        Bundle bundle = null;
        PaymentMethod method = mPayment.getMethodByType("creditcard");
        if (method != null) {
            bundle = new Bundle();
            bundle.putString(PARAM_CC_CARD_NUMBER, mCreditCardForm.getCardNumber());
            bundle.putString(PARAM_CC_EXP_MONTH, mCreditCardForm.getExpirationMonth());
            bundle.putString(PARAM_CC_EXP_YEAR, mCreditCardForm.getExpirationYear4Digits());
            bundle.putString(PARAM_CC_CVV, mCreditCardForm.getCvv());
        }

        return bundle;
    }


    /**
     * All three authorizePayment overloads follow one pattern. initializePaymentAuthorization must
     * succeed first. Then a details map is built, and the gateway of the matching method, a masked
     * label and the authorization object go to the host. The card name and address fields are
     * copied from the Card as they stand.
     */
    public void authorizePayment(Card card) {
        if (initializePaymentAuthorization()) {
            HashMap<String, String> details = new HashMap<>();
            details.put(PARAM_CC_CARD_NUMBER, card.getNumber());
            details.put(PARAM_CC_EXP_MONTH, card.getExpMonth().toString());
            details.put(PARAM_CC_EXP_YEAR, card.getExpYear().toString());
            details.put(PARAM_CC_CVV, card.getCVC());
            details.put("cardHolderName", card.getName());
            details.put("addressLine1", card.getAddressLine1());
            details.put("addressLine2", card.getAddressLine2());
            details.put("addressCity", card.getAddressCity());
            details.put("addressState", card.getAddressState());
            details.put("addressZip", card.getAddressZip());
            details.put("addressCountry", card.getAddressCountry());

            // The masked label combines the card type with "**** " and the last four digits. For
            // example, last4 "4242" yields "**** 4242" in the Payments_MaskedCC format.
            getInterface().executePaymentAuthorization(mPayment.getMethodByType("creditcard").getGateway(),
                    getString(R.string.Payments_MaskedCC, card.getType(), "**** " + card.getLast4()),
                    new DSSigningApiPaymentAuthorization(mPayment.getTabId(), "creditcard", details));
        }
    }

    public void authorizePayment(PaymentConfirmation paymentConfirmation) {
        if (initializePaymentAuthorization()) {
            HashMap<String, String> details = new HashMap<>();
            // The PayPal proof of payment's payment id is sent as paymentId and its transaction id
            // as orderId.
            details.put("paymentId", paymentConfirmation.getProofOfPayment().getPaymentId());
            details.put("orderId", paymentConfirmation.getProofOfPayment().getTransactionId());

            getInterface().executePaymentAuthorization(mPayment.getMethodByType("paypal").getGateway(),
                    getString(R.string.Payments_MaskedPaypal),
                    new DSSigningApiPaymentAuthorization(mPayment.getTabId(), "paypal",
                            details));
        }
    }

    public void authorizePayment(String paymentMethod, String tokenId) {
        if (initializePaymentAuthorization()) {
            HashMap<String, String> details = new HashMap<>();
            details.put("tokenId", tokenId);
            // The gateway is looked up by the caller's method type, but the authorization always
            // carries "androidpay" as its type and only the token id as its detail.
            getInterface().executePaymentAuthorization(mPayment.getMethodByType(paymentMethod).getGateway(),
                    getString(R.string.Payments_MaskedAndroidPay),
                    new DSSigningApiPaymentAuthorization(mPayment.getTabId(), "androidpay", details));
        }
    }

    /**
     * If the activity's connectivity check fails, this returns false after closing the keyboard
     * and shows no dialog. On success the dialog cannot be dismissed by an outside touch and is
     * added to mProgressDialogs. The success and failure callbacks remove it from that list.
     */
    private boolean initializePaymentAuthorization() {
        mCreditCardForm.closeSoftKeyboard();
        boolean authorized = false;
        if (((DSActivity) getActivity()).isConnectedThrowToast()) {
            mProgressDialog = ProgressDialog.show(getActivity(), null, getString(R.string.Payments_Authorizing));
            mProgressDialog.setCanceledOnTouchOutside(false);
            mProgressDialog.setIndeterminateDrawable(getResources().getDrawable(R.drawable.ds_progress));
            authorized = true;
            mProgressDialogs.add(mProgressDialog);
        }
        return authorized;
    }

    /**
     * This only stores the fragment. It must be called before showAndroidPayOption, because
     * otherwise showAndroidPayFragment has nothing to insert.
     */
    public void populateAndroidPayFragment(SupportWalletFragment fragment) {
        mWalletFragment = fragment;
    }

    public void showAndroidPayOption() {
        // Revealing the strip here covers the card-plus-Android-Pay case, where onCreateView hid
        // it.
        mOptionsLayout.setVisibility(View.VISIBLE);
        mAndroidPaySelector.setVisibility(View.VISIBLE);

        showAndroidPayFragment();
    }

    /**
     * Falls back to card selection when a card method exists and hides the Android Pay selector.
     * It then recomputes the strip: with exactly card and Android Pay, only card remains, so the
     * strip is hidden. Any other set of methods keeps it visible.
     */
    public void disableAndroidPay() {
        if (mPayment.getMethodByType("creditcard") != null) {
            setSelectionMode(MethodMode.CREDIT_CARD);
        }
        mAndroidPaySelector.setVisibility(RelativeLayout.GONE);

        if (mPayment.getNumUniqueMethods() == 2
                && mPayment.getMethodByType("androidpay") != null
                && mPayment.getMethodByType("creditcard") != null) {
            mOptionsLayout.setVisibility(LinearLayout.GONE);
        } else {
            mOptionsLayout.setVisibility(LinearLayout.VISIBLE);
        }
    }

    private void showAndroidPayFragment() {
        if (mWalletFragment != null) {
            // The wallet fragment goes in through getFragmentManager rather than the child
            // manager. commitAllowingStateLoss lets the transaction run even after state has been
            // saved, at the cost of the change not being restored.
            getFragmentManager().beginTransaction()
                    .replace(R.id.androidpay_fragment_holder, mWalletFragment).commitAllowingStateLoss();

            mWalletFragment.setOnStateChangedListener(new SupportWalletFragment.OnStateChangedListener() {
                @Override
                public void onStateChanged(SupportWalletFragment supportWalletFragment, int oldState, int newState, Bundle bundle) {
                    // PROCESSING locks out selector taps and disables the pay button.
                    // setSelectionMode(ANDROID_PAY) then clears the submission mode and disables
                    // the form, and setSubmissionMode(ANDROID_PAY) shows the acceptance layout and
                    // hides the form. Any other state only clears the flag and leaves the
                    // selection as it was.
                    switch (newState) {
                        case WalletFragmentState.PROCESSING: {
                            mAndroidPayProcessing = true;
                            mPayCreditCardButton.setEnabled(false);
                            setSelectionMode(MethodMode.ANDROID_PAY);
                            setSubmissionMode(MethodMode.ANDROID_PAY);
                            break;
                        }
                        default: {
                            mAndroidPayProcessing = false;
                            break;
                        }
                    }
                }
            });
        }
    }

    public void paypalActivated() {
        // PayPal submission disables the card form and enables the pay button before the host is
        // asked to start the PayPal flow.
        setSubmissionMode(MethodMode.PAYPAL);

        getInterface().usePaypal(this);
    }

    public void paypalDeactivated() {
        // Both deactivation callbacks return to card selection, which hides the acceptance layout
        // and re-enables the form.
        setSelectionMode(MethodMode.CREDIT_CARD);
    }

    /**
     * Android Pay submission shows the acceptance layout and hides the card form. Enabling the pay
     * button means the next tap reaches executeAndroidPay through submitPayment. The confirmation
     * fragment then fills the acceptance layout.
     */
    public void androidPayMaskedAuthorization(MaskedWallet maskedwallet) {
        setSubmissionMode(MethodMode.ANDROID_PAY);

        mPayCreditCardButton.setEnabled(true);

        createAndAddConfirmationFragment(maskedwallet);
    }

    public void androidPayDeactivated() {
        setSelectionMode(MethodMode.CREDIT_CARD);
    }

    /**
     * Clearing the submission mode first means only the CREDIT_CARD branch sets it again.
     * ANDROID_PAY and PAYPAL selections leave it null until setSubmissionMode runs. Exactly one
     * selector ends up selected, and the acceptance layout is hidden for every mode. For example,
     * switching from Android Pay to card shows and enables the form, and enables the pay button
     * only if the form is currently valid.
     */
    private void setSelectionMode(MethodMode mode) {
        setSubmissionMode(null);

        mCreditCardSelector.setSelected(mode == MethodMode.CREDIT_CARD);
        mAndroidPaySelector.setSelected(mode == MethodMode.ANDROID_PAY);
        mPaypalSelector.setSelected(mode == MethodMode.PAYPAL);
        mAcceptanceLayout.setVisibility(View.GONE);

        switch (mode) {
            case CREDIT_CARD:
                mCreditCardForm.setEnabled(true);
                mCreditCardForm.setVisibility(View.VISIBLE);
                mPayCreditCardButton.setEnabled(mCreditCardForm.isValid());
                mSubmissionMode = MethodMode.CREDIT_CARD;
                break;

            case ANDROID_PAY:
                mCreditCardForm.setEnabled(false);
                break;

            case PAYPAL:
                mCreditCardForm.setEnabled(false);
                break;
        }
    }

    /**
     * A null mode only clears the field and touches no views. Any non-null mode disables the card
     * form, including CREDIT_CARD. This is why setSelectionMode assigns CREDIT_CARD to the field
     * directly instead of calling this method.
     */
    private void setSubmissionMode(MethodMode mode) {
        mSubmissionMode = mode;

        if (mode != null) {
            mCreditCardForm.setEnabled(false);

            switch (mode) {
                case ANDROID_PAY:
                    mAcceptanceLayout.setVisibility(View.VISIBLE);
                    mCreditCardForm.setVisibility(View.GONE);
                    break;

                case CREDIT_CARD:
                case PAYPAL:
                default:
                    mPayCreditCardButton.setEnabled(true);
                    break;
            }
        }
    }

    /**
     * PAYPAL does nothing here, because PayPal is started from its selector through
     * paypalActivated. CREDIT_CARD and the default case both validate and submit the card form.
     */
    private void submitPayment() {
        switch (mSubmissionMode) {
            case CREDIT_CARD:
                submitCreditCardForm();
                break;
            case ANDROID_PAY:
                getInterface().executeAndroidPay(this);
                break;
            case PAYPAL:
                break;
            default:
                submitCreditCardForm();
                break;
        }
    }

    /**
     * Builds a wallet fragment in SELECTION_DETAILS mode that shows the masked wallet in the
     * acceptance layout, with white backgrounds and a transparent button background, against the
     * production environment. Changes made from this view are reported under request code 1002.
     */
    private void createAndAddConfirmationFragment(MaskedWallet maskedwallet) {
        WalletFragmentStyle walletFragmentStyle = new WalletFragmentStyle()
                .setStyleResourceId(R.style.android_pay_confirmation_fragment)
                .setMaskedWalletDetailsBackgroundColor(getResources().getColor(R.color.ds_white))
                .setMaskedWalletDetailsTextAppearance(R.style.TextAppearance_DocuSign_Regular_Small)
                .setMaskedWalletDetailsHeaderTextAppearance(R.style.TextAppearance_DocuSign_Regular_Small_Header)
                .setMaskedWalletDetailsButtonBackgroundColor(getResources().getColor(R.color.ds_white))
                .setMaskedWalletDetailsButtonTextAppearance(R.style.link_text_view)
                .setMaskedWalletDetailsButtonBackgroundResource(android.R.color.transparent);

        WalletFragmentOptions walletFragmentOptions =
                WalletFragmentOptions.newBuilder()
                        .setEnvironment(WalletConstants.ENVIRONMENT_PRODUCTION)
                        .setFragmentStyle(walletFragmentStyle)
                        .setTheme(WalletConstants.THEME_LIGHT)
                        .setMode(WalletFragmentMode.SELECTION_DETAILS)
                        .build();

        SupportWalletFragment androidPayConfirmationFragment = SupportWalletFragment.newInstance(walletFragmentOptions);

        WalletFragmentInitParams.Builder startParamsBuilder = WalletFragmentInitParams.newBuilder().setMaskedWallet(maskedwallet).setMaskedWalletRequestCode(1002);
        androidPayConfirmationFragment.initialize(startParamsBuilder.build());

        getFragmentManager()
                .beginTransaction()
                .replace(R.id.android_pay_acceptance_layout, androidPayConfirmationFragment)
                .commit();
    }

    /**
     * The popover is placed 2 px to the right of the CVV field's right edge and 2 px above its
     * top, in window coordinates. For example, a field at (100, 400) that is 150 px wide gives the
     * point (252, 398). A full-screen overlay window is then added to catch the next touch.
     */
    public void showCvvExplanation(EditText mCvvEditText) {
        mCvvEditText.setPressed(false);
        LinearLayout mSecurityCodeTipLayout = (LinearLayout) getActivity().getLayoutInflater()
                .inflate(R.layout.payments_security_codes, null, false);

        // calculate location just past the top right of cvv field
        int x_y[] = new int[2];
        mCvvEditText.getLocationInWindow(x_y);
        x_y[0] += mCvvEditText.getWidth() + 2;
        x_y[1] -= 2;
        Point pt = new Point(x_y[0], x_y[1]);

        mCvvTooltip = new PopoverView(getActivity(), mSecurityCodeTipLayout, PopoverView.Style.LIGHT);
        mCvvTooltip.showView(pt);

        final FrameLayout overlay = new FrameLayout(getActivity());
        overlay.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                boolean consumed;
                // The first press while the tooltip is visible closes it and clears mCvvOverlay,
                // so onDestroyView will not remove the overlay again. The overlay window itself is
                // removed in a posted runnable, after this handler returns. Every other event is
                // forwarded to the activity and left unconsumed.
                if (event.getAction() == MotionEvent.ACTION_DOWN
                        && mCvvTooltip != null && mCvvTooltip.isVisible()) {
                    mCvvTooltip.removeView();
                    mCvvOverlay = null;
                    overlay.post(new Runnable() {
                        @Override
                        public void run() {
                            getActivity().getWindowManager().removeView(overlay);
                        }
                    });
                    consumed = true;
                } else {
                    getActivity().dispatchTouchEvent(event);
                    consumed = false;
                }
                return consumed;
            }
        });

        // TYPE_APPLICATION ties the overlay to the activity's window. FLAG_NOT_FOCUSABLE keeps
        // input focus with the activity, and the transparent format lets the screen show through.
        WindowManager.LayoutParams params =
                new WindowManager.LayoutParams(
                        WindowManager.LayoutParams.MATCH_PARENT,
                        WindowManager.LayoutParams.MATCH_PARENT,
                        WindowManager.LayoutParams.TYPE_APPLICATION,
                        WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                        PixelFormat.TRANSPARENT
                );

        getActivity().getWindowManager().addView(overlay, params);
        mCvvOverlay = overlay;
    }

    /**
     * Detects a tap on an ErrorEditText's right compound drawable, which is index 2 of the
     * drawables array. A lift counts only when x is at least the width minus the drawable width
     * minus the right padding, and y lies strictly between the top padding and the height minus
     * the bottom padding. For example, with a width of 600, a 48 px drawable and 16 px right
     * padding, x must be at least 536.
     */
    private abstract class RightDrawableOnTouchListener implements View.OnTouchListener {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            boolean consumed = false;
            if (v instanceof ErrorEditText && event.getAction() == MotionEvent.ACTION_UP) {
                ErrorEditText edit = (ErrorEditText) v;
                Drawable[] drawables = edit.getCompoundDrawables();
                Drawable rightDrawable = drawables[2];
                // With no right drawable, the event is left unconsumed.
                if (rightDrawable == null) return false;
                if (event.getX() >= v.getWidth() - rightDrawable.getBounds().width()
                        - edit.getPaddingRight()
                        && event.getY() > edit.getPaddingTop() && event.getY() < v.getHeight() - v.getPaddingBottom()) {
                    // onDrawableTouch returns whether event should be consumed
                    consumed = onDrawableTouch(event);
                }
            }

            return consumed;
        }

        public abstract boolean onDrawableTouch(MotionEvent event);
    }

    /**
     * Success dismisses the dialog, removes it from mProgressDialogs and also unregisters the list
     * resizer. Failure below only dismisses and removes the dialog.
     */
    public void paymentSuccessfullyAuthorized() {
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
            mProgressDialogs.remove(mProgressDialog);
        }

        removeVerticalResizer();
    }

    public void paymentFailedAuthorization() {
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
            mProgressDialogs.remove(mProgressDialog);
        }
    }

    public void paymentTimedOut() {
        Bundle bundle = new Bundle();
        bundle.putString(GenericConfirmationDSDialogFragment.PARAM_SPECIFIC_TAG, TAG_PAYMENT_TIMEOUT_DIALOG);
        bundle.putString(GenericConfirmationDSDialogFragment.PARAM_TITLE, getString(R.string.Payments_Resubmit));
        bundle.putString(GenericConfirmationDSDialogFragment.PARAM_MESSAGE, getString(R.string.Payments_AuthTimeout));
        bundle.putString(GenericConfirmationDSDialogFragment.PARAM_POSITIVE_CTA, getString(R.string.General_Retry));
        bundle.putString(GenericConfirmationDSDialogFragment.PARAM_NEGATIVE_CTA, getString(android.R.string.cancel));

        // The dialog is shown only while the fragment is added. It goes through the child fragment
        // manager with state loss allowed.
        if (isAdded()) {
            GenericConfirmationDSDialogFragment.newInstance(bundle)
                    .showAllowingStateLoss(getChildFragmentManager());
        }
    }

    /**
     * The listener runs on every global layout pass and caps the list height. For example, a list
     * that measures 900 px against a 600 px maximum gets a height of 600 and a new layout. The
     * next pass then sees 600, which is not above the maximum, and changes nothing. The
     * getActivity and isAdded checks skip passes after the fragment is detached.
     */
    public void initializeVerticalResizer() {

        if (getResources().getBoolean(R.bool.isLarge) && mListView != null) {
            mVerticalSizeLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
                public void onGlobalLayout() {
                    if (getActivity() != null && isAdded()) {
                        int size = mListView.getHeight();
                        int maxSize = (int) (getResources().getDimension(R.dimen.config_paymentDialogTabletListMaxHeight));

                        if (size > maxSize) {
                            mListView.getLayoutParams().height = (int) (getResources().getDimension(R.dimen.config_paymentDialogTabletListMaxHeight));
                            mListView.requestLayout();
                        }
                    }
                }
            };

            mListView.getViewTreeObserver().addOnGlobalLayoutListener(mVerticalSizeLayoutListener);
        }
    }

    public void removeVerticalResizer() {
        // Unregisters only when initializeVerticalResizer actually created a listener, under the
        // same large-layout and list conditions.
        if (getResources().getBoolean(R.bool.isLarge) && mListView != null && mVerticalSizeLayoutListener != null) {
            mListView.getViewTreeObserver().removeOnGlobalLayoutListener(mVerticalSizeLayoutListener);
        }
    }

    private void clearFormFocus() {
        // Clears focus from whichever view in the activity currently holds it, which need not be
        // inside the form, but only while the form is visible.
        if (mCreditCardForm.getVisibility() == View.VISIBLE) {
            View focusedChildView = getActivity().getCurrentFocus();
            if (focusedChildView != null) {
                focusedChildView.clearFocus();
            }
        }
    }

    /**
     * Wraps the given list without copying it. Item ids are simply positions, and every row's
     * price is formatted with the same currency code.
     */
    private class PaymentsLineItemAdapter extends BaseAdapter {
        private ArrayList<PaymentLineItem> mLineItems;
        private String mCurrencyCode;

        PaymentsLineItemAdapter(ArrayList<PaymentLineItem> lineItems, String currencyCode) {
            mLineItems = lineItems;
            mCurrencyCode = currencyCode;
        }

        @Override
        public int getCount() {
            return mLineItems.size();
        }

        @Override
        public Object getItem(int i) {
            return mLineItems.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            PaymentLineItem lineItem = mLineItems.get(i);

            LineItemViewHolder holder;

            // New rows are inflated and their three text views cached in a holder stored as the
            // row's tag. Recycled rows reuse that holder.
            if (view == null) {
                view = getActivity().getLayoutInflater().inflate(R.layout.payment_line_item, viewGroup, false);

                holder = new LineItemViewHolder();
                holder.name = ((TextView) view.findViewById(android.R.id.text1));
                holder.description = ((TextView) view.findViewById(android.R.id.text2));
                holder.price = ((TextView) view.findViewById(R.id.line_item_price));
                view.setTag(holder);
            } else {
                holder = ((LineItemViewHolder) view.getTag());
            }

            holder.price.setText(CurrencyFormatter.formatCurrency(
                    mCurrencyCode,
                    lineItem.getAmount(),
                    false,
                    getActivity().getResources().getConfiguration().locale));

            // An empty name falls back to a default label. An empty item code hides the
            // description, and the other branch sets it visible again because a recycled row may
            // have been hidden.
            if (TextUtils.isEmpty(lineItem.getName())) {
                holder.name.setText(getString(R.string.Payments_DefaultLineItemName));
            } else {
                holder.name.setText(lineItem.getName());
            }

            if (TextUtils.isEmpty(lineItem.getItemCode())) {
                holder.description.setVisibility(View.GONE);
            } else {
                holder.description.setVisibility(View.VISIBLE);
                holder.description.setText(lineItem.getItemCode());
            }

            return view;
        }
    }

    /**
     * A static nested class, so each row's tag holds only the three views and no reference to the
     * fragment.
     */
    static class LineItemViewHolder {
        TextView name;
        TextView description;
        TextView price;
    }
}

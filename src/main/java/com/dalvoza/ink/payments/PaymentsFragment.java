/*
 * Collects a payment for one envelope: onCreateView reads the envelope id and payment from the
 * arguments, binds the views and sets up only the card, bank account and wallet options the
 * payment offers. selectPaymentType and updatePaymentTypeState keep selectedPaymentType, the
 * visible form and the pay button in step. Pay validates the selected form or asks the host for
 * the wallet, shows a progress dialog when online, and passes a DSSigningApiPaymentAuthorization
 * of field values to the host's submitPaymentAuthorization. The host reports back through public
 * methods whose dialogs return through the ConfirmationListener methods, keyed by tag strings.
 * onCreateView must run before anything that touches the views.
 */
package com.dalvoza.ink.payments;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.os.ParcelUuid;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.braintreepayments.cardform.view.ErrorEditText;
import com.dalvoza.bizobj.Envelope;
import com.dalvoza.bizobj.Payment;
import com.dalvoza.bizobj.PaymentMethod;
import com.dalvoza.bizobj.TempPayment;
import com.dalvoza.common.DSApplication;
import com.dalvoza.common.DSFragment;
import com.dalvoza.framework.uicomponent.PopoverView;
import com.dalvoza.framework.uicomponent.TransparentOverlayFrameLayout;
import com.dalvoza.ink.DSWebActivity;
import com.dalvoza.ink.FeatureFlag;
import com.dalvoza.ink.R;
import com.dalvoza.ink.payments.cardform.BankAccountForm;
import com.dalvoza.ink.payments.cardform.KeyboardCloseListener;
import com.dalvoza.ink.payments.cardform.PaymentCardForm;
import com.dalvoza.ink.payments.cardform.ValidatableForm;
import com.dalvoza.ink.payments.paymentGateway.PaymentGateway;
import com.dalvoza.ink.signing.DSSigningApiPaymentAuthorization;
import com.dalvoza.ink.ConfirmationDialogFragment;
import com.google.android.gms.wallet.MaskedWallet;
import com.google.android.gms.wallet.fragment.SupportWalletFragment;
import com.google.android.gms.wallet.fragment.WalletFragmentInitParams;
import com.google.android.gms.wallet.fragment.WalletFragmentOptions;
import com.google.android.gms.wallet.fragment.WalletFragmentStyle;
import com.stripe.android.model.Card;

import com.braintreepayments.cardform.OnCardFormSubmitListener;
import com.braintreepayments.cardform.OnCardFormValidListener;

import app.envelope.EnvelopeUtils2;
import app.envelope.UrlHelper;
import com.google.android.gms.wallet.WalletConstants;
import com.google.android.gms.wallet.fragment.WalletFragmentMode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

/**
 * As a click listener it is attached only to the credit-card and bank-account option rows; the pay
 * and skip buttons get their own listeners in onCreateView.
 */
public class PaymentsFragment extends DSFragment<PaymentsFragment.PaymentsHost> implements View.OnClickListener, ConfirmationDialogFragment.ConfirmationListener {

    public static final String TAG = "c";
    /**
     * Bundle key under which newInstance stores the payment and onCreateView and uiDraw read it
     * back; with this class name it is "PaymentsFragment.payment".
     */
    private static final String PAYMENT_KEY = PaymentsFragment.class.getSimpleName() + ".payment";
    private ParcelUuid envelopeId;
    private Envelope envelope;
    /**
     * Its method list decides which options appear and which gateway each authorization is sent
     * to.
     */
    private TempPayment payment;

    private PaymentsLineItemsView lineItemsView;

    private LinearLayout paymentOptionsLayout;
    private RelativeLayout creditCardOptionLayout;
    private RelativeLayout bankAccountOptionLayout;
    private RelativeLayout androidPayOptionLayout;
    private FrameLayout androidPayAcceptanceLayout;

    /**
     * Null until a form is chosen; every selectPaymentType call first resets it to null, and only
     * its CREDIT_CARD and BANK_ACCOUNT branches set it again, so the wallet type is set only by
     * updatePaymentTypeState.
     */
    private PaymentType selectedPaymentType;
    private PaymentCardForm cardForm;
    private BankAccountForm bankAccountForm;
    private Button payButton;

    private SupportWalletFragment walletFragment;
    /**
     * True while the wallet fragment reports state 3 (see attachWalletFragment); onClick drops
     * option-row clicks while it is set.
     */
    private boolean ignoreClicks;
    private ProgressDialog progressDialog;

    /**
     * Fields whose tooltip is open: showTooltip adds the anchor and the overlay's hide callback
     * removes it, so a second tap on the same icon does nothing while its tooltip is up.
     */
    private ArrayList<EditText> shownTooltipFields = new ArrayList<>();

    /**
     * Builds a light-theme wallet fragment in selection-details mode, initialised with the
     * received masked wallet and request code 1002, and puts it into
     * android_pay_acceptance_layout; updatePaymentTypeState(ANDROID_PAY) is what makes that
     * container visible.
     */
    private void showMaskedWallet(MaskedWallet wallet) {
        WalletFragmentStyle style = new WalletFragmentStyle()
                .setStyleResourceId(R.style.android_pay_confirmation_fragment)
                .setMaskedWalletDetailsBackgroundColor(getResources().getColor(R.color.ds_white))
                .setMaskedWalletDetailsTextAppearance(R.style.TextAppearance_DocuSign_Regular_Small)
                .setMaskedWalletDetailsHeaderTextAppearance(R.style.TextAppearance_DocuSign_Regular_Small_Header)
                .setMaskedWalletDetailsButtonBackgroundColor(getResources().getColor(R.color.ds_white))
                .setMaskedWalletDetailsButtonTextAppearance(R.style.link_text_view)
                .setMaskedWalletDetailsButtonBackgroundResource(android.R.color.transparent);

        SupportWalletFragment walletFragment = SupportWalletFragment.newInstance(WalletFragmentOptions.newBuilder().setEnvironment(WalletConstants.ENVIRONMENT_PRODUCTION).setFragmentStyle(style).setTheme(WalletConstants.THEME_LIGHT).setMode(WalletFragmentMode.SELECTION_DETAILS).build());
        walletFragment.initialize(WalletFragmentInitParams.newBuilder().setMaskedWallet(wallet).setMaskedWalletRequestCode(1002).build());
        // Plain commit() throws if the fragment manager has already saved state, unlike the
        // commitAllowingStateLoss used in attachWalletFragment.
        getFragmentManager().beginTransaction().replace(R.id.android_pay_acceptance_layout, walletFragment).commit();
    }

    private enum PaymentType {
        CREDIT_CARD,
        BANK_ACCOUNT,
        ANDROID_PAY
    }

    interface PaymentsHost {
        /**
         * maskedAccountNumber is the label for the method: card type with "**** " and the last
         * four digits for cards, a fixed string for the wallet, and an empty label for bank
         * accounts.
         */
        void submitPaymentAuthorization(PaymentGateway gateway, String maskedAccountNumber, DSSigningApiPaymentAuthorization requestModel);

        void registerAndroidPay(PaymentsFragment paymentsFragment);

        void requestAndroidPayWallet(PaymentsFragment paymentsFragment);

        /**
         * Called when the user cancels the timeout dialog rather than retrying.
         */
        void onPaymentTimeout(PaymentsFragment paymentsFragment);

        void onSkipConfirmed();
    }

    public PaymentsFragment() {
        super(PaymentsHost.class);
    }

    /**
     * Copies the card form's number, month, four-digit year and CVV under the keys submitCard
     * reads; returns null when the payment offers no creditcard method.
     */
    private Bundle buildCardArgs() {
        PaymentMethod cc = payment.getMethodByType("creditcard");
        if (cc == null) return null;

        Bundle args = new Bundle();
        args.putString("cardNumber", cardForm.getCardNumber());
        args.putString("cardExpMonth", cardForm.getExpirationMonth());
        args.putString("cardExpYear", cardForm.getExpirationYear4Digits());
        args.putString("cardSecurityCode", cardForm.getCvv());

        return args;
    }

    /**
     * Only the latest dialog is tracked, because showProgressDialog overwrites progressDialog each
     * time it shows one.
     */
    private void dismissProgress() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            mProgressDialogs.remove(progressDialog);
        }
    }

    /**
     * Closes the card form's keyboard on every authorization, bank account and wallet included;
     * returns false, with no dialog, when offline, and each authorize method then sends nothing.
     */
    private boolean showAuthorizingProgress() {
        cardForm.closeSoftKeyboard();
        return showProgressDialog(getString(R.string.Payments_Authorizing));
    }

    private boolean showSkippingProgress() {
        return showProgressDialog(getString(R.string.Payments_SkippingPayment));
    }

    public void selectCreditCard() {
        selectPaymentType(PaymentType.CREDIT_CARD);
    }


    /**
     * True when the selected form has no input. For bank accounts the account type is tested
     * against null rather than for emptiness; for ANDROID_PAY neither branch runs and it returns
     * true, so confirmSkipPayment skips with no dialog.
     */
    private boolean isPaymentEmpty() {
        // Check if the Payment Method is empty.
        boolean isPaymentEmpty = true;
        if (selectedPaymentType.equals(PaymentType.CREDIT_CARD)) {
            String accountNumber = cardForm.getCardNumber();
            String cardExpY = cardForm.getExpirationYear();
            String cardExpD = cardForm.getExpirationMonth();
            String cvv = cardForm.getCvv();

            // A single filled field, for example only a CVV typed, is enough to count as not empty
            // and bring up the confirm dialog.
            if (!accountNumber.isEmpty() ||
                    !cardExpY.isEmpty() ||
                    !cardExpD.isEmpty() ||
                    !cvv.isEmpty()) {
                isPaymentEmpty = false;
            }
        } else if (selectedPaymentType.equals(PaymentType.BANK_ACCOUNT)) {
            String holderName = bankAccountForm.getAccountHolderName();
            String accountNumber = bankAccountForm.getAccountNumber();
            String accountType = bankAccountForm.getAccountType();
            String routingNumber = bankAccountForm.getRoutingNumber();

            if (!holderName.isEmpty() ||
                    !accountNumber.isEmpty() ||
                    accountType != null ||
                    !routingNumber.isEmpty()) {
                isPaymentEmpty = false;
            }
        }
        return isPaymentEmpty;
    }

    /**
     * The confirm dialog is tagged ".paymentSkip"; its positive button reaches skipPayment through
     * genericConfirmationPositiveAction, and cancelling just closes it.
     */
    private void confirmSkipPayment() {
        if (isPaymentEmpty()) {
            skipPayment();
        } else {
            showDialog(".paymentSkip"
                    , getString(R.string.Payments_SkipDialogTitle)
                    , getString(R.string.Payments_SkipDialogMessage)
                    , getString(R.string.Common_Action_Send)
                    , getString(R.string.Common_Action_Cancel)
                    , null);
        }
    }

    /**
     * The host is told only if the progress dialog could be shown, which needs a connection;
     * otherwise nothing is sent.
     */
    private void skipPayment() {
        if (showSkippingProgress()) {
            getInterface().onSkipConfirmed();
        }
    }

    /**
     * Marks only the matching option row as selected, hides the wallet container, then shows the
     * chosen form, labels Pay and enables it from that form's current validity. For ANDROID_PAY it
     * only disables both forms, leaving visibility alone and selectedPaymentType null.
     */
    private void selectPaymentType(PaymentType type) {
        updatePaymentTypeState(null);

        creditCardOptionLayout.setSelected(type == PaymentType.CREDIT_CARD);
        bankAccountOptionLayout.setSelected(type == PaymentType.BANK_ACCOUNT);
        androidPayOptionLayout.setSelected(type == PaymentType.ANDROID_PAY);

        androidPayAcceptanceLayout.setVisibility(View.GONE);

        switch (type) {
            case CREDIT_CARD:
                // Hiding the other form matters because each form's valid listener changes Pay
                // only while its own form is visible and enabled.
                bankAccountForm.setVisibility(View.GONE);

                cardForm.setEnabled(true);
                cardForm.setVisibility(View.VISIBLE);

                payButton.setText(R.string.Payments_PayNow);
                // For example, switching back to a half-filled card form leaves Pay disabled until
                // the form reports itself valid.
                payButton.setEnabled(cardForm.isValid());

                selectedPaymentType = PaymentType.CREDIT_CARD;
                break;

            case BANK_ACCOUNT:
                cardForm.setVisibility(View.GONE);

                bankAccountForm.setEnabled(true);
                bankAccountForm.setVisibility(View.VISIBLE);

                payButton.setText(R.string.Payments_Submit);
                payButton.setEnabled(bankAccountForm.isValid());

                selectedPaymentType = PaymentType.BANK_ACCOUNT;
                break;

            case ANDROID_PAY:
                cardForm.setEnabled(false);
                bankAccountForm.setEnabled(false);
                break;
        }
    }

    /**
     * Null only resets the type. A non-null type disables the card form; ANDROID_PAY then shows
     * the wallet container and hides the card form, and any other type enables Pay.
     */
    private void updatePaymentTypeState(PaymentType type) {
        selectedPaymentType = type;

        if (type == null) return;

        cardForm.setEnabled(false);

        switch (type) {
            case ANDROID_PAY:
                androidPayAcceptanceLayout.setVisibility(View.VISIBLE);
                cardForm.setVisibility(View.GONE);
                break;

            default:
                payButton.setEnabled(true);
        }
    }

    /**
     * After this, selectedPaymentType is ANDROID_PAY, so a press on Pay asks the host for the
     * wallet instead of validating a form.
     */
    public void onMaskedWalletReceived(MaskedWallet wallet) {
        updatePaymentTypeState(PaymentType.ANDROID_PAY);
        payButton.setEnabled(true);
        showMaskedWallet(wallet);
    }

    /**
     * Does nothing until setWalletFragment has supplied a fragment; commitAllowingStateLoss lets
     * it run even after state has been saved.
     */
    private void attachWalletFragment() {
        if (walletFragment != null) {
            // Now put the WalletFragment up
            getFragmentManager().beginTransaction()
                    .replace(R.id.androidpay_fragment_holder, walletFragment)
                    .commitAllowingStateLoss();

            walletFragment.setOnStateChangedListener(new SupportWalletFragment.OnStateChangedListener() {
                @Override
                public void onStateChanged(SupportWalletFragment supportWalletFragment,
                              int fromState,
                              int toState,
                              Bundle bundle) {
                    // State 3 locks the option rows, disables Pay and switches to the wallet type;
                    // any other state only releases the lock, leaving Pay and the type as they
                    // were.
                    if (toState == 3) {
                        ignoreClicks = true;
                        payButton.setEnabled(false);
                        selectPaymentType(PaymentType.ANDROID_PAY);
                        updatePaymentTypeState(PaymentType.ANDROID_PAY);
                    } else {
                        ignoreClicks = false;
                    }
                }
            });
        }
    }

    /**
     * An invalid form gets a short toast instead of a submit.
     */
    private void submitBankAccount() {
        if (!bankAccountForm.isValid()) {
            Toast.makeText(getActivity(),
                    getString(R.string.Payments_ErrorInvalidBankAccount),
                    Toast.LENGTH_SHORT)
                    .show();
        } else {
            authorizeBankAccount(bankAccountForm);
        }
    }

    /**
     * Month and year go through Integer.valueOf, so a non-numeric string there throws
     * NumberFormatException; the card library's own validateCard check then decides between a
     * toast and authorization.
     */
    private void submitCard(Bundle cardArgs) {
        Card card = new Card(cardArgs.getString("cardNumber"),
                Integer.valueOf(cardArgs.getString("cardExpMonth")),
                Integer.valueOf(cardArgs.getString("cardExpYear")),
                cardArgs.getString("cardSecurityCode"));

        if (!card.validateCard()) {
            Toast.makeText(getActivity(),
                    getString(R.string.Payments_ErrorInvalidCard),
                    Toast.LENGTH_SHORT)
                    .show();
        } else {
            authorizeCard(card);
        }
    }

    /**
     * Credit card is also the default branch; the wallet path has no form to validate, so it only
     * asks the host for the wallet.
     */
    private void submitPayment() {
        switch (selectedPaymentType) {
            case BANK_ACCOUNT:
                validateAndSubmit(bankAccountForm);
                break;

            case ANDROID_PAY:
                getInterface().requestAndroidPayWallet(this);
                break;

            case CREDIT_CARD:
            default:
                validateAndSubmit(cardForm);
                break;
        }
    }

    /**
     * After the form passes, the branch is chosen by selectedPaymentType rather than by which form
     * was passed in, so the form has to match the selected type; a failing form only shows its
     * errors.
     */
    private void validateAndSubmit(ValidatableForm form) {
        if (form.isValid()) {
            if (selectedPaymentType.equals(PaymentType.CREDIT_CARD)) {
                submitCard(buildCardArgs());
            } else if (selectedPaymentType.equals(PaymentType.BANK_ACCOUNT)) {
                submitBankAccount();
            }
        } else {
            form.showErrors();
        }
    }

    /**
     * Closes the keyboard, then hands the activity to the form's scanCard.
     */
    private void clearCardForm() {
        cardForm.closeSoftKeyboard();
        cardForm.scanCard(getActivity());
    }

    /**
     * Returns false without a dialog when offline; otherwise the dialog ignores outside touches
     * and is added to mProgressDialogs so the dismiss methods can take it out again.
     */
    private boolean showProgressDialog(String message) {
        if (DSApplication.getInstance().isConnectedThrowToast()) {
            progressDialog = ProgressDialog.show(getActivity(), null, message);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setIndeterminateDrawable(getResources().getDrawable(R.drawable.ds_progress));
            mProgressDialogs.add(progressDialog);
            return true;
        } else return false;
    }


    /**
     * Only the envelope id is stored; bgGetData loads the envelope from it later.
     */
    public static PaymentsFragment newInstance(Envelope envelope, Payment payment) {
        PaymentsFragment fragment = new PaymentsFragment();

        Bundle args = new Bundle();
        args.putParcelable("com.dalvoza.ink.EXTRA_ENVELOPE_ID", envelope.getParcelableEnvelopeId());
        args.putParcelable(PAYMENT_KEY, payment);

        fragment.setArguments(args);

        return fragment;
    }

    /**
     * Any click that passes the lock closes the keyboard, even one on the row already selected.
     */
    @Override
    public void onClick(View view) {
        // ignore clicks if Android Pay fragment is updating.
        if (this.ignoreClicks) return;

        int id = view.getId();
        cardForm.closeSoftKeyboard();

        if (id == R.id.credit_card_selection_option) {
            selectPaymentType(PaymentType.CREDIT_CARD);
        } else if (id == R.id.bank_account_selection_option) {
            selectPaymentType(PaymentType.BANK_ACCOUNT);
        }
    }

    /**
     * Each form is configured only when the payment has that method, and credit card takes
     * precedence: bank account is preselected only when there is no card method.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View fragmentView = inflater.inflate(R.layout.fragment_payments_entry, container, false);
        envelopeId = getArguments().getParcelable("com.dalvoza.ink.EXTRA_ENVELOPE_ID");
        payment = getArguments().getParcelable(PAYMENT_KEY);

        lineItemsView = fragmentView.findViewById(R.id.payments_line_items_view);

        paymentOptionsLayout = fragmentView.findViewById(R.id.payment_option_options);
        creditCardOptionLayout = fragmentView.findViewById(R.id.credit_card_selection_option);
        bankAccountOptionLayout = fragmentView.findViewById(R.id.bank_account_selection_option);
        androidPayOptionLayout = fragmentView.findViewById(R.id.androidpay_selection_option);

        cardForm = fragmentView.findViewById(R.id.credit_card_form);
        bankAccountForm = fragmentView.findViewById(R.id.bank_account_form);
        androidPayAcceptanceLayout = fragmentView.findViewById(R.id.android_pay_acceptance_layout);

        payButton = fragmentView.findViewById(R.id.pay_button);
        payButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                submitPayment();
            }
        });

        Button skipButton = fragmentView.findViewById(R.id.skip_payment_button);
        // Otherwise the skip button keeps its layout visibility and gets no listener.
        if (FeatureFlag.OPTIONAL_PAYMENTS.on() && payment.isOptional()) {
            skipButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    confirmSkipPayment();
                }
            });
            skipButton.setVisibility(View.VISIBLE);
        }

        PaymentMethod creditCard = payment.getMethodByType("creditcard");
        PaymentMethod bankAccount = payment.getMethodByType("bankaccount");
        PaymentMethod androidPay = payment.getMethodByType("androidpay");

        // if only payment method is credit card, hide the payment options
        if (payment.getNumUniqueMethods() == 1 && creditCard != null) {
            paymentOptionsLayout.setVisibility(View.GONE);
            // if only payment methods are credit card and android pay, hide the payment options
        } else if (payment.getNumUniqueMethods() == 2 && androidPay != null &&
                creditCard != null) {
            paymentOptionsLayout.setVisibility(View.GONE);
            // else, show the payment options
        } else {
            paymentOptionsLayout.setVisibility(View.VISIBLE);
        }
        if (creditCard != null) {
            creditCardOptionLayout.setVisibility(View.VISIBLE);
            creditCardOptionLayout.setOnClickListener(this);

            // Number, expiry and CVV are required; postal code and mobile number are not.
            cardForm
                    .cardRequired(true)
                    .expirationRequired(true)
                    .cvvRequired(true)
                    .postalCodeRequired(false)
                    .mobileNumberRequired(false)
                    .actionLabel(getString(R.string.Payments_PayVerb))
                    .setup((AppCompatActivity) getActivity());

            cardForm.setOnCardFormSubmitListener(new OnCardFormSubmitListener() {
                @Override
                public void onCardFormSubmit() {
                    validateAndSubmit(cardForm);
                }
            });

            cardForm.setOnCardFormValidListener(new OnCardFormValidListener() {
                @Override
                public void onCardFormValid(boolean isValid) {
                    // Only a visible, enabled card form may change Pay, so its validity changes
                    // don't override the bank account or wallet state.
                    if (cardForm.isEnabled() && cardForm.getVisibility() == View.VISIBLE)
                        payButton.setEnabled(isValid);
                }
            });

            cardForm.setOnKeyboardCloseListener(new KeyboardCloseListener() {
                @Override
                public void onKeyboardClose() {
                    clearFocusIfCardShown();
                }
            });

            cardForm.setCvvTouchListener(new CvvTooltipListener(this));

            // Without scanning support the card-number field gets no icon touch listener.
            if (cardForm.isCardScanningAvailable()) {
                cardForm.setCardTouchListener(new ClearCardListener(this));
            }

            selectPaymentType(PaymentType.CREDIT_CARD);
        } else {
            cardForm.setVisibility(View.GONE);
        }

        if (bankAccount != null) {
            bankAccountOptionLayout.setVisibility(View.VISIBLE);
            bankAccountOptionLayout.setOnClickListener(this);

            bankAccountForm.setOnSubmitListener(new OnCardFormSubmitListener() {
                @Override
                public void onCardFormSubmit() {
                    validateAndSubmit(bankAccountForm);
                }
            });

            bankAccountForm.setOnValidListener(new OnCardFormValidListener() {
                @Override
                public void onCardFormValid(boolean isValid) {
                    if (bankAccountForm.isEnabled() && bankAccountForm.getVisibility() == View.VISIBLE)
                        payButton.setEnabled(isValid);
                }
            });

            bankAccountForm.setAccountNumberTouchListener(new AccountNumberTooltipListener(this));

            bankAccountForm.setRoutingNumberTouchListener(new RoutingNumberTooltipListener(this));

            if (creditCard == null) {
                selectPaymentType(PaymentType.BANK_ACCOUNT);
            }
        } else {
            bankAccountForm.setVisibility(View.GONE);
        }

        // Without a wallet method the wallet row is hidden; with one, the host is asked to
        // register this fragment.
        if (androidPay != null) {
            getInterface().registerAndroidPay(this);
        } else {
            androidPayOptionLayout.setVisibility(View.GONE);
        }

        // Builds the disclosure from a format string with both link labels inserted, then finds
        // each label in the result to attach its click handler.
        TextView termsOfUse = fragmentView.findViewById(R.id.text2);
        if (termsOfUse != null) {
            String terms = getString(R.string.Payments_TermsOfUse);
            String privacy = getString(R.string.General_PrivacyPolicy);
            String source = getString(R.string.Payments_UsageDisclosure, terms, privacy);

            Spannable spanTxt = new SpannableString(source);

            ClickableSpan termsOfUseClick = new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    Intent intent = new Intent(getActivity(), DSWebActivity.class);
                    intent.putExtra("com.dalvoza.ink.DSWebActivity.StartURL",
                            "https://www.company.example/terms/signer-agreements/payments");
                    intent.putExtra("com.dalvoza.ink.DSActivity.title", R.string.Payments_TermsOfUse);
                    intent.putExtra("com.dalvoza.ink.DSWebActivity.javascript", false);
                    intent.putExtra("com.dalvoza.ink.DSWebActivity.clear.cookies", false);

                    // Set force override for height for modal mode
                    int modalSize = getResources().getDimensionPixelSize(R.dimen.max_modal_height);
                    intent.putExtra("forceOverrideHeight", modalSize);
                    startActivity(intent);
                }
            };

            ClickableSpan privacyPolicyClick = new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    startActivity(UrlHelper.createPrivacyPolicyIntent(getActivity(), true, null));
                }
            };

            // indexOf finds the first occurrence of each label, e.g. a label at 20 with length 12
            // gets the span 20 to 32; if a label is not found, the start is -1 and setSpan throws.
            spanTxt.setSpan(termsOfUseClick, source.indexOf(terms), source.indexOf(terms) + terms.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spanTxt.setSpan(privacyPolicyClick, source.indexOf(privacy), source.indexOf(privacy) + privacy.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            termsOfUse.setText(spanTxt);
            // LinkMovementMethod is what delivers taps to the ClickableSpans; without it the text
            // is not clickable.
            termsOfUse.setMovementMethod(LinkMovementMethod.getInstance());
        }
        return fragmentView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Loads the envelope once, by the id from the arguments for the current user; later calls keep
     * the cached one.
     */
    @Override
    public void bgGetData() {
        if (envelope == null) {
            envelope = EnvelopeUtils2.loadEnvelope(DSApplication.getInstance().getCurrentUser(), envelopeId);
        }
    }

    /**
     * Uses a generic sender label while the envelope is still null, and reads the payment again
     * from the arguments instead of using the payment field.
     */
    @Override
    public void uiDraw() {
        String senderName = (envelope == null) ? getString(R.string.Payments_Sender) : envelope.getSenderName();
        if (lineItemsView != null) {
            lineItemsView.setup((TempPayment) getArguments().getParcelable(PAYMENT_KEY), senderName);
        }
    }

    /**
     * Sends the four bank fields under fixed keys to the bankaccount method's gateway with an
     * empty label, and only once the progress dialog is up.
     */
    public void authorizeBankAccount(BankAccountForm accountForm) {
        if (showAuthorizingProgress()) {
            HashMap<String, String> paymentTypeOptions = new HashMap<>();
            paymentTypeOptions.put("accountHolderName", accountForm.getAccountHolderName());
            paymentTypeOptions.put("accountHolderType", accountForm.getAccountType());
            paymentTypeOptions.put("routingNumber", accountForm.getRoutingNumber());
            paymentTypeOptions.put("accountNumber", accountForm.getAccountNumber());

            getInterface().submitPaymentAuthorization(payment.getMethodByType("bankaccount").getGateway(), "",
                    new DSSigningApiPaymentAuthorization(payment.getTabId(), "bankaccount", paymentTypeOptions));
        }
    }

    public void authorizeCard(Card card) {
        if (showAuthorizingProgress()) {
            HashMap<String, String> paymentTypeOptions = new HashMap<>();
            paymentTypeOptions.put("cardNumber", card.getNumber());

            // toString gives no padding, e.g. month 3 becomes "3"; the check below turns it into
            // "03" for one gateway type.
            String month = card.getExpMonth().toString();
            PaymentMethod creditCard = payment.getMethodByType("creditcard");
            // Each link in the chain is null-checked, so a missing gateway or type keeps the
            // unpadded month.
            if (creditCard.getGateway() != null &&
                    creditCard.getGateway().getType() != null &&
                    creditCard.getGateway().getType().equals(PaymentGateway.GatewayType.ELAVON)) {
                // Zero-pad the expiration month for the Elavon gateway
                month = String.format(Locale.US, "%02d", card.getExpMonth());
            }
            paymentTypeOptions.put("cardExpMonth", month);

            paymentTypeOptions.put("cardExpYear", card.getExpYear().toString());
            paymentTypeOptions.put("cardSecurityCode", card.getCVC());

            paymentTypeOptions.put("cardHolderName", card.getName());
            paymentTypeOptions.put("addressLine1", card.getAddressLine1());
            paymentTypeOptions.put("addressLine2", card.getAddressLine2());
            paymentTypeOptions.put("addressCity", card.getAddressCity());
            paymentTypeOptions.put("addressState", card.getAddressState());
            paymentTypeOptions.put("addressZip", card.getAddressZip());
            paymentTypeOptions.put("addressCountry", card.getAddressCountry());

            // For a card ending in 4242 this formats the card type and "**** 4242" into the
            // Payments_MaskedCC string.
            String maskedName = getString(R.string.Payments_MaskedCC, card.getType(), "**** " + card.getLast4());
            getInterface().submitPaymentAuthorization(payment.getMethodByType("creditcard").getGateway(), maskedName,
                    new DSSigningApiPaymentAuthorization(payment.getTabId(), "creditcard", paymentTypeOptions));
        }
    }

    /**
     * methodType chooses the gateway, but the request names "androidpay" whatever it is; the token
     * is the only option sent.
     */
    public void authorizeAndroidPay(String methodType, String tokenId) {
        if (showAuthorizingProgress()) {
            HashMap<String, String> paymentTypeOptions = new HashMap<>();
            paymentTypeOptions.put("tokenId", tokenId);

            getInterface().submitPaymentAuthorization(payment.getMethodByType(methodType).getGateway(),
                    getString(R.string.Payments_MaskedAndroidPay),
                    new DSSigningApiPaymentAuthorization(payment.getTabId(), "androidpay", paymentTypeOptions));
        }
    }

    /**
     * Returns to card entry with the wallet row hidden; the rows are hidden here only for card
     * plus wallet, unlike onCreateView, which also hides them for card alone.
     */
    public void showPaymentOptions() {
        selectCreditCard();
        androidPayOptionLayout.setVisibility(View.GONE);

        if (payment.getNumUniqueMethods() == 2 && payment.getMethodByType("androidpay") != null &&
                payment.getMethodByType("creditcard") != null) {
            paymentOptionsLayout.setVisibility(View.GONE);
        } else {
            paymentOptionsLayout.setVisibility(View.VISIBLE);
        }
    }

    public void dismissProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            mProgressDialogs.remove(progressDialog);
        }
    }

    public void onAuthorizationCancelled() {
        dismissProgress();
    }

    public void onSkipPaymentCompleted() {
        dismissProgress();
    }

    /**
     * Tag ".paymentTimeout" routes Retry to genericConfirmationPositiveAction and Cancel to
     * genericConfirmationNegativeAction; nothing is shown while the fragment is not added, since
     * the child fragment manager needs it.
     */
    public void showTimeoutDialog() {
        Bundle args = new Bundle();
        args.putString(ConfirmationDialogFragment.specificTagArgKey, ".paymentTimeout");
        args.putString(ConfirmationDialogFragment.titleArgKey, getString(R.string.Payments_Resubmit));
        args.putString(ConfirmationDialogFragment.messageArgKey, getString(R.string.Payments_AuthTimeout));
        args.putString(ConfirmationDialogFragment.positiveArgKey, getString(R.string.General_Retry));
        args.putString(ConfirmationDialogFragment.negativeArgKey, getString(android.R.string.cancel));

        if (isAdded()) {
            ConfirmationDialogFragment.newInstance(args).showWithTagAllowingStateLoss(getChildFragmentManager());
        }
    }

    /**
     * Must be called before restorePaymentOptions, or attachWalletFragment has nothing to attach.
     */
    public void setWalletFragment(SupportWalletFragment walletFragment) {
        this.walletFragment = walletFragment;
    }

    /**
     * Shows every option row, the wallet row included, then attaches the wallet fragment if one
     * was set.
     */
    public void restorePaymentOptions() {
        paymentOptionsLayout.setVisibility(View.VISIBLE);
        androidPayOptionLayout.setVisibility(View.VISIBLE);
        attachWalletFragment();
    }

    /**
     * These package-level accessors let the tooltip listener classes in this package reach the
     * fragment's private forms and methods.
     */
    static BankAccountForm bankAccountFormOf(PaymentsFragment fragment) {
        return fragment.bankAccountForm;
    }

    static PaymentCardForm cardFormOf(PaymentsFragment fragment) {
        return fragment.cardForm;
    }

    static void clearCardFormOf(PaymentsFragment fragment) {
        fragment.clearCardForm();
    }

    // Reports taps on the trailing compound drawable of an ErrorEditText
    abstract class TooltipIconTouchListener implements View.OnTouchListener {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (v instanceof ErrorEditText) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    EditText field = (EditText) v;
                    if (field.getCompoundDrawables()[2] != null) {
                        // A tap counts when x is at least getWidth minus the drawable width and
                        // the right padding; with 500, 48 and 16 that is 436. y must also fall
                        // inside the vertical padding.
                        if (event.getX() >= (v.getWidth() - field.getCompoundDrawables()[2].getBounds().width() - v.getPaddingRight())
                                && event.getY() > v.getPaddingTop()
                                && event.getY() < v.getHeight() - v.getPaddingBottom()) {
                            return onIconTapped(event);
                        }
                    }
                }
            }
            // Returning false leaves the event to the field, so typing and cursor taps work as
            // usual.
            return false;
        }

        /**
         * Its result is what onTouch returns; the subclasses here return true to consume the tap.
         */
        public abstract boolean onIconTapped(MotionEvent event);
    }

    /**
     * Places the popover at the anchor's right edge relative to the content view: anchor window
     * position minus content position, plus the anchor width, then shifted by two integer
     * resources. E.g. anchor at (40,300), content at (0,80), width 500 gives (540,220) before the
     * shifts.
     */
    public void showTooltip(EditText anchorView, int resource, PopoverView.ArrowPosition arrowPosition) {
        if (shownTooltipFields.contains(anchorView)) {
            return;
        }
        anchorView.setPressed(false);
        final View customView = getActivity().getLayoutInflater().inflate(resource, (ViewGroup) null, false);
        final int[] location = new int[2];
        final int[] viewRootLocation = new int[2];
        anchorView.getLocationInWindow(location);
        anchorView.getRootView().findViewById(android.R.id.content).getLocationInWindow(viewRootLocation);
        location[0] -= viewRootLocation[0];
        location[1] -= viewRootLocation[1];
        location[0] += anchorView.getWidth();
        location[0] -= getResources().getInteger(R.integer.payment_tooltip_hor_add);
        location[1] += getResources().getInteger(R.integer.payment_tooltip_ver_add);
        Point point = new Point(location[0], location[1]);
        // Without an arrow position the popover keeps its own default.
        final PopoverView popover = new PopoverView(getActivity(), customView, PopoverView.PopoverStyle.LIGHT);
        if (arrowPosition != null) {
            popover.setArrowPosition(arrowPosition);
        }
        shownTooltipFields.add(anchorView);
        popover.showAt(point);

        TransparentOverlayFrameLayout overlay = new TransparentOverlayFrameLayout(getActivity());
        // Dismissing goes through this callback, which also frees the field for another tooltip.
        overlay.setHideOverlayListener(new TransparentOverlayFrameLayout.HideOverlayListener() {
            @Override
            public void hideTooltip() {
                popover.dismiss();
                shownTooltipFields.remove(anchorView);
                overlay.removeOverlay();
            }
        });
    }

    @Override
    public void genericConfirmationBackPressed(String specificTag) {
        switch (specificTag) {
            case ".paymentTimeout2":
                break;
        }
    }

    @Override
    public void genericConfirmationPositiveAction(String specificTag) {
        switch (specificTag) {
            // ".paymentTimeout2" is the reconnect notice, whose OK only closes it.
            case ".paymentTimeout2":
                break;

            case ".paymentTimeout":
                DSApplication app = DSApplication.getInstance();
                // Offline, a reconnect notice is shown instead of retrying; when the application
                // instance is null the retry goes ahead, and submitPayment reuses whatever is in
                // the selected form.
                if (app != null && !app.isConnected()) {
                    Bundle args = new Bundle();
                    args.putString(ConfirmationDialogFragment.specificTagArgKey, ".paymentTimeout2");
                    args.putString(ConfirmationDialogFragment.titleArgKey, getString(R.string.Payments_ReconnectTitle));
                    args.putString(ConfirmationDialogFragment.messageArgKey, getString(R.string.Payments_ReconnectMessage));
                    args.putString(ConfirmationDialogFragment.positiveArgKey, getString(android.R.string.ok));
                    ConfirmationDialogFragment.newInstance(args).showWithTagAllowingStateLoss(getChildFragmentManager());
                } else {
                    submitPayment();
                }
                break;

            case ".paymentSkip":
                skipPayment();
                break;
        }
    }

    @Override
    public void genericConfirmationNeutralAction(String specificTag) {

    }

    @Override
    public void genericConfirmationNegativeAction(String specificTag) {
        // Only Cancel on the timeout dialog reaches the host.
        switch (specificTag) {
            case ".paymentTimeout":
                getInterface().onPaymentTimeout(this);
                break;
        }
    }

    /**
     * Called when the card form's keyboard closes; clears focus from whatever view holds it, but
     * only while the card form is visible.
     */
    private void clearFocusIfCardShown() {
        if (this.cardForm.getVisibility() == View.VISIBLE) {
            View focusedView = getActivity().getCurrentFocus();
            if (focusedView != null) {
                focusedView.clearFocus();
            }
        }
    }
}

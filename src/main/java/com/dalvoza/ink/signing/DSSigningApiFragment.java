/*
 * Declares as abstract methods the commands that the host activity sends into a signing session
 * (start, navigate, adopt, pay, decline, finish), and, in the nested delegate interface, the
 * events that the session sends back. Queries come in two forms: boolean getters that answer at
 * once, and methods taking a SigningValueCallback whose answer arrives later through
 * onReceiveValue. The static factory returns DSSigningApiFragmentImpl, and the nested enum lists
 * the tab types the palette can add.
 */
package com.dalvoza.ink.signing;

import android.content.Intent;
import android.view.View;

import androidx.activity.result.ActivityResult;

import com.dalvoza.bizobj.Envelope;
import com.dalvoza.bizobj.Recipient;
import com.dalvoza.bizobj.Tab;
import com.dalvoza.common.DSFragment;
import com.dalvoza.common.IBooleanCallback;
import com.dalvoza.core.data.user.User;
import com.dalvoza.ink.payments.PaymentsActivity;

/**
 * The signing screen's view of a signing session: the calls SigningActivity makes on it, and the
 * events it reports back through DSSigningApiFragmentDelegate. DSSigningApiFragmentImpl runs the
 * session in a web view over the signing JavaScript API.
 */
public abstract class DSSigningApiFragment extends DSFragment<DSSigningApiFragment.DSSigningApiFragmentDelegate> {

    /**
     * Computed from this abstract class's name rather than the implementation's, so it is the same
     * whichever subclass runs.
     */
    public static final String TAG = DSSigningApiFragment.class.getSimpleName();

    /**
     * Protected so that instances come only from subclasses; the delegate interface's class goes
     * to the base fragment, which is typed on the same delegate.
     */
    protected DSSigningApiFragment() {
        super(DSSigningApiFragmentDelegate.class);
    }

    /**
     * Callers get the abstract type, so they can use only the methods declared here.
     */
    public static DSSigningApiFragment newInstance() {
        return new DSSigningApiFragmentImpl();
    }

    public abstract void cancelAdoptSignatureOrInitials();
    public abstract void cancelSigning();
    public abstract void keepSessionAlive();
    public abstract boolean isSigningReady();
    public abstract void hideLoading();
    /**
     * The options arrive through the callback, not as a return value; the delegate's
     * signingDeclineRequested carries the same options type.
     */
    public abstract void getDeclineOptions(SigningValueCallback<DSSigningApiDeclineOptions> declineOptionsCallback);
    public abstract boolean canPay();
    /**
     * The same response type, DSSigningApiAuthPaymentResponse, comes back through the delegate's
     * paymentSkippedReceived.
     */
    public abstract void skipPayment(String paymentTabId);
    public abstract void navigateToPreviousPage();
    public abstract void navigateToNextPage();
    public abstract boolean isMelviRexUsed();
    public abstract void getPageCount(SigningValueCallback<Integer> pageCountCallback);
    /**
     * The two arguments match the reason and consentWithdrawn fields of
     * DSSigningApiDeclineRequest.
     */
    public abstract void declineSigning(String message, boolean consentWithdrawn);
    public abstract boolean canDecline();
    public abstract void autoNavigate();
    public abstract void applyFormFields(boolean failUnsupported);
    public abstract void acceptConsumerDisclosure();
    /**
     * Takes the tab id and both deposit amounts together in one Parcelable object.
     */
    public abstract void verifyBankAccount(DSSigningApiBankVerification bankVerification);
    /**
     * Three overloads: by envelope id alone; by envelope id with in-browser, supplemental-document
     * and title-message settings; or by a whole Envelope with the two flags but no title message.
     */
    public abstract void startSigning(User user, String envelopeId, Recipient recipient);
    public abstract void startSigning(User user, String envelopeId, Recipient recipient, boolean isInBrowserSignable, boolean hasSupplementalDoc, int titleMessage);
    public abstract void startSigning(User user, Envelope envelope, Recipient recipient, boolean isInBrowserSignable, boolean hasSupplementalDoc);
    public abstract void showSigningInBrowserDialog(String title, String message);
    public abstract void setInPersonSignerEmail(String email);
    /**
     * The Boolean result arrives through the callback; the value for this argument has the type
     * that getAddCCRecipientsOptions delivers.
     */
    public abstract void setCCRecipients(SigningCCRecipients ccRecipients, SigningValueCallback<Boolean> callback);
    public abstract void sendTspStatus(String transactionType);
    public abstract void rotatePageRight();
    public abstract void rotatePageLeft();
    public abstract void preFinishSavePendingTabChanges();
    /**
     * Answers through IBooleanCallback rather than SigningValueCallback; the saving itself is
     * preFinishSavePendingTabChanges.
     */
    public abstract void needsPreFinishSavePendingTabChanges(IBooleanCallback booleanCallback);
    public abstract boolean isVerificationPending();
    public abstract void isFreeform(SigningValueCallback<Boolean> callback);
    public abstract void handleResultFromScanner(ActivityResult result);
    public abstract boolean getCurrentTabChangedFirstEvent();
    public abstract void getConsumerDisclosure(SigningValueCallback<DSSigningApiConsumerDisclosure> consentCallback);
    public abstract void getAddCCRecipientsOptions(SigningValueCallback<SigningCCRecipients> callback);
    /**
     * The outcome arrives through the callback; the delegate also has a separate signingFinished
     * event.
     */
    public abstract void finishSigning(SigningValueCallback<Boolean> callback);
    public abstract boolean canFinish();
    /**
     * The delegate's paymentAuthPaymentResponseReceived takes the response type that describes
     * this call's outcome.
     */
    public abstract void authorizePayment(String paymentTabId, DSSigningApiPaymentAuthorization paymentAuth);
    public abstract void applyDigitalSigning();
    /**
     * Three adopt variants: this one takes image data for whichever of signature or initials is
     * asked for, plus a consent flag, and the next two name the kind explicitly.
     */
    public abstract void adoptSignatureOrInitials(String signatureOrInitialData, boolean executeESigConsent);
    public abstract void adoptSignature(String signatureImageData);
    public abstract void adoptInitials(String intialsImageData);
    public abstract void addTabAtCenter(Tab.Type type);
    public abstract void addTab(Tab tab);
    public abstract boolean isViewerAlsoSender();
    public abstract void getUiVersion(SigningValueCallback<Integer> uiVersionCallback);
    public abstract void debugRunJsEvent(String debugEvent);
    public abstract void getCurrentSignatureTabDetails(SigningValueCallback<DSSigningApiAdoptSignatureTabDetails> signatureTabDetailsCallback);
    public abstract void navigateToTab(java.util.UUID tabId);
    public abstract void reload();

    /**
     * Receives a value that the signing page computes asynchronously.
     */
    public interface SigningValueCallback<T> {
        /**
         * Called with the computed value; T is its type, such as Integer or
         * DSSigningApiDeclineOptions.
         */
        void onReceiveValue(T value);
    }

    /**
     * The tab types that the signing palette can place.
     */
    public enum DSSigningApiTabType {
        /**
         * NONE comes first and so has ordinal 0; reordering the constants changes every later
         * ordinal and the order that values() returns.
         */
        NONE,
        SIGN_HERE,
        INITIAL_HERE,
        FULL_NAME,
        COMPANY,
        TITLE,
        DATE_SIGNED,
        TEXT_MULTILINE,
        CHECKBOX
    }

    /**
     * Signing session events, reported to the host activity.
     */
    public interface DSSigningApiFragmentDelegate {
        /**
         * Methods that receive the session take the fragment as their first argument; others, such
         * as setZoom or signingPageChanged, carry only their value.
         */
        void clearCachedAttachment();
        void closeFlexModeSignatureLayout();
        int getEnvelopeDocumentListSize();
        void launchTsp(DSSigningApiFragment fragment, String openUrl);
        void paymentAuthPaymentResponseReceived(DSSigningApiFragment signingFragment, DSSigningApiAuthPaymentResponse response);
        /**
         * payments has the same type as paymentDetails in DSSigningApiCanPayChanged.
         */
        void paymentCanPayChanged(DSSigningApiFragment fragment, boolean canPay, DSSigningApiPayment[] payments);
        void paymentSkippedReceived(DSSigningApiAuthPaymentResponse response);
        void preFinishTabChangesSynced();
        void restartSigning(DSSigningApiFragment fragment);
        void setCachedAttachmentPath(String path);
        void setZoom(float zoom);
        void signingAboutToExpire(DSSigningApiFragment fragment);
        /**
         * Two overloads: one describes the tab with DSSigningApiAdoptSignatureTabDetails, the
         * other with a plain annotation type string.
         */
        void signingAdoptSignatureOrInitials(DSSigningApiFragment fragment, DSSigningApiAdoptSignatureTabDetails details);
        void signingAdoptSignatureOrInitials(DSSigningApiFragment fragment, String annotationType);
        void signingCanDeclineChanged(DSSigningApiFragment fragment, boolean canDecline);
        void signingCanFinishChanged(DSSigningApiFragment fragment, boolean canFinish);
        void signingCanceled(DSSigningApiFragment fragment);
        void signingConsumerDisclosureConsentRequested(DSSigningApiFragment fragment, DSSigningApiConsumerDisclosure disclosureData);
        void signingDeclineRequested(DSSigningApiFragment fragment, DSSigningApiDeclineOptions options);
        void signingDeclined(DSSigningApiFragment fragment);
        void signingDigitalSignature(DSSigningApiFragment fragment, DSSigningApiDigitalSignatureData digitalSignatureData);
        /**
         * signingError carries a structured error object, while signingFailed carries only a
         * message string.
         */
        void signingError(DSSigningApiFragment fragment, DSSigningApiSigningError error);
        void signingExpired(DSSigningApiFragment fragment);
        void signingFailed(DSSigningApiFragment fragment, String errorMessage);
        void signingFailedAccessCode(DSSigningApiFragment fragment);
        void signingFinished(DSSigningApiFragment fragment);
        void signingFoundFormFields(DSSigningApiFragment fragment);
        void signingGetAttachmentFile(DSSigningApiFragment fragment, Intent intent);
        void signingInPersonSignerEmailRequested(DSSigningApiFragment fragment);
        void signingIsReady(DSSigningApiFragment fragment);
        void signingPageChanged(int pageIndex);
        void signingSignatureOrInitialsAdopted();
        /** The signer asked to sign with a photo (offline signing takes it, the online host ignores it). */
        void signingSignWithPhoto(DSSigningApiFragment fragment);
        void toggleDocumentNavigationArrowsVisibility(DSSigningApiFragment fragment, boolean show);
        void toggleFooterToolbarVisibility(boolean show);
        /** The finish button was tapped for this recipient (tracked by the offline host). */
        void trackTappingFinishSigning(Recipient recipient);
        void transferSigningToBrowser(String url);
        void transitionToPaymentActivity(PaymentsActivity.DisplayState newUserAction);
        void updateMenuOptionsAndDisplaySoftKeyboard(View editTextView, boolean isEditTextSelected);
    }
}

/*
 * Defines the abstract signing fragment and its contract in both directions. The host implements
 * Callbacks to hear about loading, zoom, signing outcomes, menu and toolbar state, and data loaded
 * from the signing page. The concrete fragment implements the abstract members that the host calls
 * to drive signing, adopt signatures or initials, and fetch the disclosure or decline options.
 * Results that are not returned directly arrive through ValueCallback, and newInstance supplies
 * SigningFragment as the concrete type.
 */
package com.dalvoza.signing.ui.view.fragment

import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.view.View
import android.webkit.WebView
import com.dalvoza.envelope.domain.bizobj.Envelope
import com.dalvoza.envelope.domain.bizobj.Recipient
import com.dalvoza.signing.domain.models.AdoptSignatureTabDetails
import com.dalvoza.signing.domain.models.DeclineOptions
import com.dalvoza.signing.domain.models.SigningApiCCRecipients
import com.dalvoza.signing.domain.models.SigningApiConsumerDisclosure
import signing.decision.ConsumerDisclosureResult
import app.attachment.AttachmentDocument
import signingmodels.SigningErrorResponse

abstract class SigningView : HiltSigningApiFragment() {
  /**
   * onSigningFragmentAttached and onConsumerDisclosureAccepted hand the view itself to the host
   * along with their data.
   */
  interface Callbacks {
    fun onSigningFragmentAttached(signViewHosted: SigningView)
    fun attachWebView(webView: android.webkit.WebView)

    fun onEnvelopeResponse(envelopeResponse: SigningErrorResponse?)
    fun onUrlLoaded(url: String?)
    fun onLoadingStarted()
    fun setLoadingVisible(visible: Boolean)
    fun setUiEnabled(it: Boolean)

    fun setZoom(zoomScale: Float)
    fun toggleFooterToolbarVisibility(visible: Boolean)

    fun signingFinished()
    fun signingCanceled()
    fun signingDeclined()
    fun signingSignatureOrInitialsAdopted()
    fun signingFailedAccessCode()

    fun updateMenuOptions()
    fun updateMenuOptionsAndDisplaySoftKeyboard(focusedElement: View?, isIatWidgetFocused: Boolean)

    fun signingCanDeclineChanged(canDecline: Boolean)

    fun onAdoptSignatureTabDetails(adoptSignatureTabDetails: AdoptSignatureTabDetails?)

    fun onDeclineOptionsLoaded(declineOptions: DeclineOptions?)

    fun transferSigningToBrowser(baseUrl: String?)

    fun setCachedAttachmentPath(attachmentPath: String?)
    fun clearCachedAttachment()
    fun finishAndOpenDocuments()
    fun onStatusMessage(message: String)
    fun onSigningDetailsLoaded()
    fun onConsumerDisclosureAccepted(
      signingView: SigningView,
      consumerDisclosure: SigningApiConsumerDisclosure?
    )

    fun onCcRecipientsLoaded(ccRecipients: SigningApiCCRecipients?)
    fun onCcRecipientsChanged(ccRecipients: SigningApiCCRecipients?)
    fun setToolbarEnabled(enabled: Boolean)

    fun onSigningPageReady()
    fun onRetryRequested()
  }

  abstract fun resetCallbacks()
  abstract fun hideLoading()
  abstract fun resetSigningState()
  abstract fun handleIntentResult(data: Intent?)
  abstract fun openDocumentUri(uri: Uri)

  abstract val isMelviRexUsed: Boolean
  abstract fun setAttachmentPath(completePath: String?)
  abstract val currentTabChangedFirstEvent: Boolean

  abstract fun cancelSigning()

  /**
   * checkSigningEnabled and checkCanDecline report their Boolean answers through the callback
   * instead of a return value.
   */
  abstract fun checkSigningEnabled(callback: ValueCallback<Boolean>)
  abstract fun checkCanDecline(callback: ValueCallback<Boolean>)

  abstract fun acceptConsumerDisclosure()
  abstract fun adoptInitials(initials: String?)
  abstract fun adoptSignature(signature: String?)
  abstract fun cancelAdoptSignatureOrInitials()
  abstract fun fetchConsumerDisclosure(callback: ValueCallback<SigningApiConsumerDisclosure?>)

  abstract fun fetchDeclineOptions(callback: ValueCallback<DeclineOptions?>)
  /**
   * The outcome comes back as an Int through the callback; isSavedSignature is passed along with
   * the bitmap.
   */
  abstract fun saveSignatureImage(
    signatureImage: Bitmap,
    isSavedSignature: Boolean,
    callback: ValueCallback<Int>
  )

  abstract fun sendTspStatus(status: String?)
  abstract fun setSigningTab(attachment: AttachmentDocument, cachedDocUrl: String)
  abstract fun showEnvelopeDetails(it: ConsumerDisclosureResult)
  abstract fun startRecipientSigning(
    envelope: Envelope?,
    recipient: Recipient?,
    isPool: Boolean,
    isPoolEdit: Boolean
  )

  /**
   * A fun interface, so a lambda can stand in for it; AdoptSignatureCallback,
   * ConsumerDisclosureCallback and DeclineOptionsCallback implement it.
   */
  fun interface ValueCallback<T> {
    fun onReceiveValue(value: T)
  }

  companion object {
    /**
     * Holds the simple class name, "SigningView", which the tag getter exposes.
     */
    private val TAG: String = SigningView::class.java.simpleName
    val tag: String
      get() = TAG

    /**
     * Always returns a new SigningFragment; the nullable return type never yields null here.
     */
    fun newInstance(): SigningView? {
      return SigningFragment()
    }
  }
}

/*
 * Sealed hierarchy of signing event payloads, so a `when` over SigningEvent covers all five
 * subclasses without an else branch.
 */
package app.signing.events

import com.dalvoza.envelope.domain.bizobj.Envelope
import com.dalvoza.envelope.domain.bizobj.Recipient

sealed class SigningEvent {

  /**
   * additionalData is a mutable HashMap, so it can still change after the event is built.
   */
  data class SigningTimer(
      val envelopeId: String,
      val currentSigner: Recipient?,
      val success: Boolean,
      val additionalData: HashMap<String, String>
  ) : SigningEvent()

  data class SigningState(
      val envelope: Envelope?,
      val eventName: String,
      val finishSigning: Boolean,
      val currentSigner: Recipient?
  ) : SigningEvent()

  /**
   * isDisplayed is a String, not a Boolean.
   */
  data class EmailACopy(
      val isDisplayed: String,
      val envelopeId: String
  ) : SigningEvent()

  data class FlexModeState(
      val reason: String
  ) : SigningEvent()

  data class JavascriptAPI(
      val apiName: String,
      val noOfRecipients: Int,
      val envelopeId: String
  ) : SigningEvent()
}

/*
 * Defines what a tagging screen can ask of its host, on top of INewSending's toolbar calls. It
 * covers the envelope and edit mode, the current recipient, and the tab listener's recipient and
 * color. It also shows or hides the recipient and tag palettes according to the document's scroll
 * position, opens the field settings palette, and displays tooltips.
 */
package com.dalvoza.ink.newsending

import androidx.fragment.app.Fragment
import com.dalvoza.bizobj.Envelope
import com.dalvoza.bizobj.Recipient

interface INewSendingTagging : INewSending {

  // Envelope Related functions
  val envelope: Envelope?
  val editMode: Boolean

  fun exitFieldSettingsEditMode()

  fun getTabListenerRecipientColor(): Int
  fun setTabListenerRecipientColor(color: Int)
  fun setRecipient(recipient: Recipient)
  fun getRecipient(): Recipient?
  fun setTabListenerRecipient(recipientId: Recipient)
  fun getTabListenerRecipient(): Recipient?

  fun showRecipientAndTagPalettes(state: DocumentScrollState)
  fun hideRecipientAndTagPalettes(state: DocumentScrollState, animate: Boolean)

  fun showFieldSettingsPalette(
      fragment: Fragment? = null,
      tag: String? = null,
      replace: Boolean = false,
      animate: Boolean = false,
      addToBackStack: Boolean = true
  )

  fun displayToolTip(toolTip: String)

  enum class DocumentScrollState {
    TOP, MIDDLE, BOTTOM
  }
}
